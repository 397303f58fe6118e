/*
 * Stand-in for the phone around the app under Robolectric (its host here), doing the host's part
 * only: it launches LogoActivity as the launcher does, creates TcpService when an activity starts
 * or binds it (Robolectric does not), opens the activity that each startActivity names, hands each
 * SMS the app sends to the VenueServer as the carrier would and reports it sent, lets time pass,
 * and sets the phone's identity and its storage (no SD card, free internal storage). The app's
 * own code does everything else.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylania.layout.LogoActivity;
import com.sylania.logic.TcpService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

public class PhoneHost {
	public final Application app = RuntimeEnvironment.getApplication();
	public final VenueServer server;
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	private ServiceController<TcpService> service;
	/** intents that no activity of the app answers, such as the installer's */
	public final List<Intent> otherIntents = new ArrayList<Intent>();
	/** the SMS the carrier has handed on, as "number: text" */
	public final List<String> smsSent = new ArrayList<String>();
	private long clock = System.currentTimeMillis();
	private Toast lastToast;

	public PhoneHost(VenueServer server) {
		this.server = server;
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 4096, 2048, 2048);
		identity("861234567890123", "13800000001", "89860012345678901234", "460001234567890", "0a:1b:2c:3d:4e:5f");
	}

	public void identity(String imei, String tel, String sim, String imsi, String mac) {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(imei);
		shadowOf(tm).setLine1Number(tel);
		shadowOf(tm).setSimSerialNumber(sim);
		shadowOf(tm).setSubscriberId(imsi);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(mac);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	public String tel() {
		return ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
	}

	/** as the launcher starts the app */
	public void launch() {
		open(new Intent(app, LogoActivity.class).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	private void open(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the new activity through create, start and resume but leaves the one
			// beneath it resumed, whereas Android pauses and stops an activity once another covers
			// it.
			activities.add(Robolectric.buildActivity(type, intent).setup());
		} catch (ClassNotFoundException e) {
			otherIntents.add(intent);
		}
	}

	public Activity current() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	/** one turn of the phone: main thread work, time, services, activities and the carrier */
	public void step() {
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
		clock = now;
		if ((shadowOf(app).getNextStartedService() != null || !shadowOf(app).getBoundServiceConnections().isEmpty()) && service == null)
			service = Robolectric.buildService(TcpService.class).create();
		for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
			if (i.getComponent() != null)
				open(i);
			else
				otherIntents.add(i);
		}
		for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(activities)) {
			if (c.get().isFinishing()) {
				c.pause().stop().destroy();
				activities.remove(c);
			}
		}
		// Only the last text sent since the previous step is seen, so of two SMS sent within one
		// step just one is handed on. The sent intent always reports RESULT_OK, and no delivery
		// intent is ever sent.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		if (sms != null) {
			shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
			smsSent.add(sms.getDestinationAddress() + ": " + sms.getText());
			try {
				server.receiveSms(tel(), sms.getText());
				if (sms.getSentIntent() != null)
					sms.getSentIntent().send(Activity.RESULT_OK);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** lets the phone run until the condition holds; false after maxMs */
	public boolean until(BooleanSupplier done, long maxMs) {
		long end = System.currentTimeMillis() + maxMs;
		while (true) {
			step();
			if (done.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** lets the phone run until no request is queued, or maxMs */
	public void settle(long maxMs) {
		long[] quiet = { 0 };
		until(() -> {
			if (pending() > 0)
				quiet[0] = 0;
			else if (quiet[0] == 0)
				quiet[0] = System.currentTimeMillis();
			return quiet[0] > 0 && System.currentTimeMillis() - quiet[0] > 300;
		}, maxMs);
	}

	/** the requests TcpService has queued */
	public static int pending() {
		return queue().size();
	}

	private static List<?> queue() {
		try {
			Field f = TcpService.class.getDeclaredField("commandList");
			f.setAccessible(true);
			return (List<?>) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** ends the app: its activities and service, waiting for the service's worker to stop */
	public void close() throws InterruptedException {
		for (int i = activities.size() - 1; i >= 0; i--)
			activities.get(i).pause().stop().destroy();
		activities.clear();
		if (service != null)
			service.destroy();
		TcpService.stopService();
		for (Thread t : Thread.getAllStackTraces().keySet())
			for (StackTraceElement e : t.getStackTrace())
				if (e.getClassName().equals(TcpService.class.getName()) && e.getMethodName().equals("run"))
					t.join();
		queue().clear();
	}

	public View view(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(id) != null)
				return d.findViewById(id);
		return current().findViewById(id);
	}

	public void tap(String idName) {
		view(idName).performClick();
	}

	public AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** what the screen shows: activity, visible texts by view id, the open dialog and the latest toast */
	public String screen() {
		StringBuilder sb = new StringBuilder("[" + (current() == null ? "no activity" : current().getClass().getSimpleName()) + "]\n");
		if (current() != null)
			describe(current().getWindow().getDecorView(), sb);
		AlertDialog d = dialog();
		if (d != null) {
			sb.append("  dialog: ").append(shadowOf(d).getTitle()).append('\n');
			if (shadowOf(d).getMessage() != null && shadowOf(d).getMessage().length() > 0)
				sb.append("    ").append(shadowOf(d).getMessage()).append('\n');
			CharSequence[] items = d.getListView() != null ? shadowOf(d).getItems() : null;
			for (int i = 0; items != null && i < items.length; i++)
				sb.append("    ").append(i).append(") ").append(items[i]).append('\n');
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE })
				if (d.getButton(which) != null && d.getButton(which).getVisibility() == View.VISIBLE)
					sb.append("    [").append(which == AlertDialog.BUTTON_POSITIVE ? "yes" : "no").append("] ").append(d.getButton(which).getText()).append('\n');
		}
		for (Dialog shown : ShadowDialog.getShownDialogs())
			if (shown.isShowing() && !(shown instanceof AlertDialog))
				describe(shown.getWindow().getDecorView(), sb.append("  loading:\n"));
		if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast)
			sb.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		lastToast = ShadowToast.getLatestToast();
		return sb.toString();
	}

	private void describe(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v.getId() > 0 && (v instanceof TextView || v instanceof ImageView))
			sb.append("  ").append(app.getResources().getResourceEntryName(v.getId())).append(": ")
					.append(v instanceof TextView ? "\"" + ((TextView) v).getText() + "\"" : "(image)")
					.append(v instanceof TextView && ((TextView) v).length() == 0 && ((TextView) v).getHint() != null ? " (" + ((TextView) v).getHint() + ")" : "").append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				describe(((ViewGroup) v).getChildAt(i), sb);
	}
}
