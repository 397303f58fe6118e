/*
 * Checks app start and TcpService. It covers the splash starting the service and choosing login or
 * the password screen from stored state, and the base-data fetch with its single retry at a second
 * address. It also covers commands running in order with results sent to the registered activity,
 * tips shown as toasts, and the reset when a request has no stored host.
 */
package com.sylania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sylania.command.GetBindStataCommand;
import com.sylania.command.TipsMessage;
import com.sylania.layout.LoginActivity;
import com.sylania.layout.LogoActivity;
import com.sylania.layout.ShowPsdActivity;
import com.sylania.logic.ITcpResult;
import com.sylania.logic.TcpService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartAndServiceTest extends AppTestBase {

	/**
	 * Records each result as its code, a colon and the first argument, keeping arrival order. The
	 * loading calls do nothing.
	 */
	static class Recorder implements ITcpResult {
		final List<String> results = new ArrayList<String>();

		@Override
		public int execute(int what, Object... data) {
			// Assumes every result carries at least one argument.
			results.add(what + ":" + data[0]);
			return 0;
		}

		@Override
		public void showLoading() {
		}

		@Override
		public void endLoading() {
		}
	}

	@Test
	public void splashStartsTheServiceAndOpensLogin() {
		// Only creating the splash is enough to start TcpService.
		Robolectric.buildActivity(LogoActivity.class).create();
		assertEquals(TcpService.class.getName(), shadowOf(host.app).getNextStartedService().getComponent().getClassName());
		host.launch();
		waitForActivity(LoginActivity.class);
		// the service runs the base data request
		waitFor(() -> HOST.equals(pref(TcpService.INFO_PROVINCE_CITY_MSG_HOST)));
	}

	@Test
	public void splashOpensPasswordScreenForStoredUidInState3() throws Exception {
		// A stored uid with state 3 opens the password screen directly.
		bound();
		set(TcpService.INFO_REGISTER_STATE, 3);
		host.launch();
		waitForActivity(ShowPsdActivity.class);
	}

	@Test
	public void splashWithStateButNoUidOpensLogin() {
		set(TcpService.INFO_LASTGET_UID, "");
		set(TcpService.INFO_REGISTER_STATE, 4);
		host.launch();
		waitForActivity(LoginActivity.class);
	}

	@Test
	public void baseDataIsStoredOnStart() {
		launchLogin();
		waitFor(() -> pref(TcpService.INFO_APP_DOWNLOAD_ERIMAGE_URL) != null);
		// Base data supplies the province-city host, the QR image URL and code 1; the version
		// label shows the installed 1.0.
		assertEquals(HOST, pref(TcpService.INFO_PROVINCE_CITY_MSG_HOST));
		assertEquals("http://" + HOST + "/erweima.png", pref(TcpService.INFO_APP_DOWNLOAD_ERIMAGE_URL));
		assertEquals("1", pref(TcpService.INFO_CODE));
		assertEquals("Ver:1.0", text("login_txtv_version"));
		assertTrue(server.requests.contains("/shoujixuncha/hbnb.js"));
	}

	@Test
	public void failedBaseDataIsRetriedOnceWithTheSecondAddress() {
		// With the first address refused, the second address is tried and its data stored.
		server.refused.add("/shoujixuncha/hbnb.js");
		launchLogin();
		waitFor(() -> HOST.equals(pref(TcpService.INFO_PROVINCE_CITY_MSG_HOST)));
		assertTrue(server.requests.contains("/appstart/hbnb.js"));
	}

	@Test
	public void baseDataFailingTwiceStoresNothing() {
		server.refused.add("/shoujixuncha/hbnb.js");
		server.refused.add("/appstart/hbnb.js");
		launchLogin();
		// The second address is tried exactly once, and with both refused the host preference
		// stays unset.
		assertEquals(1, server.requests.stream().filter("/appstart/hbnb.js"::equals).count());
		assertNull(pref(TcpService.INFO_PROVINCE_CITY_MSG_HOST));
	}

	@Test
	public void commandsRunInOrderAndResultsReachTheRegisteredActivity() {
		launchLogin();
		set(TcpService.INFO_CITY_HOST, HOST);
		Recorder psd = new Recorder();
		// Registering the Recorder under the password screen's name makes it receive results.
		// Command 1 is pushed with no result of its own, yet two results still arrive.
		TcpService.addActivity(ShowPsdActivity.class.getName(), psd);
		new GetBindStataCommand("1").pushCommand(null);
		// the worker takes the first and waits before its request; queueing the next does not wait for it
		host.until(() -> false, 300);
		long queued = System.currentTimeMillis();
		new GetBindStataCommand("2").pushCommand(psd);
		// Queueing returns within a second while the worker still holds the first command.
		assertTrue(System.currentTimeMillis() - queued < 1000);
		waitFor(() -> psd.results.size() == 2);
		assertEquals("[2:{\"status\":0,\"isfresh\":false}, 2:{\"status\":0,\"isfresh\":false}]", psd.results.toString());
		// Requests reach the server in push order, 1 before 2.
		assertTrue(server.requests.indexOf("/appmsg/api/phonemsg/1") < server.requests.indexOf("/appmsg/api/phonemsg/2"));
	}

	@Test
	public void tipsShowAsToasts() {
		launchLogin();
		new TipsMessage("你好").pushCommand(null);
		waitForToast("你好");
	}

	@Test
	public void requestsWithoutStoredHostAreDroppedAndTheStateReset() {
		// Refusing both base-data addresses leaves no stored host. The command is then dropped
		// with a toast, the registration is reset, the Recorder gets nothing and no /appmsg
		// request is made.
		server.refused.add("/shoujixuncha/hbnb.js");
		server.refused.add("/appstart/hbnb.js");
		launchLogin();
		set(TcpService.INFO_LASTGET_UID, "10001");
		set(TcpService.INFO_REGISTER_STATE, 2);
		Recorder r = new Recorder();
		new GetBindStataCommand("10001").pushCommand(r);
		waitForToast("服务信息丢失，请重新认证");
		assertEquals("", pref(TcpService.INFO_LASTGET_UID));
		assertEquals(0, prefInt(TcpService.INFO_REGISTER_STATE));
		assertEquals(0, prefInt(TcpService.INFO_PHONE_BINDDED));
		assertTrue(r.results.isEmpty());
		assertTrue(server.requests.stream().noneMatch(p -> p.startsWith("/appmsg")));
	}
}
