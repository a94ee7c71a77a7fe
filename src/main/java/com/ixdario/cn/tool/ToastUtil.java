/*
 * Shows a message in a custom toast layout centered on screen. One static Toast is kept, so each
 * new message cancels the one still showing instead of queuing behind it. Both methods behave the
 * same and return at once on a null context.
 */
package com.ixdario.cn.tool;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdario.cn.R;

public class ToastUtil {
	private static LayoutInflater taLayoutInflater;
	private static Toast taToast;

	public static void ToastShow(Context ctx, String message) {
		if (ctx == null) {
			return;
		}
		if (taLayoutInflater == null) {
			// The inflater comes from the first non-null context passed in and is reused for every
			// later call and context.
			taLayoutInflater = LayoutInflater.from(ctx);

		}
		View linearLayout = taLayoutInflater.inflate(R.layout.toast, null);
		TextView textView = (TextView) linearLayout.findViewById(R.id.popo_message);
		textView.setText(message);
		// Cancelling the previous toast first keeps at most one of these toasts on screen.
		if (taToast != null) {
			taToast.cancel();
			taToast = null;
		}
		taToast = new Toast(ctx);
		taToast.setDuration(300);
		taToast.setView(linearLayout);
		taToast.setGravity(Gravity.CENTER, 0, 0);
		taToast.show();
	}

	public static void ToastShowBOTTOM(Context ctx, String message) {
		if (ctx == null) {
			return;
		}
		if (taLayoutInflater == null) {
			taLayoutInflater = LayoutInflater.from(ctx);

		}
		View linearLayout = taLayoutInflater.inflate(R.layout.toast, null);
		TextView textView = (TextView) linearLayout.findViewById(R.id.popo_message);
		textView.setText(message);
		if (taToast != null) {
			taToast.cancel();
			taToast = null;
		}
		taToast = new Toast(ctx);
		taToast.setDuration(300);
		taToast.setView(linearLayout);
		taToast.setGravity(Gravity.CENTER, 0, 0);
		taToast.show();
	}

}
