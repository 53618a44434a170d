/*
 * Runs the bathroom screen, where the player spends points on the next bath item. onCreate binds
 * the views, then loadUser reads the shared preferences file and caches score, age and bath id in
 * fields before drawing the background web view and the store offer. A purchase click rereads
 * preferences through loadFreshPrefs and charges the item price against the score. It then commits
 * BATH_ID and SCORE, starts a backup thread and a sound thread, and posts a delayed return to
 * Main. The options menu opens the game's other screens by class name.
 */
package com.ralsavo.android.babyadopterholidays;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class Bath extends Activity implements View.OnClickListener, MediaPlayer.OnCompletionListener {
	
	/**
	 * A fresh Constants instance per activity; its PREFS_NAME, PRFX_BATH_BCK and bathItemList
	 * drive every read and draw below.
	 */
	Constants CNSTNTS = new Constants();
	
	// To track passed-on data
	String currentBabyName = "";
    int currentAge = 0;
    int currentScore = 0;
    /**
     * Holds the stored BATH_ID; both the background image and the offered item are derived from
     * it.
     */
    int currentBathId = 0;
    
    private TextView lblStatus;
	private TextView lblHelp;
    private TextView lblItem;
    private ImageView imgViewItem;
    private WebView webView1;
    private Button btnMenu;
    private Button btnPurchase;
	
	private View.OnClickListener ButtonMenuClickListener = new View.OnClickListener() {
        public void onClick(View v) {        	    		
        	openOptionsMenu();            	  
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Show a layout
        setContentView(R.layout.room);
        
        lblStatus = (TextView) findViewById(R.id.lblStatus);
        lblHelp = (TextView) findViewById(R.id.lblHelp);
        lblItem = (TextView) findViewById(R.id.lblItem);
        imgViewItem = (ImageView) findViewById(R.id.imgViewItem);
        webView1 = (WebView) findViewById(R.id.webView1);
        
        btnPurchase = (Button) findViewById(R.id.btnPurchase);		
        btnPurchase.setOnClickListener(this);
        
        btnMenu = (Button) findViewById(R.id.btnMenu);		
        btnMenu.setOnClickListener(ButtonMenuClickListener);
        
        lblHelp.setText("Buy neccessary stuff for your bathroom and set it up.");
        
        // An attempt to hide the Ad view if you don't have webkit
        WebViewDatabase webViewDB = WebViewDatabase.getInstance(this);
        
        // The adView lookup is null-checked as well, so a layout without that view is left alone.
        if (webViewDB == null) {
        	View adView = findViewById(R.id.adView);
        	
        	if (adView != null) {
        		adView.setVisibility(View.GONE);
            }
        }
        
        // Called last because loadUser writes to lblStatus, webView1 and the store views found
        // above.
        loadUser();    
	}
	
	private void loadUser() {
		// Every screen reads the same CNSTNTS.PREFS_NAME file.
		SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
		
        // Without BABY_ID the screen shows the background numbered 0 and a toast. The cached
        // fields stay 0 and the store section is not drawn.
        if (!settings.contains("BABY_ID")) {        	
        	lblStatus.setText("No baby adopted yet.");
        	
        	String url = CNSTNTS.PRFX_BATH_BCK + "0" + ".jpg";
			
			webView1.loadUrl(url);
        	
        	Toast.makeText(this, "No baby adopted yet.", Toast.LENGTH_SHORT).show();
        }
        else {
        	String babyIdParam = settings.getString("BABY_ID", "0");
			String babyTimeParam = settings.getString("ADOPT_TIME", "0");
			String scoreParam = settings.getString("SCORE", "0");
			String bathIdParam = settings.getString("BATH_ID", "0");		
			
    		// Both values must be present and not "0"; a baby id with no adopt time leaves status,
    		// background and store undrawn.
    		if (!babyIdParam.equals("0") && !babyTimeParam.equals("0")) {				
				// A missing SCORE reads as 3 points; a stored "0" stays 0.
				int score = 3;
				
				if (settings.contains("SCORE")) {
					score = Integer.parseInt(scoreParam);
				}
				
				// ADOPT_TIME is stored as a string and parsed to a long for Utils.getAge, which is
				// given the unit "day".
				long adoptTime = Long.parseLong(babyTimeParam);				
				
				lblStatus.setText("Current score: " + Integer.toString(score) + " points");
				
				Utils utls = new Utils();
				int age = utls.getAge(adoptTime, "day");
									
				// save as the current one
				currentScore = score;
			    currentAge = age;			    
			    // BATH_ID defaults to "0" when absent, which gives background 0 and, in
			    // drawBathStoreSection, a store item id of 1.
			    currentBathId = Integer.parseInt(bathIdParam);	
			    
			    // Both draws read the fields just set, so these calls must follow the assignments.
			    drawBathSection();
			    drawBathStoreSection();
			}
        }
	}
	
	private void playSounds(int resId) {				
		try {
			// Any CONF_SOUNDS value other than "OFF", including a missing key, leaves sounds on.
			boolean soundsOn = true;			

			SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
	        String soundsSet = settings.getString("CONF_SOUNDS", "ON");
	        
	        if (soundsSet.equals("OFF")) {
	        	soundsOn = false;
	        }
			
			if (soundsOn) {
				// This runs on a SoundPlayer thread. The player is released in onCompletion
				// through the listener set here.
				MediaPlayer mp = MediaPlayer.create(getBaseContext(), resId);
				mp.start();
				mp.setOnCompletionListener(this);
			}
		}
		catch (Exception ex) {
			// MediaPlayer.create returns null when it cannot build a player, and the resulting
			// exception ends up here. It is only logged, so a failed sound never interrupts the
			// purchase flow.
			Log.e("Bath:playSounds", "Exception playing sounds", ex);
		}
	}
	
	// reloads currentScore, currentAge and currentBathId with values in preferences
	private void loadFreshPrefs() {
		SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
				
		String babyIdParam = settings.getString("BABY_ID", "0");
		String babyTimeParam = settings.getString("ADOPT_TIME", "0");
		String scoreParam = settings.getString("SCORE", "0");
		String bathIdParam = settings.getString("BATH_ID", "0");
		
		// Mirrors loadUser without touching any view. When the baby check fails, the fields keep
		// their earlier values.
		if (!babyIdParam.equals("0") && !babyTimeParam.equals("0")) {				
			int score = 3;
			
			if (settings.contains("SCORE")) {
				score = Integer.parseInt(scoreParam);
			}
			
			long adoptTime = Long.parseLong(babyTimeParam);
						
			Utils utls = new Utils(); 
			int age = utls.getAge(adoptTime, "day");
								
			// save as the current one
			currentScore = score;
		    currentAge = age;			    
		    currentBathId = Integer.parseInt(bathIdParam);				
		}
	}
	
	public void drawBathSection() {
		// With currentBathId 2 the page loaded is PRFX_BATH_BCK + "2.jpg", so each stored BATH_ID
		// needs a matching image.
		String url = CNSTNTS.PRFX_BATH_BCK + currentBathId + ".jpg";
		
		webView1.loadUrl(url);
	}
	
	public void drawBathStoreSection() {		
		// An offer is shown only while currentBathId is below the id of the last bathItemList
		// entry. Once it reaches that id, the button, label and image are hidden.
		if (currentBathId < CNSTNTS.bathItemList[CNSTNTS.bathItemList.length - 1].getId()) {
			int storeItemId = currentBathId + 1;
			
			Utils utls = new Utils();
			// The item is found not by id but by the index Utils.custLog returns for currentBathId
			// + 1, with 2 as the second argument. With BATH_ID 0 the first argument is 1.
			int itemIndex = utls.custLog(storeItemId, 2);
			
    		Item currItem = CNSTNTS.bathItemList[itemIndex];
    		
    		lblItem.setText(currItem.getName() + " (price: " + 
    				currItem.getPrice() + " points)");
    		
    		Drawable drwbl = this.getResources().getDrawable(currItem.getResId());
    		imgViewItem.setImageDrawable(drwbl);
    		btnPurchase.setVisibility(View.VISIBLE);
		}
		else {
			btnPurchase.setVisibility(View.GONE);
			lblItem.setVisibility(View.GONE);
			imgViewItem.setVisibility(View.GONE);
		}
	}
	
	/************************************************************/
	/** Click listeners for ButtonPurchase - purchase new item */
	/************************************************************/
	public void onClick(View v) {		
		// First reload important preferences - they may have changed
		// since this activity was shown
		loadFreshPrefs();
					
		// Uses the same index rule as drawBathStoreSection, but on the bath id just reloaded, so
		// the charge follows the stored values even if another screen changed them.
		int storeItemId = currentBathId + 1;
		
		Utils utls = new Utils();
		int itemIndex = utls.custLog(storeItemId, 2);			
		
		// Only an index inside bathItemList is charged; otherwise the click does nothing, with no
		// sound or toast.
		if (itemIndex < CNSTNTS.bathItemList.length) {
    		Item currItem = CNSTNTS.bathItemList[itemIndex];
    		
    		// Retrieve item price
    		int itemPrice = currItem.getPrice();	    		
    		
    		// The new BATH_ID adds the item's id to the current one rather than replacing it. With
    		// currentBathId 0 and item id 1 it becomes 1, and the next offer looks up custLog(2,
    		// 2).
    		int updatedBathId = currentBathId + currItem.getId();
    		
    		// update preferences
    		int updatedScore = currentScore - itemPrice;			    		
    		
    		// The score may reach exactly 0. With 5 points, price 5 goes through, while price 6 is
    		// refused and nothing is written.
    		if (updatedScore >= 0) {    			
    			// Hidden at once, so a second tap cannot charge again before the delayed return to
    			// Main.
    			btnPurchase.setVisibility(View.GONE);
    			
    			SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
    	        SharedPreferences.Editor editor = settings.edit();
    	        	    	                
    	        editor.putString("BATH_ID", Integer.toString(updatedBathId));
    	        editor.putString("SCORE", Integer.toString(updatedScore));
    	        
    	        // commit writes synchronously, so both values are saved before the backup thread
    	        // starts.
    	        editor.commit();			    	
    	        	    		        
		        backupDataAsync();
		        
		        playSoundsAsync(R.raw.generic_success);	
		        
		        Toast.makeText(this, "Purchased successfully!", Toast.LENGTH_SHORT).show();
	        
		        // The one-second delay lets the toast and the success sound start before this
		        // activity finishes.
		        goToMain();
    		}
    		else {
    			playSoundsAsync(R.raw.generic_failure);
    			
    			Toast.makeText(this, getString(R.string.notEnoughPoints) + " " +
    					currItem.getName(), Toast.LENGTH_SHORT).show();
    		}		    		    	    	    		
    	}
	}	

	public void onCompletion(MediaPlayer mp) {
	    // Frees each player created in playSounds once its sound ends.
	    mp.release();
	}
	
	private void backupDataAsync() {
		Runnable r = new BackupInitializer();
	    // The backup runs off the UI thread; VersionHelper.backupData receives this activity as
	    // its context.
	    new Thread(r).start();
	}
	
	private class BackupInitializer implements Runnable {
		public BackupInitializer() {
	        
	    }

	    public void run() {
	    	VersionHelper hlpr = new VersionHelper();
	    	hlpr.backupData(Bath.this);
	    }
	}
	
	/**
	 * finish comes before startActivity, and Main is started without flags, so it opens on top of
	 * the task while this screen is removed.
	 */
	private Runnable goToMainRunnable = new Runnable() {
		public void run() {
	    	finish();
	    	    	
	    	Intent intnt = new Intent();			    	
	    	intnt.setClassName(getPackageName(), getPackageName() + ".Main");
	    	
	        startActivity(intnt);
		} 
	};
	
	// Goes to Main in one second from now
	private void goToMain() {
		// The Handler binds to the calling thread's looper. goToMain is called from onClick on the
		// UI thread, so the runnable runs there too.
		Handler hndlr = new Handler();        		        		        
        hndlr.postDelayed(goToMainRunnable, 1000L);
	}
	
	private void playSoundsAsync(int resId) {
		Runnable r = new SoundPlayer(resId);
	    new Thread(r).start();
	}
	
	private class SoundPlayer implements Runnable {
		/**
		 * Keeps the resource id for the thread, since run takes no arguments.
		 */
		private int playingResId;
		
		public SoundPlayer(int param) {
			playingResId = param;
	    }

	    public void run() {
	    	Bath.this.playSounds(playingResId);
	    }
	}
	
	@Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
        MenuInflater inflater = getMenuInflater();
        // Each id handled below opens another screen by class name; ids not listed go to the
        // superclass.
        inflater.inflate(R.menu.full, menu);
        
        return true;  
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = true;
    	
    	String pkgName = getPackageName();
    	Intent intnt = new Intent();   	
    	        
        switch (item.getItemId()) {
        	case android.R.id.home:
        	    // As in About, NEW_TASK with CLEAR_TOP drops the activities above an existing
        	    // Main. The other cases push a new screen on top.
        	    intnt.setClassName(pkgName, pkgName + ".Main");
                
                intnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                		Intent.FLAG_ACTIVITY_CLEAR_TOP);
                
                startActivity(intnt);
        		break;
        	case R.id.main:
        	    intnt.setClassName(pkgName, pkgName + ".Main");                
                startActivity(intnt);
        		break;
        	case R.id.careactions:
        	    intnt.setClassName(pkgName, pkgName + ".CareActions");
                startActivity(intnt);
        		break;
        	case R.id.toys:
        	    intnt.setClassName(pkgName, pkgName + ".Toys");
                startActivity(intnt);
        		break;
        	case R.id.room:
        	    intnt.setClassName(pkgName, pkgName + ".Room");
                startActivity(intnt);
        		break;
        	case R.id.playground1:
        	    intnt.setClassName(pkgName, pkgName + ".Playground");                
                startActivity(intnt);
        		break;
        	case R.id.playroom:
        	    intnt.setClassName(pkgName, pkgName + ".Playroom");                
                startActivity(intnt);
        		break;
        	case R.id.familyroom:
        	    intnt.setClassName(pkgName, pkgName + ".Familyroom");                
                startActivity(intnt);
        		break;        	
        	case R.id.account:
        	    // The account item opens the Settings class, not a class named after the id.
        	    intnt.setClassName(pkgName, pkgName + ".Settings");                
                startActivity(intnt);
        		break;
        	case R.id.about:
        	    intnt.setClassName(pkgName, pkgName + ".About");                
                startActivity(intnt);
        		break;
        	default:
        		result = super.onOptionsItemSelected(item);        		
        }
        
        return result;
    }
}
