/*
 * Handles an alarm broadcast by checking the stored feeding state and posting a hungry-baby
 * notification when needed. onReceive reads the baby, food and last-feed-time entries from the
 * shared preferences and works out how many hours have passed since the feed. It calls
 * showNotification only when the derived power drops below the hungry threshold. showNotification
 * relies on appCtxt, which onReceive sets first.
 */
package com.ralsavo.android.babyadopterholidays;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

public class OnAlarmReceiver extends BroadcastReceiver  {

	private Context appCtxt;
	private NotificationManager notificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
	        //get app context
	        appCtxt = context.getApplicationContext();

			Constants constants = new Constants();
			SharedPreferences settings = appCtxt.getSharedPreferences(constants.PREFS_NAME, Context.MODE_PRIVATE);
			if (settings.contains("BABY_ID")) {
				//load baby and current food
				String babyIdParam = settings.getString("BABY_ID", "0");
				String foodIdParam = settings.getString("FOOD_ID", "0");
				String feedTimeParam = settings.getString("LAST_FEED_TIME", "0");
				// If any of the three entries is missing or "0", nothing is computed and no
				// notification is posted.
				if (!(babyIdParam.equals("0") || foodIdParam.equals("0") || feedTimeParam.equals("0"))) {
					long previousFeedTime = Long.parseLong(feedTimeParam);
		        	Utils utils = new Utils();
		        	int foodAge = utils.getAge(previousFeedTime, "hour");
		        	// Power falls by one for each hour since the last feed, as counted by Utils,
		        	// and the notification fires once power is below MAX_POWER_HUNGRY.
		        	int power = constants.MAX_POWER_NOT_HUNGRY - foodAge;
		        	if (power < constants.MAX_POWER_HUNGRY) {
		        		showNotification();
					}
				}
			}

		} catch (Exception ex) {
			// Any failure, such as parseLong throwing on a non-numeric stored time, is only
			// logged, so the broadcast ends quietly.
			Log.e("OnAlarmReceiver", "Exception in onReceive", ex);
		}                        
	}

	private void showNotification() {
		try {
	        //get notification manager
	        notificationManager = (NotificationManager) appCtxt
					.getSystemService(Context.NOTIFICATION_SERVICE);
			
			CharSequence text = appCtxt.getText(R.string.hungryBabyNotification);
			
			//intialize new notification
			Notification notification = new Notification(
					R.drawable.notification_icon, //icon
					text, //status
					System.currentTimeMillis()); //time
	
			//set notification properties
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// Auto-cancel removes the notification once it is tapped; lights come from the
			// defaults while the sound is set explicitly below.
			notification.defaults |= Notification.DEFAULT_LIGHTS; //lights
	        Uri soundPath = Uri.parse("android.resource://" + appCtxt.getPackageName() + "/2131034112");
			notification.sound = soundPath; //set audio
	
			//set notification intent
			Intent intent = new Intent(appCtxt, Main.class);
			// Tapping the notification opens Main.
			PendingIntent contentIntent = PendingIntent.getActivity(appCtxt, 0, intent, 0);
	
			// set info for the notification
			notification.setLatestEventInfo(appCtxt, appCtxt.getText(R.string.appName),
					text, contentIntent);
	
			// send notification
			final int HELLO_ID = 1;
			// Because the id is always 1, a later hungry notification replaces an earlier one
			// instead of stacking.
			notificationManager.notify(HELLO_ID, notification);

		} catch (Exception ex) {
			Log.e("OnAlarmReceiver", "Exception in showNotification", ex);
		}                
	}

}
