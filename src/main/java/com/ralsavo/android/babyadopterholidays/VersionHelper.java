/*
 * Runs version-dependent features only on devices new enough to have them. getSdk reports CUPCAKE
 * for release strings starting with "1.5" and otherwise reads SDK_INT through SdkHelper, logging a
 * VerifyError. overrideTransition applies the fade/hold animation from ECLAIR on, and backupData
 * from FROYO on reaches BackupManager through reflection to call dataChanged. The inner helper
 * classes are created only after the level check passes.
 */
package com.ralsavo.android.babyadopterholidays;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class VersionHelper {
	   /**
     * Helper class for Version-dependent functions
     */
    private class PendingTransitionHelper {
		public PendingTransitionHelper() {
			super();
		}
		/**
		 * The Context must be an Activity, or the cast throws.
		 */
		public void overrideTransition(Context ctxt) {
    		((Activity) ctxt).overridePendingTransition(R.anim.fade, R.anim.hold);
    	}
    }
    
    private class SdkHelper {
		public SdkHelper() {
			super();
		}
		public int getSdk() {
    		return Build.VERSION.SDK_INT;
    	}
    }	
    
    private class BackupInitializeHelper {
		public BackupInitializeHelper() {  
			super();
		}
		public void backupData(Context ctxt) {
			try {
				// Looks up BackupManager by name and calls dataChanged through reflection, so the
				// class is needed only at run time.
				Class<?> managerClass =
						Class.forName("android.app.backup.BackupManager");
				Constructor<?> managerConstructor =
						managerClass.getConstructor(new Class[] { Context.class });
				Object manager =
						managerConstructor.newInstance(new Object[] { ctxt });
				Method m = managerClass.getMethod("dataChanged");
				m.invoke(manager);
			} catch (ClassNotFoundException e) {
				Log.d("BackupInitializeHelper:backupData" , "No backup manager found");
			} catch (Exception e) {
				Log.d("BackupInitializeHelper:backupData" , "Scheduling backup failed");
			}
    	}
    }

 /**
  * Get the SDK version of the current device through SdkHelper
  */
 private int getSdk() {
	 // Starts at the lowest level and is kept when the release string starts with "1.5".
	 int rslt = Build.VERSION_CODES.CUPCAKE;
	 if (!Build.VERSION.RELEASE.startsWith("1.5")) {
		 try {
			 SdkHelper sdkHlpr = new SdkHelper();
			 rslt = sdkHlpr.getSdk();          	  
		 } catch (VerifyError e) {
			 Log.e("VerifyError", "VersionHelper.getSdkInt");
		 }            
	 }   
	 return rslt;
 }
	 
 /**
  * Override transitions on devices with API level 5 and up
  */
 public void overrideTransition(Context ctx) {
	if (getSdk() >= Build.VERSION_CODES.ECLAIR) {
    	PendingTransitionHelper pndTransHlpr = new PendingTransitionHelper();
    	pndTransHlpr.overrideTransition(ctx);
    }		
 }

 /**
  * Schedule back up on devices with API level 8 and up
  */
 public void backupData(Context ctx) {
	if (getSdk() >= Build.VERSION_CODES.FROYO) {
 	    BackupInitializeHelper bkpInitHlpr = new BackupInitializeHelper();
 	    bkpInitHlpr.backupData(ctx);
     }		
  }
}
