/*
 * Drives LoginActivity through the host. It covers picking province, city and id type from
 * dialogs, the checks before registering, and sending the registration SMS and binding the phone.
 * It also covers how bind-state and device-bind replies are handled, including the poll timeout,
 * resets and refreshing the city when a reply cannot be used. Several tests feed replies straight
 * into login.execute with a TcpCommand code rather than waiting for the server.
 */
package com.sylania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.sylania.layout.LoginActivity;
import com.sylania.layout.ShowPsdActivity;
import com.sylania.logic.TcpCommand;
import com.sylania.logic.TcpService;
import com.sylania.util.GETAndroidOnlyID;

import org.junit.Test;

public class LoginTest extends AppTestBase {

	/**
	 * String.valueOf turns a missing title into the text null, so the comparison never throws
	 * while no titled dialog is open.
	 */
	private void waitForDialog(String title) {
		waitFor(() -> host.dialog() != null && title.equals(String.valueOf(shadowOf(host.dialog()).getTitle())));
	}

	/**
	 * The item index is zero-based within the list dialog that opens with the given title.
	 */
	private void pick(String view, String title, int item) {
		host.tap(view);
		waitForDialog(title);
		shadowOf(host.dialog()).clickOnItem(item);
	}

	private void press(int which) {
		// which is one of the AlertDialog.BUTTON_ constants.
		host.dialog().getButton(which).performClick();
	}

	/** 广东 / 广州市 (tel 10690441), 身份证 and the id */
	private LoginActivity fillForm(String id) {
		// Province index 1 is 广东 in the order 北京, 广东, 新疆. City index 0 and id type index 0 are
		// then picked, so only the id number varies between callers.
		LoginActivity login = launchLogin();
		pick("login_txtv_provinces", "选择省份", 1);
		pick("login_txtv_city", "选择城市", 0);
		pick("login_txt_certype", "选择证件类型", 0);
		((TextView) host.view("login_edt_cerid")).setText(id);
		return login;
	}

