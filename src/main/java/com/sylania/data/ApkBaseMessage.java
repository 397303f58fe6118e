/*
 * Parses a JSON reply describing an APK release (version name, version code, package name, host
 * settings, download and image URLs, refresh flags) into fields that callers read through getters.
 * The constructor does all the parsing, and isInit tells the caller whether it reached the end
 * without a JSONException.
 */
package com.sylania.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkBaseMessage {
	String downLoadUrl;// apk下载路径
	boolean isSetted=false;
	boolean isInit = false;
	String apkVersion;// 版本号
	String apkName;// 包名
	String erUrl;
	int apkCode;// 代码版本号
	boolean isFreshErWei=false;
	private final String VERSION = "version";
	private final String CODE = "code";
	private final String NAME = "name";
	private final String HOST = "host";
	private final String SETTED = "setted";
	private final String FRESH = "isfresh";
	private final String FRESHER= "isfresher";
	private final String DOWNURL = "downurl";
	private final String ERIMAGE = "erurl";
	public String settedHost;
	public boolean isFreshHosts=false;
	public ApkBaseMessage(String result) {
		super();
		isInit=false;
		// Logs the raw reply at error level before parsing, so it appears in logcat even when
		// parsing fails.
		Log.e("ApkBaseMessage", result);
		try {
			JSONObject obj=new JSONObject(result);

			// Each key is read only when present and not JSON null, so an absent key leaves its
			// field at the Java default: null for strings, 0 for apkCode, false for the flags. A
			// value of the wrong type, such as "code":"abc", throws and skips every later key.
			if (!obj.isNull(VERSION)) apkVersion=obj.getString(VERSION);
			if (!obj.isNull(CODE)) apkCode=obj.getInt(CODE);
			if (!obj.isNull(NAME)) apkName=obj.getString(NAME);
			if (!obj.isNull(HOST)) settedHost=obj.getString(HOST);
			if (!obj.isNull(SETTED)) isSetted=obj.getBoolean(SETTED);
			if (!obj.isNull(FRESH)) isFreshHosts=obj.getBoolean(FRESH);
			if (!obj.isNull(DOWNURL)) downLoadUrl=obj.getString(DOWNURL);
			if(!obj.isNull(FRESHER))isFreshErWei=obj.getBoolean(FRESHER);
			
			if (!obj.isNull(ERIMAGE)) erUrl=obj.getString(ERIMAGE);
			
			// Reached only when every read above succeeded; on a JSONException, fields set before
			// the failing key keep their values but isInit stays false.
			isInit=true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getErUrl()
	{
		return erUrl;
	}
	public void setErUrl(String erUrl)
	{
		this.erUrl =erUrl;
	}
	public boolean isFreshErWei()
	{
		return isFreshErWei;
	}
	public void setFreshErWei(boolean isFreshErWei)
	{
		this.isFreshErWei=isFreshErWei;
	}
	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getApkVersion() {
		return apkVersion;
	}

	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}

	public int getApkCode() {
		return apkCode;
	}

	public void setApkCode(int apkCode) {
		this.apkCode = apkCode;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public boolean isSetted() {
		return isSetted;
	}

	public void setSetted(boolean isSetted) {
		this.isSetted = isSetted;
	}

	public String getSettedHost() {
		return settedHost;
	}

	public void setSettedHost(String settedHost) {
		this.settedHost = settedHost;
	}

	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	public boolean isFreshHosts() {
		return isFreshHosts;
	}

	public void setFreshHosts(boolean isFreshHosts) {
		this.isFreshHosts = isFreshHosts;
	}

}
