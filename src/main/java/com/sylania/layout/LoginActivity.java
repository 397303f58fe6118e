/*
 * Runs a sign-in and phone-binding flow on Android. The user picks a province, a city and a
 * certificate type, then enters a certificate number, and the activity sends TcpService commands
 * whose replies come back through execute by TcpCommand type. A successful uid reply leads, after
 * the user consents, to an outgoing SMS carrying a code and the uid. Bind state is then polled
 * until the server reports a status, after which the device id is registered and ShowPsdActivity
 * opens. Progress is kept in the "hbnb_basemeaage_info" preferences as a state number (1 uid
 * received, 2 SMS sent, 3 device update pending, 4 done), which the next launch offers to resume.
 * isGettingCityMsg steers a recovery path: when a uid or bind-state reply cannot be parsed, city
 * data is fetched again and the failed request is retried.
 */
package com.sylania.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylania.command.BaseDataCommand;
import com.sylania.command.CityMsgCommand;
import com.sylania.command.GetBindStataCommand;
import com.sylania.command.GetUidCommand;
import com.sylania.command.ProvincesMsgCommand;
import com.sylania.command.ResultGStata;
import com.sylania.command.ResultGUid;
import com.sylania.command.ResultUpdate;
import com.sylania.command.TipsMessage;
import com.sylania.command.UpdateDevicedCommand;
import com.sylania.data.ApkBaseMessage;
import com.sylania.data.City;
import com.sylania.data.Province;
import com.sylania.data.ProvinceMessage;
import com.sylania.logic.ITcpResult;
import com.sylania.logic.ProgressLoadDialog;
import com.sylania.logic.SmsSendListener;
import com.sylania.logic.TcpCommand;
import com.sylania.logic.TcpService;
import com.sylania.util.GETAndroidOnlyID;
import com.sylania.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ITcpResult so that it can receive replies to the commands it pushes and supply the
 * loading dialog. Implements OnTouchListener to give buttons press feedback.
 */
public class LoginActivity extends Activity implements View.OnClickListener, View.OnTouchListener, ITcpResult{

	/**
	 * Preference keys for the saved region choice. INFO_SELECTEDCODE is the city code that the
	 * login button requires to be non-empty, and a province change clears it.
	 */
	public static final String INFO_PROVINCECODE = "hbvideo_basemeaage_info_provinces";
	public static final String INFO_SELECTEDPROVINCECODE = "hbvideo_basemeaage_info_selectedprovince_code";
	public static final String INFO_SELECTEDPROVINCE = "hbvideo_basemeaage_info_selectedprovince";
	public static final String INFO_SELECTEDCITY = "hbvideo_basemeaage_info_selectedcity";
	public static final String INFO_SELECTEDCODE = "hbvideo_basemeaage_info_selectedcode";
	public static final int CHECK_TELNUM_SUCCESS = 3;
	public static final int UPDATE_ANDROID_SUCCESS = 4;
	private final int GETUID_SUCCESS = 1;
	private final int SENDMSG_SUCCESS = 2;
	/**
	 * Minimum gap in milliseconds between two launches for checkUpdate to request base data again.
	 */
	private static final int UPDATE_CHECK_TIME = 3000;
	
	/**
	 * Null until a PROVINCES reply is parsed. After that it is cached, so later province clicks
	 * open the list without a network request.
	 */
	private ProvinceMessage provinceMsg;
	/**
	 * Built lazily from CerticationData the first time the type list or a saved type is needed.
	 */
	private CerticationMessage certyMsg;
	/**
	 * Index into provinceMsg's province list; -1 means no province is chosen yet, and the city
	 * button refuses to act until it is 0 or more.
	 */
	private int selectedProvince = -1;
	private int selectedCity = -1;
	private int selectedType = -1;
	/**
	 * Mirrors the saved INFO_SELECTEDCODE; set to "" whenever a new province is picked.
	 */
	private String cityCode = "";
	/**
	 * JSON array of certificate types, each with a display name and a numeric type (1, 4, 8). Type
	 * 4 is the one that shows the extra JunQu row and changes how the uid request is built.
	 */
	private String CerticationData = "[{\"name\":\"身份证\",\"type\":1},{\"name\":\"军官证\",\"type\":4},{\"name\":\"护照\",\"type\":8}]";
	private SmsSendListener sendListener;
	private ProgressLoadDialog loadDialog;
	private TextView txt_cerType;
	private EditText edt_cerId;
	/**
	 * Choices for the JunQu selector. For certificate type 4 the chosen entry is prefixed to the
	 * certificate number before the uid request.
	 */
	private String[] JunQu = new String[]{"南","北","沈","兰","成","济","广","参","政","后","装","海","空",};
	/**
	 * Shown only while the certificate type is 4, both on restore and after a choice in the type
	 * dialog.
	 */
	private LinearLayout lnly_jgz;
	private TextView txt_jgzflag,txt_jgztype;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewById(R.id.login_txtv_provinces).setOnClickListener(this);
		findViewById(R.id.login_txtv_city).setOnClickListener(this);
		findViewById(R.id.login_txtv_login).setOnClickListener(this);
		findViewById(R.id.login_txtv_provinces).setOnTouchListener(this);
		findViewById(R.id.login_txtv_city).setOnTouchListener(this);
		findViewById(R.id.login_txtv_login).setOnTouchListener(this);
		findViewById(R.id.login_txtv_update).setOnTouchListener(this);
		findViewById(R.id.login_txtv_update).setOnClickListener(this);
		findViewById(R.id.login_txt_certype).setOnTouchListener(this);
		findViewById(R.id.login_txt_certype).setOnClickListener(this);
		findViewById(R.id.login_txt_jgztype).setOnTouchListener(this);
		findViewById(R.id.login_txt_jgztype).setOnClickListener(this);
		txt_cerType = (TextView)findViewById(R.id.login_txt_certype);
		edt_cerId = (EditText)findViewById(R.id.login_edt_cerid);
		lnly_jgz = (LinearLayout)findViewById(R.id.login_lnly_jgz);
		txt_jgzflag = (TextView)findViewById(R.id.login_txtv_jgzflag);
		txt_jgztype = (TextView)findViewById(R.id.login_txt_jgztype);
		edt_cerId.clearFocus();
		edt_cerId.setSelected(false);
		findViewById(R.id.login_txt_certype).setFocusableInTouchMode(true);
		findViewById(R.id.login_txt_certype).setEnabled(false);
		findViewById(R.id.login_txt_certype).setEnabled(true);
		// Must run after the view fields above are assigned, because it toggles lnly_jgz,
		// txt_jgzflag and txt_jgztype.
		initBaseMsg();
		
