/*
 * Shows the player's playroom background and offers the next playroom item for sale in exchange
 * for score points. On creation it reads the saved baby, adoption time, score and playroom id,
 * draws a day or night background into the web view and fills the store section. A purchase click
 * rereads the preferences and deducts the price. It then stores the new playroom id and score,
 * starts a backup thread and a sound thread, and returns to the main screen after a one-second
 * delay. The current score, age and playroom id fields are the shared state, refreshed from
 * preferences by loadUser or loadFreshPrefs before they are used.
 */
package com.ralsavo.android.babyadopterholidays;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

public class Playroom extends Activity implements OnClickListener, OnCompletionListener {
	
	Constants CNSTNTS = new Constants();
	
	private TextView lblStatus;
	private TextView lblHelp;
	private TextView lblItem;
	private ImageView imgViewItem;
	private WebView webView1;
	private Button btnPurchase;
	private Button btnMenu;
	
	/**
	 * These hold the values parsed from preferences; they stay at these defaults when no baby has
	 * been adopted.
	 */
	String currentBabyName = ""; 
	int currentAge = 0;
	int currentScore = 0;
	int currentPlayroomId = 0;

	
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room);
        lblStatus = (TextView)findViewById(R.id.lblStatus);
        lblHelp = (TextView)findViewById(R.id.lblHelp);
        lblItem = (TextView)findViewById(R.id.lblItem);
        imgViewItem = (ImageView)findViewById(R.id.imgViewItem);
        webView1 = (WebView)findViewById(R.id.webView1);
        
        btnPurchase = (Button)findViewById(R.id.btnPurchase);
        btnPurchase.setOnClickListener(this);
        
        btnMenu = (Button)findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(ButtonMenuClickListener);
        
        lblHelp.setText("Buy neccessary stuff for your playroom and set it up.");
        
        // Hide the ad view when no WebView database is available
        WebViewDatabase webViewDB = WebViewDatabase.getInstance(this);
        if (webViewDB == null) {
        	View adView = (View) this.findViewById(R.id.adView);
        	if (adView != null) {
        		adView.setVisibility(View.GONE);
        	}
		}
        
        
        this.loadUser();
    }
    
    private void loadUser() { 
    	SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
    	// Without a BABY_ID key only the default background "0.jpg" is shown, and the store
    	// section is never drawn, so the item widgets keep their layout state.
    	if (!settings.contains("BABY_ID")){
    		lblStatus.setText("No baby adopted yet.");
    		String url = CNSTNTS.PRFX_PLAYROOM_BCK + "0.jpg";
    		webView1.loadUrl(url);
    		Toast.makeText(this, "No baby adopted yet.", Toast.LENGTH_SHORT).show();
    	} else{
    		String babyIdParam = settings.getString("BABY_ID", "0");
    		String babyTimeParam = settings.getString("ADOPT_TIME", "0");
    		String scoreParam = settings.getString("SCORE", "0");
    		String playroomIdParam = settings.getString("PLAYROOM_ID", "0");
    		// Both the baby id and the adoption time must differ from "0"; otherwise nothing is
    		// drawn and the fields keep their defaults.
    		if (!babyIdParam.equals("0") && !babyTimeParam.equals("0")) {
    			// A missing score comes out as the starting value 3; a stored "0" stays 0.
    			currentScore = 3;
    			if (settings.contains("SCORE")) {
    				currentScore = Integer.parseInt(scoreParam);   
				}
    			long currentAdoptTime = Long.parseLong(babyTimeParam);
    			lblStatus.setText("Current score: " + Integer.toString(currentScore) + " points");
    			currentAge = new Utils().getAge(currentAdoptTime, "day");
    			// A missing PLAYROOM_ID reads as "0", so a fresh player sees background 0 and is
    			// offered store item id 1.
    			currentPlayroomId = Integer.parseInt(playroomIdParam);
    			this.drawPlayroomSection();
    			this.drawPlayroomStoreSection();
    		}
    	}
    }
    
    private void playSounds(int resId) {
    	String soundsSetting = "ON";
		try {
			SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
			soundsSetting = settings.getString("CONF_SOUNDS", "ON");		
			// Sound plays unless the setting is exactly "OFF"; a missing key or any other value
			// plays.
			if (!soundsSetting.equals("OFF")) {
				MediaPlayer mp = MediaPlayer.create(this.getBaseContext(), resId);
				mp.start();
				// The listener is this activity, whose onCompletion releases the player once
				// playback ends.
				mp.setOnCompletionListener(this); 
			}
		} catch (Exception ex) {
			// This runs on a worker thread started by playSoundsAsync, so failures are only
			// logged.
			Log.e("Playroom:playSounds", "Exception playing sounds", ex);
		}
    }
    
    /**
     * Same parsing as loadUser but without touching any views, so onClick can check prices against
     * the latest stored score.
     */
    private void loadFreshPrefs() {
    	SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
		String babyIdParam = settings.getString("BABY_ID", "0");
		String babyTimeParam = settings.getString("ADOPT_TIME", "0");
		String scoreParam = settings.getString("SCORE", "0");
		String playroomIdParam = settings.getString("PLAYROOM_ID", "0");
		if (!babyIdParam.equals("0") && !babyTimeParam.equals("0")) {
			currentScore = 3;
			if (settings.contains("SCORE")) {
				currentScore = Integer.parseInt(scoreParam);   
			}
			long adoptTime = Long.parseLong(babyTimeParam);
			int ageInDays = new Utils().getAge(adoptTime, "day");
			currentAge = ageInDays;
			currentPlayroomId = Integer.parseInt(playroomIdParam);
		}
    }
    
    public void drawPlayroomSection() {
		Date d = new Date();
		// The hour is in the device's local time zone.
		int currHour = d.getHours();
		String url = CNSTNTS.PRFX_PLAYROOM_BCK + currentPlayroomId + ".jpg";
		// Both bounds are inclusive: at exactly MORNING_HOUR or EVENING_HOUR the night image is
		// used, e.g. playroom 3 loads prefix + "3n.jpg".
		if ((currHour <= CNSTNTS.MORNING_HOUR) || (currHour >= CNSTNTS.EVENING_HOUR)) {
			// Night version of the background
			url = CNSTNTS.PRFX_PLAYROOM_BCK + currentPlayroomId + "n.jpg";
		} 

		webView1.loadUrl(url);
 	}

   public void drawPlayroomStoreSection() {
		// An item is offered only while the playroom id is below the id of the last list entry;
		// once it reaches that id, the button, label and image are hidden.
		if(currentPlayroomId < CNSTNTS.playroomItemList[CNSTNTS.playroomItemList.length -1].getId()) {
			int storeItemId = currentPlayroomId + 1;
			// The next item is found from currentPlayroomId + 1 through Utils.custLog; the same
			// lookup is repeated in onClick, so the two must stay in step.
			int itemIndex = new Utils().custLog(storeItemId, 2);
			Item currItem = CNSTNTS.playroomItemList[itemIndex];
			lblItem.setText(currItem.getName() + " (price: " + currItem.getPrice() + " points)");
			Drawable drwbl = this.getResources().getDrawable(currItem.getResId());
			imgViewItem.setImageDrawable(drwbl);
			btnPurchase.setVisibility(View.VISIBLE);
		} else {
			btnPurchase.setVisibility(View.GONE);
			lblItem.setVisibility(View.GONE);
			imgViewItem.setVisibility(View.GONE);
		}
	}
	
   public void onClick(View v) {
		// Rereading here means the price check uses the score as stored now, not as it was read
		// when the screen opened.
		loadFreshPrefs();
		int storeItemId = currentPlayroomId + 1;
		int itemIndex = new Utils().custLog(storeItemId, 2);
		// Returns silently when the computed index falls past the end of the item list.
		if (itemIndex >= CNSTNTS.playroomItemList.length) {
			return;
		} else {
			Item currItem = CNSTNTS.playroomItemList[itemIndex];
			int itemPrice = currItem.getPrice();
			// The item's id is added to the current playroom id rather than replacing it.
			int updatedPlayroomId = currentPlayroomId + currItem.getId();
			int updatedScore = currentScore - itemPrice;
			// A score equal to the price is enough, e.g. 5 points for a 5-point item stores a
			// score of 0.
			if (updatedScore >= 0) {
				// Hiding the button stops a second purchase during the one-second wait before
				// leaving.
				btnPurchase.setVisibility(View.GONE);
				SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("PLAYROOM_ID", Integer.toString(updatedPlayroomId));
				editor.putString("SCORE", Integer.toString(updatedScore));
				// commit writes synchronously, so the backup thread started next sees the new
				// values.
				editor.commit();
				backupDataAsync();
				playSoundsAsync(R.raw.generic_success);
				Toast.makeText(this, "Purchased successfully!", Toast.LENGTH_SHORT).show();
				goToMain();
			} else {
				playSoundsAsync(R.raw.generic_failure);
				Toast.makeText(this, this.getString(R.string.notEnoughPoints) + " " + currItem.getName(), Toast.LENGTH_SHORT).show();
			}
		}
	}
   
    @Override 
    public void onCompletion(MediaPlayer mp) { 
        // Frees the player created in playSounds; each sound gets its own player.
        mp.release(); 
    } 
    
    private void backupDataAsync() {
    	Runnable r = new BackupInitializer();
    	// The backup runs on its own thread so the click handler returns at once.
    	new Thread(r).start(); 	
    }
    
    private class BackupInitializer implements Runnable { 
    	public void run() {
    		VersionHelper hlpr = new VersionHelper();
    		hlpr.backupData(Playroom.this);
    	}
    }
    
    private void goToMain() {
    	// The Handler is created on the UI thread during onClick, so the runnable later runs there
    	// after 1000 ms.
    	Handler hndlr = new Handler();
    	hndlr.postDelayed(goToMainRunnable, 1000);
    }
    
    private Runnable goToMainRunnable = new Runnable() {
    	public void run() {
    		// Finishing first keeps this screen off the back stack once Main opens.
    		finish();
            String pkgName = getPackageName(); 
            Intent intnt = new Intent();
    		intnt.setClassName(pkgName, pkgName + ".Main");
    		startActivity(intnt);
    	}
    };
    
    private void playSoundsAsync(int resId) { 
    	Runnable r = new SoundPlayer(resId); 
    	new Thread(r).start(); 	
    }
    
    private class SoundPlayer implements Runnable { 
    	private int playingResId;
    	
    	public SoundPlayer(int resId) {
    		playingResId = resId;
    	}
    	
    	public void run() { 
    		playSounds(playingResId); 
    	} 
    } 
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.full, menu);
	    return true;
	}
	
    /**
     * The on-screen menu button opens the same options menu that onCreateOptionsMenu inflates.
     */
    private View.OnClickListener ButtonMenuClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			openOptionsMenu(); 
		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean isItemSelected = true;
		// Handle item selection
	    String pkgName = this.getPackageName(); 
	    Intent intnt = new Intent();
	    switch (item.getItemId()) {
	    	// Home brings Main forward with CLEAR_TOP and NEW_TASK, clearing activities above it;
	    	// the other entries start a screen on top of this one.
	    	case android.R.id.home:
	    		intnt.setClassName(pkgName, pkgName + ".Main");
	    		intnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
	        case R.id.bath:
	        	intnt.setClassName(pkgName, pkgName + ".Bath");
	    		startActivity(intnt);
	            break;
	        case R.id.playground1:
	        	intnt.setClassName(pkgName, pkgName + ".Playground");
	    		startActivity(intnt);
	            break;
	        case R.id.familyroom:
	        	intnt.setClassName(pkgName, pkgName + ".Familyroom");
	    		startActivity(intnt);
	            break;
	        case R.id.account:
	        	intnt.setClassName(pkgName, pkgName + ".Settings");
	    		startActivity(intnt);
	            break;
	        case R.id.about:
	        	intnt.setClassName(pkgName, pkgName + ".About");
	    		startActivity(intnt);
	            break;
	        default:
	        	// Unrecognised items are passed to the Activity default, whose result is returned.
	        	isItemSelected = super.onOptionsItemSelected(item);
	    }
	    return isItemSelected;
	}
}
