/*
 * Splash screen that fades in the logo over one second and starts the long-lived TcpService as it
 * is created. When the fade ends it opens ShowPsdActivity for a user already registered, or
 * LoginActivity otherwise, and finishes itself either way. The ITcpResult callbacks are
 * implemented as no-ops.
 */
package com.sylania.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.sylania.logic.ITcpResult;
import com.sylania.logic.TcpService;
import com.sylania.util.SharedPreferencesUtil;

public class LogoActivity extends Activity implements ITcpResult {

	private final int ANIM_DURATION = 1000; // 动画时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		initAnimation((ImageView) findViewById(R.id.logo_imgv_anim));
		startTcpService();
	}

	@SuppressLint("NewApi")
	private void initTopStatus() {
		// Translucent status and navigation bars exist only from KitKat on. Applying them in
		// onResume sets them again each time the activity returns to the foreground.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	@Override
	protected void onResume() {
		initTopStatus();
		super.onResume();
	}

	/**
	 * 检查是否完成注册
	 */
	private boolean checkRegisterred() {
		// Registered means the stored last uid is non-null and non-empty and the stored state is 3
		// or 4. Any other state, e.g. 2, sends the user to login.
		if (SharedPreferencesUtil.getValueString(getApplicationContext(),
				"hbnb_basemeaage_info", "hbnb_basemeaage_info_lastuid") != null
				&& !SharedPreferencesUtil.getValueString(
						getApplicationContext(), "hbnb_basemeaage_info",
						"hbnb_basemeaage_info_lastuid").equals("")
				&& (SharedPreferencesUtil.getValueInt(
						getApplicationContext(), "hbnb_basemeaage_info",
						"hbnb_basemeaage_info_state") == 4 || SharedPreferencesUtil
						.getValueInt(getApplicationContext(),
								"hbnb_basemeaage_info",
								"hbnb_basemeaage_info_state") == 3)) {

			return true;
		} else {
			return false;
		}
	}

	/**
	 * 初始化动画
	 */
	private void initAnimation(ImageView imgv) {
		AnimationSet anim = new AnimationSet(true);
		// Alpha runs from 0 to 1, so the logo starts fully transparent. Navigation waits for this
		// animation to end, which makes ANIM_DURATION the length of the splash.
		AlphaAnimation al_anim = new AlphaAnimation(0, 1);
		al_anim.setDuration(ANIM_DURATION);
		anim.addAnimation(al_anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(!checkRegisterred()){
					gotoLogin();
				}else{
					gotoGetPassword();
				}
			}
		});
		imgv.startAnimation(anim);
	}

	/**
	 * 转到密码界面
	 */
	private void gotoGetPassword() {
		Intent intent = new Intent(this, ShowPsdActivity.class);
		startActivity(intent);
		// finish removes the splash from the back stack, so Back does not return to it.
		finish();
	}
	
	/**
	 * 转到登陆界面
	 */
	private void gotoLogin() {
		finish();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * 启动长连接服务
	 */
	private void startTcpService() {
		Intent intent = new Intent(this, TcpService.class);
		startService(intent);
	}

	@Override
	public int execute(int type, Object... result) {
		return 0;
	}

	@Override
	public void showLoading() {
	}

	@Override
	public void endLoading() {
	}
	
}
