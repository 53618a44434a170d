/*
 * Runs the main screen of a baby-care game, with all game state kept as strings in one
 * SharedPreferences file. loadUser reads that state and either shows a gallery for choosing a baby
 * or draws the adopted baby, its status text, its food image and a food gallery. Adopting, feeding
 * and purchasing each re-read stored state through loadFreshPrefs, commit new values, start a
 * background backup and a sound thread, and then call goToMain. goToMain finishes and relaunches
 * this activity after one second, so the next loadUser draws from the values just written. Feeding
 * also resets a repeating alarm.
 */
package com.ralsavo.android.babyadopterholidays;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewDatabase;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.Random;

/**
 * Activity that also releases each MediaPlayer it creates, because playSounds registers this
 * object as the completion listener.
 */
public class Main extends Activity implements MediaPlayer.OnCompletionListener {
    
	//helper objects:
	Constants CNSTNTS = new Constants();
	
	//main controls:
	private TextView lblStatus;
	/**
	 * Grown babies get an animated background on this view; younger ones get an image source
	 * instead (see drawCurrentBaby).
	 */
	private ImageView imgViewBaby;
	private ImageView imgViewFood;
	private Button btnPurchase;
	private Button btnMenu;
	
	//globals:
	String currentBabyName = "";
	/**
	 * Age in whole days since adoption, set by loadUser and loadFreshPrefs; onWindowFocusChanged
	 * uses it to decide whether an animation is running.
	 */
	int currentAge = 0;
	/**
	 * Falls back to 3 only when the SCORE key is absent; adoptBaby always stores 50.
	 */
	int currentScore = 0;
	/**
	 * Epoch milliseconds of the last rewarded feeding, left at 0 if the baby was never fed. In
	 * that case feedBaby sees a huge gap and always rewards the first feeding.
	 */
	long previousFeedTime = 0;
	/**
	 * These two flags are only ever set to true here, from HAS_CLOTHES, and purchaseShoesClothes
	 * reads them to choose the next item and its price.
	 */
	boolean alreadyHasClothes = false;
	boolean alreadyHasShoes = false;
	
    /**
     * Binds views and listeners, hides the ad view when no WebView database is available, then
     * draws the game state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);
        
        lblStatus = (TextView)findViewById(R.id.lblStatus);
        imgViewBaby = (ImageView)findViewById(R.id.imgViewBaby);
    	imgViewBaby.setOnClickListener(ImageViewBabyClickListener);
    	imgViewFood = (ImageView)findViewById(R.id.imgViewFood);
        btnPurchase = (Button)findViewById(R.id.btnPurchase);
        btnPurchase.setOnClickListener(ButtonPurchaseClickListener);
        btnMenu = (Button)findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(ButtonMenuClickListener);

        // When getInstance returns null, the ad view is removed from the layout so it takes no
        // space.
        WebViewDatabase webViewDB = WebViewDatabase.getInstance(this);
        if (webViewDB == null)
        {
        	View adView = findViewById(R.id.adView);
        	if (adView != null) adView.setVisibility(View.GONE);
        }
        
        loadUser();
    }
    
    /**
     * Repeats the onCreate setup so a delivered intent re-inflates the layout and redraws from
     * stored state; the two blocks must be changed together.
     */
    @Override  
	public void onNewIntent(Intent intnt)
	{
		super.onNewIntent(intnt);
		
		setContentView(R.layout.main);
        
        lblStatus = (TextView)findViewById(R.id.lblStatus);
        imgViewBaby = (ImageView)findViewById(R.id.imgViewBaby);
    	imgViewBaby.setOnClickListener(ImageViewBabyClickListener);
    	imgViewFood = (ImageView)findViewById(R.id.imgViewFood);
        btnPurchase = (Button)findViewById(R.id.btnPurchase);
        btnPurchase.setOnClickListener(ButtonPurchaseClickListener);
        btnMenu = (Button)findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(ButtonMenuClickListener);

        WebViewDatabase webViewDB = WebViewDatabase.getInstance(this);
        if (webViewDB == null)
        {
        	View adView = findViewById(R.id.adView);
        	if (adView != null) adView.setVisibility(View.GONE);
        }
        
        loadUser();
	}
    
