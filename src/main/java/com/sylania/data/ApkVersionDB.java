/*
 * Keeps the app's last known version and update-check times, mirrored in the shared preferences
 * file named by APKUPDATE_SHP_INFO. A constructor loads the stored values, checkUpdate compares
 * the stored version code with the installed package and decides whether a check is due, and
 * updateSuccess writes the check and update times back. When isSelf is false, the constructor
 * loads nothing, and freshApkVersion and updateSuccess keep their changes in memory only.
 * checkUpdate writes the version to preferences either way.
 */
package com.sylania.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.sylania.util.SharedPreferencesUtil;

import java.io.Serializable;

/**
 * app版本信息。
 */
public class ApkVersionDB implements Serializable{

	private static final long serialVersionUID = 1L;
	public static final String APKUPDATE_SHP_INFO = "hbnb_setting_updateapkinfo";
	public static final String APKUPDATE_SHP_VERSION = "hbnb_apkversion";
	public static final String APKUPDATE_SHP_VERCODE = "hbnb_apkvercode";
	public static final String APKUPDATE_SHP_CHECK_DATA = "hbnb_checkdate";
	public static final String APKUPDATE_SHP_CHECK_POINT = "hbnb_checkdatepoint";
	public static final String APKUPDATE_SHP_UPDATE_DATA = "hbnb_updatedate";
	public static final String APKUPDATE_SHP_UPDATE_POINT = "hbnb_updatedatepoint";
	/**
	 * Decides whether state is loaded from and saved to preferences; the one-argument constructor
	 * leaves it true, so that constructor always loads.
	 */
	private boolean isSelf = true;
	private String apkVersion;// 版本号
	private int codeVersion;// 代码版本号
	private String apkURL;// apk下载路径
	private String apkName;// 包名
	private String introduceMSG = "";// 更新介绍
	private String updateTime;// apk更新时间
	private Long updateTimePoint;// apk更新时间点
	private String checkTime;// 上次检测更新时间
	private Long checkTimePoint;// 上次检测更新点
	/**
	 * Milliseconds that must pass after checkTimePoint before checkUpdate returns true; at 0, any
	 * elapsed time of at least 1 ms counts as due.
	 */
	private final int UPDATE_WAIT_TIME = 0;// 无需等待更新
	private final String APP_PRO = "pro";// 正式版缩写。

	public ApkVersionDB(Context mcontext) {
		super();
		if (isSelf) {
			checkTime = SharedPreferencesUtil.getValueString(mcontext,
					APKUPDATE_SHP_INFO, APKUPDATE_SHP_CHECK_DATA);
			updateTime = SharedPreferencesUtil.getValueString(mcontext,
					APKUPDATE_SHP_INFO, APKUPDATE_SHP_UPDATE_DATA);
			checkTimePoint = SharedPreferencesUtil.getValueLong(mcontext,
					APKUPDATE_SHP_INFO, APKUPDATE_SHP_CHECK_POINT);
			updateTimePoint = SharedPreferencesUtil.getValueLong(mcontext,
					APKUPDATE_SHP_INFO, APKUPDATE_SHP_UPDATE_POINT);
			apkVersion = SharedPreferencesUtil.getValueString(mcontext,
					APKUPDATE_SHP_INFO, APKUPDATE_SHP_VERSION);
			codeVersion = SharedPreferencesUtil.getValueInt(mcontext,
					APKUPDATE_SHP_INFO, APKUPDATE_SHP_VERCODE);
		}
	}

	/**
	 * @param mcontext
	 * @param isSelf
	 *            true 本地拼接成对象。 false 有外部拼接好
	 */
	public ApkVersionDB(Context mcontext, boolean isSelf) {
		super();
		// Tests the parameter, not the field, because the field still holds its initializer value
		// true until the assignment below.
		if (isSelf) {
			checkTime = SharedPreferencesUtil.getValueString(mcontext,
					APKUPDATE_SHP_INFO, APKUPDATE_SHP_CHECK_DATA);
			updateTime = SharedPreferencesUtil.getValueString(mcontext,
					APKUPDATE_SHP_INFO, APKUPDATE_SHP_UPDATE_DATA);
			checkTimePoint = SharedPreferencesUtil.getValueLong(mcontext,
					APKUPDATE_SHP_INFO, APKUPDATE_SHP_CHECK_POINT);
			updateTimePoint = SharedPreferencesUtil.getValueLong(mcontext,
					APKUPDATE_SHP_INFO, APKUPDATE_SHP_UPDATE_POINT);
			apkVersion = SharedPreferencesUtil.getValueString(mcontext,
					APKUPDATE_SHP_INFO, APKUPDATE_SHP_VERSION);
			codeVersion = SharedPreferencesUtil.getValueInt(mcontext,
					APKUPDATE_SHP_INFO, APKUPDATE_SHP_VERCODE);
		}
		this.isSelf = isSelf;
	}

