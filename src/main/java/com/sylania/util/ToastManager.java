/*
 * Shows a message in a custom toast layout, first cancelling any toast that an earlier call left
 * showing.
 */
package com.sylania.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sylania.layout.R;

public class ToastManager {
	/**
	 * Shared across calls, so each new message replaces the previous one rather than queueing
	 * behind it.
	 */
	private static Toast msgToast;
	public static void itoastShow(Context c,String msg,int duration){
		// A null message is ignored, and any previous toast is left as it is.
		if(msg!=null){
			if(msgToast!=null)msgToast.cancel();
			msgToast = Toast.makeText(c, msg, duration);
			// Places the toast at bottom center, raised 100 pixels.
			msgToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 100);

			// The inflated layout replaces the default toast view, and msg is set on its text
			// field.
			View holder = LayoutInflater.from(c).inflate(R.layout.toast, null);
			TextView messageTxtv = (TextView) holder.findViewById(R.id.toast_txtv_message);
			messageTxtv.setText(msg);
			msgToast.setView(holder);
			
			msgToast.setDuration(duration);
			msgToast.show();
		}
	}
}
