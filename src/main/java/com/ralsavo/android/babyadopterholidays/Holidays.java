/*
 * Shows a holiday background picture that follows the current date and reports whether an adopted
 * baby exists. onCreate sets up the WebView and the menu button and loads the shared constants.
 * Each onResume reads the baby data from shared preferences and then always redraws the holiday
 * section. That section compares today against fixed day and month pairs in the current year and
 * loads the matching image URL. The options menu starts the app's other screens by building class
 * names from the package name.
 */
package com.ralsavo.android.babyadopterholidays;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Keeps the current score and the age in days so that loadUser can refresh them from preferences
 * on every resume.
 */
public class Holidays extends Activity  {
    private TextView lblStatus;
    private WebView webView1;
    private Button btnMenu;
    String currentBabyName = "";
    int currentAge = 0;
    int currentScore = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holidays);
        
        lblStatus = (TextView)findViewById(R.id.lblStatus);
        webView1 = (WebView)findViewById(R.id.webView1);

        // Returning false lets the WebView follow links itself, so they do not open in an outside
        // browser.
        webView1.setWebViewClient(new WebViewClient() {
        	@Override
        	  public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	    return false;
        	  }
        });
        // Fits wide pages to the screen width and allows pinch zoom for the background image.
        webView1.getSettings().setLoadWithOverviewMode(true);
        webView1.getSettings().setUseWideViewPort(true);
        webView1.getSettings().setBuiltInZoomControls(true);

        btnMenu = (Button)findViewById(R.id.btnMenu);
        // The listener field is set by its initializer while the object is constructed, so it is
        // already non-null when onCreate runs.
        btnMenu.setOnClickListener(ButtonMenuClickListener);
        btnMenu.setFocusable(true);

        // Constants must be loaded here, because loadUser and drawHolidaysSection read
        // getConstants() in onResume, which always runs after onCreate.
        MyApp.loadConstants();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume picks up changes made on other screens, such as a new adoption
		// or a new score.
		loadUser();
	}

	private void loadUser() {
        SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);            
	    // With no stored baby, a status text and a toast report it, but the holiday image is still
	    // drawn below.
	    if (settings.contains("BABY_ID") == false) {
	    	lblStatus.setText(getString(R.string.nobaby));
			Toast t = Toast.makeText(Holidays.this,
			      getString(R.string.nobaby),
			      Toast.LENGTH_SHORT);
			t.show();
	    } else {
			String babyId = settings.getString("BABY_ID", "0");
			String adoptTime = settings.getString("ADOPT_TIME", "0");
			String score = settings.getString("SCORE", "0");
	
			// Score and age are set only when both the ID and the adopt time differ from the "0"
			// default. The score starts at 3 and is replaced by any stored SCORE. A stored value
			// that is not numeric makes parseInt or parseLong throw NumberFormatException.
			if (!(babyId.equals("0") || adoptTime.equals("0"))) {
				this.currentScore = 3;
				if (settings.contains("SCORE")) this.currentScore = Integer.parseInt(score);
				long adoptTimeL = Long.parseLong(adoptTime);
				lblStatus.setText("Upcoming holiday:");
				// The age comes from Utils().getAge, given the adopt time in milliseconds and the
				// unit string "day".
				this.currentAge = new Utils().getAge(adoptTimeL, "day");
			}
		}
		drawHolidaysSection();
	}

	public void drawHolidaysSection() {
    	//New year (Jan 5)
    	Calendar d_new_year1 = Calendar.getInstance();  
        // Each Calendar keeps the current year and time of day, and only the day and month are
        // replaced. All comparisons below therefore fall within the current year.
        d_new_year1.set(Calendar.DAY_OF_MONTH, 5);    
        d_new_year1.set(Calendar.MONTH, Calendar.JANUARY);

    	//Valentine's day (Feb 15)
    	Calendar d_valentines_day = Calendar.getInstance();  //before St.Patrick's
        d_valentines_day.set(Calendar.DAY_OF_MONTH, 15);    
        d_valentines_day.set(Calendar.MONTH, Calendar.FEBRUARY);

    	//St.Patrick's day (Mar 18)
    	Calendar d_st_patricks_day = Calendar.getInstance();  
        d_st_patricks_day.set(Calendar.DAY_OF_MONTH, 18);    
        d_st_patricks_day.set(Calendar.MONTH, Calendar.MARCH); //before Easter

    	//Easter (Apr 26)
    	Calendar d_easter = Calendar.getInstance();  
        d_easter.set(Calendar.DAY_OF_MONTH, 26);    
        d_easter.set(Calendar.MONTH, Calendar.APRIL); //before Mother's Day
        
    	//Mother's Day (May 14)
    	Calendar d_mothers_day = Calendar.getInstance();  
        d_mothers_day.set(Calendar.DAY_OF_MONTH, 14);    
        d_mothers_day.set(Calendar.MONTH, Calendar.MAY); //before Father's Day
        
    	//Father's Day (Jun 18)
    	Calendar d_fathers_day = Calendar.getInstance();  
        d_fathers_day.set(Calendar.DAY_OF_MONTH, 18);    
        d_fathers_day.set(Calendar.MONTH, Calendar.JUNE); //before Halloween
        
    	//Halloween (Nov 1)
    	Calendar d_halloween = Calendar.getInstance();  
        d_halloween.set(Calendar.DAY_OF_MONTH, 1);    
        d_halloween.set(Calendar.MONTH, Calendar.NOVEMBER); //before Thanksgiving

    	//Thanksgiving (Nov 29)
    	Calendar d_thanksgiving = Calendar.getInstance();  
        d_thanksgiving.set(Calendar.DAY_OF_MONTH, 29);    
        d_thanksgiving.set(Calendar.MONTH, Calendar.NOVEMBER); //before Christmas
        
    	// This is created after the holiday calendars, and after() and before() are strict. On a
    	// boundary day, the result therefore depends on the time difference between creating these
    	// instances.
    	Calendar d_now = Calendar.getInstance();

    	// The Christmas image is the fallback when no range matches. That covers dates before Jan
    	// 5 and after Nov 29, for example Jan 3 or Dec 10.
    	String bckImg = MyApp.getConstants().PRFX_HOLIDAYS_BCK + "christmas.jpg";
    	
    	// The ranges are tested in calendar order, and each ends where the next begins. For
    	// example, Mar 1 is after Feb 15 and before Mar 18, so stpatricksday.jpg is chosen.
    	if (d_now.after(d_new_year1) && d_now.before(d_valentines_day)) {
    		bckImg = MyApp.getConstants().PRFX_HOLIDAYS_BCK + "valentinesday.png";
    	} else if (d_now.after(d_valentines_day) && d_now.before(d_st_patricks_day)) {
    		bckImg = MyApp.getConstants().PRFX_HOLIDAYS_BCK + "stpatricksday.jpg";
    	} else if (d_now.after(d_st_patricks_day) && d_now.before(d_easter)) {
    		bckImg = MyApp.getConstants().PRFX_HOLIDAYS_BCK + "easter.png";
    	} else if (d_now.after(d_easter) && d_now.before(d_mothers_day)) {
    		bckImg = MyApp.getConstants().PRFX_HOLIDAYS_BCK + "mothersday.png";
    	} else if (d_now.after(d_mothers_day) && d_now.before(d_fathers_day)) {
    		bckImg = MyApp.getConstants().PRFX_HOLIDAYS_BCK + "fathersday.png?v=2";
    	} else if (d_now.after(d_fathers_day) && d_now.before(d_halloween)) {
    		bckImg = MyApp.getConstants().PRFX_HOLIDAYS_BCK + "halloween.png";
    	} else if (d_now.after(d_halloween) && d_now.before(d_thanksgiving)) {
    		bckImg = MyApp.getConstants().PRFX_HOLIDAYS_BCK + "thanksgiving2.png";
    	}

        // A transparent background keeps the WebView from painting its own default background
        // behind the image.
        webView1.setBackgroundColor(Color.TRANSPARENT); 
    	webView1.loadUrl(bckImg);
	}
	
	 /**
	 * Inflates the options menu, using the TV variant on TV devices.
	    * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	    */
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	        MenuInflater inflater = getMenuInflater();
	        // TV devices get their own menu layout, but both layouts are handled by the same
	        // onOptionsItemSelected.
	        if (MyApp.isTV()) {
	        	inflater.inflate(R.menu.full_tv, menu);
	        } else {
	        	inflater.inflate(R.menu.full, menu);
	        }
	        return true;
	 }

	 /**
	 * Called when an item in the menu has been selected
	  * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	  */
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	    	String basePackageName = getPackageName();
	    	Intent intent = new Intent();
	         // Each item starts an activity whose class name is the package name plus a fixed
	         // suffix. Selecting the holidays item starts a new instance of this screen.
	         switch (item.getItemId()) {
	          case R.id.about:
	             intent.setClassName(basePackageName, basePackageName + ".About");
	             startActivity(intent);
	             return true;
	          case R.id.account:
	             intent.setClassName(basePackageName, basePackageName + ".Settings");
	             startActivity(intent);
	             return true;
	          case R.id.bath:
	              intent.setClassName(basePackageName, basePackageName + ".Bath");
	              startActivity(intent);
	              return true;
	          case R.id.careactions:
	              intent.setClassName(basePackageName, basePackageName + ".CareActions");
	              startActivity(intent);
	              return true;
	          case R.id.familyroom:
	              intent.setClassName(basePackageName, basePackageName + ".Familyroom");
	              startActivity(intent);
	              return true;
	          case R.id.gamecenter:
	              intent.setClassName(basePackageName, basePackageName + ".Gamecenter");
	              startActivity(intent);
	              return true;
	          case R.id.holidays:
	              intent.setClassName(basePackageName, basePackageName + ".Holidays");
	              startActivity(intent);
	              return true;
	         case R.id.main:
	             intent.setClassName(basePackageName, basePackageName + ".Main");
	             startActivity(intent);
	             return true;
	          case R.id.playground1:
	              intent.setClassName(basePackageName, basePackageName + ".Playground");
	              startActivity(intent);
	              return true;
	         case R.id.playground2:
	             intent.setClassName(basePackageName, basePackageName + ".PlaygroundRight");
	             startActivity(intent);
	             return true;
	         case R.id.playroom:
	             intent.setClassName(basePackageName, basePackageName + ".Playroom");
	             startActivity(intent);
	             return true;
	         case R.id.room:
	             intent.setClassName(basePackageName, basePackageName + ".Room");
	             startActivity(intent);
	             return true;
	         case R.id.toycloset:
	             intent.setClassName(basePackageName, basePackageName + ".ToyCloset");
	             startActivity(intent);
	             return true;
	         case R.id.toys:
	             intent.setClassName(basePackageName, basePackageName + ".Toys");
	             startActivity(intent);
	             return true;
	        case R.id.trophylist:
	            intent.setClassName(basePackageName, basePackageName + ".TrophyList");
	            startActivity(intent);
	            return true;
	        // The up/home button clears the activities above Main, so going back does not return
	        // here.
	        case android.R.id.home:
	        	 intent.setClassName(basePackageName, basePackageName + ".Main");
	 	         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
	 	            Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 	        startActivity(intent);
	            return true;
	         }
	         // Unrecognised items fall through to the framework's default handling.
	         return super.onOptionsItemSelected(item);
	 }

    private View.OnClickListener ButtonMenuClickListener = new View.OnClickListener() {
        public void onClick(View v) {
    		// Opens the same menu that onCreateOptionsMenu builds, for devices without a hardware
    		// menu key.
    		openOptionsMenu();
        }
    };

}
