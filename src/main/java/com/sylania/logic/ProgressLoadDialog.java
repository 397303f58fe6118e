/*
 * Shows a loading dialog with a rotating logo and a text line, and controls how the back key
 * closes it. In progress mode (isProgress true) the text can carry a two-digit percentage, and a
 * click on the logo or the text starts the rotation once. Closing it in that mode takes two back
 * presses within the reset window, while outside progress mode one back press dismisses it.
 * nonFlagDownLoad and showFlagDownLoad pick the mode and start the rotation.
 */
package com.sylania.logic;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylania.command.TipsMessage;
import com.sylania.layout.R;

public class ProgressLoadDialog extends Dialog implements View.OnClickListener {

	private TextView txtv;
	private ImageView imgv_bg;
	// download flag
	public final static String NDOWNLOAD = "正在加载...";
	public final static String DOWNLOADING = "已下载";
	public final static String DOWNLOAD = "单击更新";
	private static final String NEED_CLICK_TWO = "请再点击一次，确认退出";
	// default loading dialog
	private boolean isProgress = false;
	// default anim running flag
	private volatile boolean animRunning = false;
	/**
	 * Counts back presses in progress mode: an odd value means one press is pending and an even
	 * value dismisses. It is volatile because the reset thread writes it.
	 */
	private volatile int backNumber = 0;
	// wait time before the back key counter is reset
	private final int RESET_WAITTIME = 5000;

	private Animation rt_anim;

	public ProgressLoadDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.loading);
		txtv = (TextView) findViewById(R.id.loading_txtv_progress);
		imgv_bg = (ImageView) findViewById(R.id.loading_imgv_logo);
		// init anim
		rt_anim = AnimationUtils.loadAnimation(context, R.anim.logo_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		// The linear interpolator keeps the rotation at a constant speed instead of easing in and
		// out.
		rt_anim.setInterpolator(lin);
		txtv.setOnClickListener(this);
		imgv_bg.setOnClickListener(this);
	}

	public void startAnim() {
		imgv_bg.startAnimation(rt_anim);
	}

	/**
	 * Writes "NN%" only when both numbers are nonzero and the dialog is in progress mode.
	 * MaxNumber is only checked against zero, so number is taken as the percentage itself. Values
	 * below 10 get a leading zero, so 5 gives "05%", 42 gives "42%" and 100 gives "100%".
	 */
	public void setProgress(int number, int MaxNumber) {
		if (number != 0 && MaxNumber != 0 && isProgress) {
			setProgressText(""
					+ (number > 9 ? number : ("0" + number)) + "%");
		}
	}

	public void setProgressText(String txt) {
		txtv.setText(txt);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed (returns true), whether or not the dialog closes, while
		// other keys go to Dialog's default handling.
		boolean f = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isProgress) {
				backNumber++;
				// An odd count is the first press of a pair, so it shows the hint and arms the
				// reset. Example: press 1 shows the hint, and press 2 within 5000 ms makes the
				// count 2 and dismisses. If the window passes first, the count returns to 0 and
				// the next press counts as a first press again.
				if ((backNumber % 2) == 1) {
					resetNumber();
				} else if ((backNumber % 2) == 0) {
					dismiss();
				}
			} else {
				dismiss();
			}
		} else {
			f = super.onKeyDown(keyCode, event);
		}
		return f;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.loading_txtv_progress:
		case R.id.loading_imgv_logo:
			// animRunning keeps repeated clicks from restarting the rotation, and
			// setAnimRunning(false) lets the next click start it again.
			if (isProgress && !animRunning) {
				startAnim();
				animRunning = true;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * setProgress(0, 0) is stopped by its zero guard, so the text stays as it was and only the
	 * mode changes.
	 */
	public void nonFlagDownLoad() {
		setProgress(0, 0);
		isProgress = false;
		startAnim();
	}

	public void showFlagDownLoad() {
		setProgress(0, 0);
		isProgress = true;
		startAnim();
	}

	public boolean isProgress() {
		return isProgress;
	}

	public void setProgress(boolean isProgress) {
		this.isProgress = isProgress;
	}

	public boolean isAnimRunning() {
		return animRunning;
	}

	public void setAnimRunning(boolean animRunning) {
		this.animRunning = animRunning;
	}

	private void resetNumber() {
		// Hands the double-press hint to TipsMessage with no callback.
		new TipsMessage(NEED_CLICK_TWO).pushCommand(null);
		// After 5000 ms this thread sets backNumber back to 0 unless another press came meanwhile,
		// so a second press after that counts as a first press again.
		final int pressed = backNumber;
		// Each first press starts its own sleeping thread, and an older thread that finds a
		// changed count leaves it alone.
		Thread th = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(RESET_WAITTIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (backNumber == pressed)
					backNumber = 0;
				super.run();
			}
		};
		th.start();
	}

}
