/*
 * Shows the last card-swipe password, time and bar name cached in the "hbnb_basemeaage_info"
 * preferences, and refreshes them from the server through TcpService. Each step pushes a command
 * with this activity as its target, and each reply comes back into execute, keyed by a TcpCommand
 * constant, which may push the next command. The main chain is a bind-state query. If it is not
 * initialised, a province lookup and then a city lookup store a new city host and retry the query.
 * A good status stores the password and asks for the bar name. onStart registers the activity with
 * TcpService before pushing anything, and onDestroy removes it.
 */
package com.sylania.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylania.command.BaseDataCommand;
import com.sylania.command.CityMsgCommand;
import com.sylania.command.GetBarNameCommand;
import com.sylania.command.GetBindStataCommand;
import com.sylania.command.ProvincesMsgCommand;
import com.sylania.command.ResultBarMessage;
import com.sylania.command.ResultGStata;
import com.sylania.command.TipsMessage;
import com.sylania.command.UpdateDevicedCommand;
import com.sylania.data.ApkBaseMessage;
import com.sylania.data.City;
import com.sylania.data.Province;
import com.sylania.data.ProvinceMessage;
import com.sylania.logic.ITcpResult;
import com.sylania.logic.ProgressLoadDialog;
import com.sylania.logic.TcpCommand;
import com.sylania.logic.TcpService;
import com.sylania.util.DownloadImage;
import com.sylania.util.FileManager;
import com.sylania.util.GETAndroidOnlyID;
import com.sylania.util.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class ShowPsdActivity extends Activity implements View.OnClickListener, View.OnTouchListener, ITcpResult {
	/**
	 * Parsed from the last PROVINCES reply; used only while searching for the stored province
	 * name.
	 */
	private ProvinceMessage provinceMsg;
	private ProgressLoadDialog loadDialog;
	private TextView txt_time, txt_psd, txt_netbar;
	/**
	 * Preference keys for the cached password, time and bar name; onCreate restores from them and
	 * the marquee reads the password key on every tick.
	 */
	private final String SHOW_LAST_PASSWORD = "hbnb_showpassword_info_psd";
	private final String SHOW_LAST_TIME = "hbnb_showpassword_info_time";
	private final String SHOW_LAST_NETBAR = "hbnb_showpassword_info_netbar";
	/**
	 * These match the values returned by getChangePhoneState, so onStart can switch on them.
	 */
	final int TELNUMBER = 0;
	final int PHONE = 1;
	final int OTHER = 2;
	/**
	 * Non-null only while the password marquee runs; onClick uses that to toggle it and onFinish
	 * resets it.
	 */
	CountDownTimer countTimer;
	/**
	 * Rotation offset of the marquee, taken modulo the text length on each tick.
	 */
	int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing the stored province code means the first GETBINDSTATA reply that is not
		// initialised in this run asks for provinces before going to a city. The PROVINCES handler
		// stores the code again.
		SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_basemeaage_info_selectedprovince_code", "");
		setContentView(R.layout.activity_psd);
		txt_psd = (TextView) findViewById(R.id.psd_txtv_psd);
		txt_time = (TextView) findViewById(R.id.psd_txtv_time);
		txt_netbar = (TextView) findViewById(R.id.psd_txtv_netbar);
		findViewById(R.id.psd_txtv_repsd).setOnClickListener(this);
		findViewById(R.id.psd_imgv_title).setOnClickListener(this);
		findViewById(R.id.psd_txtv_repsd).setOnTouchListener(this);
		txt_psd.setOnClickListener(this);
		// Restores the cached display only when a non-empty password was saved; otherwise it shows
		// a prompt and blank fields.
		if (SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", SHOW_LAST_PASSWORD) != null
				&& !SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", SHOW_LAST_PASSWORD).equals("")) {
			txt_time.setText(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", SHOW_LAST_TIME));
			txt_psd.setText(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", SHOW_LAST_PASSWORD));
			txt_netbar.setText(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", SHOW_LAST_NETBAR));
		} else {
			txt_time.setText("刷卡后才能获取密码");

			txt_psd.setText("");
			txt_netbar.setText("");
		}
		// The return value of bindService is not checked; onDestroy always calls unbindService
		// with the same connection.
		bindTcpService();

		// The psd_txt_version view shows the stored selected city. It sits after the package-info
		// lookups inside the try, so a NameNotFoundException leaves it unset.
		try {
			int version = getPackageManager().getPackageInfo("com.sylania.layout", 0).versionCode;
			String v = getPackageManager().getPackageInfo("com.sylania.layout", 0).versionName;
			((TextView) findViewById(R.id.psd_txt_version)).setText("激活地区：" + SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_basemeaage_info_selectedcity"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.i("Show", "onCreate()");
		// When LoginActivity.checkUpdate returns true, BaseDataCommand is pushed; its BASEMESSAGE
		// reply is handled in execute.
		if (LoginActivity.checkUpdate(getApplicationContext())) {
			new BaseDataCommand().pushCommand(this);
		}
	}

	/**
	 * finish() runs before LoginActivity is started, so this screen does not stay on the back
	 * stack.
	 */
	private void goToLogin() {
		finish();
		Intent intent = new Intent(this.getApplicationContext(), LoginActivity.class);
		startActivity(intent);
	}

	// -1: device unchanged, 1: hardware ids changed, 0: SIM / phone number changed
	private int getChangePhoneState() {
		// The second check runs last, so a SIM, number or IMSI change (0) overrides a hardware
		// change (1). A null ID becomes "". Every pattern holds at least one "|", so an empty ID
		// never matches and the result is 0.
		int phoneState = -1;
		String phoneID = GETAndroidOnlyID.getPhoneID(getApplicationContext(), false);
		if (phoneID == null) {
			phoneID = "";
		}
		if (!phoneID.contains(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_phone_imei") + "|"
				+ SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_phone_mac") + "|")) {
			phoneState = 1;
		}
		if (!phoneID.contains(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_phone_tel") + "|"
				+ SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_phone_sim") + "|"
				+ SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_phone_imsi") + "|")) {
			phoneState = 0;
		}
		return phoneState;
	}

	@Override
	protected void onStart() {
		// The dialog is created before any branch calls showLoading. The activity is then
		// registered with TcpService before a command is pushed.
		if (loadDialog == null) {
			initLoadDialog();
		}
		TcpService.addActivity(ShowPsdActivity.class.getName(), this);
		switch (getChangePhoneState()) {
		// Hardware IDs changed: the fresh ID (flag true) and the last uid are sent with
		// UpdateDevicedCommand.
		case PHONE:
			new UpdateDevicedCommand(GETAndroidOnlyID.getPhoneID(getApplicationContext(), true), SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_lastuid")).pushCommand(this);
			showLoading();
			break;
		// Number or SIM changed: the binding flag and last uid are cleared and the user is sent to
		// login. super.onStart still runs after finish().
		case TELNUMBER:
			SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_phone_bindded", 0);
			SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_lastuid", "");
			goToLogin();
			break;
		// Device unchanged: the bind state is queried for the last uid.
		case -1:
			new GetBindStataCommand(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_lastuid")).pushCommand(this);
			showLoading();
			break;
		}
		super.onStart();
	}

	private void initTopStatus() {
		// These translucent flags exist from KitKat on; addFlags is idempotent, so calling this on
		// every resume is harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	@Override
	protected void onResume() {
		initTopStatus();

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onTick from writing to txt_psd after the activity is
		// destroyed.
		if (countTimer != null) {
			countTimer.cancel();
		}
		// The dialog is cancelled and dropped here because endLoading only hides it.
		if (loadDialog != null) {
			loadDialog.cancel();
			loadDialog = null;
		}
		TcpService.clearCommand();
		TcpService.removeActivity(ShowPsdActivity.class.getName());
		// Pairs with the bindService call made in onCreate.
		unbindService(serviceConnection);
		super.onDestroy();
	}

	private void initLoadDialog() {
		// nonFlagDownLoad is called once at creation; showLoading reuses this instance.
		loadDialog = new ProgressLoadDialog(this, R.style.transparent);
		loadDialog.nonFlagDownLoad();
	}

	@Override
	public int execute(int command, Object... obj) {
		// Always returns 0. A handler with a null or missing payload does nothing, except
		// PROVINCES, which pushes a tip.
		switch (command) {
		case TcpCommand.BASEMESSAGE:
			if (obj != null && obj[0] != null) {
				ApkBaseMessage baseMessage = new ApkBaseMessage(obj[0].toString());
				LoginActivity.initApkBaseMsg(getApplicationContext(), baseMessage);
				// needUpdate receives psd_txt_version; when it returns true, DownloadAPK fetches
				// the APK from the URL in the reply.
				if (LoginActivity.needUpdate(getApplicationContext(), baseMessage.getApkCode(), (TextView) findViewById(R.id.psd_txt_version))) {
					DownloadAPK down = new DownloadAPK(ShowPsdActivity.this, baseMessage.getDownLoadUrl(), baseMessage.getApkName());
					down.execute(0);
				}
			}
			break;
		case TcpCommand.GETBINDSTATA:
			if (obj != null && obj[0] != null) {
				ResultGStata resultStata = new ResultGStata(obj[0].toString());
				// A "fresh" result also triggers a BaseDataCommand, independently of the status
				// handling below.
				if (resultStata.isFresh()) {
					new BaseDataCommand().pushCommand(this);
				}
				// Not initialised: the code looks the server host up again through the city or
				// province lookup, then returns at once and skips the status switch. Example: with
				// no province code stored, ProvincesMsgCommand goes out, then CITY stores a new
				// host and pushes GetBindStataCommand again.
				if (!resultStata.isInit()) {
					String pcode = SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_basemeaage_info_selectedprovince_code");
					if (pcode != null && !pcode.equals("")) {
						new CityMsgCommand(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_basemeaage_info_selectedprovince_code")).pushCommand(this);
					} else {
						new ProvincesMsgCommand().pushCommand(this);
					}
					return 0;
				}
				if (resultStata.isInit()) {
					// This break leaves the outer command switch, so the failure text is shown and
					// the status switch is skipped.
					if (resultStata.getStatus() == ResultGStata.FAIL) {
						txt_time.setText("获取密码失败,请重试！");
						txt_psd.setText("");
						break;
					}
				}
				switch (resultStata.getStatus()) {
				case ResultGStata.FAIL:
					new TipsMessage("请去吧台重新注册").pushCommand(null);
				// These statuses clear the login state, binding flag and last uid, then return to
				// login.
				case 0:
				case 2:
				case 4:
				case 21:
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_state", 0);
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_phone_bindded", 0);
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_lastuid", "");
					goToLogin();
					break;
				case 1:
					// An empty auto-password means there is no swipe record. Otherwise the
					// password and time are cached and shown, but the bar name is fetched
					// separately by GETBARNAME.
					if (resultStata.getAutoPsd().equals("")) {
						txt_time.setText("没有刷卡记录");
						txt_psd.setText("");
						txt_netbar.setText("");
					} else {
						SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", SHOW_LAST_PASSWORD, resultStata.getAutoPsd());
						SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", SHOW_LAST_TIME, "" + resultStata.getAutoTime());
						txt_time.setText("" + resultStata.getAutoTime());
						txt_psd.setText(resultStata.getAutoPsd());
						new GetBarNameCommand(resultStata.getBarNumber()).pushCommand(this);
					}

					break;
				case 3:
					// The fresh phone ID (flag true) is saved as hbvideo_phone_id and sent with
					// the last uid in UpdateDevicedCommand.
					String phoneID = GETAndroidOnlyID.getPhoneID(getApplicationContext(), true);
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_phone_id", phoneID);
					new UpdateDevicedCommand(phoneID, SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_lastuid")).pushCommand(this);
					break;
				}
			}
			break;
		case TcpCommand.PROVINCES:
			if (obj != null && obj[0] != null) {
				Log.e("execute", obj[0].toString());
				// The raw province JSON is cached before parsing.
				SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_basemeaage_info_provinces", obj[0].toString());
				provinceMsg = new ProvinceMessage(obj[0].toString());
				String provinceName = SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_basemeaage_info_selectedprovince");
				if (provinceMsg.isInit()) {
					// Province names are matched against the stored selected province name. Only
					// the first match pushes CityMsgCommand and stores its code; with no match
					// nothing is pushed.
					for (int i = 0; i < provinceMsg.getProvinceList().size(); i++) {
						Province province = provinceMsg.getProvince(i);
						if (province.getName().equals(provinceName)) {
							new CityMsgCommand(province.getCode()).pushCommand(this);
							SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_basemeaage_info_selectedprovince_code", province.getCode());
							break;
						}
					}
				} else {
					new TipsMessage("P-获取密码失败，请检查网络连接").pushCommand(this);
				}
			} else {
				new TipsMessage("P-数据请求失败，请检查网络连接").pushCommand(this);
			}
			break;
		case TcpCommand.CITY:
			if (obj != null && obj[0] != null) {
				Log.e("execute", obj[0].toString());
				String selCode = SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_basemeaage_info_selectedcode");
				String host = SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_cityhost");
				String tel = SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_citytel");
				try {
					// Cities are matched on the stored selected code. The tel preference is
					// written only when it differs.
					JSONArray array = new JSONArray(obj[0].toString());
					for (int i = 0; i < array.length(); i++) {
						City city = new City(array.getJSONObject(i));
						if (city.getCode().equals(selCode)) {
							if (!tel.equals(city.getTel())) {
								SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_citytel", city.getTel());
							}
							// If the stored host already equals the city IP, only a tip is pushed.
							// Otherwise the new host is saved and the bind-state query is retried
							// with the loading dialog shown. A JSONException is printed and the
							// reply ignored.
							if (host.equals(city.getIp())) {
								new TipsMessage("C-请检查网络是否正常。。。").pushCommand(this);
							} else {
								SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_cityhost", city.getIp());
								new GetBindStataCommand(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_lastuid")).pushCommand(this);
								showLoading();
							}
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case TcpCommand.GETBARNAME:
			if (obj != null && obj[0] != null) {
				ResultBarMessage resultBarMessage = new ResultBarMessage(obj[0].toString());
				// A valid reply shows and caches the bar name. An invalid one clears the cache and
				// shows an error text.
				if (resultBarMessage.isInit()) {
					txt_netbar.setText("" + resultBarMessage.getName());
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", SHOW_LAST_NETBAR, "" + resultBarMessage.getName());
				} else {
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", SHOW_LAST_NETBAR, "");
					txt_netbar.setText("网吧信息异常");
				}
			}
			break;
		case TcpCommand.BASEMESSAGE2:
			if (obj != null && obj[0] != null) {
				ApkBaseMessage apkBaseMessage = new ApkBaseMessage(obj[0].toString());
				LoginActivity.initApkBaseMsg(getApplicationContext(), apkBaseMessage);
				// This branch matches BASEMESSAGE except that needUpdate receives the view found
				// by R.id.login_txtv_version.
				if (LoginActivity.needUpdate(getApplicationContext(), apkBaseMessage.getApkCode(), (TextView) findViewById(R.id.login_txtv_version))) {
					DownloadAPK down = new DownloadAPK(this, apkBaseMessage.getDownLoadUrl(), apkBaseMessage.getApkName());
					down.execute(0);
				}
			}
			break;
		}
		return 0;
	}

	@Override
	public void showLoading() {
		if (loadDialog == null) {
			initLoadDialog();
		}
		// The dialog is created lazily if onStart has not run yet, then shown with its animation
		// started.
		loadDialog.show();
		loadDialog.startAnim();
	}

	@Override
	public void endLoading() {
		if (loadDialog != null) {
			// hide() rather than dismiss() keeps the dialog for reuse by the next showLoading
			// call.
			loadDialog.hide();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Gray while pressed and newblue on release. Returning false lets the click listener still
		// fire.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(Color.GRAY);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(getResources().getColor(R.color.newblue));
			break;

		}
		return false;
	}

	private void showErWeiMa(String path) {
		// The dialog is built only after DownloadImage hands back the local Uri of the downloaded
		// image.
		DownloadImage image = new DownloadImage(getApplicationContext()) {
			@Override
			public void executeResultUri(Uri result) {
				final ImageView imageView = new ImageView(ShowPsdActivity.this.getApplicationContext());
				new AlertDialog.Builder(ShowPsdActivity.this).setTitle("扫一扫").setIcon(R.drawable.p_title_n).setView(imageView).show();
				// Layout params are read after show(), once the dialog has attached the view; a
				// newly created view has no params until it is added to a parent.
				ViewGroup.LayoutParams params = imageView.getLayoutParams();
				params.height = 300;
				params.width = 300;
				imageView.setLayoutParams(params);
				imageView.setImageBitmap(FileManager.getLocalFile(result, 300, 300));
				super.executeResultUri(result);
			}
		};
		image.execute(path);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap while the marquee runs stops it; cancel() does not call onFinish, so the text
		// keeps its current rotation.
		case R.id.psd_txtv_psd:
			if (countTimer != null) {
				countTimer.cancel();
				countTimer = null;
				break;
			}
			// Resetting count makes each run start unrotated.
			count = 0;
			// 24000 ms at 200 ms per tick gives about 120 steps.
			countTimer = new CountDownTimer(24000, 200) {
				// scrolls the password text like a marquee
				@Override
				public void onTick(long millisUntilFinished) {
					// The password is doubled with three-space gaps, so s is never empty and the
					// modulo is safe. Example with "1234": s = "   1234   1234" (14 chars). At
					// count 5, substring(5) + substring(0,5) gives "34   1234   12".
					String s = "   " + SharedPreferencesUtil.getValueString(ShowPsdActivity.this.getApplicationContext(), "hbnb_basemeaage_info", SHOW_LAST_PASSWORD) + "   "
							+ SharedPreferencesUtil.getValueString(ShowPsdActivity.this.getApplicationContext(), "hbnb_basemeaage_info", SHOW_LAST_PASSWORD);
					txt_psd.setText(s.substring(count % s.length()) + s.substring(0, count % s.length()));
					count++;
				}

				@Override
				public void onFinish() {
					// The timer is cleared and the plain cached password restored when the run
					// ends.
					countTimer = null;
					txt_psd.setText(SharedPreferencesUtil.getValueString(ShowPsdActivity.this.getApplicationContext(), "hbnb_basemeaage_info", SHOW_LAST_PASSWORD));
				}
			};
			if (!txt_psd.getText().equals("")) {
				countTimer.start();
			}

			break;
		case R.id.psd_imgv_title:
			// Only a non-empty stored hbnb_app_erimg_down_url starts the image download.
			if (SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_app_erimg_down_url") != null
					&& !SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_app_erimg_down_url").equals("")) {
				showErWeiMa(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_app_erimg_down_url"));
			}
			break;
		case R.id.psd_txtv_repsd:
			// Manual refresh: the same bind-state query that onStart makes for an unchanged
			// device.
			new GetBindStataCommand(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_lastuid")).pushCommand(this);
			showLoading();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		switch (keyCode) {
		// Back finishes the activity and reports the key as handled; other keys go to the default
		// handling.
		case KeyEvent.KEYCODE_BACK:
			handled = true;
			finish();
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	private boolean bindTcpService() {
		Intent intent = new Intent(this, TcpService.class);
		// BIND_AUTO_CREATE starts TcpService if it is not running. The activity still reaches the
		// service through its static methods.
		return bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * The callbacks only log; the IBinder is never used.
	 */
	final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("ShowPsd", "disconnected");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i("ShowPsd", "connected");
		}
	};
}
