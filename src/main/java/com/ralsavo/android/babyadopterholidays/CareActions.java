/*
 * Shows the care actions available for the adopted baby and applies one when the user taps it.
 * onCreate builds the views and calls loadUser, which reads the saved baby from shared
 * preferences, fills the status and help labels, and picks the child or grown action list. A tap
 * calls takeCare, which first re-reads preferences through loadFreshPrefs into the shared fields
 * currentScore, currentAge, isGrown and previousCareTime. It then enforces the wait between
 * actions, saves the new score and care time, starts background backup and sound threads, and
 * returns to Main after a short delay.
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

import java.util.Date;

/**
 * Also acts as the completion listener for every MediaPlayer started by playSounds, so each
 * finished sound is released here.
 */
public class CareActions extends Activity implements MediaPlayer.OnCompletionListener {
	Constants CNSTNTS = new Constants();

    /**
     * Never assigned or read in this class.
     */
    String currentBabyName = "";

    int currentAge = 0;

    int currentScore = 0;
    
    /**
     * Chooses both the list shown and the array that a tapped position indexes, so the two must
     * agree.
     */
    boolean isGrown = false;
    
    /**
     * Epoch milliseconds of the last rewarded care action; 0 means none recorded yet.
     */
    long previousCareTime = 0;

    
	 private Button btnMenu; 
     private TextView lblStatus;
     private TextView lblHelp; 
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.careactions);
		 
		 // Status label
	     lblStatus = (TextView)findViewById(R.id.lblStatus);
		 
	     lblHelp = (TextView)findViewById(R.id.lblHelp);
		 
		 // Wire-up the menu button
	     btnMenu = (Button)findViewById(R.id.btnMenu);
	     btnMenu.setOnClickListener(ButtonMenuClickListener);
	     
	     // Hide the ad view when the WebView database is unavailable
   	     WebViewDatabase webViewDB = WebViewDatabase.getInstance(this);
         // When WebViewDatabase.getInstance returns null, the ad view is hidden; the extra null
         // check covers a layout with no adView.
         if (webViewDB == null) 
         {
         	View adView = findViewById(R.id.adView);
         	if (adView != null) 
         		adView.setVisibility(View.GONE);
         }

         // read user data
         loadUser();
    }

    private void loadUser()
	  {	      
	      SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
	      // Only a missing BABY_ID key reaches the "no baby" branch; a stored "0" id or adoption
	      // time skips both branches and leaves the labels and list as the layout defines them.
	      if (settings.contains("BABY_ID"))
	  	  {
	  		  String babyIdParam = settings.getString("BABY_ID", "0");
	  		  String babyTimeParam = settings.getString("ADOPT_TIME", "0");
	  		  String scoreParam = settings.getString("SCORE", "0");
	  		  String careTimeParam = settings.getString("CARE_TIME", "0");
	  		  
	  		  // Both the id and the adoption time must be non-"0" before any field is loaded or
	  		  // the list is filled.
	  		  if ((!babyIdParam.equals("0")) && (!babyTimeParam.equals("0")))
	  		  {
	  			  // default score
	  			  currentScore = 3;
	  			  // A missing score is replaced by the default of 3; a stored "0" stays 0.
	  			  if (settings.contains("SCORE"))
	  				  currentScore = Integer.parseInt(scoreParam);
	  			  
	  			  // calculate the age
	  			  long adoptTime = Long.parseLong(babyTimeParam);
	  			  Utils utl = new Utils();
	  			  // The adoption timestamp and the unit string "day" go to Utils.getAge; its
	  			  // result is compared with GROWN_AGE.
	  			  int babyAge = utl.getAge(adoptTime, "day");
	  			  currentAge = babyAge;
	  			  
	  			  if (currentAge >= CNSTNTS.GROWN_AGE)
	  				  isGrown = true;
	  			  
	  			  // CARE_TIME is parsed unconditionally here; its "0" default yields 0, which
	  			  // selects the "no care yet" text below.
	  			  previousCareTime = Long.parseLong(careTimeParam);
	  			  if (previousCareTime > 0)
	  			  {
	  				  Date d = new Date();
	  				  // Integer division truncates: a care time 3,000,000 ms earlier gives 50
	  				  // minutes, and 119,999 ms gives 1.
	  				  long deltaMinutes = (d.getTime() - previousCareTime) / 60000;
	  				  // show status 
	  				  lblStatus.setText("Last care: " + Long.toString(deltaMinutes) + " minutes ago");
	  			  }
	  			  else
	  			  {
	  				  // status
	  				  lblStatus.setText("No care actions taken yet");
	  			  }
	  		  
	  			  // get the views	
	  			  ListView lvActions = (ListView) findViewById(R.id.lvActions);
	  			  // fill-up the care actions list
	  			  ActionListAdapter adptr = null;
	  			  // The adapter array chosen here must match the one takeCare indexes with the
	  			  // same isGrown value, or positions would map to different actions.
	  			  if (isGrown)
	  				  adptr = new ActionListAdapter(getApplicationContext(), CNSTNTS.careActionGrownList);
	  			  else
	  				  adptr = new ActionListAdapter(getApplicationContext(),CNSTNTS.careActionList);
	  			  lvActions.setAdapter(adptr);
	  			  lvActions.setOnItemClickListener(new AdapterView.OnItemClickListener()
	  			  {
	  				  public void onItemClick(AdapterView<?> parent, View v,int position,long id)
	  				  {
	  					// Execute the action
	  					  takeCare(position);
	  				  }
	  			  });
	  		  
	  			  // show help text
	  			  lblHelp.setText("\nYou earn 5 points for each care action taken.\n" + 
	  					  "Please wait at least " + CNSTNTS.CARE_DELAY_MINUTES + " minutes between care actions to get points again.");
	  		  }
	  	    }
	  	    else // nothing in the shared prefs
	  	    {
	  	    	lblStatus.setText("No baby adopted yet.");
	  	    	Toast.makeText(this, "No baby adopted yet.", Toast.LENGTH_SHORT).show();
	  			
	  	    }
	  }

    /**
     * Runs on a worker thread started by playSoundsAsync. Any CONF_SOUNDS value except "OFF",
     * including a missing key, leaves sounds on.
     */
    private void playSounds(int resId)
    {
    	try
    	{
    		SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
            String confSounds = settings.getString("CONF_SOUNDS", "ON");
            boolean soundsOn = confSounds.equals("OFF") ? false : true;
        
        	// MediaPlayer.create returns null when it cannot create a player; mp.start then
        	// throws, and the catch below logs it instead of crashing the thread.
        	if (soundsOn)
        	{
	        	// Get the MediaPlayer object
	           	MediaPlayer mp = MediaPlayer.create(getBaseContext(), resId);
	        	// Start the sound
	           	mp.start();
	           	// Register event listener
	           	mp.setOnCompletionListener(this);
        	}
    	} 
        catch(Exception ex)
        {
        	Log.e("CareActions:playSounds", "Exception playing sounds", ex);
        }
    }
    
    /**
     * Re-reads preferences so takeCare sees a score or care time written since loadUser ran, for
     * example by another screen. Unlike loadUser it updates no views.
     */
    private void loadFreshPrefs()
    {
    	SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
        
        String babyIdParam = settings.getString("BABY_ID", "0");
  		String babyTimeParam = settings.getString("ADOPT_TIME", "0");
  		String scoreParam = settings.getString("SCORE", "0");
  		String careTimeParam = settings.getString("CARE_TIME", "0");
  		
  		// With a "0" id or adoption time nothing is updated, so the values from the last
  		// successful load stay in use.
  		if ((!babyIdParam.equals("0")) && (!babyTimeParam.equals("0")))
  		{
  			// default score
  			currentScore = 3;
  			if (settings.contains("SCORE"))
  				currentScore = Integer.parseInt(scoreParam);
  			
  			// calculate the age
  			long adoptTime = Long.parseLong(babyTimeParam);
  			Utils utl = new Utils();
  			int babyAge = utl.getAge(adoptTime, "day");
  			currentAge = babyAge;
  			
  			// isGrown is only ever set to true here, never reset to false.
  			if (currentAge >= CNSTNTS.GROWN_AGE)
  				isGrown = true;
  			
  			// A stored "0" keeps the previous previousCareTime rather than resetting it.
  			if (!careTimeParam.equals("0"))
  				previousCareTime = Long.parseLong(careTimeParam);
  		}	    	
    }

    /**
     * Called from the list click listener with the tapped row index.
     */
    private void takeCare(int position)
    {
    	// Reload fresh
    	loadFreshPrefs();
    	    	

    	// check the time
    	Date d = new Date();
      	// With no recorded care, previousCareTime is 0, so the elapsed time counts from the epoch
      	// and the first action passes the delay check.
      	long deltaMinutes = (d.getTime() - previousCareTime) / 60000;
      	if (deltaMinutes >= CNSTNTS.CARE_DELAY_MINUTES)
      	{
      		// Get the action
        	Action currAction = CNSTNTS.careActionList[position];
        	// The tapped position indexes the grown array once the baby is grown; the award added
        	// below comes from Action.getAward, not from the fixed figure in the help text.
        	if (isGrown)
        		currAction = CNSTNTS.careActionGrownList[position];
      
        	// update the score
          	int updatedScore = currentScore + currAction.getAward();
	  	  	// update the time
		  	long updatedCareTime = d.getTime();	
			// persist it
			SharedPreferences settings = getSharedPreferences(CNSTNTS.PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("CARE_TIME", Long.toString(updatedCareTime));
			editor.putString("SCORE", Integer.toString(updatedScore));
			// commit writes synchronously, so the backup thread started next reads the updated
			// values.
			editor.commit();
			
			// Async backup the progress
		    backupDataAsync();		  
		    
	  	    // Sounds
		    playSoundsAsync(currAction.getSoundResId());
	    	
	    	// Message
		    String msg = "Success, care action: " + currAction.getName();
		    // The toast is shown before goToMain posts its delayed switch, so it appears while
		    // this screen is still open.
		    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		    
		    // Now go back to main
		    goToMain();
				      
      	}
      	else
      	{
			// Sound
			playSoundsAsync(R.raw.generic_wait);
			// Message
			String msg = String.format("Error! Please wait %1$d minutes between care actions.",CNSTNTS.CARE_DELAY_MINUTES); 
			// The failure path writes nothing, so a too-early tap neither changes the score nor
			// restarts the waiting period.
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();			
      	}
    }
    
    /**
     * Holds the resource id so the sound can be played off the UI thread.
     */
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
    
    // call this to play sounds in background async
    private void playSoundsAsync(int resId)
    {
        // Use a runnable thread to play the sounds in background and dont disturb UI
        Runnable r = new SoundPlayer(resId); 
        // Each call starts a new thread; several quick taps can play overlapping sounds.
        new Thread(r).start();         	 	
    }
        
    // call this to back up the data in background async
    private void backupDataAsync()
    {
        // Use a runnable thread to back up the data in background and dont disturb UI
        Runnable r = new BackupInitializer(); 
        new Thread(r).start();
    }
        
    /**
     * Worker that passes this activity to VersionHelper.backupData on its own thread.
     */
    private class BackupInitializer implements Runnable
	{
	        public BackupInitializer()
	        {
	        	
	        }
	        
	        public void run() 
	        {
		        	VersionHelper hlpr = new VersionHelper();
		        	hlpr.backupData(CareActions.this);
		    }
	}
    
    /* @override callback when media player finishes playing */
    public void onCompletion(MediaPlayer mp)
    {
            // Release reference to the media player
            mp.release();
    }
    
    /**
     * takeCare runs on the UI thread, so this Handler posts to that thread's looper; the
     * one-second delay lets the toast and sound start before the screen changes.
     */
    private void goToMain()
    {
        Handler hndlr = new Handler();
        hndlr.postDelayed(goToMainRunnable, 1000);
    }
	  
    private Runnable goToMainRunnable = new Runnable() 
    {
 	    public void run() 
 	    {
 	    	// finish runs before the new activity starts, so this screen is not kept to return to.
 	    	finish();
		    // Start the new activity
		    Intent intnt = new Intent();
		    // Main is named by a class-name string built from the package name rather than by a
		    // class reference.
		    intnt.setClassName(getPackageName(), getPackageName() + ".Main");
		    startActivity(intnt);
	    }
    };
	   
    @Override
	  public boolean onCreateOptionsMenu(Menu menu) 
    {
		  MenuInflater mi = getMenuInflater();
		  mi.inflate(R.menu.full, menu);
		  return true;
	  }
		
	  // Each menu click starts the appropriate activity
	  @Override
	  public boolean onOptionsItemSelected(MenuItem item)
	  {
		    String pkgName = getPackageName();
		    
		    boolean retVal = true;
		    // Create the intent
		    Intent intnt = new Intent();
		    switch(item.getItemId())
		    {
		    	// Only the home item adds CLEAR_TOP and NEW_TASK; the other items start their
		    	// activity on top of this one.
		    	case android.R.id.home:
		        	intnt.setClassName(pkgName, pkgName + ".Main");
			        // Launch the activity
			        intnt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			    	startActivity(intnt);		    		
			    	break;
		        case R.id.main:
		        	intnt.setClassName(pkgName, pkgName + ".Main");
			        // Launch the activity
			    	startActivity(intnt);	
		        	break;
		        case R.id.toys:
		        	intnt.setClassName(pkgName, pkgName + ".Toys");
			        // Launch the activity
			    	startActivity(intnt);
		        	break;    
		        case R.id.room:
		        	intnt.setClassName(pkgName, pkgName + ".Room");
			        // Launch the activity
			    	startActivity(intnt);
		        	break;    
		        case R.id.bath:
		        	intnt.setClassName(pkgName, pkgName + ".Bath");
			        // Launch the activity
			    	startActivity(intnt);
		        	break;           	
		        case R.id.playground1:
		        	intnt.setClassName(pkgName, pkgName + ".Playground");
			        // Launch the activity
			    	startActivity(intnt);
		        	break;            	
		        case R.id.playroom:
		        	intnt.setClassName(pkgName, pkgName + ".Playroom");
			        // Launch the activity
			    	startActivity(intnt);
		        	break;            
		        case R.id.familyroom:
		        	intnt.setClassName(pkgName, pkgName + ".Familyroom");
			        // Launch the activity
			    	startActivity(intnt);
		        	break;
		        case R.id.account:
		        	intnt.setClassName(pkgName, pkgName + ".Settings");
			        // Launch the activity
			    	startActivity(intnt);
		        	break;
		        case R.id.about:
		        	intnt.setClassName(pkgName, pkgName + ".About");
			        // Launch the activity
			    	startActivity(intnt);
		        	break;
		        default:
		            // Ids not handled here go to the superclass, whose result is returned.
		            retVal = super.onOptionsItemSelected(item);
		            break;
		      }
		      return retVal;
	    }
	  
	  @Override
      protected void onDestroy() 
      {
        super.onDestroy();
    
        // Destroy all components so that they can be Garbage collected
        unbindDrawables(findViewById(R.id.careActionsView));
        // Requests a collection after the view tree is detached; the VM may ignore the request.
        System.gc();        
      }

      /**
       * Recursively clears background drawable callbacks and child views; exceptions are logged so
       * teardown in onDestroy continues.
       */
      private void unbindDrawables(View vw) 
      {
           try
           {
	           if (vw.getBackground() != null) 
	           {
	                vw.getBackground().setCallback(null);
	           }
	           if (vw instanceof ViewGroup) 
	           {
	                for (int i = 0; i < ((ViewGroup) vw).getChildCount(); i++) 
	                {
	                     unbindDrawables(((ViewGroup) vw).getChildAt(i));
	                }
	                // AdapterView is skipped because its removeAllViews throws
	                // UnsupportedOperationException.
	                if(!(vw instanceof AdapterView<?>))
	                	((ViewGroup) vw).removeAllViews();           
	           }
           }
           catch(Exception ex)
           {
               Log.e("CareActions", "Exception in unbindDrawables", ex);
           }       
    }
	  
    /**
     * Lets the on-screen button open the same options menu that onCreateOptionsMenu inflates.
     */
    private View.OnClickListener ButtonMenuClickListener = new View.OnClickListener()
	{
 	    public void onClick(View v) 
 	    {
 	        openOptionsMenu();
 	    }
    }; 

   
}
