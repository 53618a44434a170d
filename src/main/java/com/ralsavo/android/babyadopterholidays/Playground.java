/*
 * Shows the baby's playground scene and sells the next playground item for score points. onCreate
 * wires the views and calls loadUser, which reads the baby, adoption time, score and PG_ID from
 * shared preferences into the fields, then draws the background and the store. A purchase click
 * rereads those values and subtracts the price. It then writes the new PG_ID and score, starts a
 * background backup and a sound, and returns to Main after a delay. The fields currentScore,
 * currentAge and currentPlaygroundId are the state shared by loading, drawing and buying, and
 * sounds and backup each run on their own short-lived thread.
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

import java.util.Date;

public class Playground extends Activity implements View.OnClickListener, MediaPlayer.OnCompletionListener {

	Constants constants = new Constants();
	String currentBabyName = "";
	int currentAge = 0;
	int currentScore = 0;
	/**
	 * Holds PG_ID as an integer; each purchase adds the bought item's id to it, and it selects
	 * both the background image and the next store item.
	 */
	int currentPlaygroundId = 0;
	private TextView lblStatus;
	private TextView lblHelp;
	private TextView lblItem;
	private ImageView imgViewItem;
	private Button btnPurchase;
    private Button btnMenu;
    private WebView webView1;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room);
        
        lblStatus = (TextView) this.findViewById(R.id.lblStatus);
        lblHelp = (TextView) this.findViewById(R.id.lblHelp);
        lblItem = (TextView) this.findViewById(R.id.lblItem);
        imgViewItem = (ImageView) this.findViewById(R.id.imgViewItem);
        webView1 = (WebView) this.findViewById(R.id.webView1);
        btnPurchase = (Button) this.findViewById(R.id.btnPurchase);
        // Purchase clicks go to this activity's onClick, while the menu button uses its own
        // listener.
        btnPurchase.setOnClickListener(this);

        btnMenu = (Button) this.findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(ButtonMenuClickListener);

        lblHelp.setText("Buy stuff for your baby playground left part.");

        //hide the ad view when no WebView database is available
		WebViewDatabase webViewDB = WebViewDatabase.getInstance(this);
        if (webViewDB == null) {
            View adView = findViewById(R.id.adView);
            if (adView != null) {
            	adView.setVisibility(View.GONE);
            }
        } 
        
        // Must run after the views are looked up, since it writes into lblStatus, webView1 and the
        // store views.
        loadUser();
    }

    private void loadUser() {
		SharedPreferences settings = getSharedPreferences(constants.PREFS_NAME, MODE_PRIVATE);
		//check if there is baby with button parameters
		if (!settings.contains("BABY_ID")) {
			// With no adopted baby, only the default background "0.jpg" is shown and the store
			// views stay as laid out.
			lblStatus.setText("No baby adopted yet.");
			String url = constants.PRFX_PG_BCK + "0.jpg";
			webView1.loadUrl(url);
			Toast.makeText(Playground.this, "No baby adopted yet.", Toast.LENGTH_SHORT).show();
		} else {
			//load all baby parameters
			String babyIdParam = settings.getString("BABY_ID", "0");
			String babyTimeParam = settings.getString("ADOPT_TIME", "0");
			String scoreParam = settings.getString("SCORE", "0");
			String playgroundIdParam = settings.getString("PG_ID", "0");
			// If either the baby id or the adoption time is "0", the fields keep their defaults
			// and neither section is drawn.
			if (!(babyIdParam.equals("0") || babyTimeParam.equals("0"))) {
				// A missing score gives the starting score of 3; a stored "0" stays 0.
				currentScore = 3;
				if (settings.contains("SCORE")) {
					currentScore = Integer.parseInt(scoreParam);
				}
				long adoptTime = Long.parseLong(babyTimeParam);
					
				lblStatus.setText("Current score: " + Integer.toString(currentScore) + " points");
	
		        Utils utils = new Utils();
				// Age in days since adoption as computed by Utils, kept in currentAge.
				int babyAge = utils.getAge(adoptTime, "day");
				currentAge = babyAge;
				// A missing PG_ID parses from the "0" default to 0, meaning nothing has been
				// bought yet.
				currentPlaygroundId = Integer.parseInt(playgroundIdParam);
	
				drawPlaygroundSection();
				drawPlaygroundStoreSection();
			}
		}
    }

    /**
     * Wraps playSounds in a Runnable so playSoundsAsync can play a chosen raw resource off the UI
     * thread.
     */
    private class SoundPlayer implements Runnable {
    	
    	private int playingResId;
    	
    	public SoundPlayer(int param) {
    		this.playingResId = param;
    	}
    	
    	public void run() {
    		playSounds(this.playingResId);
    	}
    }
    
    private void playSounds(int resId) {
    	try {
			boolean soundsOn = true;

			//load sound settings
			SharedPreferences settings = getSharedPreferences(constants.PREFS_NAME, MODE_PRIVATE);
			// Sounds play unless the setting is exactly "OFF"; a missing setting counts as on.
			String soundsParam = settings.getString("CONF_SOUNDS", "ON");
			if (soundsParam.equals("OFF")) {
				soundsOn = false;
			}
			
        	if (soundsOn) {
	            final MediaPlayer mp = MediaPlayer.create(getBaseContext(), resId);
	            mp.start();
	            // The listener is this activity, whose onCompletion releases the player after
	            // playback ends.
	            mp.setOnCompletionListener(this);        		
        	}
    	} catch (Exception ex) {
    		Log.e("Playground:playSounds", "Exception playing sounds", ex);
    	}
    }
    
    /**
     * Does the same reads as loadUser but touches no view, so onClick prices against the latest
     * stored score and PG_ID. If the baby entries are "0", the fields keep their earlier values.
     */
    private void loadFreshPrefs() {
		SharedPreferences settings = getSharedPreferences(constants.PREFS_NAME, MODE_PRIVATE);
		String babyIdParam = settings.getString("BABY_ID", "0");
		String babyTimeParam = settings.getString("ADOPT_TIME", "0");
		String scoreParam = settings.getString("SCORE", "0");
		String playgroundIdParam = settings.getString("PG_ID", "0");
		if (!(babyIdParam.equals("0") || babyTimeParam.equals("0"))) {
			currentScore = 3;
			if (settings.contains("SCORE")) {
				currentScore = Integer.parseInt(scoreParam);
			}
			long adoptTime = Long.parseLong(babyTimeParam);
		        Utils utils = new Utils();
			int babyAge = utils.getAge(adoptTime, "day");
			currentAge = babyAge;
			currentPlaygroundId = Integer.parseInt(playgroundIdParam);
		}
    }

    
    public void drawPlaygroundSection() {
    	//draw playground background
		Date d = new Date();
		int currHour = d.getHours();
		String url = constants.PRFX_PG_BCK + currentPlaygroundId + ".jpg";
		// Uses the night image for hours at or before MORNING_HOUR or at or after EVENING_HOUR;
		// for example, PG_ID 3 loads PRFX_PG_BCK + "3.jpg" by day and "3n.jpg" at night.
		if (currHour <= constants.MORNING_HOUR || currHour >= constants.EVENING_HOUR) {
			url = constants.PRFX_PG_BCK + currentPlaygroundId + "n.jpg";
		}
		webView1.loadUrl(url);
    }
    
    public void drawPlaygroundStoreSection() {
    	// Offers an item only while PG_ID is below the id of the last entry in playgroundItemList;
    	// otherwise the purchase button, item label and image are hidden.
    	if (currentPlaygroundId < constants.playgroundItemList[constants.playgroundItemList.length - 1].getId()) {
			int storeItemId = currentPlaygroundId + 1;
			Utils utils = new Utils();
			// The item index comes from custLog applied to PG_ID + 1 and 2; with nothing bought,
			// PG_ID 0 gives 1 as its first argument.
			int itemIndex = utils.custLog(storeItemId, 2);
			Item currItem = constants.playgroundItemList[itemIndex];
			lblItem.setText(currItem.getName() + " (price: " + currItem.getPrice() + " points)");
			Drawable drawable = getResources().getDrawable(currItem.getResId());
			imgViewItem.setImageDrawable(drawable);
			// Shown here because a successful purchase hides it before leaving the screen.
			btnPurchase.setVisibility(View.VISIBLE);
    	} else {
    		btnPurchase.setVisibility(View.GONE);
			lblItem.setVisibility(View.GONE);
			imgViewItem.setVisibility(View.GONE);
    	}
	}

	public void onClick(View v) {
		// Rereads preferences first so that a score changed elsewhere is used for the price check.
		loadFreshPrefs();
		int storeItemId = currentPlaygroundId + 1;
		Utils utils = new Utils();
		int itemIndex = utils.custLog(storeItemId, 2);
		// An index past the end of playgroundItemList means there is no further item, and the
		// click does nothing.
		if (itemIndex >= constants.playgroundItemList.length) {
			//nothing more to buy...
		} else {
			Item currItem = constants.playgroundItemList[itemIndex];
			int itemPrice = currItem.getPrice();
			int updatedPlaygroundId = currentPlaygroundId + currItem.getId();
			// Buying with exactly enough points is allowed: a score of 5 and a price of 5 leaves
			// 0, which passes the check below.
			int updatedScore = currentScore - itemPrice;
			
			//check score and buy item
	        if (updatedScore >= 0) {
				//user has enough points so buy item and render updated information
	        	btnPurchase.setVisibility(View.GONE);
				//update local storage
				SharedPreferences settings = getSharedPreferences(constants.PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("PG_ID", Integer.toString(updatedPlaygroundId));
				editor.putString("SCORE", Integer.toString(updatedScore));
				// commit writes synchronously, so the backup thread started next reads the updated
				// PG_ID and score.
				editor.commit();
				backupDataAsync();
	        	playSoundsAsync(R.raw.generic_success);
				Toast.makeText(Playground.this, "Purchased successfully!", Toast.LENGTH_SHORT).show();
				//proceed to main menu
				goToMain();
	        } else {
	        	//not enough points, cannot buy item
	        	playSoundsAsync(R.raw.generic_failure);
	        	// A failed purchase leaves preferences untouched and stays on this screen.
	        	Toast.makeText(Playground.this, getString(R.string.notEnoughPoints) + " " + currItem.getName(), Toast.LENGTH_SHORT).show();
	        }
		}
	}

    /**
     * Runs VersionHelper.backupData for this activity on the separate thread started by
     * backupDataAsync.
     */
    private class BackupInitializer implements Runnable {

    	public BackupInitializer() {
    		//empty constructor
    	}
    	
    	public void run() {
    		VersionHelper helper = new VersionHelper();
    		helper.backupData(Playground.this);
    	}
    }

	public void onCompletion(MediaPlayer mp) {
		// Frees the MediaPlayer created in playSounds once its sound finishes.
		mp.release();
	}

	private void backupDataAsync() {
    	Runnable runnable = new BackupInitializer();
    	new Thread(runnable).start();
    }

	/**
	 * Closes this screen and starts Main by a class name built from the package name.
	 */
	private Runnable goToMainRunnable = new Runnable(){
	    public void run() {
	        //finish current activity
	        Playground.this.finish();
	        
	        //go to main activity
	        Intent intent = new Intent();
	        intent.setClassName(Playground.this.getPackageName(), Playground.this.getPackageName() + ".Main");
	        startActivity(intent);
	    }
	};

	private void goToMain() {
	    Handler handler = new Handler();
	    // The Handler posts to the thread that calls goToMain, here the UI thread from onClick, so
	    // Main opens one second after the purchase toast appears.
	    handler.postDelayed(goToMainRunnable, 1000);
	}

	private void playSoundsAsync(int resId) {
		Runnable runnable = new SoundPlayer(resId);
		new Thread(runnable).start();
    }

	/**
	 * The on-screen menu button opens the same options menu that onCreateOptionsMenu fills.
	 */
	private View.OnClickListener ButtonMenuClickListener = new View.OnClickListener() {
		
	    public void onClick(View view) {
	    	openOptionsMenu();
        }
	};
 	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates R.menu.full, whose item ids are dispatched in onOptionsItemSelected.
        inflater.inflate(R.menu.full, menu);
        return true;
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rc = true;
        String pkgName = getPackageName();
        Intent intent = new Intent();

        // Each known item opens the activity named pkgName plus its class suffix, and rc stays
        // true for these. Unknown ids fall back to the superclass result.
        switch (item.getItemId()) {
            case R.id.main:
                intent.setClassName(pkgName, pkgName + ".Main");
                startActivity(intent);
                break;
            case R.id.careactions:
                intent.setClassName(pkgName, pkgName + ".CareActions");
                startActivity(intent);
                break;
            case R.id.toys:
                intent.setClassName(pkgName, pkgName + ".Toys");
                startActivity(intent);
                break;
            case R.id.room:
                intent.setClassName(pkgName, pkgName + ".Room");
                startActivity(intent);
                break;
            case R.id.bath:
                intent.setClassName(pkgName, pkgName + ".Bath");
                startActivity(intent);
                break;
            case R.id.playroom:
                intent.setClassName(pkgName, pkgName + ".Playroom");
                startActivity(intent);
                break;
            case R.id.familyroom:
                intent.setClassName(pkgName, pkgName + ".Familyroom");
                startActivity(intent);
                break;
            case R.id.account:
                intent.setClassName(pkgName, pkgName + ".Settings");
                startActivity(intent);
                break;
            case R.id.about:
                intent.setClassName(pkgName, pkgName + ".About");
                startActivity(intent);
                break;
            case android.R.id.home:
                intent.setClassName(pkgName, pkgName + ".Main");
                // The home item clears activities above Main instead of stacking a new copy on
                // top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                rc = super.onOptionsItemSelected(item);
                break;
        }
        return rc;
    }

}
