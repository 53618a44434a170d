/*
 * Screen that lists trophy characters for the saved baby in random order. onCreate builds the list
 * with a header holding a status label and menu button, a footer holding help text, and a banner
 * ad unless running on TV or the stored IAP_USER flag is "1". Each onResume rereads preferences
 * through loadUser, which parses score, XP and the earned-trophy mask, shuffles the trophies and
 * attaches a new adapter. The options menu starts other screens by class name, and onDestroy frees
 * the ad and detaches drawables.
 */
package com.ralsavo.android.babyadopterholidays;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralsavo.android.babyadopter.entities.TrophyCharacter;

import java.util.Random;

public class TrophyList extends Activity {

	private TextView lblStatus;
	private TextView lblHelp;
	private ListView lvTrophyList;

	private int currentAge = 0;
	private int currentScore = 0;
	private int currentXp = 0;
	private long currentTrophyStatus = 0;

	private String TAG = "BAH - TrophyList";

	TrophyCharacter[] trophiesArr;

	// Internet advertising
	private ViewGroup adViewContainer;
	private AdView admobAdView;

	/**
	 * Lets the header's menu button open the same menu that onCreateOptionsMenu builds.
	 */
	private View.OnClickListener ButtonMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openOptionsMenu();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or the request is rejected.
		requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.trophylist);

		lvTrophyList = (ListView) findViewById(R.id.lvTrophyList);

		LayoutInflater mInflater = getLayoutInflater();
		View header = mInflater.inflate(R.layout.header, lvTrophyList, false);
		lblStatus = (TextView) header.findViewById(R.id.lblStatus);
		Button btnMenu = (Button) header.findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(ButtonMenuClickListener);
		btnMenu.setFocusable(true);
		btnMenu.requestFocus();
		// Passing false keeps the header from being selected or clicked. Being added first, it
		// takes list position 0.
		lvTrophyList.addHeaderView(header, null, false);

		View footer = mInflater.inflate(R.layout.footer, lvTrophyList, false);
		lblHelp = (TextView) footer.findViewById(R.id.lblHelp);
		footer.setFocusable(false);
		lvTrophyList.addFooterView(footer, null, false);

		lvTrophyList.setFocusable(true);
		lvTrophyList.setItemsCanFocus(true);

		MyApp.loadConstants();

		try {
			// Any exception while building the ad is only logged, and the screen carries on.
			if (MyApp.isTV()
					|| getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0).getString("IAP_USER", "0")
							.equals("1")) {
				// No ads

			} else {
				// AdMob
				admobAdView = new AdView(this);
				admobAdView.setAdUnitId(MyApp.getConstants().ADMOB_AD_UNIT_ID);
				admobAdView.setAdSize(AdSize.SMART_BANNER);

				// Add the AdView to the view hierarchy.
				adViewContainer = (ViewGroup) findViewById(R.id.adView);
				adViewContainer.addView(admobAdView);

				// Create an ad request.
				AdRequest adRequest = new AdRequest.Builder().build();

				// Start loading the ad.
				admobAdView.loadAd(adRequest);
			}
		} catch (Exception ex) {
			Log.e(TAG, "##0 " + ex.getMessage());
		}
	}

	@Override
	protected void onPause() {
		// admobAdView stays null when no ad was created, so this method, onResume and onDestroy
		// all check it first.
		if (admobAdView != null) {
			admobAdView.pause();
		}
		super.onPause();
	}

	// Called when the activity will start interacting with the user.
	@Override
	protected void onResume() {
		// Preferences are reread on every resume rather than once in onCreate, so XP and trophies
		// earned on other screens show when the user returns.
		super.onResume();

		// Load saved preferences.
		loadUser();

		if (admobAdView != null) {
			admobAdView.resume();
		}
	}

	private void loadUser() {
		// Get settings from preferences
		SharedPreferences savedPrefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);

		// Without a BABY_ID no adapter is set, so only the header and footer appear.
		if (!savedPrefs.contains("BABY_ID")) {
			lblStatus.setText(getString(R.string.nobaby));
			Toast.makeText(this, getString(R.string.nobaby), Toast.LENGTH_SHORT).show();

		} else {
			String babyId = savedPrefs.getString("BABY_ID", "0");

			String adoptTimeStr = savedPrefs.getString("ADOPT_TIME", "0");
			String scoreStr = savedPrefs.getString("SCORE", "0");
			String xpStr = savedPrefs.getString("XP", "0");
			String trophyStatusStr = savedPrefs.getString("TROPHY_STATUS", "0");

			// For these preferences, "0" is treated the same as absent (SCORE excepted).
			if (!babyId.equals("0") && !adoptTimeStr.equals("0")) {

				// SCORE falls back to 3 only when the key is absent; a stored "0" parses as 0. XP
				// falls back to the score when it is missing or "0", so SCORE "12" with no XP
				// gives currentXp 12. Non-numeric values throw NumberFormatException from these
				// parse calls, which this method does not catch.
				currentScore = 3;
				if (savedPrefs.contains("SCORE")) {
					currentScore = Integer.parseInt(scoreStr);
				}

				currentXp = currentScore;
				if (!xpStr.equals("0")) {
					currentXp = Integer.parseInt(xpStr);
				}

				final long adoptTime = Long.parseLong(adoptTimeStr);
				currentAge = new Utils().getAge(adoptTime, "day");

				// Reset on each load, so a missing TROPHY_STATUS means no trophies earned rather
				// than the previous value.
				currentTrophyStatus = 0;
				if (!trophyStatusStr.equals("0")) {
					currentTrophyStatus = Long.parseLong(trophyStatusStr);
				}

				trophiesArr = MyApp.getConstants().getTrophyCharacterList();
				// The shuffle reorders trophiesArr in place, so the order changes on every resume.
				shuffleArray();

				lblStatus.setText(String.format(getString(R.string.karmax), currentXp));

				TrophyCharacterListAdapter tclAdapter = new TrophyCharacterListAdapter(trophiesArr,
						currentTrophyStatus, currentXp);
				lvTrophyList.setAdapter(tclAdapter);

				lvTrophyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> a, View v, int position, long id) {
						// Do nothing
					}
				});

				// Position 0 is the header view, so the selector is made transparent there and
				// green elsewhere.
				lvTrophyList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Prevent highlighting/selecting the first item
						if (position == 0) {
							lvTrophyList.setSelector(R.color.transparent);

						} else {
							lvTrophyList.setSelector(R.color.greentrans);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				lvTrophyList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				lvTrophyList.setSelector(R.color.greentrans);
				lvTrophyList.setDrawSelectorOnTop(true);

				lblHelp.setText(getString(R.string.trophylistblurb));
			}
		}
	}

	/**
	 * Fisher–Yates shuffle. From the last index down, each slot swaps with a random index in 0..i
	 * (for example, i = 3 picks from 0..3), so every ordering is equally likely. Arrays of length
	 * 0 or 1 are left unchanged.
	 */
	private void shuffleArray() {
		// Randomizing list ordering
		Random rnd = new Random();
		for (int i = trophiesArr.length - 1; i > 0; i--) {
			int index = rnd.nextInt(i + 1);
			// Swap elements
			TrophyCharacter character = trophiesArr[index];
			trophiesArr[index] = trophiesArr[i];
			trophiesArr[i] = character;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		// TV devices get a separate menu resource.
		if (!MyApp.isTV()) {
			inflater.inflate(R.menu.full, menu);

		} else {
			inflater.inflate(R.menu.full_tv, menu);
		}

		return true;
	}

	/** Start a requested activity */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each menu id maps to an activity named by appending a class name to the package name.
		// Unknown ids go to the superclass.
		final String PACKNAME = getPackageName();
		Intent i = new Intent();

		switch (item.getItemId()) {
		case android.R.id.home:
			i.setClassName(PACKNAME, PACKNAME + ".Main");
			// Home clears any activities above an existing Main instead of stacking another copy.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			return true;
		case R.id.about:
			i.setClassName(PACKNAME, PACKNAME + ".About");
			startActivity(i);
			return true;
		case R.id.main:
			i.setClassName(PACKNAME, PACKNAME + ".Main");
			startActivity(i);
			return true;
		case R.id.trophylist:
			i.setClassName(PACKNAME, PACKNAME + ".TrophyList");
			startActivity(i);
			return true;
		case R.id.account:
			i.setClassName(PACKNAME, PACKNAME + ".Settings");
			startActivity(i);
			return true;
		case R.id.careactions:
			i.setClassName(PACKNAME, PACKNAME + ".CareActions");
			startActivity(i);
			return true;
		case R.id.gamecenter:
			i.setClassName(PACKNAME, PACKNAME + ".Gamecenter");
			startActivity(i);
			return true;
		case R.id.bath:
			i.setClassName(PACKNAME, PACKNAME + ".Bath");
			startActivity(i);
			return true;
		case R.id.holidays:
			i.setClassName(PACKNAME, PACKNAME + ".Holidays");
			startActivity(i);
			return true;
		case R.id.toycloset:
			i.setClassName(PACKNAME, PACKNAME + ".ToyCloset");
			startActivity(i);
			return true;
		case R.id.toys:
			i.setClassName(PACKNAME, PACKNAME + ".Toys");
			startActivity(i);
			return true;
		case R.id.room:
			i.setClassName(PACKNAME, PACKNAME + ".Room");
			startActivity(i);
			return true;
		case R.id.playroom:
			i.setClassName(PACKNAME, PACKNAME + ".Playroom");
			startActivity(i);
			return true;
		case R.id.playground1:
			i.setClassName(PACKNAME, PACKNAME + ".Playground");
			startActivity(i);
			return true;
		case R.id.playground2:
			i.setClassName(PACKNAME, PACKNAME + ".PlaygroundRight");
			startActivity(i);
			return true;
		case R.id.familyroom:
			i.setClassName(PACKNAME, PACKNAME + ".Familyroom");
			startActivity(i);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() {
		if (admobAdView != null) {
			admobAdView.destroy();
		}

		super.onDestroy();
		// Runs after super.onDestroy and walks the view tree under trophyListView, detaching
		// background drawables so they no longer refer back to this activity's views.
		unbindDrawables(findViewById(R.id.trophyListView));
		System.gc();
	}

	private void unbindDrawables(View view) {
		try {
			// Clearing the callback breaks the drawable's link back to its view.
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			// Recurses into the children before removing them, so every nested background is
			// detached.
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				// AdapterView does not support removeAllViews
				if (!(view instanceof AdapterView)) {
					((ViewGroup) view).removeAllViews();
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "Exception in unbindDrawables", ex);
		}
	}

}
