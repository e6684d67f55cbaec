package com.torsator.khmergeo;

import android.app.Activity;
import android.os.Bundle;

/**
 * Says what the app is; every screen's About menu item opens it.
 */
public class About extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
