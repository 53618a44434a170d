/*
 * Shows the splash layout for about three seconds on a background thread that sleeps in 100 ms
 * steps, then finishes itself and starts the package's Main activity by class name.
 */
package com.ralsavo.android.babyadopterholidays;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashScreenTV extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash);
		
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					while (waited < 3000) {
						sleep(100);
						waited += 100;
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// Being in finally, an interrupted wait still closes the splash and launches
					// Main.
					SplashScreenTV.this.finish();
					Intent intent = new Intent();
					intent.setClassName(getPackageName(), getPackageName()+ ".Main");					
					startActivity(intent);
				}
			}
		};
		splashTread.start();

	}		

}
