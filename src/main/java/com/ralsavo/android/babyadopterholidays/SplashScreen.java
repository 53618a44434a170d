/*
 * Shows the splash layout for about three seconds on a background thread, then finishes itself and
 * starts Main from the same package.
 */
package com.ralsavo.android.babyadopterholidays;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashScreen extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // Splash screen pause time
                    while (waited < 3000) {
                        sleep(100);
                        waited += 100;
                    }
                } catch (InterruptedException e) {
                    // Interrupted: go to Main right away
                } finally {
					// finish and startActivity are called here on the splash thread, not on the UI
					// thread.
					finish();
					Intent intnt = new Intent();
					intnt.setClassName(getPackageName(),getPackageName()+".Main");
					startActivity(intnt);                	
                }
            }
        };
        splashThread.start();
    }
}
