/*
 * Shows a full-screen splash logo that fades in over three seconds, then starts HelloLua and
 * finishes itself. On the "tencent" channel it also passes launch intents to SGAndSdk and will not
 * run as a second instance. A static field remembers the last activity created, and a newly
 * created duplicate forwards its intent and finishes before any layout is set.
 */
package com.ixderia.slithersg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ixderia.sgand.SGAndSdk;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.SGLog;

public class LogoActivity extends Activity {
	/**
	 * Static so it outlives single instances; every create that passes the duplicate check
	 * overwrites it, so it points at the latest surviving instance.
	 */
	private static Activity mActivity = null;
	private boolean isTencent = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ---split tencent channel
		if ("tencent".equals(DeviceUtil.getUmengChannel(this))) {
			isTencent = true;
		}
		// The duplicate check runs only on the tencent channel; other channels always overwrite
		// mActivity below.
		if (isTencent) {
			System.out.println("is tencent channel!!!");
			// 判断是否为新建启动Activity
			if (mActivity != null && !mActivity.equals(this)) {
				SGLog.e(this,
						"Warning!Reduplicate game activity was detected.Activity will finish immediately.");
				SGAndSdk.onNewIntent(getIntent());
				finish();
				return;
			}
		}
		mActivity = this;

		// Must run before setContentView, because window features are fixed once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The layout and the image view are found by name at runtime; a missing resource yields id
		// 0 and the calls below would fail.
		int layoutID = this.getResources().getIdentifier("logo", "layout",
				this.getPackageName());
		this.setContentView(layoutID);

		int id = this.getResources().getIdentifier("logo", "id",
				this.getPackageName());
		ImageView logoImage = (ImageView) this.findViewById(id);

		// Alpha rises from 0.1 to 1.0 over 3000 ms.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(3000);
		logoImage.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Finishing after starting HelloLua keeps back navigation from the game from
				// returning to the logo.
				Intent in = new Intent();
				in.setClass(LogoActivity.this, HelloLua.class);
				LogoActivity.this.startActivity(in);
				LogoActivity.this.finish();
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// isTencent belongs to the instance and is set in onCreate, so it reflects the channel
		// read when this instance was created.
		if (isTencent)
			SGAndSdk.onNewIntent(intent);
	}

}
