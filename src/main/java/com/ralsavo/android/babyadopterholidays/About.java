/*
 * Shows an about screen. onCreate inflates the layout, wires three buttons to listeners, then
 * fills the version label from the package manager. Two buttons open market: URIs through
 * ACTION_VIEW intents, one for this package's details page and one for a publisher search. The
 * third opens the options menu, whose items navigate to Main.
 */
package com.ralsavo.android.babyadopterholidays;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class About extends Activity {
	
	private TextView lblVersion;
	private Button btnCheckMrktApp;
	private Button btnCheckMrktPub;
	private Button btnMenu;

	/**
	 * Opens the same options menu as the device menu key, so onCreateOptionsMenu and
	 * onOptionsItemSelected also handle this button.
	 */
	private View.OnClickListener ButtonMenuClickListener = new View.OnClickListener() {
        public void onClick(View v) {        	    		
        	openOptionsMenu();            	  
        }
    };
    
    private View.OnClickListener ButtonCheckMarketAppClickListener = new View.OnClickListener() {
        public void onClick(View v) {        	    		
        	checkMarketApp();            	  
        }
    };
    
    private View.OnClickListener ButtonCheckMarketPubClickListener = new View.OnClickListener() {
        public void onClick(View v) {        	    		
        	checkMarketPub();            	  
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about);
		
        lblVersion = (TextView) findViewById(R.id.lblVersion);
        
        btnCheckMrktApp = (Button) findViewById(R.id.btnCheckMrktApp);		
        btnCheckMrktApp.setOnClickListener(ButtonCheckMarketAppClickListener);
        
        btnCheckMrktPub = (Button) findViewById(R.id.btnCheckMrktPub);		
        btnCheckMrktPub.setOnClickListener(ButtonCheckMarketPubClickListener);
        
        btnMenu = (Button) findViewById(R.id.btnMenu);		
        btnMenu.setOnClickListener(ButtonMenuClickListener);
        
        // Runs after setContentView and the findViewById calls, because loadData writes into
        // lblVersion and would hit a null reference before they run.
        loadData();
    }
	
	private void loadData() {
		// The prefix stays even when the lookup fails, so on NameNotFoundException the label reads
		// just "version: ". With versionName "1.2" it reads "version: 1.2".
		String versnName = "version: ";
		
		try {
			String pkgName = getPackageName();
			// Flags 0 asks for no extra package detail; only versionName is read.
			PackageInfo pkgInf = getPackageManager().getPackageInfo(pkgName, 0);
			
			versnName += pkgInf.versionName;
		}
		catch (PackageManager.NameNotFoundException nnfex) {
			Log.e("About", "Exception in loadData", nnfex);
		}

		lblVersion.setText(versnName);
	}
	
	private void checkMarketApp() {
		try {
			// The market: scheme needs an installed app that handles it. When none does,
			// startActivity throws, and the catch below logs the error instead of crashing the
			// screen.
			Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
			Intent mrktIntnt = new Intent(Intent.ACTION_VIEW, marketUri);		
			
			startActivity(mrktIntnt);		
		}
		catch (Exception ex) {
			Log.e("About", "Exception in checkMarket", ex);
		}
	}
	
	private void checkMarketPub() {
		try {
			// Unlike checkMarketApp, this URI does not use the package name, so it is the same for
			// every build.
			Uri marketUri = Uri.parse("market://search?q=pub:ExamplePublisher");
			Intent mrktIntnt = new Intent(Intent.ACTION_VIEW, marketUri);		
			
			startActivity(mrktIntnt);		
		}
		catch (Exception ex) {
			Log.e("About", "Exception in checkMarket", ex);
		}
	}

    @Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
        MenuInflater inflater = getMenuInflater();
        // onOptionsItemSelected below acts only on android.R.id.home and R.id.main, and passes
        // every other id to the superclass.
        inflater.inflate(R.menu.home, menu);
        
        return true;  
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = true;
    	
    	String pkgName = getPackageName();
    	Intent intnt = new Intent();   	
    	        
        switch (item.getItemId()) {        	
        	case android.R.id.home:
        	    // Main is addressed by a class name built from the package name. NEW_TASK with
        	    // CLEAR_TOP drops the activities above an existing Main in the task instead of
        	    // stacking another copy.
        	    intnt.setClassName(pkgName, pkgName + ".Main");
                
                intnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                		Intent.FLAG_ACTIVITY_CLEAR_TOP);
                
                startActivity(intnt);
        		break;
        	case R.id.main:
        	    // Unlike the home case, no flags are set, so a new Main is pushed on top of this
        	    // screen.
        	    intnt.setClassName(pkgName, pkgName + ".Main");                
                startActivity(intnt);
        		break;
        	default:
        		result = super.onOptionsItemSelected(item);        		
        }
        
        return result;
    }

}
