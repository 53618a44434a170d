/*
 * Shows the adopted baby's name and picture from one private preferences file, and lets the user
 * rename the baby, toggle sounds, or enter one of two special codes in the name box. onCreate
 * binds the views, then calls loadUser, which also sets the age that onWindowFocusChanged uses to
 * start or stop the grown baby's frame animation. Saving goes through renameBaby, which first
 * rereads the file with loadFreshPrefs so that score and the gift card flag match stored values.
 * It then commits its edits, starts a background backup thread and, for accepted input, posts a
 * delayed return to Main. All values are stored as strings under fixed keys.
 */
package com.ralsavo.android.babyadopterholidays;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebViewDatabase;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.Date;

public class Settings extends Activity {
	Constants CNSTNTS = new Constants();
	//Views
	private TextView		lblStatus;
	private EditText		txtName;
	private ImageView		imgViewBaby;
	private Button			btnSave;
	private Button			btnMenu;
	private ToggleButton 	tgglSounds;
	//Baby Data
	String currentBabyName = "";
	int currentAge = 0;
	int currentScore = 0;
	/**
	 * renameBaby writes these keys as Date.getTime() values; each field stays 0 while its stored
	 * string is "0".
	 */
	long previousFeedTime = 0;
	long previousCareTime = 0;
	/**
	 * Set once any value other than "0" is stored under GIFT_CARD_TIME_369, so the gift card code
	 * is refused while that key remains.
	 */
	boolean isGiftCardExpired = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		//Views
		lblStatus		= (TextView)this.findViewById(R.id.lblStatus);
		txtName	 		= (EditText)this.findViewById(R.id.txtName);
		imgViewBaby		= (ImageView)this.findViewById(R.id.imgViewBaby);
		btnSave			= (Button)this.findViewById(R.id.btnSave);
		// The listener fields are instance initializers, so they already exist when onCreate
		// attaches them.
		btnSave.setOnClickListener(ButtonSaveClickListener);
		btnMenu			= (Button)this.findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(ButtonMenuClickListener);
		tgglSounds		= (ToggleButton)this.findViewById(R.id.tgglSounds);
		tgglSounds.setOnClickListener(ToggleSoundsClickListener);
		// Keeps the keyboard closed on entry even though txtName is editable.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		//Sounds check
		tgglSounds.setChecked(true);
		SharedPreferences CONFIGS = getSharedPreferences(CNSTNTS.PREFS_NAME, Context.MODE_PRIVATE);
		String strSounds = CONFIGS.getString("CONF_SOUNDS", "ON");
		if(strSounds.equals("OFF")){
			tgglSounds.setChecked(false);
		}
		//Hide the ad view when the WebView database is unavailable
    	WebViewDatabase webViewDB = WebViewDatabase.getInstance(Settings.this);
    	if (webViewDB == null) {
    		View adView = findViewById(R.id.adView);
    		if (adView != null) {
    			adView.setVisibility(View.GONE);
    		}    		
    	}
		// Must run after the views are bound, because it writes lblStatus and the baby picture.
		loadUser();
	}	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		try{
			// Starting playback here ties it to window focus, and it stops when focus is lost. Any
			// failure, such as a background that is null or not an AnimationDrawable, is absorbed
			// by the empty catch.
			if(this.currentAge >= CNSTNTS.GROWN_AGE){
				// Get the background, which has been compiled to an AnimationDrawable object.  
				AnimationDrawable frameAnimation = (AnimationDrawable) this.imgViewBaby.getBackground();   
				// Start the animation (looped playback by default).
				if(hasFocus){
					frameAnimation.start();
				}
				else{
					frameAnimation.stop();
				}
			}
		}
		catch(Exception ex){
		}
	}

	private void loadUser(){
		SharedPreferences CONFIGS = getSharedPreferences(CNSTNTS.PREFS_NAME, Context.MODE_PRIVATE);
		// With no BABY_ID key, the status shows the no-baby message, and the name and picture keep
		// their layout defaults.
		if(CONFIGS.contains("BABY_ID")==false){
			lblStatus.setText("No baby adopted yet.");
			Toast.makeText(this, "No baby adopted yet.", Toast.LENGTH_SHORT).show();
		}
		else{
		//Main Shared Prefs
			String strADOPT_TIME = CONFIGS.getString("ADOPT_TIME", "0");
			String strBABY_ID = CONFIGS.getString("BABY_ID", "0");
			String strSCORE = CONFIGS.getString("SCORE", "0");
			String strHAS_CLOTHES = CONFIGS.getString("HAS_CLOTHES", "0");
			String strNEW_NAME = CONFIGS.getString("NEW_NAME", "");
			// A stored "0" for either key also counts as no baby, so name, age and score keep
			// their defaults.
			if((strBABY_ID.equals("0")) || (strADOPT_TIME.equals("0"))){
				//no baby chosen
			}
			else{
				// A missing score becomes 3; a stored "0" stays 0.
				this.currentScore = 3;
				if(CONFIGS.contains("SCORE")){
					this.currentScore = Integer.parseInt(strSCORE);
				}
				
				int iBABY_ID = Integer.parseInt(strBABY_ID);
				long lADOPT_TIME = Long.parseLong(strADOPT_TIME);
				
				// BABY_ID is 1-based: ID "1" selects NAMES[0]. A nonempty NEW_NAME then replaces
				// this default name.
				this.currentBabyName = CNSTNTS.NAMES[iBABY_ID - 1];
				if(strNEW_NAME.length() > 0){
					this.currentBabyName = strNEW_NAME;
				}
				lblStatus.setText("Current baby name: " + this.currentBabyName);
				// Age in the "day" unit from the adoption timestamp. It picks the grown or young
				// picture set, and the grown set also enables the animation.
				int iAGE = new Utils().getAge(lADOPT_TIME, "day");
				this.currentAge = iAGE;
				// HAS_CLOTHES defaults to "0", which draws the naked picture.
				int iHAS_CLOTHES = Integer.parseInt(strHAS_CLOTHES);
				drawCurrentBaby(strBABY_ID, iHAS_CLOTHES, iAGE);
			}
		}		
	}

	/**
	 * Rereads the keys loadUser uses, plus feed, care and gift card times, without touching any
	 * view, so renameBaby computes from current stored values.
	 */
	private void loadFreshPrefs(){
		SharedPreferences CONFIGS = getSharedPreferences(CNSTNTS.PREFS_NAME, Context.MODE_PRIVATE);
	//Main Shared Prefs
		String strADOPT_TIME = CONFIGS.getString("ADOPT_TIME", "0");
		String strBABY_ID = CONFIGS.getString("BABY_ID", "0");
		String strLAST_FEED_TIME = CONFIGS.getString("LAST_FEED_TIME", "0");
		String strSCORE = CONFIGS.getString("SCORE", "0");
		String strCARE_TIME = CONFIGS.getString("CARE_TIME", "0");
		String strNEW_NAME = CONFIGS.getString("NEW_NAME", "");
		String strGIFT_CARD_TIME_369 = CONFIGS.getString("GIFT_CARD_TIME_369", "0");
		if((strBABY_ID.equals("0")) || (strADOPT_TIME.equals("0"))){
			//no baby chosen
		}
		else{			
			// Same score rule as loadUser: a missing SCORE gives 3.
			this.currentScore = 3;
			if(CONFIGS.contains("SCORE")){
				this.currentScore = Integer.parseInt(strSCORE);
			}
			
			int iBABY_ID = Integer.parseInt(strBABY_ID);
			long lADOPT_TIME = Long.parseLong(strADOPT_TIME);
			
			this.currentBabyName = CNSTNTS.NAMES[iBABY_ID - 1];
			if(strNEW_NAME.length() > 0){
				this.currentBabyName = strNEW_NAME;
			}
			int iAGE = new Utils().getAge(lADOPT_TIME, "day");
			this.currentAge = iAGE;
			if(!strLAST_FEED_TIME.equals("0")){
				this.previousFeedTime = Long.parseLong(strLAST_FEED_TIME);
			}
			if(!strCARE_TIME.equals("0")){
				this.previousCareTime = Long.parseLong(strCARE_TIME);
			}
			// Only whether a value is present matters here; the stored timestamp itself is never
			// compared.
			if(!strGIFT_CARD_TIME_369.equals("0")){
				this.isGiftCardExpired = true;
			}
			
		}
	}

	/**
	 * The drawable name is prefix + BABY_ID. For example, a grown baby with BABY_ID "3" and
	 * HAS_CLOTHES 2 uses "bb_grown_shoes3". A HAS_CLOTHES value other than 1 or 2 means naked.
	 */
	private void drawCurrentBaby(String strBABY_ID, int iHAS_CLOTHES, int iAGE){
		try{
			Resources res = getResources();   			
			String rsrcName = "";
			int resID = 0;       	
			// Grown babies use the bb_grown_ prefix and younger ones baby_. The baby_naked
			// assignment at the start of each branch is always overwritten by the if/else chain
			// that follows.
			if(iAGE >= CNSTNTS.GROWN_AGE){
				rsrcName = "baby_naked"+strBABY_ID;
				if(iHAS_CLOTHES == 1){
					rsrcName = "bb_grown_clothes"+strBABY_ID;
				}
				else if(iHAS_CLOTHES == 2){
					rsrcName = "bb_grown_shoes"+strBABY_ID;
				}
				else{
					rsrcName = "bb_grown_naked"+strBABY_ID;
				}
				// getIdentifier returns 0 when no drawable has that name; getDrawable then throws,
				// the catch logs it, and the picture stays unchanged.
				resID = res.getIdentifier(rsrcName , "drawable", getPackageName());
				Drawable bbDrwbl = res.getDrawable(resID);
				imgViewBaby.setBackgroundDrawable(bbDrwbl);
			}
			else{
				rsrcName = "baby_naked"+strBABY_ID;   					
				if(iHAS_CLOTHES == 1){
					rsrcName = "baby_clothes"+strBABY_ID;
				}
				else if(iHAS_CLOTHES == 2){
					rsrcName = "baby_shoes"+strBABY_ID;
				}
				else{
					rsrcName = "baby_naked"+strBABY_ID;
				}
				resID = res.getIdentifier(rsrcName , "drawable", getPackageName());
				Drawable bbDrwbl = res.getDrawable(resID);
				imgViewBaby.setBackgroundDrawable(bbDrwbl);
			}
		}
		catch(Exception ex){
			Log.e("Settings:drawCurrentBaby", "Exception in drawCurrentBaby", ex);
		}
	}
	
	/**
	 * Dispatches on the text in txtName: the reset code, the gift card code, or otherwise a plain
	 * rename; an empty box does nothing. loadFreshPrefs must run first so that currentScore and
	 * isGiftCardExpired come from storage.
	 */
	private void renameBaby(){
		loadFreshPrefs();
		String newName = txtName.getText().toString();
		if(newName.length() > 0){			
			if(newName.equals(CNSTNTS.RESET_TIMES_CODE)){
			//Set new score
				int updatedScore = this.currentScore - CNSTNTS.RESET_TIMES_COST;
			//Reset feed and care times to now
				Date d = new Date();
				// Both times come from one Date, so the stored feed and care times are identical.
				long updatedFeedTime = d.getTime();
				long updatedCareTime = d.getTime();
			//Save times and score and return to main
				// Creating a new (or getting the existing) preferences file
				SharedPreferences CONFIGS = getSharedPreferences(CNSTNTS.PREFS_NAME, Context.MODE_PRIVATE);
				// Creating the Editor to edit that file.
				SharedPreferences.Editor CONFIGS_Editor = CONFIGS.edit();	
				CONFIGS_Editor.putString("LAST_FEED_TIME", Long.toString(updatedFeedTime));
				CONFIGS_Editor.putString("CARE_TIME", Long.toString(updatedCareTime));
				CONFIGS_Editor.putString("SCORE", Integer.toString(updatedScore));
				// Committing the edits
				CONFIGS_Editor.commit();				
			//Backup data
				backupDataAsync();
				Toast.makeText(Settings.this, "Command processed.", Toast.LENGTH_SHORT).show();
			//Go To Main
				goToMain();
			}
			else if(newName.equals(CNSTNTS.GIFT_CARD_CODE)){
				if(!this.isGiftCardExpired){
				//Set new score
					int updatedScore = this.currentScore + CNSTNTS.GIFT_CARD_VALUE;
				//Set timestamp of when the last 369 Gift Card was entered/claimed
					Date d = new Date();
					long giftCardTime = d.getTime();
				//Save the gift card entered
					// Creating a new (or getting the existing) preferences file
					SharedPreferences CONFIGS = getSharedPreferences(CNSTNTS.PREFS_NAME, Context.MODE_PRIVATE);
					// Creating the Editor to edit that file.
					SharedPreferences.Editor CONFIGS_Editor = CONFIGS.edit();	
					CONFIGS_Editor.putString("GIFT_CARD_TIME_369", Long.toString(giftCardTime));
					// The card adds GIFT_CARD_VALUE to the stored score, and the timestamp written
					// with it makes isGiftCardExpired true on the next loadFreshPrefs.
					CONFIGS_Editor.putString("SCORE", Integer.toString(updatedScore));
					// Committing the edits
					CONFIGS_Editor.commit();				
				//Backup data
					backupDataAsync();				
					Toast.makeText(Settings.this, "Command processed.", Toast.LENGTH_LONG).show();
					//Go To Main
						goToMain();
				}
				else{
					Toast.makeText(Settings.this, "Card expired.", Toast.LENGTH_LONG).show();
				}				
			}
			else{
				// Any other nonempty text becomes the name, so the two codes can never be saved as
				// names. The NEW_NAME saved here overrides the NAMES entry in loadUser.
				this.currentBabyName = newName;
			//Save user
				// Creating a new (or getting the existing) preferences file
				SharedPreferences CONFIGS = getSharedPreferences(CNSTNTS.PREFS_NAME, Context.MODE_PRIVATE);
				// Creating the Editor to edit that file. This can then be used to store the name.
				SharedPreferences.Editor CONFIGS_Editor = CONFIGS.edit();	
				CONFIGS_Editor.putString("NEW_NAME", newName);
				// Committing the edits
				CONFIGS_Editor.commit();
			//Backup data
				backupDataAsync();
				Toast.makeText(Settings.this, this.currentBabyName, Toast.LENGTH_SHORT).show();
			//Go To Main
				goToMain();
			}				
		}
	}
	
	/**
	 * Each call starts a new thread, and VersionHelper.backupData receives this activity.
	 */
	private void backupDataAsync(){
		Runnable r = new BackupInitializer();
		new Thread(r).start();		
	}
	
	private class BackupInitializer implements Runnable {
		public BackupInitializer(){}
		public void run() {
			VersionHelper hlpr = new VersionHelper();
			hlpr.backupData(Settings.this);
		}        		
	}	
	
	/**
	 * Finishes this activity and starts Main by a class name built from the package, so Main must
	 * be in the same package.
	 */
	private Runnable goToMainRunnable = new Runnable() {		
	    public void run() {
			finish();
			Intent intnt = new Intent();
			intnt.setClassName(Settings.this.getPackageName(),Settings.this.getPackageName()+".Main");
			startActivity(intnt);												
	    }
	};   
	
	private void goToMain(){
		// new Handler() binds to the calling thread's looper. Here that is the UI thread, since
		// renameBaby runs from a click.
		Handler hndlr = new Handler();
	//Go to Main 
		hndlr.postDelayed(Settings.this.goToMainRunnable, 1000);
	}
	
	private View.OnClickListener ButtonMenuClickListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	openOptionsMenu();
	    }
	};	
	
	private View.OnClickListener ButtonSaveClickListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	renameBaby();
	    }
	};
	
	private View.OnClickListener ToggleSoundsClickListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	String strSounds = "OFF";
	    	// The toggle has already flipped when onClick runs, so a checked toggle stores "ON".
	    	if(tgglSounds.isChecked()){
	    		strSounds = "ON";
	    	}
	    	SharedPreferences CONFIGS = getSharedPreferences(CNSTNTS.PREFS_NAME, Context.MODE_PRIVATE);
	    	SharedPreferences.Editor CONFIGS_Editor = CONFIGS.edit();	    	
	    	CONFIGS_Editor.putString("CONF_SOUNDS", strSounds);
	    	CONFIGS_Editor.commit();
			Toast.makeText(Settings.this, "Sounds: " + strSounds, Toast.LENGTH_SHORT).show();	    	
	    }
	};
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.home, menu);
        return true;
    	
    }
 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean retval = true;
    	Intent intnt = new Intent();
    	String pkgName = this.getPackageName();
    	// R.id.main starts a new Main on top of the stack. The home button adds NEW_TASK and
    	// CLEAR_TOP, so an existing Main is brought forward and the activities above it are
    	// cleared.
    	switch (item.getItemId()) {
    	case R.id.main:
    		intnt.setClassName(pkgName,pkgName+".Main");
    		startActivity(intnt);
    		break;
    	case android.R.id.home: // action bar home button
    		intnt.setClassName(pkgName,pkgName+".Main");
            intnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intnt);
    		break;    	
    	default:
    		retval = super.onOptionsItemSelected(item);
    		break;
    	}
    	return retval;
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
		// Detaches drawable callbacks through the whole settings view tree, so backgrounds stop
		// referring to this activity's views, and then empties each group.
		unbindDrawables(findViewById(R.id.settingsView));
		System.gc();
    }

    private void unbindDrawables(View vw) {
    	try{
    		if (vw.getBackground() != null) {
    			vw.getBackground().setCallback(null);
    		}
    		// Children are unbound before their parent group is emptied, depth first.
    		if (vw instanceof ViewGroup) {
    			ViewGroup vg = (ViewGroup) vw;
    			for (int i = 0; i < vg.getChildCount(); i++) {
    				unbindDrawables(vg.getChildAt(i));
    			}
    			// AdapterView throws on removeAllViews, so such groups keep their children.
    			if(!(vw instanceof AdapterView)){
	    			vg.removeAllViews();
    			}
    		}
    	}
    	catch(Exception ex){
    		Log.e("Settings", "Exception in unbindDrawables", ex);
    	}
    }    
}
