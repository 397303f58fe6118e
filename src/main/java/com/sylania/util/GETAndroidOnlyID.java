/*
 * Reads IMEI, Wi-Fi MAC, line number, SIM serial and subscriber id from the system services and
 * joins them into one identity string. When asked, it also writes each part under its own key in
 * the TcpService.INFO preferences.
 */
package com.sylania.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.sylania.logic.TcpService;

public class GETAndroidOnlyID {

	/**
	 * 手机标识：imei|mac|tel|sim|imsi|
	 * 
	 * @param context
	 * @param isSave
	 *            true 同时保存各部分，供之后判断是否换机或换卡
	 */
	public static String getPhoneID(Context context, boolean isSave) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String imei = tm.getDeviceId();
		String mac = wm.getConnectionInfo().getMacAddress();
		String tel = tm.getLine1Number();
		String sim = tm.getSimSerialNumber();
		String imsi = tm.getSubscriberId();
		if (isSave) {
			SharedPreferencesUtil.setValue(context, TcpService.INFO, TcpService.INFO_PHONE_IMEI, imei);
			SharedPreferencesUtil.setValue(context, TcpService.INFO, TcpService.INFO_PHONE_MAC, mac);
			SharedPreferencesUtil.setValue(context, TcpService.INFO, TcpService.INFO_PHONE_TEL, tel);
			SharedPreferencesUtil.setValue(context, TcpService.INFO, TcpService.INFO_PHONE_SIM, sim);
			SharedPreferencesUtil.setValue(context, TcpService.INFO, TcpService.INFO_PHONE_IMSI, imsi);
		}
		// Each part is followed by a pipe, so five parts a to e give a|b|c|d|e|. A null part is
		// appended as the text null, keeping the five fields in place.
		return imei + "|" + mac + "|" + tel + "|" + sim + "|" + imsi + "|";
	}
}
