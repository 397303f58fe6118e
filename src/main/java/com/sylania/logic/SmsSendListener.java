/*
 * Reports the outcome of an SMS send from the receiver's result code. Activity.RESULT_OK yields a
 * success tip, and any other code yields a failure tip asking the user to bind again.
 */
package com.sylania.logic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylania.command.TipsMessage;

public class SmsSendListener extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				new TipsMessage("短信发送成功").pushCommand(null);
				break;
			default:
				new TipsMessage("短信发送失败,请重新绑定").pushCommand(null);
				break;
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
}