	@Test
	public void provincePickWithoutServiceDataFetchesItFirst() {
		// With both base-data addresses refused nothing is stored, so tapping the province must
		// offer to fetch the service data first.
		server.refused.add("/shoujixuncha/hbnb.js");
		server.refused.add("/appstart/hbnb.js");
		launchLogin();
		host.tap("login_txtv_provinces");
		waitForDialog("获取服务信息");
		// The refusal is lifted before confirming, so the fetch triggered by the positive button
		// succeeds.
		server.refused.clear();
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> HOST.equals(pref(TcpService.INFO_PROVINCE_CITY_MSG_HOST)));
	}

	@Test
	public void provinceAndCityPicksAreStoredAndShown() {
		launchLogin();
		host.tap("login_txtv_provinces");
		waitForDialog("选择省份");
		assertArrayEquals(new CharSequence[] { "北京", "广东", "新疆" }, shadowOf(host.dialog()).getItems());
		shadowOf(host.dialog()).clickOnItem(1);
		assertEquals("广东", text("login_txtv_provinces"));
		// The province code is stored as soon as the province is picked.
		assertEquals("44", pref(LoginActivity.INFO_SELECTEDPROVINCECODE));
		pick("login_txtv_city", "选择城市", 1);
		assertTrue(server.requests.contains("/appmsg/api/citys/44"));
		// City index 1 of 广东 is 深圳市. Picking it stores code 4403, host HOST and tel 10690443, and
		// by then the city list for code 44 has been requested.
		assertEquals("深圳市", text("login_txtv_city"));
		assertEquals("4403", pref(LoginActivity.INFO_SELECTEDCODE));
		assertEquals("深圳市", pref(LoginActivity.INFO_SELECTEDCITY));
		assertEquals(HOST, pref(TcpService.INFO_CITY_HOST));
		assertEquals("10690443", pref(TcpService.INFO_CITY_TEL));
	}

	@Test
	public void cityPickNeedsAProvinceWithCities() {
		launchLogin();
		host.tap("login_txtv_city");
		// A city tap with no province is refused. 新疆 at index 2 has no opened cities, which gives
		// the second toast.
		waitForToast("请先选择“省份”");
		pick("login_txtv_provinces", "选择省份", 2);
		host.tap("login_txtv_city");
		waitForToast("没有开通的城市");
	}

	@Test
	public void idTypeFourShowsTheMilitaryRegionRow() {
		launchLogin();
		// The military-region row is hidden until 军官证 (index 1) is picked, which stores id type 4.
		// Picking index 2 hides the row again.
		assertEquals(View.GONE, host.view("login_lnly_jgz").getVisibility());
		pick("login_txt_certype", "选择证件类型", 1);
		assertEquals("军官证", text("login_txt_certype"));
		assertEquals(4, prefInt(TcpService.INFO_CERTICATION_TYPE));
		assertEquals(View.VISIBLE, host.view("login_lnly_jgz").getVisibility());
		pick("login_txt_jgztype", "选择军区", 2);
		assertEquals("沈", text("login_txt_jgztype"));
		pick("login_txt_certype", "选择证件类型", 2);
		assertEquals(View.GONE, host.view("login_lnly_jgz").getVisibility());
	}

	@Test
	public void registerTellsWhatIsMissing() {
		launchLogin();
		// Each tap names the first missing item in the order id number, id type, area, city host,
		// city tel. The test fills them one by one to reach each message.
		host.tap("login_txtv_login");
		waitForToast("请输入证件号码");
		((TextView) host.view("login_edt_cerid")).setText(ID_CARD);
		host.tap("login_txtv_login");
		waitForToast("请选择证件类型");
		pick("login_txt_certype", "选择证件类型", 0);
		host.tap("login_txtv_login");
		waitForToast("请选择地区");
		set(LoginActivity.INFO_SELECTEDCODE, "4401");
		// Setting the city code directly passes the area check without a city pick, so the city
		// host is still missing.
		host.tap("login_txtv_login");
		waitForToast("很抱歉，该地区未开通此项服务-IP");
		set(TcpService.INFO_CITY_HOST, HOST);
		host.tap("login_txtv_login");
		waitForToast("很抱歉，该地区未开通此项服务-TEL");
	}

	@Test
	public void registerSendsTheSmsAndBindsThePhone() {
		fillForm(ID_CARD);
		host.tap("login_txtv_login");
		waitForDialog("免责声明");
		// By the disclaimer the app has stored register state 1, the id number and an SMS body of
		// 0, four digits and the uid.
		String uid = pref(TcpService.INFO_LASTGET_UID);
		assertEquals(1, prefInt(TcpService.INFO_REGISTER_STATE));
		assertEquals(ID_CARD, pref(TcpService.INFO_CERTICATION_ID));
		assertTrue(pref(TcpService.INFO_SMS_CONTENT).matches("0\\d{4}" + uid));
		// Confirming sends that body to 10690441, the tel of 广州市. The bind flag, the phone id and
		// a hardware request under that id follow.
		press(AlertDialog.BUTTON_POSITIVE);
		waitForToast("短信发送成功");
		assertEquals("[10690441: " + pref(TcpService.INFO_SMS_CONTENT) + "]", host.smsSent.toString());
		waitForActivity(ShowPsdActivity.class);
		assertEquals(1, prefInt(TcpService.INFO_PHONE_BINDDED));
		// With false the id is only computed, and the stored parts are left untouched.
		String phoneId = GETAndroidOnlyID.getPhoneID(host.app, false);
		assertEquals(phoneId, pref(TcpService.INFO_PHONE_ID));
		assertTrue(server.requests.contains("/appmsg/api/hardware/" + uid + "/" + phoneId));
	}

	@Test
	public void unknownPersonIsSentToTheCounter() {
		// The server has no registration for 999, so the app points the user to the counter.
		fillForm("999");
		host.tap("login_txtv_login");
		waitForToast("请先到吧台注册");
	}

	@Test
	public void unparsableUidReplyRefreshesTheCityAndAsksAgain() {
		// Port 1 on loopback gives no usable uid reply. The app must fetch the city again and
		// store HOST before the disclaimer appears.
		fillForm(ID_CARD);
		set(TcpService.INFO_CITY_HOST, "127.0.0.1:1");
		host.tap("login_txtv_login");
		waitForDialog("免责声明");
		assertEquals(HOST, pref(TcpService.INFO_CITY_HOST));
	}

	@Test
	public void smsFromAnotherNumberResetsTheRegistration() {
		fillForm(ID_CARD);
		host.tap("login_txtv_login");
		waitForDialog("免责声明");
		// Changing the line number before sending makes the SMS come from a number other than the
		// registered one. That resets register state to 0 and clears the uid.
		host.identity("861234567890123", "13900000000", "89860012345678901234", "460001234567890", "0a:1b:2c:3d:4e:5f");
		press(AlertDialog.BUTTON_POSITIVE);
		waitForToast("手机号与注册手机号不一致");
		assertEquals(0, prefInt(TcpService.INFO_REGISTER_STATE));
		assertEquals("", pref(TcpService.INFO_LASTGET_UID));
	}

	@Test
	public void bindStatePollingTimesOutAfterTwentyAnswers() {
		LoginActivity login = launchLogin();
		// Twenty status-2 answers leave no dialog; the twenty-first opens the timeout dialog.
		for (int i = 0; i < 20; i++)
			login.execute(TcpCommand.GETBINDSTATA, "{\"status\":2}");
		assertTrue(host.dialog() == null);
		login.execute(TcpCommand.GETBINDSTATA, "{\"status\":2}");
		waitForDialog("验证超时");
	}

	@Test
	public void bindStateOneOpensThePasswordScreen() throws Exception {
		LoginActivity login = launchLogin();
		// bound() fills in the stored registration first. Status 1 with register state 2 then
		// moves the state to 4 and opens the password screen.
		bound();
		set(TcpService.INFO_REGISTER_STATE, 2);
		login.execute(TcpCommand.GETBINDSTATA, "{\"status\":1}");
		waitForActivity(ShowPsdActivity.class);
		assertEquals(4, prefInt(TcpService.INFO_REGISTER_STATE));
	}

	@Test
	public void unparsableBindStateRefreshesTheCityAndAsksAgain() {
		LoginActivity login = launchLogin();
		set(LoginActivity.INFO_SELECTEDPROVINCECODE, "44");
		set(LoginActivity.INFO_SELECTEDCODE, "4401");
		set(TcpService.INFO_CITY_HOST, "127.0.0.1:1");
		set(TcpService.INFO_CITY_TEL, "");
		set(TcpService.INFO_CITY_CALL, "");
		set(TcpService.INFO_LASTGET_UID, "10001");
		// <html> is not JSON. The app refreshes city 4401 of province 44, storing HOST and tel
		// 10690441, and then polls phonemsg for uid 10001 again.
		login.execute(TcpCommand.GETBINDSTATA, "<html>");
		waitFor(() -> server.requests.contains("/appmsg/api/phonemsg/10001"));
		assertEquals(HOST, pref(TcpService.INFO_CITY_HOST));
		assertEquals("10690441", pref(TcpService.INFO_CITY_TEL));
	}

	@Test
	public void failedDeviceBindIsTold() {
		LoginActivity login = launchLogin();
		// Flag 0 means the bind failed. The toast shows and the bind flag stays 0.
		login.execute(TcpCommand.UPDATEDEVICED, "{\"flag\":0}");
		waitForToast("绑定手机失败");
		assertEquals(0, prefInt(TcpService.INFO_PHONE_BINDDED));
	}

	@Test
	public void storedRegistrationIsResumedFromItsState() {
		set(TcpService.INFO_LASTGET_UID, "10001");
		set(TcpService.INFO_REGISTER_STATE, 1);
		// A stored uid in state 1 makes login offer to continue, and confirming resumes at the
		// disclaimer.
		launchLogin();
		waitForDialog("继续认证");
		press(AlertDialog.BUTTON_POSITIVE);
		waitForDialog("免责声明");
	}
}
