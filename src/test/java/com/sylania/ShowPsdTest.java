/*
 * Covers the password screen for a bound registration. It checks the swiped six-digit password
 * with venue and time, the no-swipe message, refreshing, and scrolling the password on tap. It
 * also checks that changed hardware is reported again, and that a changed SIM or an unknown uid
 * resets to login. The remaining cases are re-binding on status 3, refreshing province and city
 * when the state reply is unusable, the QR code dialog and the update download.
 */
package com.sylania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sylania.layout.LoginActivity;
import com.sylania.layout.ShowPsdActivity;
import com.sylania.logic.TcpCommand;
import com.sylania.logic.TcpService;
import com.sylania.util.GETAndroidOnlyID;

import java.io.File;

import org.junit.Test;

public class ShowPsdTest extends AppTestBase {

	/**
	 * Swiping before launch means the first state reply already carries a password. The method
	 * returns that password once the view shows six digits.
	 */
	private String showPassword() throws Exception {
		server.swipeCard(bound());
		host.launch();
		waitForActivity(ShowPsdActivity.class);
		waitFor(() -> text("psd_txtv_psd").matches("\\d{6}"));
		return text("psd_txtv_psd");
	}

	@Test
	public void passwordScreenShowsTheSwipedPasswordAndVenue() throws Exception {
		String password = showPassword();
		// The venue name comes from the server's bar reply. The time reads as date and clock, and
		// the password is also stored under hbnb_showpassword_info_psd.
		waitFor(() -> text("psd_txtv_netbar").equals("星空网吧"));
		assertTrue(text("psd_txtv_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(password, pref("hbnb_showpassword_info_psd"));
	}

	@Test
	public void noSwipeYetIsTold() throws Exception {
		bound();
		host.launch();
		waitFor(() -> host.current() instanceof ShowPsdActivity && text("psd_txtv_time").equals("没有刷卡记录"));
	}

	@Test
	public void refreshShowsTheNewPassword() throws Exception {
		String old = showPassword();
		// A second swipe for the same uid gives a new password, which the refresh tap must show.
		server.swipeCard(pref(TcpService.INFO_LASTGET_UID));
		host.tap("psd_txtv_repsd");
		waitFor(() -> text("psd_txtv_psd").matches("\\d{6}") && !text("psd_txtv_psd").equals(old));
	}

	@Test
	public void changedHardwareIsReportedAgain() throws Exception {
		String uid = bound();
		// The IMEI changes here while the SIM serial keeps the value bound() saved. The binding is
		// therefore kept, hardware is reported under the new phone id, and the new IMEI is stored.
		host.identity("869999999999999", "13800000001", "89860012345678901234", "460001234567890", "0a:1b:2c:3d:4e:5f");
		host.launch();
		waitFor(() -> server.requests.contains("/appmsg/api/hardware/" + uid + "/" + GETAndroidOnlyID.getPhoneID(host.app, false)));
		assertEquals("869999999999999", pref(TcpService.INFO_PHONE_IMEI));
	}

	@Test
	public void changedSimGoesBackToLogin() throws Exception {
		bound();
		// A different SIM serial sends the app back to login with the uid cleared and the bind
		// flag 0.
		host.identity("861234567890123", "13800000001", "89860099999999999999", "460001234567890", "0a:1b:2c:3d:4e:5f");
		host.launch();
		waitForActivity(LoginActivity.class);
		assertEquals("", pref(TcpService.INFO_LASTGET_UID));
		assertEquals(0, prefInt(TcpService.INFO_PHONE_BINDDED));
	}

	@Test
	public void unknownRegistrationIsResetToLogin() throws Exception {
		bound();
		set(TcpService.INFO_LASTGET_UID, "99999");
		host.launch();
		waitForActivity(LoginActivity.class);
		assertEquals(0, prefInt(TcpService.INFO_REGISTER_STATE));
		assertEquals("", pref(TcpService.INFO_LASTGET_UID));
	}

	@Test
	public void statusThreeBindsTheDeviceAgain() throws Exception {
		String uid = bound();
		host.launch();
		ShowPsdActivity psd = waitForActivity(ShowPsdActivity.class);
		psd.execute(TcpCommand.GETBINDSTATA, "{\"status\":3}");
		// Status 3 must cause exactly one hardware request for this uid under any phone id.
		waitFor(() -> server.requests.stream().filter(p -> p.startsWith("/appmsg/api/hardware/" + uid + "/")).count() == 1);
	}

	@Test
	public void unparsableStateRefreshesProvinceAndCityThenAsksAgain() throws Exception {
		String uid = bound();
		set(TcpService.INFO_CITY_HOST, "127.0.0.1:1");
		host.launch();
		waitFor(() -> server.requests.contains("/appmsg/api/phonemsg/" + uid));
		assertTrue(server.requests.contains("/appmsg/api/citys/44"));
		assertEquals(HOST, pref(TcpService.INFO_CITY_HOST));
	}

	@Test
	public void tapOnPasswordScrollsItAndASecondTapStops() throws Exception {
		String password = showPassword();
		host.tap("psd_txtv_psd");
		// The first tap starts the password scrolling, so its text changes.
		waitFor(() -> !text("psd_txtv_psd").equals(password));
		host.tap("psd_txtv_psd");
		String stopped = text("psd_txtv_psd");
		// Only waits 600 ms; unchanged text afterwards shows the second tap stopped the scrolling.
		host.until(() -> false, 600);
		assertEquals(stopped, text("psd_txtv_psd"));
	}

	@Test
	public void qrCodeIsDownloadedAndShown() throws Exception {
		bound();
		host.launch();
		// The QR image URL is known only after the base data is stored. Tapping the title then
		// fetches /erweima.png and shows it in the 扫一扫 dialog.
		waitFor(() -> pref(TcpService.INFO_APP_DOWNLOAD_ERIMAGE_URL) != null);
		host.tap("psd_imgv_title");
		waitFor(() -> host.dialog() != null && "扫一扫".equals(String.valueOf(shadowOf(host.dialog()).getTitle())));
		assertTrue(server.requests.contains("/erweima.png"));
	}

	@Test
	public void higherCodeDownloadsTheUpdateAndAsksToInstallIt() {
		downloadsTheUpdateAndAsksToInstallIt();
	}

	@Test
	public void updateFromAServerThatGivesNoLengthIsInstalledToo() {
		// The server sends the update without a length, and the download must still complete and
		// be offered for install.
		server.unsized = true;
		downloadsTheUpdateAndAsksToInstallIt();
	}

	private void downloadsTheUpdateAndAsksToInstallIt() {
		// Server code 2 is above the installed code 1, so the loading dialog offers 单击更新. Tapping
		// it downloads the file and fires an install intent for a non-empty APK file.
		server.apkCode = 2;
		launchLogin();
		waitFor(() -> host.view("loading_txtv_progress") != null && text("loading_txtv_progress").equals("单击更新"));
		host.tap("loading_txtv_progress");
		waitFor(() -> !host.otherIntents.isEmpty());
		Intent install = host.otherIntents.get(0);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}
}