		// The action matches the PendingIntent built in sendMsg, so sendListener hears about each
		// outgoing SMS. The receiver is unregistered in onDestroy.
		IntentFilter sendFilter = new IntentFilter(SMS_SEND_ACTIOIN);
		sendListener = new SmsSendListener();
		registerReceiver(sendListener,sendFilter);
		// Passing code 0 means the result is not used here; the call only writes the "Ver:" label.
		needUpdate(getApplicationContext(), 0,(TextView)findViewById(R.id.login_txtv_version));
		// checkUpdate stamps the current time on every call. Base data is therefore requested only
		// on the first launch or when more than 3000 ms have passed since the previous one.
		if(checkUpdate(getApplicationContext())){
			new BaseDataCommand().pushCommand(this);
		}
		
		// A state of 0 or an empty saved uid means there is nothing to resume, so no dialog is
		// shown.
		int registerState = SharedPreferencesUtil.getValueInt(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_state");
		String uid = SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_lastuid");
		bindTcpService();
		Log.i("Login", registerState+","+uid);
		if(registerState!=0 && uid!=null && !uid.equals("")){
			askRestoreRegister(registerState,uid);
		}
	}
	
	@Override
	protected void onStart() {
		// Clears queued commands and registers this activity under its class name so TcpService
		// can reach it. The load dialog is created here if onCreate has not done so.
		TcpService.clearCommand();
		TcpService.addActivity(LoginActivity.class.getName(), this);
		if(loadDialog ==null){
			initLoadDialog();
		}
		super.onStart();
	}

