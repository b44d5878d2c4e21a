package com.privivex.third.customui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

/**
 * A loading dialog with one line of text, which the player cannot close.
 */
public class CustomLoadingDialog extends Dialog {
	public CustomLoadingDialog(Activity activity, String msg) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView text = new TextView(activity);
		text.setText(msg);
		text.setPadding(48, 48, 48, 48);
		setContentView(text);
		setCancelable(false);
	}
}
