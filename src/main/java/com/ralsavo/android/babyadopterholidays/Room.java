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

public class Room extends Activity implements
	View.OnClickListener, MediaPlayer.OnCompletionListener {

	//UI components variables
	private Button btnMenu;
	private Button btnPurchase;
	private TextView lblStatus;
	private TextView lblHelp;
	private TextView lblItem;
	private ImageView imgViewItem;
	private WebView webView1;
	
	//other application variables
	Constants CNSTNTS = new Constants();
	String currentBabyName = "";
	int currentAge = 0;
	int currentScore = 0;
	int currentRoomId = 0;
	boolean isGrown = false;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //call super method
    	super.onCreate(savedInstanceState);
        
        // Load the content view from XML layout
        setContentView(R.layout.room);
        
        // Bind UI components to local variables
        lblStatus = (TextView) findViewById(R.id.lblStatus);
        lblHelp = (TextView) findViewById(R.id.lblHelp);
        lblItem = (TextView) findViewById(R.id.lblItem);
        imgViewItem = (ImageView) findViewById(R.id.imgViewItem);
        webView1 = (WebView) findViewById(R.id.webView1);
        btnPurchase = (Button) findViewById(R.id.btnPurchase);
        btnPurchase.setOnClickListener(this);
        btnMenu = (Button)findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(ButtonMenuClickListener);
		
		//Help & status labels
		lblHelp.setText("Buy stuff for your baby room and decorate it.");
		
		//hide ad if the WebView database is unavailable
		WebViewDatabase webViewDB = WebViewDatabase.getInstance(this);
		// The ad view is hidden only when it exists in the layout.
		if (webViewDB == null)
		{
			View adView = (View)findViewById(R.id.adView);
			if(adView != null)
				adView.setVisibility(View.GONE);
		}
		
		//set status label and load background picture
		loadUser();
        
    }
    
	private void loadUser(){
		SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
		if (settings.contains("BABY_ID")){
			String babyIdParam = settings.getString("BABY_ID", "0");
			String babyTimeParam = settings.getString("ADOPT_TIME", "0");
			String scoreParam = settings.getString("SCORE", "0");
			String roomIdParam = settings.getString("ROOM_ID", "0");
			// If BABY_ID exists but it or ADOPT_TIME is "0", nothing is drawn and the status label
			// is left as in the layout.
			if (!(babyIdParam.equals("0") || babyTimeParam.equals("0"))){			
				// A missing score is read as 3 points. Integer.parseInt below throws on a
				// non-numeric stored value.
				currentScore = 3;
				if (settings.contains("SCORE"))
					currentScore = Integer.parseInt(scoreParam);				
				long adoptTime = Long.parseLong(babyTimeParam);
				lblStatus.setText("Current score: " + Integer.toString(currentScore) + " points");				
				
				int babyAge = new Utils().getAge(adoptTime, "day");
				currentAge = babyAge;
				// isGrown is only ever set to true, never back to false.
				if (babyAge >= CNSTNTS.GROWN_AGE) 
					isGrown = true;
				
				currentRoomId = Integer.parseInt(roomIdParam);
				drawRoomSection();
				drawRoomStoreSection();
				
			}
		}
		else {
			lblStatus.setText("No baby adopted yet.");
			
			// With no baby, room 0's background is shown.
			String url = CNSTNTS.PRFX_ROOM_BCK + "0.jpg";
			webView1.loadUrl(url);

			Toast toast = Toast.makeText(Room.this, 
					"No baby adopted yet.", Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	//Method to play application sounds
	private void playSounds(int resSound) {
		boolean musicOn = true;
		//check if music/sounds are enabled in preferences
		try {
			SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
			// Only the exact value "OFF" turns sounds off; a missing key plays them.
			if (settings.getString("CONF_SOUNDS", "ON").equals("OFF"))
				musicOn = false;
			
			if (musicOn){
				// MediaPlayer.create returns null when the sound cannot be loaded; the resulting
				// exception is caught and logged below.
				MediaPlayer mp = MediaPlayer.create(getBaseContext(),resSound);
				mp.start();
				// The listener releases the player when the sound ends.
				mp.setOnCompletionListener(this);				
			}			
		}
		catch(Exception ex){
			Log.e("Room:playSounds", "Exception playing sounds", ex);
		}
		
	}
	
	private Runnable goToMainRunnable = new Runnable() { 
        public void run() { 
        	//close current activity and open main
            finish();
    		Intent intnt = new Intent();
    		intnt.setClassName(getPackageName(), getPackageName() + ".Main");
    		startActivity(intnt);
        }
    };
    
	//Method to return user to main page
    private void goToMain(){
    	//add some delay so that other actions complete the respective tasks
    	Handler hndlr = new Handler();
    	// Handler is created on the calling UI thread, so the runnable runs there after one
    	// second, leaving time for the toast and sound to start.
    	hndlr.postDelayed(goToMainRunnable, 1000);    	
    		
    }
    
    //small workaround to run code that doesn't need to finish before any other actions are carried out
    private void backupDataAsync(){
    	// Backup runs on its own thread so the click handler returns without waiting for it.
    	Runnable r = new BackupInitializer();
    	new Thread(r).start();
    }
    
    //seperate thread to make application more responsive
    private class BackupInitializer implements Runnable {
		public BackupInitializer() {}
		public void run() {
			//custom function to initiate the backup
   			VersionHelper hlpr = new VersionHelper();
			hlpr.backupData(Room.this);
	    }
	}
    
  //small workaround to run sound code that doesn't need to finish before any other Android OS tasks are carried out
    private void playSoundsAsync(int resSound){
    	Runnable r = new SoundPlayer(resSound);
    	// Sound is started off the UI thread; playSounds catches its own errors, so a failure only
    	// logs.
    	new Thread(r).start();
    }
    
    //seperate thread to make application more responsive
    private class SoundPlayer implements Runnable {
    	private int playingResId;    	
		public SoundPlayer(int resSound) {
			playingResId = resSound;			
		}
		public void run() {
			playSounds(playingResId);    			
	    }
	}
    
  //Method to display the room space
    public void drawRoomSection(){
		// Day is strictly between MORNING_HOUR and EVENING_HOUR, in device local time; the
		// boundary hours count as night. The file suffix is "" by day, "g" grown by day, "n" at
		// night, "ng" grown at night, so room 5, grown, at night loads PRFX_ROOM_BCK + "5ng.jpg".
		Date d = new Date();
		int currHour=d.getHours();		
		//Set the background picture
		String url=CNSTNTS.PRFX_ROOM_BCK + currentRoomId +".jpg";
			
		if (currHour > CNSTNTS.MORNING_HOUR && currHour < CNSTNTS.EVENING_HOUR) {
			//is is day room background
			if (isGrown)
				url=CNSTNTS.PRFX_ROOM_BCK + currentRoomId + "g.jpg";
		} else {
			//is is night room background
			url=CNSTNTS.PRFX_ROOM_BCK + currentRoomId +"n.jpg";
			if (isGrown)
				url=CNSTNTS.PRFX_ROOM_BCK + currentRoomId + "ng.jpg";
		}		
			
		webView1.loadUrl(url);
    }
    
  //Method to display the next room section if available and allow for purchase
    public void drawRoomStoreSection(){
    	//check if item still available in purchase list    	
    	if (currentRoomId < CNSTNTS.roomItemList[CNSTNTS.roomItemList.length-1].getId()){    		
    		int storeItemId = currentRoomId+1;
    		//calculate proper index based on item id and remember actual ids start from 1
    		int itemIndex = new Utils().custLog(storeItemId, 2);
    		Item currItem = CNSTNTS.roomItemList[itemIndex];
    		if (isGrown)
    			currItem = CNSTNTS.roomItemGrownList[itemIndex];
    		lblItem.setText(currItem.getName() + " (price: " + currItem.getPrice() + " points)");    		
    		Drawable drwbl = getResources().getDrawable(currItem.getResId());
    		imgViewItem.setImageDrawable(drwbl);
    		
    		//allow purchase of item
    		btnPurchase.setVisibility(View.VISIBLE);
    		
    	} else {
    		//room is finished - hide labels, image, etc
    		btnPurchase.setVisibility(View.GONE);
    		lblItem.setVisibility(View.GONE);
    		imgViewItem.setVisibility(View.GONE);
    	}
    }
    
    public void onClick(View v){
    	//reload cached values for uzer data
    	loadFreshPrefs();
    	
    	int storeItemId = currentRoomId+1;
		//calculate proper index based on item id and remember actual ids start from 1    	
    	int itemIndex = new Utils().custLog(storeItemId, 2);
    	// An index past the list means nothing is left to buy, and the click does nothing.
    	if (itemIndex < CNSTNTS.roomItemList.length){    		
    		Item currItem = CNSTNTS.roomItemList[itemIndex];
    		if (isGrown)
    			currItem = CNSTNTS.roomItemGrownList[itemIndex];
    		int itemPrice = currItem.getPrice();
    		
    		// The stored room id grows by the bought item's id, e.g. room 3 plus item 4 is saved
    		// as 7, and the next item offered is looked up from that id plus one.
    		int updatedRoomId = currentRoomId + currItem.getId();
    		int updatedScore = currentScore - itemPrice;
  		
    		//Now check if current score is high enough for the purchase    		
    		if (updatedScore >= 0){
    			//hide the button
    			btnPurchase.setVisibility(View.GONE);
    			
    			//save all score/ account / consumables changes
    			SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
    			SharedPreferences.Editor editor = settings.edit();
    			editor.putString("ROOM_ID", Integer.toString(updatedRoomId));
    			editor.putString("SCORE", Integer.toString(updatedScore));
    			// commit() writes synchronously, so the backup thread started next reads the new
    			// score and room.
    			editor.commit();
    			
    			//initialize the paralel backup of progress so far
    			backupDataAsync();
    			//play sound on a separate thread
    			playSoundsAsync(R.raw.generic_success);
    			
    			Toast toast = Toast.makeText(Room.this, 
        				"Purchased successfully!", Toast.LENGTH_SHORT);
        		toast.show();
        		
    			//proceed back to starting screen
        		goToMain();
    			
    		} else {
    			//There are not enough score points for this action
    			playSoundsAsync(R.raw.generic_failure);    			
        		Toast toast = Toast.makeText(this, 
        				getString(R.string.notEnoughPoints) + " " + currItem.getName(), Toast.LENGTH_SHORT);
        		toast.show();    		
    		}
    		
    	}
    	
    }
    
  //Release the player once the sound has finished
	public void onCompletion(MediaPlayer mp) {
		mp.release();
	}
	
	private void loadFreshPrefs(){
		SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
		String babyIdParam = settings.getString("BABY_ID", "0");
		String babyTimeParam = settings.getString("ADOPT_TIME", "0");
		String scoreParam = settings.getString("SCORE", "0");
		String roomIdParam = settings.getString("ROOM_ID", "0");
		if (!(babyIdParam.equals("0") || babyTimeParam.equals("0"))){			
			currentScore = 3;
			if (settings.contains("SCORE"))
				currentScore = Integer.parseInt(scoreParam);				
			long adoptTime = Long.parseLong(babyTimeParam);
				
			int babyAge = new Utils().getAge(adoptTime, "day");
			currentAge = babyAge;
			if (babyAge >= CNSTNTS.GROWN_AGE) 
				isGrown = true;
			
			currentRoomId = Integer.parseInt(roomIdParam);

		}		
	}
	
	//Assign reaction to click on options icon
    private View.OnClickListener ButtonMenuClickListener = new View.OnClickListener(){
        public void onClick(View view){
                openOptionsMenu();
        }
    };

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.full, menu);
        // Returning true makes the inflated menu show.
        return true;
    }
 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	String pkgName = getPackageName();
        //Handle item selection
    	Intent intnt = new Intent();
    	
        switch (item.getItemId()) {
        case R.id.main:
    		intnt.setClassName(pkgName, pkgName + ".Main");
    		startActivity(intnt);	            
            return true;
            
        case R.id.careactions:
        	intnt.setClassName(pkgName, pkgName + ".CareActions");
    		startActivity(intnt); 
            return true;
        case R.id.toys:
        	intnt.setClassName(pkgName, pkgName + ".Toys");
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
            // app icon in ActionBar clicked; go Home
        	intnt.setClassName(pkgName, pkgName + ".Main");
        	// CLEAR_TOP brings an existing Main to the front and closes activities above it
        	// instead of stacking another copy.
        	intnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(intnt);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
	
}
