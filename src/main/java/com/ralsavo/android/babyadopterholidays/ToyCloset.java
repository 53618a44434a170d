/*
 * Shows the toy closet. On resume, loadUser turns the SCORE, TOY1_ID and TOY2_ID preferences into
 * a score label and a bit mask of owned toys. Whenever the window gains focus,
 * drawToyClosetSection lays one image per owned toy over the background in three rows. A banner ad
 * is added only off TV and for players whose IAP_USER is not "1", and it is paused, resumed and
 * destroyed with the activity. The menu button opens the options menu, whose entries start the
 * game's other screens by class name.
 */
package com.ralsavo.android.babyadopterholidays;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ToyCloset extends Activity {

	private RelativeLayout bgView1;
	private Button btnMenu;
	private TextView lblStatus;

	int currentScore = 0;
	/**
	 * Bit mask of owned toys; a toy item is drawn when its id shares a bit with this value.
	 */
	int currentToyStatus = 0;

	/**
	 * Stays null when no ad is created, which is why every lifecycle method checks it.
	 */
	private AdView admobAdView;
	private ViewGroup adViewContainer;
	private String TAG = "BAH - ToyCloset";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before content is set, so this runs ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.toycloset);

		lblStatus = findViewById(R.id.lblStatus);
		bgView1 = findViewById(R.id.bgView1);
		btnMenu = findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(ButtonMenuClickListener);
		btnMenu.setFocusable(true);

		// Constants are loaded before the preferences name and ad unit id are read from them.
		MyApp.loadConstants();

		//Google admob ad. Initialize only if its not android tv and not an IAP user.
		try{
			// No ad view is created on TV or when IAP_USER is "1".
			if(!MyApp.isTV() && !(getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE).getString("IAP_USER", "0").equals("1") ) ){
				admobAdView = new AdView(this);
				admobAdView.setAdUnitId(MyApp.getConstants().ADMOB_AD_UNIT_ID);
			
				admobAdView.setAdSize(AdSize.SMART_BANNER);
				adViewContainer = findViewById(R.id.adView);
				adViewContainer.addView(admobAdView);
				
				AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
				admobAdView.loadAd(adRequestBuilder.build());
			}
		} catch (Exception e) {
			// Any failure while setting up the ad is logged, and the screen carries on without it.
			Log.e(TAG, "##0 " + e.getMessage());
		}
		
	}

	@Override
	protected void onPause() {
		if(admobAdView != null){
			admobAdView.pause();
		}
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posting to bgView1 runs loadUser from the message queue after onResume returns rather
		// than inline.
		bgView1.post(new Runnable() {
			@Override
			public void run() {
				loadUser();
			}
		});
		if(admobAdView != null){
			admobAdView.resume();
		}
		
	}

	private void loadUser() {

		SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);

		// Without a baby only a notice is shown; the score and toy mask keep their defaults of 0.
		if (!prefs.contains("BABY_ID")) {
			lblStatus.setText(getString(R.string.nobaby));
			Toast.makeText(this, getString(R.string.nobaby), Toast.LENGTH_SHORT).show();
		} else {
			String babyId = prefs.getString("BABY_ID", "0");
			String score = prefs.getString("SCORE", "0");
			String toy1Id = prefs.getString("TOY1_ID", "0");
			String toy2Id = prefs.getString("TOY2_ID", "0");

			if (!babyId.equals("0")) {

				// Score defaults to 3 when SCORE is missing, as on the playground screen.
				currentScore = 3;
				if (prefs.contains("SCORE"))
					currentScore = Integer.parseInt(score);

				// Each toy id n becomes bit 2^(n-1): TOY1_ID "3" and TOY2_ID "1" give 4 + 1 = 5;
				// equal ids are counted once, and "0" adds nothing.
				if (!toy1Id.equals("999")) {
					// Score System based on powers of 2
					if (toy1Id.equals(toy2Id))
						toy2Id = "0";
					
					int toy1SS = 0;
					if (!toy1Id.equals("0"))
						toy1SS = (int) Math.pow(2.0, Integer.parseInt(toy1Id) - 1);

					int toy2SS = 0;
					if (!toy2Id.equals("0"))
						toy2SS = (int) Math.pow(2.0, Integer.parseInt(toy2Id) - 1);

					currentToyStatus = toy1SS + toy2SS;

				} else {
					// When TOY1_ID is "999", TOY2_ID is read as the whole mask instead of a single
					// toy id.
					currentToyStatus = Integer.parseInt(toy2Id);
				}

				lblStatus.setText(String.format( getString(R.string.currentscorexpoints), currentScore));

			}

		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			try {
				// Drawing happens on every focus gain and uses the mask loadUser last stored;
				// exceptions from drawing are caught and ignored.
				drawToyClosetSection();
			} catch (Exception ex) {
				// do nothing
			}
		}
	}

	public void drawToyClosetSection() {

		bgView1.removeAllViews(); // each focus redraws the owned toys from scratch
		final int screenWidth = bgView1.getWidth();
		// Height follows a 1500:902 ratio to the width, e.g. width 1500 gives height 902; all
		// offsets below are fractions of these two sizes.
		final int screenHeight = screenWidth * 902 / 1500;

		// The first and second rows start at 18% of the width and step 8% per slot; with width
		// 1500 the slot for i = 2 starts at 270 + 2 * 120 = 510.
		final double offsetXStart = 0.18 * screenWidth;
		final double offsetXStart2 = 0.107 * screenWidth; // For the third row
		final double offsetX = 0.08 * screenWidth;

		final double offsetY1 = 0.204 * screenHeight;
		final double offsetY2 = 0.344 * screenHeight;
		final double offsetY3 = 0.537 * screenHeight;

		final double imgHeight1 = 0.133 * screenHeight;

		double imgWidth3 = 0.12 * screenWidth;
		final double imgWidth3Adjust = 0.02 * screenWidth;
		double imgHeight3 = 0.2 * screenHeight;

		Item[] toyGrp1 = MyApp.getConstants().getToyGroup1List();

		// Position depends on the item's index in its group, not on how many toys are owned, so
		// unowned toys leave empty slots.
		for (int i = 0; i < toyGrp1.length; i++) {

			Item item = toyGrp1[i];

			int toyId = item.getId();

			// With mask 5, items with id 1 or 4 are drawn and id 2 is not.
			if ((currentToyStatus & toyId) > 0) {

				ImageView imgView = new ImageView(MyApp.getContext());
				imgView.setTag( item.getId() );
				imgView.setContentDescription( item.getName() );
                final Drawable d = ContextCompat.getDrawable(MyApp.getContext(),item.getResId());
				imgView.setImageDrawable(d);
				imgView.setFocusable(true);

				RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams((int) offsetX, (int) imgHeight1);
				lparams.setMargins((int) (offsetXStart + offsetX * i), (int) offsetY1, 0, 0);
				bgView1.addView(imgView, lparams);

			}

		}

		Item[] toyGrp2 = MyApp.getConstants().getToyGroup2List();

		for (int i = 0; i < toyGrp2.length; i++) {

			Item item = toyGrp2[i];

			int toyId = item.getId();

			if ((toyId & currentToyStatus) > 0) {

				ImageView imgView = new ImageView(MyApp.getContext());
				imgView.setTag( item.getId() );
				imgView.setContentDescription( item.getName() );
                final Drawable d = ContextCompat.getDrawable(MyApp.getContext(),item.getResId());
				imgView.setImageDrawable(d);
				imgView.setFocusable(true);

				RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams((int) offsetX, (int) imgHeight1);
				lparams.setMargins((int) (offsetXStart + offsetX * i), (int) offsetY2, 0, 0);
				bgView1.addView(imgView, lparams);

			}

		}

		Item[] toyGrp3 = MyApp.getConstants().getToyGroup3List();

		for (int i = 0; i < toyGrp3.length; i++) {

			Item item = toyGrp3[i];

			int toyId = item.getId();

			if ((toyId & currentToyStatus) > 0) {

				ImageView imgView = new ImageView(MyApp.getContext());
				imgView.setTag( item.getId() );
				imgView.setContentDescription( item.getName() );
                final Drawable d = ContextCompat.getDrawable(MyApp.getContext(),item.getResId());
				imgView.setImageDrawable(d);
				imgView.setFocusable(true);

				// Third-row images are 12% of the width wide and step by that width minus 2%, so
				// neighbours overlap; with width 1500 the slot for i = 1 starts at (int)(160.5 +
				// 150) = 310.
				imgWidth3 = 0.12 * screenWidth;
				imgHeight3 = 0.2 * screenHeight;
				RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams((int) imgWidth3, (int) imgHeight3);
				lparams.setMargins((int) (offsetXStart2 + (imgWidth3 - imgWidth3Adjust) * i), (int) offsetY3, 0, 0);
				bgView1.addView(imgView, lparams);

			}

		}

	}

	private View.OnClickListener ButtonMenuClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			// The menu button is the way into the options menu on this screen.
			openOptionsMenu();

		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		// TV devices get their own menu resource; both map to the ids handled in
		// onOptionsItemSelected.
		if(!MyApp.isTV())
			inflater.inflate(R.menu.full, menu);
		else
			inflater.inflate(R.menu.full_tv, menu);
		
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String pkg = getPackageName();
		Intent intent = new Intent();

		switch (item.getItemId()) {
		case R.id.main:
			intent.setClassName(pkg, pkg + ".Main");
			startActivity(intent);
			return true;
		case android.R.id.home:
			intent.setClassName(pkg, pkg + ".Main");
			// CLEAR_TOP brings back an existing Main in the task and closes the screens above it
			// instead of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return true;
		case R.id.familyroom:
			intent.setClassName(pkg, pkg + ".Familyroom");
			startActivity(intent);
			return true;
		case R.id.room:
			intent.setClassName(pkg, pkg + ".Room");
			startActivity(intent);
			return true;
		case R.id.playground1:
			intent.setClassName(pkg, pkg + ".Playground");
			startActivity(intent);

			return true;
		case R.id.playground2:
			intent.setClassName(pkg, pkg + ".PlaygroundRight");
			startActivity(intent);
			return true;
		case R.id.playroom:
			intent.setClassName(pkg, pkg + ".Playroom");
			startActivity(intent);
			return true;
		case R.id.toycloset:
			intent.setClassName(pkg, pkg + ".ToyCloset");
			startActivity(intent);
			return true;
		case R.id.toys:
			intent.setClassName(pkg, pkg + ".Toys");
			startActivity(intent);
			return true;
		case R.id.careactions:
			intent.setClassName(pkg, pkg + ".CareActions");
			startActivity(intent);
			return true;
		case R.id.bath:
			intent.setClassName(pkg, pkg + ".Bath");
			startActivity(intent);
			return true;
		case R.id.holidays:
			intent.setClassName(pkg, pkg + ".Holidays");
			startActivity(intent);
			return true;
		case R.id.trophylist:
			intent.setClassName(pkg, pkg + ".TrophyList");
			startActivity(intent);
			return true;
		case R.id.gamecenter:
			intent.setClassName(pkg, pkg + ".Gamecenter");
			startActivity(intent);
			return true;		
		case R.id.about:
			intent.setClassName(pkg, pkg + ".About");
			startActivity(intent);
			return true;
		case R.id.account:
			intent.setClassName(pkg, pkg + ".Settings");
			startActivity(intent);
			return true;
		default:
			// Unknown ids fall through to the framework's default handling.
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onDestroy() {
		if(admobAdView != null){
			// destroy releases the banner; it is skipped when no ad was created.
			admobAdView.destroy();
		}
		super.onDestroy();		
	}	

}
