/*
 * Unit checks for pieces that need no server. They cover the loading dialog's progress text and
 * back-key handling, and BindHistory order and paging across a database reopen. They also cover
 * how each reply class parses good, partial and bad JSON, the stored APK version record, and
 * MessageBtn placing itself. Each test uses Robolectric's application or a bare Activity.
 */
package com.sylania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sylania.command.ResultBarMessage;
import com.sylania.command.ResultGStata;
import com.sylania.command.ResultGUid;
import com.sylania.command.ResultUpdate;
import com.sylania.data.ApkBaseMessage;
import com.sylania.data.ApkVersionDB;
import com.sylania.data.LoginResult;
import com.sylania.data.Province;
import com.sylania.data.ProvinceMessage;
import com.sylania.layout.MessageBtn;
import com.sylania.layout.R;
import com.sylania.logic.ProgressLoadDialog;
import com.sylania.sqlite.BindHistory;
import com.sylania.sqlite.HBSqlitManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void loadingDialogClosesOnSecondBackInProgressModeAndPadsProgress() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ProgressLoadDialog dialog = new ProgressLoadDialog(activity, R.style.transparent);
		TextView progress = (TextView) dialog.findViewById(R.id.loading_txtv_progress);
		// Before showFlagDownLoad the progress call leaves the loading text unchanged.
		dialog.setProgress(7, 100);
		assertEquals("正在加载...", progress.getText().toString());
		dialog.showFlagDownLoad();
		dialog.show();
		// Showing the dialog starts an animation on the logo.
		assertNotNull(dialog.findViewById(R.id.loading_imgv_logo).getAnimation());
		dialog.setProgress(7, 100);
		// In download mode the percentage is padded to two digits, so 7 of 100 reads 07%.
		assertEquals("07%", progress.getText().toString());
		dialog.setProgress(42, 100);
		assertEquals("42%", progress.getText().toString());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// In download mode the first back press is consumed and the dialog stays open; the second
		// dismisses it.
		assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(dialog.isShowing());
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(dialog.isShowing());
		// Outside download mode a single back press closes the dialog.
		dialog.nonFlagDownLoad();
		dialog.show();
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(dialog.isShowing());
	}

	/**
	 * Reads column 0 of every row in cursor order into an array sized by getCount, then closes the
	 * cursor.
	 */
	private String[] rows(Cursor c) {
		String[] times = new String[c.getCount()];
		for (int i = 0; c.moveToNext(); i++)
			times[i] = c.getString(0);
		c.close();
		return times;
	}

	@Test
	public void bindHistoryKeepsRowsNewestFirstAcrossOpens() {
		// Two rows are written, the helper is closed, and two more are written through a new
		// helper on the same file. The order must therefore hold across reopening.
		BindHistory history = new BindHistory(app, HBSqlitManager.HB_DATABASE_NAME, null, 1);
		history.getWritableDatabase();
		history.insertHistory("t1", "d", "p1", "u");
		history.insertHistory("t2", "d", "p2", "u");
		history.close();
		BindHistory reopened = new BindHistory(app, HBSqlitManager.HB_DATABASE_NAME, null, 1);
		reopened.getWritableDatabase();
		reopened.insertHistory("t3", "d", "p3", "u");
		reopened.insertHistory("t4", "d", "p4", "u");
		// queryHistory(1, 2) skips the newest row (t4) and returns the next two, t3 and t2. (0,
		// 10) returns all four, newest first.
		assertArrayEquals(new String[] { "t3", "t2" }, rows(reopened.queryHistory(1, 2)));
		assertArrayEquals(new String[] { "t4", "t3", "t2", "t1" }, rows(reopened.queryHistory(0, 10)));
	}

	@Test
	public void repliesParseAsTheirCommentsSay() throws Exception {
		// Port 8080 comes back as the text 8080, and an empty Pw reads as 12345. A Code other than
		// 200, or no Video object, leaves isInit false.
		LoginResult login = new LoginResult("{\"Code\":200,\"Barname\":\"b\",\"Video\":{\"IP\":\"h\",\"Port\":8080,\"Pw\":\"\"}}");
		assertTrue(login.isInit());
		assertEquals("8080", login.getPort());
		assertEquals("12345", login.getPassword());
		assertFalse(new LoginResult("{\"Code\":500,\"Video\":{\"IP\":\"h\"}}").isInit());
		assertFalse(new LoginResult("{\"Code\":200}").isInit());

		ApkBaseMessage base = new ApkBaseMessage("{\"code\":3,\"host\":\"h:1\",\"isfresh\":true,\"downurl\":\"u\",\"erurl\":\"e\"}");
		assertTrue(base.isInit() && base.isFreshHosts());
		assertEquals(3, base.getApkCode());
		assertEquals("h:1", base.getSettedHost());
		// A code that is not a number makes the whole message uninitialised.
		assertFalse(new ApkBaseMessage("{\"code\":\"three\"}").isInit());

		Province province = new Province(new JSONObject("{\"provincecode\":\"44\",\"provincename\":\"广东\"}"));
		// The second city entry is a bare string, so it is dropped and one city remains.
		province.addCities(new JSONArray("[{\"citycode\":\"4401\",\"cityname\":\"广州市\",\"hostip\":\"h\",\"telno\":\"t\"},\"bad\"]"));
		assertTrue(province.isGetted());
		assertArrayEquals(new String[] { "广州市" }, province.getCityNameList());
		assertEquals("t", province.getCityTel(0));
		// Entries carrying only a province name still count.
		assertEquals(2, new ProvinceMessage("[{\"provincename\":\"a\"},{\"provincename\":\"b\"}]").getProvinceNameList().length);
		// {} is an object, not an array, so parsing fails.
		assertFalse(new ProvinceMessage("{}").isInit());

		ResultGStata state = new ResultGStata("{\"status\":1,\"password\":\"p\",\"passworddate\":\"d\",\"number\":\"B1\"}");
		assertTrue(state.isInit());
		assertEquals("p d B1", state.getAutoPsd() + " " + state.getAutoTime() + " " + state.getBarNumber());
		// A status of 2 is kept even though isfresh is not a boolean, but isInit stays false. An
		// empty object yields FAIL as its status.
		ResultGStata partial = new ResultGStata("{\"status\":2,\"isfresh\":\"maybe\"}");
		assertFalse(partial.isInit());
		assertEquals(2, partial.getStatus());
		assertEquals(ResultGStata.FAIL, new ResultGStata("{}").getStatus());

		// A non-numeric flag leaves isInit false and the uid as an empty string.
		ResultGUid uid = new ResultGUid("{\"flag\":\"x\",\"uid\":\"u\"}");
		assertFalse(uid.isInit());
		assertEquals("", uid.getUid());
		// A missing flag reads as -1.
		assertEquals(-1, new ResultUpdate("{}").getFlag());
		assertEquals("n", new ResultBarMessage("{\"id\":\"1\",\"name\":\"n\",\"number\":\"B1\"}").getName());
		assertFalse(new ResultBarMessage("not json").isInit());
	}

	@Test
	public void versionRecordIsStoredAndRefreshedFromTheInstalledVersion() {
		// A record with code 0, version 0.9 and time 5 is written and read back by a new instance.
		// checkUpdate then returns true and the record takes the installed code 1 and version 1.0.
		new ApkVersionDB(app).freshApkVersion(app, 0, "0.9", 5L, "t");
		ApkVersionDB stored = new ApkVersionDB(app);
		assertEquals("0.9", stored.getApkVersion());
		assertEquals(Long.valueOf(5L), stored.getCheckTimePoint());
		assertTrue(stored.checkUpdate(app));
		assertEquals(1, new ApkVersionDB(app).getCodeVersion());
		assertEquals("1.0", new ApkVersionDB(app).getApkVersion());
		// A write through the constructor taking false leaves the stored code at 1.
		new ApkVersionDB(app, false).freshApkVersion(app, 7, "7.0", 1L, "x");
		assertEquals(1, new ApkVersionDB(app).getCodeVersion());
	}

	@Test
	public void messageButtonLaysItselfOutAtItsPlace() {
		// Arguments are x, y, width, height. Whatever bounds layout is given, the button places
		// itself from 10, 20 to 110, 70.
		MessageBtn button = new MessageBtn(app, 10, 20, 100, 50);
		button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		button.layout(0, 0, 1, 1);
		assertEquals("10 20 110 70", button.getLeft() + " " + button.getTop() + " " + button.getRight() + " " + button.getBottom());
		// Moving to 30, 40 with size 60 by 70 gives right 90 and bottom 110.
		button.moveTo(30, 40, 60, 70);
		button.layout(0, 0, 1, 1);
		assertEquals("30 40 90 110", button.getLeft() + " " + button.getTop() + " " + button.getRight() + " " + button.getBottom());
		MessageBtn corner = new MessageBtn(app, 0, 0, 100, 50);
		corner.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		corner.layout(0, 0, 1, 1);
		assertEquals("0 0 100 50", corner.getLeft() + " " + corner.getTop() + " " + corner.getRight() + " " + corner.getBottom());
	}
}