	/**
	 * On API 19 and above makes the status and navigation bars translucent. It runs from onResume
	 * so the flags are reapplied every time the activity returns.
	 */
	private void initTopStatus(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	@Override
	protected void onResume() {
		initTopStatus();
		super.onResume();
	}

	/**
	 * Restores the certificate type name, number and region labels from preferences. The type and
	 * number are restored only when a positive type is stored, and the region labels only when a
	 * city code is stored. The JunQu label is reset to the first entry every time, because the
	 * chosen entry is not saved.
	 */
	private void initBaseMsg(){
		cityCode = SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", INFO_SELECTEDCODE);
		selectedType = SharedPreferencesUtil.getValueInt(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_certype");
		if(selectedType > 0){
			if(certyMsg == null){
				certyMsg = new CerticationMessage(CerticationData);
			}
			((TextView)findViewById(R.id.login_txt_certype)).setText(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_cer_typename"));
			((EditText)findViewById(R.id.login_edt_cerid)).setText(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_cerid"));
		}
		if(cityCode!=null && !cityCode.equals("")){
			((TextView)findViewById(R.id.login_txtv_city)).setText(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", INFO_SELECTEDCITY));
			((TextView)findViewById(R.id.login_txtv_provinces)).setText(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", INFO_SELECTEDPROVINCE));
		}
		if(selectedType == 4){
			lnly_jgz.setVisibility(View.VISIBLE);
			txt_jgzflag.setVisibility(View.VISIBLE);
		}else{
			lnly_jgz.setVisibility(View.GONE);
			txt_jgzflag.setVisibility(View.GONE);
		}
		txt_jgztype.setText(JunQu[0]);
	}
	
	private void initLoadDialog(){
		if(loadDialog ==null){
			loadDialog = new ProgressLoadDialog(this, R.style.transparent);
			loadDialog.nonFlagDownLoad();
		}
	}
	
	/**
	 * Writes server base data into preferences only if the reply parsed. The host and the erimg
	 * URL are overwritten when their fresh flags are set or when nothing is stored. The apk code,
	 * last check time and version are written only when absent, so existing values survive.
	 */
	public static void initApkBaseMsg(Context context,ApkBaseMessage apkBaseMsg){
		if(apkBaseMsg.isInit()){
			// This host key is what the province button checks; while it is null, that button asks
			// the user to fetch base data instead of listing provinces.
			if(apkBaseMsg.isFreshHosts() || SharedPreferencesUtil.getValueString(context, "hbnb_basemeaage_info", "hbnb_basemeaage_info_province_city_msg_host")==null){
				SharedPreferencesUtil.setValue(context, "hbnb_basemeaage_info", "hbnb_basemeaage_info_province_city_msg_host", apkBaseMsg.getSettedHost());
			}
			if(SharedPreferencesUtil.getValueString(context, "hbnb_basemeaage_info", "hbnb_basemeaage_info_code")==null){
				SharedPreferencesUtil.setValue(context, "hbnb_basemeaage_info", "hbnb_basemeaage_info_code",""+apkBaseMsg.getApkCode());
			}
			if(SharedPreferencesUtil.getValueLong(context, "hbnb_basemeaage_info", "hbnb_basemeaage_info_lasttime")==0){
				SharedPreferencesUtil.setValue(context, "hbnb_basemeaage_info", "hbnb_basemeaage_info_lasttime",System.currentTimeMillis());
			}
			if(SharedPreferencesUtil.getValueString(context, "hbnb_basemeaage_info", "hbnb_basemeaage_info_version")==null){
				SharedPreferencesUtil.setValue(context, "hbnb_basemeaage_info", "hbnb_basemeaage_info_version",apkBaseMsg.getApkVersion());
			}
			if(apkBaseMsg.isFreshErWei() || SharedPreferencesUtil.getValueString(context, "hbnb_basemeaage_info", "hbnb_app_erimg_down_url")==null){
				SharedPreferencesUtil.setValue(context, "hbnb_basemeaage_info", "hbnb_app_erimg_down_url",apkBaseMsg.getErUrl());
			}
		}
	}
	
	/**
	 * Always stores the current time, so the result depends only on the previous stamp. Example:
	 * previous stamp 10,000 and now 12,500 gives a gap of 2,500, which is not above 3000, so it
	 * returns false; with now 13,500 the gap is 3,500 and it returns true. A stored 0 always
	 * returns true.
	 */
	public static boolean checkUpdate(final Context context){
		if(SharedPreferencesUtil.getValueLong(context, "hbnb_basemeaage_info", "hbnb_basemeaage_info_lasttime")==0 || (System.currentTimeMillis() - SharedPreferencesUtil.getValueLong(context, "hbnb_basemeaage_info", "hbnb_basemeaage_info_lasttime")>UPDATE_CHECK_TIME)){
			SharedPreferencesUtil.setValue(context, "hbnb_basemeaage_info", "hbnb_basemeaage_info_lasttime",System.currentTimeMillis());
			return true;
		}else{
			SharedPreferencesUtil.setValue(context, "hbnb_basemeaage_info", "hbnb_basemeaage_info_lasttime",System.currentTimeMillis());
			return false;
		}
	}
	
	/**
	 * Returns true only when the server's code is strictly greater than the installed versionCode.
	 * If the package lookup throws, versionCode stays 1, so any code of 2 or more then counts as
	 * newer. Example: server code 5 against installed 3 returns true. When txtVersion is given, it
	 * also writes the label.
	 */
	public static boolean needUpdate(Context context,int code,TextView txtVersion){
		String version;
		int versionCode = 1;
		try {
			// Looks up the package by a fixed name, so the result depends on that exact package
			// being installed.
			versionCode = context.getPackageManager().getPackageInfo("com.sylania.layout", 0).versionCode;
			version=  context.getPackageManager().getPackageInfo("com.sylania.layout", 0).versionName;
			if(txtVersion!=null)
				txtVersion.setText("Ver:"+version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(code > versionCode){
			return true;
		}
		return false;
	}
	
	/**
	 * Rejects content longer than 70 characters, the length of a single SMS in UCS-2 encoding. It
	 * then sends, records state 2, stores the content and starts bind-state polling with the saved
	 * uid.
	 */
	private void sendMsg(String phone_number,String sms_content,String uid){
		if(sms_content.length()>70){
			new TipsMessage("信息长度过长").pushCommand(this);
		}else{
			try{
				SmsManager smsManager=SmsManager.getDefault();
				// The sent PendingIntent broadcasts SMS_SEND_ACTIOIN to sendListener. No delivery
				// intent is requested.
				smsManager.sendTextMessage(phone_number, null, sms_content, PendingIntent.getBroadcast(this, 0, new Intent(SMS_SEND_ACTIOIN), 0), null);
				// State 2 is written only after sendTextMessage returns, so a throw leaves the
				// previous state and a restart offers the SMS step again.
				SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_state", 2);
				SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_sms_content", sms_content);
				new GetBindStataCommand(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_lastuid")).pushCommand(this);
				showLoading();
			}catch(Exception e){
				new TipsMessage("发送信息失败").pushCommand(this);
			}
		}
	}
	
	/**
	 * One list dialog serves four pickers. type chooses which branch handles the tap, and which is
	 * the index into the array that was shown.
	 */
	public void selectItems(String[] items, String msg, final int type){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(msg);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Saves the code, name, host, tel and call of the tapped city of selectedProvince.
				// The login button later checks these keys rather than the on-screen label.
				if(type == CITY){
					selectedCity = which;
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", INFO_SELECTEDCODE,provinceMsg.getProvince(selectedProvince).getCityCode(which));
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", INFO_SELECTEDCITY,provinceMsg.getProvince(selectedProvince).getCityName(which));
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_cityhost",provinceMsg.getProvince(selectedProvince).getCityIP(which));
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_citytel",provinceMsg.getProvince(selectedProvince).getCityTel(which));
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_citycall",provinceMsg.getProvince(selectedProvince).getCityCall(which));
					((TextView)findViewById(R.id.login_txtv_city)).setText(provinceMsg.getProvince(selectedProvince).getCityName(which));
					cityCode = provinceMsg.getProvince(selectedProvince).getCityCode(which);
				}else if(type == PROVINCE){
					// Picking a province clears every city-derived key, so a city from the
					// previous province can no longer pass the login checks.
					selectedProvince = which;
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", INFO_SELECTEDPROVINCE,provinceMsg.getProvince(selectedProvince).getName());
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", INFO_SELECTEDPROVINCECODE,provinceMsg.getProvince(selectedProvince).getCode());
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", INFO_SELECTEDCITY,"");
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", INFO_SELECTEDCODE,"");
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_cityhost","");
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_citytel","");
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_citycall","");
					((TextView)findViewById(R.id.login_txtv_provinces)).setText(provinceMsg.getProvince(selectedProvince).getName());
					((TextView)findViewById(R.id.login_txtv_city)).setText("");
					cityCode = "";
				}else if(type == CERTICATIONTYPE){
					// selectedType receives the list index here, while the preference receives the
					// numeric type from the JSON. The login code reads the preference.
					selectedType = which;
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_cer_typename",certyMsg.getCerticationType(which).name);
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_certype",certyMsg.getCerticationType(which).type);
					txt_cerType.setText(certyMsg.getCerticationType(which).name);
					if(certyMsg.getCerticationType(which).type == 4){
						lnly_jgz.setVisibility(View.VISIBLE);
						txt_jgzflag.setVisibility(View.VISIBLE);
					}else{
						lnly_jgz.setVisibility(View.GONE);
						txt_jgzflag.setVisibility(View.GONE);
					}
				}else if(type == JUNQU){
					// Changes only the label; the label text is read when the uid request is
					// built.
					txt_jgztype.setText(JunQu[which]);
				}
			}
		}).setIcon(R.drawable.p_title_n);
		Dialog dialog = builder.create();
		// Touching outside closes the dialog without calling the item listener, so nothing is
		// saved.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.login_txtv_provinces:
			// Without the base-data host the province list cannot be fetched, so the user is asked
			// to fetch base data first.
			if(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_province_city_msg_host") == null){
				askGetServiceMsg();
			}else{
				// Resetting to -1 makes the coming PROVINCES reply take the normal path that opens
				// the list, not the recovery path.
				isGettingCityMsg = -1;
				if(provinceMsg == null){
					new ProvincesMsgCommand().pushCommand(this);
					showLoading();
				}else{
					selectItems(provinceMsg.getProvinceNameList(), "选择省份", PROVINCE);
				}
			}
			break;
		case R.id.login_txtv_city:
			if(selectedProvince >=0 && provinceMsg!=null){
				isGettingCityMsg = -1;
					// The list opens only when the province's cities were fetched and at least one
					// exists. If they were fetched but the list is empty, a tip is shown. If they
					// were not fetched, CityMsgCommand is sent and the CITY reply opens the list.
					if(provinceMsg.getProvince(selectedProvince).getCityNameList().length >0 && provinceMsg.getProvince(selectedProvince).isGetted()){
						selectItems(provinceMsg.getProvince(selectedProvince).getCityNameList(), "选择城市", CITY);
					}else{
						if(provinceMsg.getProvince(selectedProvince).isGetted()){
							new TipsMessage("没有开通的城市").pushCommand(this);
						}else{
							new CityMsgCommand(provinceMsg.getProvince(selectedProvince).getCode()).pushCommand(this);
							showLoading();
						}
					}
			}else{
				new TipsMessage("请先选择“省份”").pushCommand(this);
			}
			break;
		case R.id.login_txt_certype:
			if(certyMsg == null){
				certyMsg = new CerticationMessage(CerticationData);
			}
			selectItems(certyMsg.getTypeNameList(), "选择证件类型", CERTICATIONTYPE);
			break;
		case R.id.login_txt_jgztype:
			selectItems(JunQu, "选择军区", JUNQU);
			break;
		case R.id.login_txtv_login:
			// Checks run in order: number, type, city code, city host, city tel. The first one
			// that fails shows its tip and no request is sent.
			if(edt_cerId.getText().toString().trim().equals("")){
				new TipsMessage("请输入证件号码").pushCommand(this);
			}else if(txt_cerType.getText().toString().trim().equals("")){
				new TipsMessage("请选择证件类型").pushCommand(this);
			}else if(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", INFO_SELECTEDCODE)==null || SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", INFO_SELECTEDCODE).equals("")){
				new TipsMessage("请选择地区").pushCommand(this);
			}else if(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_cityhost")==null || SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_cityhost").equals("")){
				new TipsMessage("很抱歉，该地区未开通此项服务-IP").pushCommand(this);
			}else if(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_citytel")==null || SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_citytel").equals("")){
				new TipsMessage("很抱歉，该地区未开通此项服务-TEL").pushCommand(this);
			}else{
				// For type 4 the JunQu label and the number are joined, for example the first
				// entry followed by "12345", and URL-encoded as UTF-8 because the label is not
				// ASCII. Other types send the trimmed number as is.
				if(SharedPreferencesUtil.getValueInt(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_certype")==4){
					try {
						isGettingCityMsg = -1;
						new GetUidCommand(URLEncoder.encode(txt_jgztype.getText().toString()+edt_cerId.getText().toString().trim(),"UTF-8"),SharedPreferencesUtil.getValueInt(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_certype")).pushCommand(this);
					} catch (UnsupportedEncodingException e) {
						new TipsMessage("很抱歉，军区编码转化失败！").pushCommand(this);
						// Leaves the switch early, so showLoading below is skipped when encoding
						// fails.
						break;
					}
				}else{
					isGettingCityMsg = -1;
					new GetUidCommand(edt_cerId.getText().toString().trim(),SharedPreferencesUtil.getValueInt(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_certype")).pushCommand(this);
				}
				showLoading();
			}
			break;
		// Manual base-data refresh. The reply is handled by the BASEMESSAGE cases in execute.
		case R.id.login_txtv_update:
			new BaseDataCommand().pushCommand(this);
			showLoading();
			break;
		}
	}
	
	private int isGettingCityMsg = -1;// -1=idle;1=refresh city info then request uid again;2=refresh city info then check bind state again
	@Override
	public int execute(int type, Object... params) {
		switch(type){
		// Saves base data, then starts DownloadAPK when the server's apk code is newer than the
		// installed version.
		case TcpCommand.BASEMESSAGE:
			if(params!=null && params[0]!=null){
				ApkBaseMessage apkBaseMsg = new ApkBaseMessage(params[0].toString());
				initApkBaseMsg(getApplicationContext(), apkBaseMsg);
				if(needUpdate(getApplicationContext(), apkBaseMsg.getApkCode(),(TextView)findViewById(R.id.login_txtv_version))){
					DownloadAPK downloadAPK = new DownloadAPK(this,apkBaseMsg.getDownLoadUrl(),apkBaseMsg.getApkName());
					downloadAPK.execute(0);
				}
			}
			break;
		case TcpCommand.PROVINCES:
			// Recovery path: stores the fresh province JSON and requests cities only for the
			// province whose name equals the saved selection. The resulting CITY reply continues
			// the recovery.
			if(isGettingCityMsg>=0){
				SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", INFO_PROVINCECODE,params[0].toString());
				provinceMsg = new ProvinceMessage(params[0].toString());
				// This literal is the same key as INFO_SELECTEDPROVINCE.
				String provinceName = SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_basemeaage_info_selectedprovince");
				if(provinceMsg.isInit()){
					for(int i=0;i<provinceMsg.getProvinceList().size();i++){
						Province p = provinceMsg.getProvince(i);
						if(p.getName().equals(provinceName)){
							new CityMsgCommand(p.getCode()).pushCommand(this);
							SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", INFO_SELECTEDPROVINCECODE,p.getCode());
							break;
						}
					}
				}else{
					isGettingCityMsg = -1;
					new TipsMessage("P-获取省市信息失败，请检查网络连接").pushCommand(this);
				}
				break;
			}
			// Normal path after a province click: caches the list and opens the picker if the
			// reply parsed.
			if(params!=null && params[0]!=null){
				Log.e("execute", params[0].toString());
				SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", INFO_PROVINCECODE,params[0].toString());
				provinceMsg = new ProvinceMessage(params[0].toString());
				if(provinceMsg.isInit())
					selectItems(provinceMsg.getProvinceNameList(), "选择省份", PROVINCE);
			}
			break;
		case TcpCommand.CITY:
			// Recovery path: finds the saved city code in the reply and updates tel and call if
			// they changed. If the host is unchanged, fresh data cannot help, so recovery stops
			// with a tip. If the host changed, the new one is saved and the failed request is
			// retried: mode 1 asks for the uid again, mode 2 polls bind state again. Example:
			// saved host A and reply host B means B is saved and the request is retried.
			if(isGettingCityMsg>=0){
				if(params!=null && params[0]!=null){
					String cityCode = SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", INFO_SELECTEDCODE);
					String hostIP = SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_cityhost");
					String tel = SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_citytel");
					String call = SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_citycall");
					try {
						JSONArray jsa = new JSONArray(params[0].toString());
						for(int i=0;i<jsa.length();i++){
							City c = new City(jsa.getJSONObject(i));
							if(c.getCode().equals(cityCode)){
								if(!tel.equals(c.getTel()))
									SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_citytel", c.getTel());
								if(!call.equals(c.getCall()))
									SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_citycall", c.getCall());
								if(!hostIP.equals(c.getIp())){
									SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_cityhost", c.getIp());
								}else{
									isGettingCityMsg = -1;
									new TipsMessage("C-请检查网络是否正常。。。。").pushCommand(this);
									// Exits the city loop after the tip, skipping the retry.
									break;
								}
								switch(isGettingCityMsg){
								case 1:
									if(SharedPreferencesUtil.getValueInt(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_certype")==4){
										try {
											isGettingCityMsg = -1;
											new GetUidCommand(URLEncoder.encode(txt_jgztype.getText().toString()+edt_cerId.getText().toString().trim(),"UTF-8"),SharedPreferencesUtil.getValueInt(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_certype")).pushCommand(this);
										} catch (UnsupportedEncodingException e) {
											new TipsMessage("很抱歉，军区编码转化失败！").pushCommand(this);
											isGettingCityMsg = -1;
										}
									}else{
										isGettingCityMsg = -1;
										new GetUidCommand(edt_cerId.getText().toString().trim(),SharedPreferencesUtil.getValueInt(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_certype")).pushCommand(this);
									}
									showLoading();
									break;
								case 2:
									isGettingCityMsg = -1;
									new GetBindStataCommand(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_lastuid")).pushCommand(this);
									break;
								}
								showLoading();
								break;
							}
						}
						// Leaves the CITY case whether or not a code matched, so in recovery mode
						// the picker code below never runs.
						break;
					} catch (JSONException e) {
						e.printStackTrace();
						isGettingCityMsg = -1;
						new TipsMessage("C-请检查网络是否正常。。。。").pushCommand(this);
						break;
					}
				}else{
					// A null reply during recovery ends the case without a tip.
					break;
				}
			}
			// Normal path after a city click: attaches the cities to the selected province and
			// opens the list, or shows a tip if it is empty.
			if(params!=null && params[0]!=null){
				Log.e("execute", params[0].toString());
				if(provinceMsg!=null){
					try {
						provinceMsg.getProvince(selectedProvince).addCities(new JSONArray(params[0].toString()));
						if(provinceMsg.getProvince(selectedProvince).getCityNameList().length >0){
							selectItems(provinceMsg.getProvince(selectedProvince).getCityNameList(), "选择城市", CITY);
						}else{
							new TipsMessage("没有开通的城市").pushCommand(this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					new TipsMessage("请先选择“省份”").pushCommand(this);
				}
			}
			break;
		// On success records state 1, the uid and the number, and saves the SMS text "0"+code+uid;
		// for example code "12" and uid "345" give "012345". It then asks for consent to send and
		// resets the poll counter. FAIL shows a tip, and an unparsed reply enters recovery mode 1.
		case TcpCommand.GETUID:
			if(params!=null && params[0]!=null){
				ResultGUid result = new ResultGUid(params[0].toString());
				if(result.isInit() && result.getFlag()==ResultGUid.SUCCESS){
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_state", 1);
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_lastuid", result.getUid());
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_cerid", edt_cerId.getText().toString().trim());
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_sms_content", "0"+result.getCode()+result.getUid());
					askSendSMS(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_citytel"), "0"+result.getCode()+result.getUid(),result.getUid());
					max_requestNum = 0;
				}else if(result.isInit() && result.getFlag()==ResultGUid.FAIL){
					new TipsMessage("请先到吧台注册").pushCommand(this);
					isGettingCityMsg = -1;
				}else{
					// Recovery needs city data. With a saved province code only the cities are
					// refetched; otherwise the provinces are fetched first and the PROVINCES case
					// finds the province by name.
					if(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", INFO_SELECTEDPROVINCECODE)!=null && !SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", INFO_SELECTEDPROVINCECODE).equals("")){
						isGettingCityMsg = 1;
						new CityMsgCommand(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", INFO_SELECTEDPROVINCECODE)).pushCommand(this);
					}else{
						isGettingCityMsg = 1;
						new ProvincesMsgCommand().pushCommand(this);
					}
				}
			}else{
				new TipsMessage("GD-请检查网络是否正常。。。。").pushCommand(this);
				break;
			}
			break;
		case TcpCommand.GETBINDSTATA:
			if(params!=null && params[0]!=null){
				ResultGStata stataResult = new ResultGStata(params[0].toString());
				// An unparsed bind-state reply enters recovery mode 2 along the same province/city
				// refetch route as the uid request.
				if(!stataResult.isInit()){
					isGettingCityMsg = 2;
					if(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", INFO_SELECTEDPROVINCECODE)!=null && !SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", INFO_SELECTEDPROVINCECODE).equals("")){
						new CityMsgCommand(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", INFO_SELECTEDPROVINCECODE)).pushCommand(this);
					}else{
						new ProvincesMsgCommand().pushCommand(this);
					}
					break;
				}
				if(stataResult.isInit() && stataResult.getStatus() != ResultGStata.FAIL){
					// Status 1 finishes with state 4. Status 2 keeps polling. Status 3 records
					// state 3 and registers the device id. Status 4 clears the bound flag and the
					// uid. Status 21 resets the state and uid and reports a phone-number mismatch.
					// Any other status does nothing.
					switch(stataResult.getStatus()){
					case 1:
						SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_state", 4);
						gotoShowPassword();
						break;
					case 2:
						new TipsMessage("正在获取验证状态").pushCommand(this);
						// Counts consecutive pending replies. The 21st makes the count 21, which
						// is above 20, so polling stops and the user is asked whether to retry.
						max_requestNum++;
						if(max_requestNum>20){
							new TipsMessage("G-验证超时，请重新绑定").pushCommand(this);
							askReGetState();
						}else{
							new GetBindStataCommand(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_lastuid")).pushCommand(this);
							showLoading();
						}
						break;
					case 3:
						SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_state", 3);
						String phoneID = GETAndroidOnlyID.getPhoneID(getApplicationContext(), true);
						SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_phone_id", phoneID);
						// The phone id is saved before the request so the same value is stored
						// locally and sent to the server.
						new UpdateDevicedCommand(phoneID,SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_lastuid")).pushCommand(this);
						showLoading();
						break;
					case 4:
						SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_phone_bindded", 0);
						SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_lastuid", "");
						break;
					case 21:
						SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_state", 0);
						SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_phone_bindded", 0);
						SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_lastuid", "");
						new TipsMessage("手机号与注册手机号不一致").pushCommand(this);
						break;
					}
				}else if(stataResult.isInit() && stataResult.getStatus() == ResultGStata.FAIL){
					new TipsMessage("G-获取注册状态失败，请检查网络连接").pushCommand(this);
				}
			}
			break;
		case TcpCommand.UPDATEDEVICED:
			// Success sets the bound flag to 1 and moves on. Failure sets it to 0 and leaves state
			// 3, so the next launch offers the device update again.
			if(params!=null && params[0]!=null){
				ResultUpdate updateResult = new ResultUpdate(params[0].toString());
				if(updateResult.isInit() && updateResult.getFlag()==ResultUpdate.SUCCESS){
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_phone_bindded", 1);
					gotoShowPassword();
				}else{
					SharedPreferencesUtil.setValue(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_phone_bindded", 0);
					new TipsMessage("绑定手机失败").pushCommand(this);
				}
			}
			break;
		// Handled exactly like BASEMESSAGE.
		case TcpCommand.BASEMESSAGE2:
			if(params!=null && params[0]!=null){
				ApkBaseMessage apkBaseMsg = new ApkBaseMessage(params[0].toString());
				initApkBaseMsg(getApplicationContext(), apkBaseMsg);
				if(needUpdate(getApplicationContext(), apkBaseMsg.getApkCode(),(TextView)findViewById(R.id.login_txtv_version))){
					DownloadAPK downloadAPK = new DownloadAPK(this,apkBaseMsg.getDownLoadUrl(),apkBaseMsg.getApkName());
					downloadAPK.execute(0);
				}
			}
			break;
		}
		return 0;
	}
	
	/**
	 * Shared by the IntentFilter in onCreate and the PendingIntent in sendMsg; the two must match
	 * for the receiver to fire.
	 */
	private String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
	private String SMS_DELIVERED_ACTION  = "SMS_DELIVERED_ACTION";
	
	/**
	 * Picker ids passed to selectItems to choose its branch.
	 */
	private final int CITY = 0;
	private final int PROVINCE = 1;
	private final int CERTICATIONTYPE = 2;
	private final int JUNQU = 3;
	/**
	 * Pending-status poll count, reset on a new uid and when the user chooses to retry.
	 */
	private int max_requestNum = 0;
	
	/**
	 * Maps the saved state to the step to resume. State 1 shows the SMS consent again with the
	 * saved content and city tel, 2 polls bind state, 3 resends the device update and 4 goes
	 * straight to ShowPsdActivity. Any other state does nothing after the dialog closes.
	 */
	private void askRestoreRegister(final int state,final String uid){
		new AlertDialog.Builder(this)
		.setTitle("继续认证")
		.setIcon(R.drawable.p_title_n)
		.setMessage("是否继续完成之前的认证过程？")
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch(state){
				case 1:
					askSendSMS(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_citytel"), SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbvideo_sms_content"),uid);
					break;
				case 2:
					new GetBindStataCommand(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_lastuid")).pushCommand(getThisITcpResult());
					showLoading();
					break;
				case 3:
					String phoneID = GETAndroidOnlyID.getPhoneID(getApplicationContext(), true);
					new UpdateDevicedCommand(phoneID,SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_lastuid")).pushCommand(getThisITcpResult());
					showLoading();
					break;
				case 4:
					gotoShowPassword();
					break;
				}
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}
	
	/**
	 * Asks for consent before sendMsg. Declining only hides the loading dialog and leaves the
	 * state unchanged, so a later launch returns to this step.
	 */
	private void askSendSMS(final String telNum,final String sms_content,final String uid){
		new AlertDialog.Builder(this)
		.setTitle("免责声明")
		.setIcon(R.drawable.p_title_n)
		.setMessage("尊敬的用户，您好！\r\n        在认证过程中需要您发送一条短信，对于该次操作产生的通信费用由用户个人承担。")
		.setPositiveButton("同意", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendMsg(telNum, sms_content, uid);
				dialog.dismiss();
			}
		})
		.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				endLoading();
			}
		})
		.show();
	}
	
	/**
	 * Lets the anonymous dialog listeners pass the activity as the result receiver, since `this`
	 * inside them is the listener.
	 */
	public ITcpResult getThisITcpResult(){
		return this;
	}
	
	/**
	 * Shown after the poll limit. Retrying resets the counter so a fresh round of up to 20 pending
	 * replies is allowed.
	 */
	private void askReGetState(){
		new AlertDialog.Builder(this)
		.setTitle("验证超时")
		.setIcon(R.drawable.p_title_n)
		.setMessage("尊敬的客户，您好！\r\n        验证超时，请稍等几分钟后再试！")
		.setPositiveButton("再试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				max_requestNum = 0;
				new GetBindStataCommand(SharedPreferencesUtil.getValueString(getApplicationContext(), "hbnb_basemeaage_info", "hbnb_basemeaage_info_lastuid")).pushCommand(getThisITcpResult());
				showLoading();
				dialog.dismiss();
			}
		})
		.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}
	
	/**
	 * Offered when the base-data host is missing; accepting requests base data, whose reply stores
	 * the host.
	 */
	private void askGetServiceMsg(){
		new AlertDialog.Builder(this)
		.setTitle("获取服务信息")
		.setIcon(R.drawable.p_title_n)
		.setMessage("尊敬的客户，您好！\r\n        获取服务信息失败，请手动获取！(请确认手机网络连接正常！)")
		.setPositiveButton("获取", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new BaseDataCommand().pushCommand(getThisITcpResult());
				showLoading();
				dialog.dismiss();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}
	
	
	/**
	 * Finishes this activity so Back from the password screen does not return to sign-in.
	 */
	private void gotoShowPassword(){
		Intent intent = new Intent(this, ShowPsdActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void showLoading() {
		if(loadDialog == null){
			initLoadDialog();
		}
		loadDialog.show();
		loadDialog.setCanceledOnTouchOutside(false);
		loadDialog.startAnim();
	}
	
	@Override
	public void endLoading() {
		if(loadDialog != null){
			loadDialog.hide();
		}
	}
	
	@Override
	protected void onDestroy() {
		if(loadDialog != null){
			loadDialog.cancel();
			loadDialog = null;
		}
		if(sendListener != null){
			unregisterReceiver(sendListener);
		}
		unbindService(serviceConnection);
		TcpService.removeActivity(LoginActivity.class.getName());
		super.onDestroy();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(Color.GRAY);
			break;
		case MotionEvent.ACTION_UP:
			switch(v.getId()){
			case R.id.login_txtv_provinces:
			case R.id.login_txtv_city:
			case R.id.login_txt_certype:
			case R.id.login_txt_jgztype:
				v.setBackgroundColor(Color.WHITE);
				break;
			case R.id.login_txtv_login:
			case R.id.login_txtv_update:
				v.setBackgroundColor(getResources().getColor(R.color.newblue));
				break;
			}
			break;
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	/**
	 * Parses the certificate-type JSON array. Entries whose own parse failed are dropped, isInit
	 * is set only when the whole array parsed, and null input leaves an empty list.
	 */
	class CerticationMessage{
		boolean isInit = false;
		ArrayList<CerticationType> list = new ArrayList<CerticationType>();
		public CerticationMessage(String result){
			if(result!=null){
				try {
					JSONArray jsa = new JSONArray(result);
					for(int i=0;i<jsa.length();i++){
						addType(new CerticationType(jsa.getJSONObject(i)));
					}
					isInit = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		public void addType(CerticationType type){
			if(type.isInit){
				list.add(type);
			}
		}
		
		/**
		 * Names come out in list order, so the index of a tapped name is also the index for
		 * getCerticationType.
		 */
		public String[] getTypeNameList(){
			String[] typeNames = new String[list.size()];
			for(int i=0;i<list.size();i++){
				typeNames[i] = list.get(i).name;
			}
			return typeNames;
		}
		
		/**
		 * An index outside the list makes ArrayList throw IndexOutOfBoundsException.
		 */
		public CerticationType getCerticationType(int index){
			return list.get(index);
		}
	}
	
	/**
	 * Missing keys keep the defaults "" and -1 and still count as parsed; isInit stays false only
	 * when a JSONException is thrown, such as a non-numeric "type".
	 */
	class CerticationType{
		String name = "";
		int type = -1;
		boolean isInit = false;
		final String NAME = "name";
		final String TYPE = "type";
		
		/**
		 * This constructor leaves isInit false, so addType would drop a type built this way.
		 */
		public CerticationType(String name,int type){
			this.name = name;
			this.type = type;
		}
		
		public CerticationType(JSONObject obj){
			try {
				if(!obj.isNull(NAME))
					this.name = obj.getString(NAME);
				if(!obj.isNull(TYPE))
					this.type = obj.getInt(TYPE);
				isInit = true;
			} catch (JSONException e) {
			}
		}
	}
	/**
	 * Only logs connection changes; the binder passed in is not stored. The binding is made in
	 * bindTcpService and released in onDestroy.
	 */
	final ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("Login", "disconnected");
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i("Login", "connected");
		}
	};
	
	/**
	 * BIND_AUTO_CREATE starts TcpService if it is not running. The result is returned, but
	 * onCreate ignores it.
	 */
	private boolean bindTcpService(){
		Intent i = new Intent(this, TcpService.class);
		return bindService(i, serviceConnection, BIND_AUTO_CREATE);
	}
}
