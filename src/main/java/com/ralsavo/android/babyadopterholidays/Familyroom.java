/*
 * Shows the family room screen of the baby game: it reads the adopted baby, score and room state
 * from shared preferences, loads the room picture into a WebView and offers the next store item
 * for purchase. onCreate binds the views and then calls loadUser, which draws the room and the
 * store only when a baby id and adoption time are stored. A tap on the purchase button in onClick
 * rereads preferences through loadFreshPrefs and writes the new room id and score. It then starts
 * a backup thread and a sound thread and returns to the main screen after a delay. The current*
 * fields hold the state these methods share.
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

public class Familyroom extends Activity implements View.OnClickListener, MediaPlayer.OnCompletionListener {

	Constants CNSTNTS = new Constants();
	
	String currentBabyName = "";
	int currentAge = 0;
	int currentScore = 0;
	/**
	 * Running sum of the ids of purchased room items, as stored under FAMILYROOM_ID; 0 means
	 * nothing bought and selects the picture named 0.jpg.
	 */
	int currentFamilyroomId = 0;
	
	private TextView lblStatus;
	private TextView lblHelp;
	private TextView lblItem;
	private ImageView imgViewItem;
	private WebView webView1;
	private Button btnPurchase;
	private Button btnMenu;

	/**
	 * Lets the on-screen menu button open the same options menu that onOptionsItemSelected
	 * handles.
	 */
	private View.OnClickListener ButtonMenuClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			openOptionsMenu();
		}
	};
	
    /** Called when the activity is first created. */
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

		btnMenu = (Button) findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(ButtonMenuClickListener);
        
		lblHelp.setText("Buy neccessary stuff for your family room and set it up.");
		
	    // When getInstance returns null, the ad view is hidden, but only if the layout contains
	    // one.
	    WebViewDatabase webViewDB = WebViewDatabase.getInstance(this);
	    if (webViewDB==null) {
	        View adView = (View)this.findViewById(R.id.adView); 
	        if (adView!=null) {
	        	adView.setVisibility(View.GONE);
	        }
	    }
	    
		// Runs last, after every view field is bound, because it writes to the labels, the WebView
		// and the purchase button.
		this.loadUser();
    }

    /**
     * Fills the current* fields from preferences and draws the screen. Without a BABY_ID key it
     * shows the empty room 0.jpg and a toast. With the key but a stored id or adoption time of
     * "0", nothing is drawn and the store keeps its layout defaults. Stored numbers go through
     * parseInt and parseLong, so a non-numeric value throws.
     */
    private void loadUser() {
		SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);

		//first of all, check if adopt occurred
		if (!settings.contains("BABY_ID")) {
			lblStatus.setText("No baby adopted yet.");
			String url = this.CNSTNTS.PRFX_FAMILYROOM_BCK + "0.jpg";
			webView1.loadUrl(url);
			
			Toast.makeText(this, "No baby adopted yet.", Toast.LENGTH_SHORT).show();
			
		} else {
			String babyIdParam = settings.getString("BABY_ID", "0");
			String babyTimeParam = settings.getString("ADOPT_TIME", "0");
			String scoreParam = settings.getString("SCORE", "0");
			String familyroomIdParam = settings.getString("FAMILYROOM_ID", "0");
			
			if (!babyIdParam.equals("0") && !babyTimeParam.equals("0")) {
				
				// A missing score starts at 3 points; a stored "0" stays 0.
				this.currentScore = 3;
				if (settings.contains("SCORE")) {
					this.currentScore = Integer.parseInt(scoreParam);
				}
				long adoptTime = Long.parseLong(babyTimeParam);
				lblStatus.setText("Current score: " + Integer.toString(currentScore) + " points");
				
				// Age since adoption in the "day" unit, as computed by Utils from the stored
				// timestamp.
				int babyAge = new Utils().getAge(adoptTime, "day");
				this.currentAge = babyAge;
				this.currentFamilyroomId = Integer.parseInt(familyroomIdParam);
				
				// The room picture comes first, then the store; both read the same
				// currentFamilyroomId.
				drawFamilyroomSection();				
				drawFamilyroomStoreSection();				
			}
		}
		
    }
    
    /**
     * Plays a raw sound resource unless the CONF_SOUNDS preference is exactly "OFF"; a missing key
     * counts as on. The player is released in onCompletion, and any exception is logged rather
     * than passed to the calling thread.
     */
    private void playSounds(int resId) {
		try {
			SharedPreferences settings = getSharedPreferences(this.CNSTNTS.PREFS_NAME, MODE_PRIVATE);
			boolean soundsOn = true;
			if (settings.getString("CONF_SOUNDS", "ON").equals("OFF")) {
				soundsOn = false;
			}
			if (soundsOn) {
				MediaPlayer mp = MediaPlayer.create(getBaseContext(), resId);
				mp.start();
	            mp.setOnCompletionListener(this);
			}
		} catch (Exception ex) {
			Log.e("Familyroom:playSounds", "Exception playing sounds", ex);
		} 		
    }
    
    /**
     * Same parsing as loadUser but without touching the views, so onClick prices a purchase
     * against the score saved in preferences. When no baby is stored, the current* fields keep
     * their previous values.
     */
    private void loadFreshPrefs() {
		SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);

		String babyIdParam = settings.getString("BABY_ID", "0");
		String babyTimeParam = settings.getString("ADOPT_TIME", "0");
		String scoreParam = settings.getString("SCORE", "0");
		String familyroomIdParam = settings.getString("FAMILYROOM_ID", "0");
		
		if (!babyIdParam.equals("0") && !babyTimeParam.equals("0")) {
			
			this.currentScore = 3;
			if (settings.contains("SCORE")) {
				this.currentScore = Integer.parseInt(scoreParam);
			}
			long adoptTime = Long.parseLong(babyTimeParam);
			
			int babyAge = new Utils().getAge(adoptTime, "day");
			this.currentAge = babyAge;
			this.currentFamilyroomId = Integer.parseInt(familyroomIdParam);
		}
	}
    
    /**
     * Loads the room picture named by currentFamilyroomId after the common prefix; for example, id
     * 3 gives "3.jpg" in the day and "3n.jpg" at night.
     */
    public void drawFamilyroomSection() {
    	
		String url = "";
		Date d = new Date();
		// Hour of day in local time, 0 to 23.
		int currHour = d.getHours(); 

		url = this.CNSTNTS.PRFX_FAMILYROOM_BCK + this.currentFamilyroomId + ".jpg";
		
		// outside daytime hours the night version of the room is shown
		if (currHour > this.CNSTNTS.MORNING_HOUR && currHour < this.CNSTNTS.EVENING_HOUR) {			
		} else {
			// Both bounds are exclusive, so an hour equal to MORNING_HOUR or EVENING_HOUR also
			// gets the night picture.
			url = this.CNSTNTS.PRFX_FAMILYROOM_BCK + this.currentFamilyroomId + "n.jpg";
		}
		webView1.loadUrl(url);
    }

    /**
     * Shows the next purchasable item. Once currentFamilyroomId is no longer below the id of the
     * last entry in familyroomItemList, it hides the button, label and image instead.
     */
    public void drawFamilyroomStoreSection() {
    	
		if (this.currentFamilyroomId < this.CNSTNTS.familyroomItemList[this.CNSTNTS.familyroomItemList.length-1].getId()) {
			
			int storeItemId = this.currentFamilyroomId + 1;
			// Maps the next room id to an index in familyroomItemList through Utils.custLog;
			// onClick uses the same mapping, so the item shown is the item sold.
			int itemIndex = new Utils().custLog(storeItemId, 2);
			
			Item currItem = this.CNSTNTS.familyroomItemList[itemIndex];
			lblItem.setText(currItem.getName() + " (price: " + currItem.getPrice() + " points)");
			
			Drawable drwbl = getResources().getDrawable(currItem.getResId());
			imgViewItem.setImageDrawable(drwbl);
			btnPurchase.setVisibility(View.VISIBLE);
			
		} else {

			btnPurchase.setVisibility(View.GONE);
			lblItem.setVisibility(View.GONE);
			imgViewItem.setVisibility(View.GONE);
		}
    }
    
	/**
	 * Handles the purchase button. It rereads preferences first so the score and room id are
	 * current, and does nothing when the computed index falls past the end of the list.
	 */
	public void onClick(View v) {

		this.loadFreshPrefs();
		
		int storeItemId = this.currentFamilyroomId+1;
		int itemIndex = new Utils().custLog(storeItemId, 2);

		if (itemIndex < this.CNSTNTS.familyroomItemList.length) {

			Item currItem = this.CNSTNTS.familyroomItemList[itemIndex];
			
			int itemPrice = currItem.getPrice();
	
			// The item's id is added to the stored room id, which both the store display and this
			// method read on the next pass.
			int updatedFamilyroomId = this.currentFamilyroomId + currItem.getId();
			int updatedScore = this.currentScore - itemPrice;
			
			// A price equal to the score is allowed and leaves 0 points. For example, score 5 and
			// price 5 give updatedScore 0 and the purchase goes through, while price 6 gives -1
			// and is refused.
			if (updatedScore >= 0) {
				// Hiding the button at once stops a second tap from buying again before the screen
				// closes.
				btnPurchase.setVisibility(View.GONE);
				SharedPreferences settings = getSharedPreferences(this.CNSTNTS.PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("FAMILYROOM_ID", Integer.toString(updatedFamilyroomId));
				editor.putString("SCORE", Integer.toString(updatedScore));
				// commit writes synchronously, so the new values are saved before the backup
				// thread starts and before the activity finishes.
				editor.commit();

				backupDataAsync();
				
				playSoundsAsync(R.raw.generic_success);
				
				Toast t = Toast.makeText(Familyroom.this,"Purchased successfully!", Toast.LENGTH_SHORT);
				t.show();
				// The switch to Main happens one second later through the handler, after the toast
				// has been shown.
				goToMain();
			} else {
				playSoundsAsync(R.raw.generic_failure);
				
				Toast t = Toast.makeText(Familyroom.this, getString(R.string.notEnoughPoints) + " " + currItem.getName(), Toast.LENGTH_SHORT);
				t.show();
			}
			
		}
	}

	/**
	 * Frees each finished player created by playSounds, so no player is left allocated after its
	 * sound ends.
	 */
	public void onCompletion(MediaPlayer mp) {
		mp.release();
	}

	/**
	 * Runs VersionHelper.backupData on a new thread so the click handler returns without waiting
	 * for it.
	 */
	private void backupDataAsync() {
        Runnable r = new BackupInitializer();
        new Thread( r ).start();
	}
    
    private void goToMain() {
    	// The Handler is created on the UI thread during onClick, so the delayed runnable runs on
    	// that thread.
    	Handler hndlr = new Handler();
    	hndlr.postDelayed(goToMainRunnable, 1000);
    }

    private void playSoundsAsync(int resId) {
    	Runnable r = new SoundPlayer(resId);
        new Thread( r ).start();
    }

	/**
	 * Closes this activity and starts Main by its class name inside this package.
	 */
	private Runnable goToMainRunnable = new Runnable() {
	    public void run() {
	        
			finish();
	    	Intent intnt = new Intent();
			intnt.setClassName(getPackageName(), getPackageName() + ".Main");
			startActivity(intnt);
	    }
	};

	
    private class BackupInitializer implements Runnable {
        public BackupInitializer() {
        }

        public void run() {
			VersionHelper hlpr = new VersionHelper();
			hlpr.backupData(Familyroom.this);
        }
    }    

    private class SoundPlayer implements Runnable {

    	private int playingResId;
        public SoundPlayer(int resId) {
        	this.playingResId = resId;
        }

        public void run() {
        	playSounds(this.playingResId);
        }
    }
    

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.full, menu);
		return true;
	}
    
	/**
	 * Each menu id starts the activity named by the package name plus a class suffix. Home also
	 * sets NEW_TASK and CLEAR_TOP, so an existing Main on the stack is reused and the activities
	 * above it are cleared. Unknown ids go to the superclass, and its result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean handled = true;
		String pkgName = this.getPackageName();
		Intent intnt = new Intent();	

		switch (item.getItemId()) {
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
		case R.id.playroom:
			intnt.setClassName(pkgName, pkgName + ".Playroom");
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
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	} 
    
}
