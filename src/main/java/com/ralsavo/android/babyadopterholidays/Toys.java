/*
 * Lists the toys the adopted baby can buy with points, using the baby, score and toy data kept in
 * shared preferences. onCreate calls loadUser, which decodes that data into the current fields,
 * fills the list and sends each tapped row to purchaseToy. purchaseToy rereads the preferences
 * through loadFreshPrefs and checks the toy's id bits against the owned-toy mask and its price
 * against the score. On success it writes the new mask and score, requests a backup and plays a
 * sound on worker threads, and returns to Main one second later.
 */
package com.ralsavo.android.babyadopterholidays;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewDatabase;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class Toys extends Activity implements MediaPlayer.OnCompletionListener{
	Constants CNSTNTS = new Constants();

	String currentBabyName = "";
	/**
	 * Set by loadUser and again by loadFreshPrefs before every purchase; currentToyStatus is a bit
	 * mask of owned toys that purchaseToy tests and extends.
	 */
	int currentAge = 0;
	int currentScore = 0;
	int currentToyStatus = 0;
	private TextView lblStatus;
	private Button btnMenu;
	
	@Override     
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toys);			
		lblStatus = (TextView)findViewById(R.id.lblStatus);
		btnMenu = (Button)findViewById(R.id.btnMenu);
		// The button opens the same options menu that onCreateOptionsMenu inflates, so menu
		// navigation also works without a menu key.
		btnMenu.setOnClickListener(ButtonMenuClickListener);		
		WebViewDatabase webViewDB = WebViewDatabase.getInstance(this);
		// hide the ad view when no WebView database is available
		if (webViewDB == null) {
			View adView = findViewById(R.id.adView);
			if (adView != null) {
				adView.setVisibility(View.GONE);
			}
		}
		loadUser();
	}
	
	private View.OnClickListener ButtonMenuClickListener = new View.OnClickListener() {  
        public void onClick(View v) {  
            openOptionsMenu();
        }  
    };  

    /**
     * Closes this screen, then starts Main by a class name built from the package name; goToMain
     * runs it after a delay so the purchase toast and sound get time to start.
     */
    private Runnable goToMainRunnable = new Runnable() {
    	public void run() {
    		finish();
    		Intent intnt = new Intent();
    		intnt.setClassName(getPackageName(),getPackageName() + ".Main");
    		startActivity(intnt);
    	}
    };    	
    
	private void loadUser() 
	{
		// Restore preferences
		SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
		// Without a BABY_ID the list gets no adapter and no click listener, so nothing can be
		// bought.
		if (!settings.contains("BABY_ID"))
		{
			lblStatus.setText("No baby adopted yet.");
			Toast.makeText(this, "No baby adopted yet." , Toast.LENGTH_SHORT).show();			
		} 
		else
		{
			String babyIdParam = settings.getString("BABY_ID", "0");
			String babyTimeParam = settings.getString("ADOPT_TIME", "0");
			String scoreParam = settings.getString("SCORE", "0");
			String toy1IdParam = settings.getString("TOY1_ID", "0");
			String toy2IdParam = settings.getString("TOY2_ID", "0");
			
			// Both the id and the adoption time must be set; otherwise the screen stays empty and
			// the status label keeps its layout text.
			if (!babyIdParam.equals("0") && !babyTimeParam.equals("0"))
			{
				// A missing SCORE yields 3 points; a stored "0" stays 0.
				currentScore = 3; //new baby will have 3 points
				if (settings.contains("SCORE")) {
					currentScore = Integer.parseInt(scoreParam); //use assigned value				
				}
				long adoptTime=Long.parseLong(babyTimeParam);
				lblStatus.setText("Current score: " + Integer.toString(currentScore) + " points");					
				Utils utl = new Utils();
				// Whole days since adoption, for example 36 hours ago gives 1.
				currentAge = utl.getAge(adoptTime,"day");
				
				if (!toy1IdParam.equals("999")) // old format: TOY1_ID and TOY2_ID each hold a single toy id
				{	
					if (toy1IdParam.equals(toy2IdParam)) {toy2IdParam="0";} // do not count the same toy twice				
					// TOY1_ID "3" and TOY2_ID "1" give 4 + 1 = 5; "2" and "2" give 2, because the
					// duplicate was cleared above.
					int tempToy1 = toy1IdParam.equals("0") ? 0 : (int) Math.pow(2.0, Integer.parseInt(toy1IdParam) - 1);
					// each toy id maps to one bit; the status is the sum of the owned toys' bits
					currentToyStatus = tempToy1 + (toy2IdParam.equals("0") ? 0 : (int) Math.pow(2.0, Integer.parseInt(toy2IdParam) - 1));
				}
				else // TOY2_ID holds the complete toy status
				{
					currentToyStatus = Integer.parseInt(toy2IdParam);
				}
					ListView lvToys = (ListView)findViewById(R.id.lvToys);
			    
					// Row positions match indexes into CNSTNTS.ToyList, which purchaseToy reads
					// with the tapped position.
					ItemListAdapter adptr = new ItemListAdapter(getApplicationContext(), CNSTNTS.ToyList, currentToyStatus);
					
					lvToys.setAdapter(adptr);

					lvToys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				        	purchaseToy(position);
				        }
				      });
			}
		}
	}
	
	/**
	 * Carries a sound resource id so playSoundsAsync can play it off the UI thread.
	 */
	private class SoundPlayer implements Runnable {
		private int playingResId;
		public SoundPlayer(int param){
			playingResId = param;
		}
		public void run() {
			playSounds(playingResId);
		}		
	}	
	
	private void playSounds(int resId) {
		try
		{
			boolean soundsOn = true;
			SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
			// Sound is on unless CONF_SOUNDS is exactly "OFF"; a missing key counts as on.
			if (settings.getString("CONF_SOUNDS", "ON").equals("OFF")){soundsOn = false;}
			if (soundsOn)
			{
				// MediaPlayer.create returns null when it fails, and the resulting exception is
				// caught and logged below.
				MediaPlayer mp = MediaPlayer.create(getBaseContext(),resId);
				mp.start();
				// The player is released in onCompletion once playback ends.
				mp.setOnCompletionListener(this);
			}
		} 
		catch (Exception ex)
		{
			Log.e("Toys:playSounds" , "Exception playing sounds", ex);
		}
	}

	/**
	 * Decodes the same preferences as loadUser without touching the UI, so a purchase is judged
	 * against the values stored now rather than those read in onCreate.
	 */
	private void loadFreshPrefs()
	{
		SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
		String babyIdParam = settings.getString("BABY_ID", "0");
		String babyTimeParam = settings.getString("ADOPT_TIME", "0");
		String scoreParam = settings.getString("SCORE", "0");
		String toy1IdParam = settings.getString("TOY1_ID", "0");
		String toy2IdParam = settings.getString("TOY2_ID", "0");
		if (!babyIdParam.equals("0") && !babyTimeParam.equals("0"))
		{
			
			currentScore = 3; //new baby will have 3 points
			if (settings.contains("SCORE")) {
				currentScore = Integer.parseInt(scoreParam); //use assigned value
			}
			long adoptTime=Long.parseLong(babyTimeParam);

			Utils utl = new Utils();
			currentAge = utl.getAge(adoptTime,"day");

			if (!toy1IdParam.equals("999")) // old format: TOY1_ID and TOY2_ID each hold a single toy id
			{	
				if (toy1IdParam.equals(toy2IdParam)) {toy2IdParam="0";} // do not count the same toy twice					
				int tempToy1 = toy1IdParam.equals("0") ? 0 : (int) Math.pow(2.0, Integer.parseInt(toy1IdParam) - 1);
				// each toy id maps to one bit; the status is the sum of the owned toys' bits
				currentToyStatus = tempToy1 + (toy2IdParam.equals("0") ? 0 : (int) Math.pow(2.0, Integer.parseInt(toy2IdParam) - 1));
				
			}
			else // TOY2_ID holds the complete toy status
			{
				currentToyStatus = Integer.parseInt(toy2IdParam);
			}					
		}		
	}
	
	private void purchaseToy(int position) {
		loadFreshPrefs();
		Item currToy = CNSTNTS.ToyList[position];
		// Worked out before the ownership check; it is used only when the toy is not owned yet.
		int updatedScore = currentScore - currToy.getPrice();
		// A toy counts as owned when any bit of its id is already set in the mask.
		if ((currToy.getId() & currentToyStatus) == 0)
		{
			// The score may reach exactly 0.
			if (updatedScore >= 0)
			{
				// update scores
				int updatedToyStatus = currentToyStatus + currToy.getId(); 
				SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// The "999" marker makes later loads read TOY2_ID as the complete mask instead of
				// a single toy id.
				editor.putString("TOY1_ID", "999");
				editor.putString("TOY2_ID", Integer.toString(updatedToyStatus) );
				editor.putString("SCORE", Integer.toString(updatedScore));
				// commit writes synchronously, so the new values are stored before the backup is
				// requested.
				editor.commit();
				
				backupDataAsync();
				
				playSoundsAsync(R.raw.baby_laugh1);
				String msg = currToy.getName() + " successfully purchased";
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				goToMain();
			}
			else
			{
				playSoundsAsync(R.raw.generic_failure);    			
				
				Toast.makeText(
						this, getString(R.string.notEnoughPoints) + " " + currToy.getName()				
						, Toast.LENGTH_SHORT).show();
			}			
		} 
		else
		{
			playSoundsAsync(R.raw.generic_failure);    			
			String msg = currToy.getName() + " already purchased";
			Toast.makeText(
					this, msg				
					, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
		
	}
	
	/**
	 * Runs VersionHelper.backupData on a worker thread, passing this activity as the Context.
	 */
	private class BackupInitializer implements Runnable {
		public void run()
		{
        	VersionHelper hlpr = new VersionHelper();
        	hlpr.backupData(Toys.this);
		}
	}

	private void backupDataAsync(){
		Runnable r = new BackupInitializer();
		new Thread(r).start();
	}
	
	/**
	 * The Handler is created on the UI thread, so the delayed runnable also runs there, one second
	 * later.
	 */
	private void goToMain() {
		Handler hndlr = new Handler();
		hndlr.postDelayed(goToMainRunnable, 1000L);
	}

	private void playSoundsAsync(int resId){
		Runnable r = new SoundPlayer(resId);
		new Thread(r).start();
	}
	

	
    /** Create menu from XML resource */
	@Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
        MenuInflater inflater = getMenuInflater();        
        inflater.inflate(R.menu.full, menu);  
        return true;  
    }  

    /** Process menu item selection */
	@Override  
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		Intent intnt = new Intent();  
		String pkgName = this.getPackageName();
		
		switch (item.getItemId()) {  
		// The flags reuse an existing Main and clear the activities above it, while the other
		// items only start a new screen on top.
		case android.R.id.home:
			
			intnt.setClassName(pkgName,pkgName + ".Main");
			intnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intnt);
			break;
		case R.id.main:
			intnt.setClassName(pkgName,pkgName + ".Main");
			startActivity(intnt);  
			break;
		case R.id.careactions:
			intnt.setClassName(pkgName,pkgName + ".CareActions");
			startActivity(intnt);  
			break;					
		case R.id.room:
			intnt.setClassName(pkgName,pkgName + ".Room");
			startActivity(intnt);  
			break;
		case R.id.bath:
			intnt.setClassName(pkgName,pkgName + ".Bath");
			startActivity(intnt);  
			break;
		case R.id.playground1:
			intnt.setClassName(pkgName,pkgName + ".Playground");
			startActivity(intnt);  
			break;
		case R.id.playroom:
			intnt.setClassName(pkgName,pkgName + ".Playroom");
			startActivity(intnt);  
			break;
		case R.id.familyroom:
			intnt.setClassName(pkgName,pkgName + ".Familyroom");
			startActivity(intnt);  
			break;
		case R.id.account:
			intnt.setClassName(pkgName,pkgName + ".Settings");
			startActivity(intnt);  
			break;	
		case R.id.about:
			intnt.setClassName(pkgName,pkgName + ".About");
			startActivity(intnt);  
			break;	
		default:
			// Item ids not listed here go to the default handling.
			handled = super.onOptionsItemSelected(item);
	    } 
		return handled;
	}		
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches drawables from the whole toys view tree so they don't keep the destroyed views
		// alive.
		unbindDrawables(findViewById(R.id.toysView));
		System.gc();
	}

	/**
	 * Walks the tree depth-first; a missing root view or any other exception is logged instead of
	 * thrown.
	 */
	private void unbindDrawables(View vw) {
		try
		{
		    if (vw.getBackground() != null) {
		        vw.getBackground().setCallback(null);
		    }
		    if (vw instanceof ViewGroup) {
		        for (int i = 0; i < ((ViewGroup) vw).getChildCount(); i++) {
		            unbindDrawables(((ViewGroup) vw).getChildAt(i));
		        }
		        // AdapterView does not support removeAllViews and throws, so its children are only
		        // unbound.
		        if (!(vw instanceof AdapterView<?>)) {
		        	((ViewGroup) vw).removeAllViews();
		        }
		    }		
		}
		catch(Exception ex)
		{
			Log.e("Toys" , "Exception in unbindDrawables", ex);
		}
	}	


}
