/*
 * The start (README): runs the VenueServer stand-in and the app under Robolectric through the
 * PhoneHost stand-in, and lets a person use the app from the terminal. After each step it prints
 * what the screen shows. Actions, one a line:
 *   tap <view id>            type <view id> <text>      pick <item number>
 *   press yes|no             back                       wait <seconds>
 *   swipe (a card swipe at the venue for the stored uid)
 *   phone <imei> <tel> <sim> <imsi> <mac>               launch (as the launcher)    quit
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sylania.logic.TcpService;
import com.sylania.util.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppShell {

	public static void main(String[] args) {
		for (Failure f : new JUnitCore().run(AppShell.class).getFailures())
			System.out.println(f.getTrace());
		System.exit(0);
	}

	@Test
	public void run() throws Exception {
		VenueServer server = new VenueServer();
		server.apkCode = Integer.getInteger("stub.apkcode", 1);
		PhoneHost host = new PhoneHost(server);
		System.out.println("stand-in server on 127.0.0.1:" + VenueServer.PORT + "; actions: tap, type, pick, press yes|no, back, wait, swipe, phone, launch, quit");
		host.launch();
		host.settle(3000);
		System.out.print(host.screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
			String[] w = line.trim().split("\\s+");
			try {
				switch (w[0]) {
				case "tap":
					host.tap(w[1]);
					break;
				case "type":
					String[] typed = line.trim().split("\\s+", 3);
					((TextView) host.view(typed[1])).setText(typed.length > 2 ? typed[2] : "");
					break;
				case "pick":
					shadowOf(host.dialog()).clickOnItem(Integer.parseInt(w[1]));
					break;
				case "press":
					host.dialog().getButton(w[1].equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
					break;
				case "back":
					Dialog top = host.dialog();
					for (Dialog d : ShadowDialog.getShownDialogs())
						if (top == null && d.isShowing())
							top = d;
					// A real back press goes to the focused window. Here it goes to the latest
					// showing alert dialog, else to the first showing dialog, else to the top
					// activity.
					for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
						KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
						if (top != null)
							top.dispatchKeyEvent(key);
						else
							host.current().dispatchKeyEvent(key);
					}
					break;
				case "wait":
					host.until(() -> false, (long) (Double.parseDouble(w[1]) * 1000));
					break;
				case "swipe":
					server.swipeCard(SharedPreferencesUtil.getValueString(host.app, TcpService.INFO, TcpService.INFO_LASTGET_UID));
					break;
				case "phone":
					host.identity(w[1], w[2], w[3], w[4], w[5]);
					break;
				case "launch":
					host.launch();
					break;
				default:
					System.out.println("unknown action: " + w[0]);
				}
			} catch (RuntimeException e) {
				System.out.println("can't: " + e);
			}
			host.settle(5000);
			for (String sms : host.smsSent)
				System.out.println("  sms sent to " + sms);
			host.smsSent.clear();
			for (android.content.Intent i : host.otherIntents)
				System.out.println("  asks the system: " + i);
			host.otherIntents.clear();
			System.out.print(host.screen());
		}
		host.close();
		server.close();
	}
}