    @Override  
	public void onWindowFocusChanged(boolean hasFocus)
	{
		try{
			// Only grown babies have an AnimationDrawable background, so the animation runs only
			// while the window has focus. Any failure, such as a background of another type, is
			// ignored.
			if (currentAge >= CNSTNTS.GROWN_AGE)
	    	{
	    		AnimationDrawable frameAnimation = (AnimationDrawable) imgViewBaby.getBackground();
	    		if (hasFocus) frameAnimation.start();
	    		else frameAnimation.stop();
	    	}
		}catch(Exception ex){}
	}
    
	/**
	 * Draws the whole screen from preferences. The absence of BABY_ID selects the adoption
	 * gallery; otherwise the status text, baby image, food image and food gallery are built.
	 */
	private void loadUser()
    {
    	SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
    	if (!settings.contains("BABY_ID"))
    	{
    		Toast.makeText(this, "No baby adopted yet. Please choose a baby to adopt.", Toast.LENGTH_SHORT).show();
    		lblStatus.setText("No baby adopted yet.\nPlease choose a baby to adopt.");
    		btnPurchase.setVisibility(View.GONE);
    		imgViewFood.setVisibility(View.GONE);
    		imgViewBaby.setVisibility(View.GONE);
    		
    		drawBabiesToSelect();
    	}
    	else
    	{
    		btnPurchase.setVisibility(View.VISIBLE);
    		imgViewFood.setVisibility(View.VISIBLE);
    		imgViewBaby.setVisibility(View.VISIBLE);
    		
    		// Every value is stored as a string, and "0" marks a missing value.
    		String babyIdParam = settings.getString("BABY_ID", "0");
    		String babyTimeParam = settings.getString("ADOPT_TIME", "0");
    		String foodIdParam = settings.getString("FOOD_ID", "0");
    		String feedTimeParam = settings.getString("LAST_FEED_TIME", "0");
    		String scoreParam = settings.getString("SCORE", "0");
    		String hasClothesParam = settings.getString("HAS_CLOTHES", "0");
    		String newNameParam = settings.getString("NEW_NAME", "");
    		
    		// If either the id or the adoption time is missing, the method stops here: the views
    		// stay visible, but the status text and the galleries are never set.
    		if (babyIdParam.equals("0") || babyTimeParam.equals("0")) return;//invalid prefs
    		
    		//score
    		currentScore = 3;
    		if (settings.contains("SCORE")) currentScore = Integer.parseInt(scoreParam);
    		
    		//basic baby info and growth info:
    		int babyId = Integer.parseInt(babyIdParam);
    		long adoptTime = Long.parseLong(babyTimeParam);
    		// Stored ids are 1-based, because drawBabiesToSelect passes position + 1. Gallery
    		// position 0 becomes id 1, which becomes NAMES[0].
    		currentBabyName = CNSTNTS.NAMES[babyId - 1];
    		if (newNameParam.length() > 0) currentBabyName = newNameParam;
    		String strStatus = "Name: " + currentBabyName + ".";
    		Utils utl = new Utils();
    		int babyAge = utl.getAge(adoptTime, "day"); //day
    		currentAge = babyAge;
    		strStatus += "\n" + babyAge + " days old."; //day
    		strStatus += "\nScore: " + currentScore + " points.";
    		
    		//draw proper clothes, also set some purchase-related flags:
    		int hasClothes = Integer.parseInt(hasClothesParam);
    		// HAS_CLOTHES is 0 for none, 1 for clothes and 2 for clothes plus shoes. At 2 nothing
    		// is left to buy, so the button is hidden.
    		if (hasClothes == 2)
    		{
    			alreadyHasClothes = true;
    			alreadyHasShoes = true;
    			btnPurchase.setVisibility(View.GONE);
    		}
    		else if (hasClothes == 1)
    		{
    			alreadyHasClothes = true;
    			btnPurchase.setText("Purchase shoes: " + CNSTNTS.SHOES_COST + " points");
    		}
    		else
    		{
    			btnPurchase.setText("Purchase clothes: " + CNSTNTS.CLOTHES_COST + " points");
    		}
    		drawCurrentBaby(babyIdParam, hasClothes, babyAge);
    		
    		// Either value being "0" means no feeding was ever recorded.
    		if (foodIdParam.equals("0") || feedTimeParam.equals("0"))
    		{
    			//no feeding ever
    			strStatus += "\nmood: hungry, power: 0";
    		}
    		else
    		{
	    		//feeding info and current mood:
    			previousFeedTime = Long.parseLong(feedTimeParam);
	    		int foodAge = utl.getAge(previousFeedTime, "hour"); //hour
	    		int foodAgeMinutes = utl.getAge(previousFeedTime, "minute"); //minute
	    		// Power drops by one for each whole hour since the last rewarded feeding. For
	    		// example, five hours after feeding, power is MAX_POWER_NOT_HUNGRY minus 5.
	    		int power = (CNSTNTS.MAX_POWER_NOT_HUNGRY - foodAge);
	    		
	    		//food img:
	    		String foodUrl = "food" + foodIdParam + "a";
	    		String mood = "happy";
	    		// Power at or above MAX_POWER_HUNGRY shows the "a" food image and a happy mood.
	    		// Below it, the "b" image is used, the mood worsens by threshold, and the cry
	    		// plays every time the screen is redrawn.
	    		if (power < CNSTNTS.MAX_POWER_HUNGRY)//hungry
	    		{
	    			foodUrl = "food" + foodIdParam + "b";
	    			mood = "hungry";
	    			// Power exactly equal to MAX_POWER_ABOUT_TO_DIE is still "mad".
	    			if (power < CNSTNTS.MAX_POWER_MAD &&
	    					power >= CNSTNTS.MAX_POWER_ABOUT_TO_DIE) mood = "mad";
	    			if (power < CNSTNTS.MAX_POWER_ABOUT_TO_DIE) mood = "about to die";
	    			playSoundsAsync(R.raw.baby_cry1);
	    		}
	    		
	    		strStatus += "\nMood: " + mood;
	    		strStatus += ", power: " + power + ".";
	    		// While the feeding delay has not passed, the text shows the minutes left:
	    		// FEEDING_DELAY minus the minutes elapsed.
	    		if (foodAgeMinutes < CNSTNTS.FEEDING_DELAY)
	    		{
	    			int toWaitMinutes = CNSTNTS.FEEDING_DELAY - foodAgeMinutes;
	    			strStatus += "\nLast feeding: " + 
	    					foodAgeMinutes + " mins ago (" + 
	    					toWaitMinutes + " to wait).";
	    		}
	    		else strStatus += "\nLast feeding: " + foodAgeMinutes + " mins ago.";
	    		
	    		//draw proper food img:
	    		Resources res = getResources(); 
	    		// getIdentifier returns 0 when no drawable has that name, and getDrawable then
	    		// throws. The catch leaves the food image as it was.
	    		int resFoodId = res.getIdentifier(foodUrl, "drawable", getPackageName());
	    		try{
	    			Drawable foodDrwbl = res.getDrawable(resFoodId);
	    			imgViewFood = (ImageView)findViewById(R.id.imgViewFood);
	    			imgViewFood.setImageDrawable(foodDrwbl);
	    		}catch(Exception ex){}
    		}
    		lblStatus.setText(strStatus);
    		
    		//gallery redraw:
    		int[] foodResArr = new int[CNSTNTS.FoodList.length];
    		for (int i=0;i<CNSTNTS.FoodList.length;i++)
    		{
    			foodResArr[i] = CNSTNTS.FoodList[i].getResFoodId();
    		}
    		
    		Gallery gllryFoodItems = (Gallery) findViewById(R.id.gllryFoodItems);
    		gllryFoodItems.setAdapter(new ImageAdapter(getApplicationContext(), foodResArr));
    		// The gallery opens centred on the fifth food item.
    		gllryFoodItems.setSelection(4);
    		gllryFoodItems.setOnItemClickListener(new OnItemClickListener() {
    			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    				feedBaby(position);
    			}
    		});
    	}
    }
    
    /**
     * Runs on a worker thread started by playSoundsAsync. The sound is skipped only when
     * CONF_SOUNDS is exactly "OFF", and onCompletion releases the player afterwards.
     */
    private void playSounds(int resId)
    {
    	try
    	{
    		SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
	    	boolean soundsOn = true;
	    	if (settings.getString("CONF_SOUNDS", "ON").equals("OFF")) soundsOn = false;
	    	if (!soundsOn) return;
	    	
    		MediaPlayer mp = MediaPlayer.create(getBaseContext(), resId);
    		mp.start();
            mp.setOnCompletionListener(this);
    	}
    	catch(Exception ex)
    	{
    		Log.e("Main:playSounds", "Exception playing sounds", ex);
    	}
    }
    
    /**
     * Repeats loadUser's parsing into the fields without touching any view, so purchase and feed
     * decisions use what is stored rather than what was drawn. It returns early under the same
     * missing id or time condition.
     */
    private void loadFreshPrefs()
    {
    	SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
		String babyIdParam = settings.getString("BABY_ID", "0");
		String babyTimeParam = settings.getString("ADOPT_TIME", "0");
		String foodIdParam = settings.getString("FOOD_ID", "0");
		String feedTimeParam = settings.getString("LAST_FEED_TIME", "0");
		String scoreParam = settings.getString("SCORE", "0");
		String hasClothesParam = settings.getString("HAS_CLOTHES", "0");
		String newNameParam = settings.getString("NEW_NAME", "");
		
		if (babyIdParam.equals("0") || babyTimeParam.equals("0")) return;//invalid prefs
		
		//score
		currentScore = 3;
		if (settings.contains("SCORE")) currentScore = Integer.parseInt(scoreParam);
		
		//basic baby info and growth info:
		int babyId = Integer.parseInt(babyIdParam);
		long adoptTime = Long.parseLong(babyTimeParam);
		currentBabyName = CNSTNTS.NAMES[babyId - 1];
		if (newNameParam.length() > 0) currentBabyName = newNameParam;
		Utils utl = new Utils();
		int babyAge = utl.getAge(adoptTime, "day"); //day
		currentAge = babyAge;
		
		int hasClothes = Integer.parseInt(hasClothesParam);
		if (hasClothes == 2)
		{
			alreadyHasClothes = true;
			alreadyHasShoes = true;
		}
		else if (hasClothes == 1)
		{
			alreadyHasClothes = true;
		}
		
		if (!(foodIdParam.equals("0") || feedTimeParam.equals("0")))
		{
			
			previousFeedTime = Long.parseLong(feedTimeParam);
		}
    }
    
    /**
     * Clicks store a 1-based id, since gallery positions start at 0.
     */
    private void drawBabiesToSelect()
    {
		Gallery gllryBabies = (Gallery) findViewById(R.id.gllryBabies);
		gllryBabies.setAdapter(new ImageAdapter(getApplicationContext(), CNSTNTS.resBabiesIds));
		gllryBabies.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				adoptBaby(position + 1);
			}
		});
    }
    
    /**
     * Rewards the chosen food only when at least FEEDING_DELAY minutes have passed since the last
     * rewarded feeding. FOOD_ID is always written, but an early feed keeps the old time and score,
     * so the food image changes without any points.
     */
    private void feedBaby(int pos)
    {
    	try
    	{
	    	loadFreshPrefs();
	    	long updatedFeedTime = previousFeedTime;
	    	int updatedScore = currentScore;
	    	
	    	Food currFood = CNSTNTS.FoodList[pos];
	    	//if player could be awarded:
	    	Date d = new Date();
	    	// Whole minutes since the last rewarded feeding. With previousFeedTime at 0 this
	    	// counts from the epoch, so the check below passes.
	    	long deltaMinutes = (d.getTime() - previousFeedTime) / 60000;
	    	if (deltaMinutes >= CNSTNTS.FEEDING_DELAY)
	    	{
	    		updatedScore = currentScore + currFood.getAward();
	    		updatedFeedTime = d.getTime();
	    	}
	    	
	    	SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
	    	SharedPreferences.Editor editor = settings.edit();
	    	editor.putString("FOOD_ID", Integer.toString(currFood.getId()));
	    	editor.putString("LAST_FEED_TIME", Long.toString(updatedFeedTime));
	    	editor.putString("SCORE", Integer.toString(updatedScore));
			
			// commit writes synchronously, so the new values are stored before the backup thread
			// starts and before the delayed restart reads them.
			editor.commit();
	    	
			backupDataAsync();
			
			// Every feeding restarts the reminder schedule from now.
			setupAlarm();
			
	    	//sounds:
	    	if (deltaMinutes >= CNSTNTS.FEEDING_DELAY) playSoundsAsync(R.raw.baby_laugh1);
	    	
	    	Resources res = getResources();
			Drawable eatingDrwbl = res.getDrawable(currFood.getResEatingId());
			
			//show item selected img as toast:
			LayoutInflater inflater = getLayoutInflater();
			// Inflates a custom layout so the toast shows the eating image instead of text.
			View layout = inflater.inflate(R.layout.eating,
			                               (ViewGroup) findViewById(R.id.toastEating));
			ImageView imgViewEating = (ImageView) layout.findViewById(R.id.imgViewEating);
			imgViewEating.setImageDrawable(eatingDrwbl);
			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
			goToMain();
    	}
    	catch(Exception ex)
    	{
    		Log.e("Main:feedBaby", "Exception in feedBaby", ex);
    	}
    }
    
    /**
     * Clears notification id 1, then schedules a broadcast to OnAlarmReceiver. The intent and
     * request code are the same on every call, so setRepeating replaces the earlier alarm rather
     * than adding one. The first alarm fires ALARM_MILLIS from now and repeats every half of that;
     * for instance, 4 hours gives a first alarm at +4h and then one every 2h.
     */
    private void setupAlarm()
    {
    	//first cancel old one:
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(1);
    	
		//-- setup alarm:
		Intent intntAlrm = new Intent(getApplicationContext(), OnAlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 0, intntAlrm, 0);
		long frequency = CNSTNTS.ALARM_MILLIS / 2;
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + CNSTNTS.ALARM_MILLIS, 
				frequency, sender);
    }
    
    /**
     * Stores the adoption with the current time and resets the score to 50. Other keys, such as
     * feeding and clothes, are left untouched. The default name is used for the toast only if no
     * name is loaded yet.
     */
    private void adoptBaby(int bbId)
    {
    	if (currentBabyName.length() == 0) currentBabyName = CNSTNTS.NAMES[bbId - 1];

		Date d = new Date();
    	
    	SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putString("BABY_ID", Integer.toString(bbId));
    	editor.putString("ADOPT_TIME", Long.toString(d.getTime()));
    	editor.putString("SCORE", "50");
		
		editor.commit();
		
		backupDataAsync();
		
    	playSoundsAsync(R.raw.baby_recognize2);
    	String msg = "Adopted: " + currentBabyName;
    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    	goToMain();
    }
    
    /**
     * Builds a drawable name from the age stage, the clothing level and the baby id. For example,
     * id "3", HAS_CLOTHES 1 and grown gives "bb_grown_clothes3". Grown images go to the background
     * so onWindowFocusChanged can animate them.
     */
    private void drawCurrentBaby(String babyIdParam, int hasClothes, int babyAge)
    {
    	try{
	    	Resources res = getResources();
	    	String bUrl = "baby_naked" + babyIdParam;
			int resId;
			Drawable bbDrwbl;
	    	
	    	//baby profile img:
	    	if (babyAge >= CNSTNTS.GROWN_AGE)//grown up version
	    	{
	    		if (hasClothes == 1) bUrl = "bb_grown_clothes" + babyIdParam;
	    		else if (hasClothes == 2) bUrl = "bb_grown_shoes" + babyIdParam;
	    		else bUrl = "bb_grown_naked" + babyIdParam;
				resId = res.getIdentifier(bUrl, "drawable", getPackageName());
				bbDrwbl = res.getDrawable(resId);
		    	imgViewBaby.setBackgroundDrawable(bbDrwbl);
	    	}
	    	else
	    	{
	    		if (hasClothes == 1) bUrl = "baby_clothes" + babyIdParam;
	    		else if (hasClothes == 2) bUrl = "baby_shoes" + babyIdParam;
	    		else bUrl = "baby_naked" + babyIdParam;
				resId = res.getIdentifier(bUrl, "drawable", getPackageName());
				bbDrwbl = res.getDrawable(resId);
		    	imgViewBaby.setImageDrawable(bbDrwbl);
	    	}
    	}
    	catch(Exception ex)
    	{
    		Log.e("Main:drawCurrentBaby", "Exception in drawCurrentBaby", ex);
    	}
    }
    
    private Button.OnClickListener ButtonPurchaseClickListener 
    			= new Button.OnClickListener() {

		public void onClick(View v) {
			purchaseShoesClothes();
		}
    	
    };
    
    /**
     * Clothes come first, then shoes. For example, with HAS_CLOTHES at 1 the price is SHOES_COST
     * and the level becomes 2. Once shoes are owned the price is 0.
     */
    public void purchaseShoesClothes()
    {
    	loadFreshPrefs();
    	int updatedHasClothes = 1;
    	int price = CNSTNTS.CLOTHES_COST;
    	if (alreadyHasClothes)
    	{
    		price = CNSTNTS.SHOES_COST;
    		updatedHasClothes = 2;
    	}
    	if (alreadyHasShoes)
    	{
    		price = 0;
    		updatedHasClothes = 2;
    	}
    	int updatedScore = currentScore - price;
    	// A score that lands exactly on 0 still buys the item; only a negative result fails, and
    	// then nothing is written.
    	if (updatedScore >= 0)
    	{
    		//purchase:
    		SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
	    	SharedPreferences.Editor editor = settings.edit();
	    	editor.putString("HAS_CLOTHES", Integer.toString(updatedHasClothes));
	    	editor.putString("SCORE", Integer.toString(updatedScore));
			editor.commit();
			backupDataAsync();

	    	playSoundsAsync(R.raw.generic_success);
	    	Toast.makeText(this, "Purchased successfully!", Toast.LENGTH_SHORT).show();
	    	goToMain();
    	}
    	else
    	{
    		playSoundsAsync(R.raw.generic_failure);
    		Toast.makeText(this, getString(R.string.notEnoughPoints), Toast.LENGTH_SHORT).show();
    	}
    }
    
    private Button.OnClickListener ButtonMenuClickListener 
				= new Button.OnClickListener() {
		
		public void onClick(View v) {
			openOptionsMenu();//from here we go to CareActions and other menu options
		}
	};
    
    //#################### ImageView Baby functionality ####################
    
    private ImageView.OnClickListener ImageViewBabyClickListener 
    		= new View.OnClickListener() {

		public void onClick(View v) {
			touchBaby();
		}
    	
    };
    
    /**
     * Picks one of five entries at random, so each touch sound has a 2 in 5 chance and the
     * recognize sound a 1 in 5 chance.
     */
    public void touchBaby()
    {
    	int[] touchSoundResIds = new int[]{R.raw.baby_touch1, R.raw.baby_touch2, R.raw.baby_touch1, R.raw.baby_touch2, 
    			R.raw.baby_recognize2};
    	Random rand = new Random();
    	int touchSoundResId = touchSoundResIds[rand.nextInt(touchSoundResIds.length)];
    	playSoundsAsync(touchSoundResId);
    }
    
    //#################### sound playing functions ####################
    
    public void onCompletion(MediaPlayer mp)
    {
    	// Frees the player once its sound ends, since each call to playSounds creates a new one.
    	mp.release();
    }
    
    //#################### helpers ####################
    
    private void backupDataAsync()
    {
    	// Each save starts a new thread, so backups run off the UI thread and their order is not
    	// guaranteed.
    	Runnable r = new BackupInitializer();
    	new Thread(r).start();
    }
    
    /**
     * Hands the activity to VersionHelper on the worker thread.
     */
    private class BackupInitializer implements Runnable
    {
    	public BackupInitializer()
    	{}
    	
    	public void run()
    	{
    		VersionHelper hlpr = new VersionHelper();
    		hlpr.backupData(Main.this);
    	}
    }
	
	/**
	 * The Handler is bound to the calling thread's looper; the callers here run on the UI thread.
	 * The one-second delay lets the toast and sound begin before the screen is replaced.
	 */
	private void goToMain()
    {
    	Handler hndlr = new Handler();
    	hndlr.postDelayed(goToMainRunnable, 1000);
    }
    
    /**
     * Finishes this instance and starts a new Main by class name, so onCreate and loadUser redraw
     * from the committed preferences. A failure in the transition override is only logged.
     */
    private Runnable goToMainRunnable = new Runnable(){
		
		public void overrideTransition(Context context)
		{
			VersionHelper hlpr = new VersionHelper();
			hlpr.overrideTransition(context);
		}
		
		public void run()
		{
			finish();
			Intent intnt = new Intent();
	    	intnt.setClassName(getPackageName(), getPackageName() + ".Main");
	    	startActivity(intnt);
	    	try
	    	{
	    		overrideTransition(Main.this);
	    	}
	    	catch(Exception ex)
	    	{
	    		Log.e("Main", "Exception in goToMainRunnable.run", ex);
	    	}
		}
	};
	
	/**
	 * Each sound gets its own thread, so sounds started close together can overlap.
	 */
	private void playSoundsAsync(int resId)
	{
		Runnable r = new SoundPlayer(resId);
    	new Thread(r).start();
	}
	
	private class SoundPlayer implements Runnable
	{
		private int playingResId;
		
		public SoundPlayer(int param)
		{
			playingResId = param;
		}
		
		public void run()
		{
			playSounds(playingResId);
		}
	}
    
    //#################### options menu ####################
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.full, menu);
        return true;
    }

    /**
     * Each menu item opens an activity in this package, looked up by class name. The home item
     * relaunches Main with CLEAR_TOP and NEW_TASK, which removes activities stacked above it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	String pkgName = getPackageName();
    	Intent intnt = new Intent();
        switch (item.getItemId()) {

            case R.id.careactions:
            	intnt.setClassName(pkgName, pkgName + ".CareActions");
            	startActivity(intnt);
                return true;

            case R.id.toys:
            	intnt.setClassName(pkgName, pkgName + ".Toys");
            	startActivity(intnt);
                return true;

            case R.id.room:
            	intnt.setClassName(pkgName, pkgName + ".Room");
            	startActivity(intnt);
                return true;

            case R.id.bath:
            	intnt.setClassName(pkgName, pkgName + ".Bath");
            	startActivity(intnt);
                return true;

            case R.id.playground1:
            	intnt.setClassName(pkgName, pkgName + ".Playground");
            	startActivity(intnt);
                return true;

            case R.id.playroom:
            	intnt.setClassName(pkgName, pkgName + ".Playroom");
            	startActivity(intnt);
                return true;

            case R.id.familyroom:
            	intnt.setClassName(pkgName, pkgName + ".Familyroom");
            	startActivity(intnt);
                return true;

            case R.id.account:
            	intnt.setClassName(pkgName, pkgName + ".Settings");
            	startActivity(intnt);
                return true;

            case R.id.about:
            	intnt.setClassName(pkgName, pkgName + ".About");
            	startActivity(intnt);
                return true;
                
            case android.R.id.home:
            	intnt.setClassName(pkgName, pkgName + ".Main");
            	intnt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            	startActivity(intnt);
                return true;
                

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    //#################### garbage clearing ####################
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindDrawables(findViewById(R.id.mainView));
        System.gc();
    }
    
    /**
     * Walks the view tree recursively, clearing each background's callback so no drawable keeps a
     * reference to a view. AdapterView throws on removeAllViews, so galleries keep their children.
     */
    private void unbindDrawables(View vw) {
    	try{
            if (vw.getBackground() != null) {
                vw.getBackground().setCallback(null);
            }
            if (vw instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) vw).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) vw).getChildAt(i));
                }
                if (!(vw instanceof AdapterView)) ((ViewGroup) vw).removeAllViews();
            }
    	}catch(Exception ex)
    	{
    		Log.e("Main", "Exception in unbindDrawables", ex);
    	}
    }
}
