/*
 * Base for the app tests run under Robolectric. Before each test it creates a fresh VenueServer
 * and a PhoneHost wired to it. After each test it closes the host, clears TcpService's queued
 * commands and then closes the server. Helpers wait up to 15 seconds for a condition, read view
 * text by id name, and read or write the TcpService.INFO preferences. bound() puts the app into
 * the registered and bound state so a test can start past login.
 */
package com.sylania;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.sylania.layout.LoginActivity;
import com.sylania.logic.TcpService;
import com.sylania.util.GETAndroidOnlyID;
import com.sylania.util.SharedPreferencesUtil;
import com.sylania.util.TcpRequest;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.PhoneHost;
import stubs.VenueServer;

/** Each test runs the app on the PhoneHost stand-in against the stand-in server, over loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Loopback address with the server's port. Tests store it as the base-data and city host and
	 * compare stored values against it.
	 */
	protected static final String HOST = "127.0.0.1:" + VenueServer.PORT;
	protected static final String ID_CARD = "110101199001011234";
	protected VenueServer server;
	protected PhoneHost host;

	@Before
	public void startServer() throws Exception {
		server = new VenueServer();
		host = new PhoneHost(server);
	}

	@After
	public void stopAll() throws Exception {
		host.close();
		// clearCommand is called on the class itself, so the queue it empties is shared across
		// tests and must be emptied between them.
		TcpService.clearCommand();
		server.close();
	}

	protected void waitFor(BooleanSupplier done) {
		// until reports whether done became true within 15000 ms. On timeout the assertion fails
		// with host.screen() as its message.
		boolean ok = host.until(done, 15000);
		assertTrue(host.screen(), ok);
	}

	protected void waitForToast(String text) {
		// Only the latest toast counts, so a matching toast followed by a different one will not
		// satisfy the wait.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected <T extends Activity> T waitForActivity(Class<T> type) {
		waitFor(() -> type.isInstance(host.current()));
		return type.cast(host.current());
	}

	protected LoginActivity launchLogin() {
		host.launch();
		LoginActivity login = waitForActivity(LoginActivity.class);
		host.settle(5000);
		return login;
	}

	protected String text(String id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	protected String pref(String key) {
		return SharedPreferencesUtil.getValueString(host.app, TcpService.INFO, key);
	}

	protected int prefInt(String key) {
		return SharedPreferencesUtil.getValueInt(host.app, TcpService.INFO, key);
	}

	protected void set(String key, String value) {
		SharedPreferencesUtil.setValue(host.app, TcpService.INFO, key, value);
	}

	protected void set(String key, int value) {
		SharedPreferencesUtil.setValue(host.app, TcpService.INFO, key, value);
	}

	/** a person registered and bound on the server, and the state the app stores after binding; returns the uid */
	protected String bound() throws Exception {
		// The uid request for ID_CARD returns a uid and a code. The SMS from the host's number is
		// then 0, the code and the uid; for example, code 1234 and uid 10001 give 0123410001, the
		// same form LoginTest expects the app to send.
		JSONObject r = new JSONObject(TcpRequest.getRequest("http://" + HOST + "/appmsg/api/uid/1/" + ID_CARD).getData());
		String uid = r.getString("uid");
		server.receiveSms(host.tel(), "0" + r.getString("code") + uid);
		TcpRequest.getRequest("http://" + HOST + "/appmsg/api/hardware/" + uid + "/device");
		set(TcpService.INFO_LASTGET_UID, uid);
		set(TcpService.INFO_REGISTER_STATE, 4);
		set(TcpService.INFO_PROVINCE_CITY_MSG_HOST, HOST);
		set(TcpService.INFO_CITY_HOST, HOST);
		set(TcpService.INFO_CITY_TEL, "10690441");
		set(LoginActivity.INFO_SELECTEDPROVINCE, "广东");
		set(LoginActivity.INFO_SELECTEDCODE, "4401");
		// Saving the current identity parts lets the app see the same phone and SIM as at binding.
		// The stored state above is register state 4 with province 广东 and city code 4401. Tests
		// that change host.identity afterwards differ from this snapshot.
		GETAndroidOnlyID.getPhoneID(host.app, true);
		return uid;
	}
}
