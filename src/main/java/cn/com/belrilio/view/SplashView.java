/*
 * Shows the splash layout and registers this activity with SysApplication. It then opens MainView
 * after a 5-second sleep on a background thread, or at once when onMainView is called.
 */
package cn.com.belrilio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.belrilio.R;

import s.simple.SysApplication;

/**
 * 
 * 开屏类
 */
public class SplashView extends Activity {

	Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		SysApplication.getInstance().addActivity(this);

		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(5000);
					gotoMainView();
				} catch (InterruptedException e) {

				}
			}
		});
		thread.start();

	}

	/**
	 * 跳过闪屏
	 * 
	 * @param v
	 */
	public void onMainView(View v) {
		gotoMainView();
	}

	/**
	 * 跳到主界面
	 */
	private void gotoMainView() {
		try {
			// Interrupting the sleeping thread makes it leave through the catch, so it does not
			// open MainView a second time after a skip.
			if (null != thread)
				thread.interrupt();
		} catch (Exception e) {

		}
		Intent intent = new Intent(this, MainView.class);
		startActivity(intent);
	}

}