	/**
	 * 手工更新app版本信息。
	 * 
	 * @param mcontext
	 * @param codeVersion
	 * @param apkVersion
	 * @param checkTimePoint
	 * @param checkTime
	 */
	public void freshApkVersion(Context mcontext, int codeVersion,
			String apkVersion, Long checkTimePoint, String checkTime) {
		// Preferences are written only when isSelf is true, but the fields below are updated
		// either way, so the getters reflect the new values.
		if (isSelf) {
			SharedPreferencesUtil.setValue(mcontext, APKUPDATE_SHP_INFO,
					APKUPDATE_SHP_VERCODE, codeVersion);
			SharedPreferencesUtil.setValue(mcontext, APKUPDATE_SHP_INFO,
					APKUPDATE_SHP_VERSION, apkVersion);
			SharedPreferencesUtil.setValue(mcontext, APKUPDATE_SHP_INFO,
					APKUPDATE_SHP_CHECK_DATA, checkTime);
			SharedPreferencesUtil.setValue(mcontext, APKUPDATE_SHP_INFO,
					APKUPDATE_SHP_CHECK_POINT, checkTimePoint);
		}

		this.apkVersion = apkVersion;
		this.codeVersion = codeVersion;
		this.checkTime = checkTime;
		this.checkTimePoint = checkTimePoint;

	}

	/**
	 * Returns the installed package's versionName, or an empty string when the package manager
	 * cannot find this app's own package.
	 */
	private String getApkVersion(Context mcontext) {// 获取当前应用的版本名称
		PackageManager pm = mcontext.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(mcontext.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
		return pi.versionName;
	}

	// 获取应用代号
	public static int getCodeVersion(Context mcontext) {
		// Starts at 0, so a failed lookup returns 0, which is not greater than any non-negative
		// stored code and so makes checkUpdate skip the version refresh.
		int code = 0;
		try {
			PackageManager pm = mcontext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mcontext.getPackageName(), 0);
			code = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	public boolean checkUpdate(Context mcontext) {
		// Example: with stored code 5 and installed code 7, the stored code and name become 7 and
		// the installed name, and both are written to preferences regardless of isSelf. An equal
		// or lower installed code leaves them unchanged.
		if (getCodeVersion(mcontext) > getCodeVersion()) {// 当前应用版本大于已更新版本。更新
			// 更新缓存中的版本信息
			codeVersion = getCodeVersion(mcontext);
			apkVersion = getApkVersion(mcontext);
			SharedPreferencesUtil.setValue(mcontext, APKUPDATE_SHP_INFO,
					APKUPDATE_SHP_VERCODE, codeVersion);
			SharedPreferencesUtil.setValue(mcontext, APKUPDATE_SHP_INFO,
					APKUPDATE_SHP_VERSION, apkVersion);
		}
		// 判断点距离上次更新时间
		if ((System.currentTimeMillis() - checkTimePoint) > UPDATE_WAIT_TIME) {
			// 更新缓存中的时间信息
			checkTimePoint = System.currentTimeMillis();
			// The new check point is held only in the field; updateSuccess is what writes it to
			// preferences. Example: a last check at 1000 ms and a current time of 1500 ms give 500
			// > UPDATE_WAIT_TIME, so a check is reported as due.
			return true;
		}
		return false;
	}

	/**
	 * Writes the in-memory check and update times, including any check point set by checkUpdate.
	 * updateTime and updateTimePoint are written as they stand, so they change only through their
	 * setters or the constructor load.
	 */
	public void updateSuccess(Context mcontext) {
		// 记录下检测时间
		if (isSelf) {
			SharedPreferencesUtil.setValue(mcontext, APKUPDATE_SHP_INFO,
					APKUPDATE_SHP_CHECK_DATA, checkTime);
			SharedPreferencesUtil.setValue(mcontext, APKUPDATE_SHP_INFO,
					APKUPDATE_SHP_CHECK_POINT, checkTimePoint);
			SharedPreferencesUtil.setValue(mcontext, APKUPDATE_SHP_INFO,
					APKUPDATE_SHP_UPDATE_DATA, updateTime);
			SharedPreferencesUtil.setValue(mcontext, APKUPDATE_SHP_INFO,
					APKUPDATE_SHP_UPDATE_POINT, updateTimePoint);
		}
	}

	/**
	 * Returns the stored code, not the installed one; the static getCodeVersion(Context) reads the
	 * installed package.
	 */
	public int getCodeVersion() {
		return codeVersion;
	}

	public void setCodeVersion(int codeVersion) {
		this.codeVersion = codeVersion;
	}

	public String getApkVersion() {
		return apkVersion;
	}

	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}

	public String getApkURL() {
		return apkURL;
	}

	public void setApkURL(String apkURL) {
		this.apkURL = apkURL;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public Long getUpdateTimePoint() {
		return updateTimePoint;
	}

	public void setUpdateTimePoint(Long updateTimePoint) {
		this.updateTimePoint = updateTimePoint;
	}

	public Long getCheckTimePoint() {
		return checkTimePoint;
	}

	public void setCheckTimePoint(Long checkTimePoint) {
		this.checkTimePoint = checkTimePoint;
	}

	public String getIntroduceMSG() {
		return introduceMSG;
	}

	public void setIntroduceMSG(String introduceMSG) {
		this.introduceMSG = introduceMSG;
	}

}
