/*
 * Runs the right-hand playground screen. On each resume, loadUser reads the baby, score, XP,
 * adoption time and PGRIGHT_ID from the app's private preferences, then draws the day or night
 * background, the names of owned items and a one-item store. The playground id is a running sum of
 * the ids of items bought here, and the store offers the item for currentPlaygroundId + 1. A tap
 * or D-pad centre on the store image calls purchaseItem, which rereads the preferences, charges
 * the price against the score, writes both values back and calls loadUser again to redraw.
 */
package com.ralsavo.android.babyadopterholidays;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ralsavo.android.babyadopter.entities.Baby;
import com.ralsavo.android.util.ParticleDirection;

import java.util.Calendar;

public class PlaygroundRight extends GenericLocation {

	private TextView lblStatus;
	private TextView lblHelp2;
	private TextView lblItem;
	private ImageView imgViewItem;
	/**
	 * Sum of the ids of items bought in this playground, parsed from PGRIGHT_ID; 0 means nothing
	 * bought and selects the base background and the first store item.
	 */
	private int currentPlaygroundId = 0;

	/**
	 * Baby looked up from BABY_ID; passed to showHand when the helping hand is drawn.
	 */
	Baby currentBaby;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		lblStatus = (TextView) super.findViewById(R.id.lblStatus);
		TextView lblHelp1 = (TextView) super.findViewById(R.id.lblHelp1);
		lblHelp2 = (TextView) super.findViewById(R.id.lblHelp2);
		lblItem = (TextView) super.findViewById(R.id.lblItem);
		
		// Focusable so the D-pad can reach the store item; clicks and key presses both end in
		// purchaseItem.
		imgViewItem = (com.ralsavo.android.util.ImageView) super.findViewById(R.id.imgViewItem);
		imgViewItem.setOnClickListener(ImgViewItemClickListener);
		imgViewItem.setOnKeyListener(ImgViewItemKeyListener);
		imgViewItem.setFocusable(true);

		lblHelp1.setText(String.format(getString(R.string.roomblurb),getString(R.string.strPlayground2)));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes the screen show whatever the preferences hold when it
		// comes back to the front.
		loadUser();
	} 

	@Override
	public void loadUser() {
		super.loadUser();
		locationArr = MyApp.getConstants().getLocationList();
		currentLocation = super.getLocationById(58);

		SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);

		// Without a baby the screen shows only the id 0 background and a notice; no store, sound
		// or focus is set up.
		if (!prefs.contains("BABY_ID")) {
			lblStatus.setText(getString(R.string.nobaby));
			super.setWebViewUrl( MyApp.getConstants().PRFX_PGRIGHT_BCK + "0.jpg" );
			Toast.makeText(this, getString(R.string.nobaby), Toast.LENGTH_SHORT).show();
		} else {
			String babyId = prefs.getString("BABY_ID", "0");
			String adoptTime = prefs.getString("ADOPT_TIME","0");
			String score = prefs.getString("SCORE", "0");
			String xpStr = prefs.getString("XP", "0");
			String pgrightId = prefs.getString("PGRIGHT_ID", "0");

			if (babyId.equals("0") || adoptTime.equals("0")) {
				// looks like user is fresh and adoption process was
				// half-baked.

			} else {

				currentBaby = super.getBabyById(Integer.parseInt(babyId));

				// A missing score falls back to 3, and a missing or "0" XP falls back to
				// the score.
				currentScore = 3;
				if(prefs.contains("SCORE"))
					currentScore = Integer.parseInt(score);
				
				currentXp = currentScore;
				if (!xpStr.equals("0"))
					currentXp = Integer.parseInt(xpStr);
					
				// Adoption time is stored as a number string; currentAge is its age in the unit
				// "day" as computed by Utils.getAge.
				long lAdoptTime = Long.parseLong(adoptTime);

				lblStatus.setText( String.format(getString(R.string.currentscorexpoints), currentScore) );

				Utils utl = new Utils();
				currentAge = utl.getAge(lAdoptTime, "day");

				// A missing PGRIGHT_ID reads as "0", so a new player starts at the base
				// playground.
				currentPlaygroundId = Integer.parseInt(pgrightId);
				// drawEgg runs before drawLocationStoreSection, which checks the egg's visibility
				// to decide where the helping hand goes.
				super.drawEgg();

				drawLocationSection();
				drawLocationStoreSection();				
				
				playSoundsAsync(R.raw.bckg_playground);
				
				// Initial focus goes to the menu button; OnBtnMenuDpadDown moves on from there.
				btnMenu.requestFocus();
			}

		}

	}
	
	// Reloads the user's state from the preferences without redrawing anything
	private void loadFreshPrefs() {

		// Unlike loadUser there is no presence check here; a missing BABY_ID reads as "0" and
		// leaves every field unchanged.
		SharedPreferences prefs = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);

		String babyId = prefs.getString("BABY_ID", "0");
		String adoptTime = prefs.getString("ADOPT_TIME","0");
		String score = prefs.getString("SCORE", "0");
		String xpStr = prefs.getString("XP", "0");
		String pgrightId = prefs.getString("PGRIGHT_ID", "0");

		if (babyId.equals("0") || adoptTime.equals("0")) {
			// looks like user is fresh and adoption process was
			// half-baked.

		} else {

			currentBaby = super.getBabyById(Integer.parseInt(babyId));

			currentScore = 3;
			if(prefs.contains("SCORE"))
				currentScore = Integer.parseInt(score);
			
			currentXp = currentScore;
			if (!xpStr.equals("0"))
				currentXp = Integer.parseInt(xpStr);
				
			long lAdoptTime = Long.parseLong(adoptTime);

			Utils utl = new Utils();
			currentAge = utl.getAge(lAdoptTime, "day");

			currentPlaygroundId = Integer.parseInt(pgrightId);

		}

	}
	
	@Override
	public void OnBtnMenuDpadDown() {
		// Down from the menu button prefers the store item, then the egg; if both are hidden,
		// focus stays where it is.
		if(imgViewItem.getVisibility() == View.VISIBLE){
			imgViewItem.requestFocus();
		} else if(imgViewEgg.getVisibility() == View.VISIBLE) {
			imgViewEgg.requestFocus();
		}
	}

	
	public void drawLocationSection() {

		//Check if its daytime or if its nighttime
		int currHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		
		String playgroundBckUrl = "";
		// Hours from MORNING_HOUR up to, but not including, EVENING_HOUR get the day image; e.g.
		// id 3 gives PRFX_PGRIGHT_BCK + "3.jpg" by day and "3n.jpg" at night.
		if(currHour >= MyApp.getConstants().MORNING_HOUR && currHour < MyApp.getConstants().EVENING_HOUR){
			playgroundBckUrl = MyApp.getConstants().PRFX_PGRIGHT_BCK + currentPlaygroundId + ".jpg";
		} else {
			playgroundBckUrl = MyApp.getConstants().PRFX_PGRIGHT_BCK + currentPlaygroundId + "n.jpg";
		}
		
		super.setWebViewUrl(playgroundBckUrl);
		
		// Setup the label
		Item[] playgroundItemList = MyApp.getConstants().getPlaygroundRightItemList();
		// Names are picked from the item list by the accumulated playground id; an empty result
		// switches to the "no items" text.
		String itemsStr = super.getItemsNamesFromItemListBySceneId(playgroundItemList, currentPlaygroundId);
		
		if(itemsStr.length() > 0){
			lblHelp2.setText(String.format(this.getString(R.string.roomcontainsitems), this.getString(R.string.strPlayground2), itemsStr));
		} else {
			lblHelp2.setText(String.format(this.getString(R.string.roomnoitems), this.getString(R.string.strPlayground2)));
		}

	}

	public void drawLocationStoreSection() {

		// Show the store only while there is an item left to purchase
		if (currentPlaygroundId < MyApp.getConstants().getPlaygroundRightItemList()[MyApp.getConstants().getPlaygroundRightItemList().length-1].getId()) {

			
			// The next item is offered for id + 1; a playground id of 3 offers store id 4, whose
			// array index comes from utl.custLog(4, 2).
			int storeItemId = currentPlaygroundId + 1;
			final Utils utl = new Utils();
			int itemArrIndex = utl.custLog(storeItemId,2);
			Item purchaseItem = MyApp.getConstants().getPlaygroundRightItemList()[itemArrIndex];

			String itemName = purchaseItem.getName();
			int price = purchaseItem.getPrice();
			String itemLabelString = itemName + "\n" + this.getString(R.string.price) + ": " + price;

			lblItem.setText(itemLabelString);
            final Drawable d = ContextCompat.getDrawable(MyApp.getContext(),purchaseItem.getResId());
            imgViewItem.setImageDrawable(d);
			imgViewItem.setContentDescription(itemLabelString);
			
			Animation animScale = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale_img_item);
			imgViewItem.startAnimation(animScale);
			
			// See if we can show the helping hand
			if(imgViewEgg.getVisibility() == View.VISIBLE && super.isEggReadyForCrackOrHatch()){
				// post waits until the egg has been laid out, so getWidth and getHeight are real
				// sizes; the hand sits at the egg's horizontal centre, one egg-height above its
				// top, e.g. left 100, width 80, top 300, height 80 gives (140, 220).
				imgViewEgg.post(new Runnable() {
					
					@Override
					public void run() {
						int handX = utl.getRelativeLeft(imgViewEgg) + (imgViewEgg.getWidth() / 2);
						int handY = utl.getRelativeTop(imgViewEgg) - imgViewEgg.getHeight();	
						showHand(currentBaby, handX, handY);
					}
				});
			} else if (currentScore >= price){
				// The egg hint takes precedence; the hand points at the store item only when the
				// egg hint is not shown and the score already covers the price.
				imgViewItem.post(new Runnable() {
					
					@Override
					public void run() {
						int handX = utl.getRelativeLeft(imgViewItem) + (imgViewItem.getWidth() / 2);
						int handY = utl.getRelativeTop(imgViewItem) - imgViewItem.getHeight();	
						showHand(currentBaby, handX, handY);
					}
				});
			}
			

			// The coin is shown only while the store is.
			super.setCoinVisibility(View.VISIBLE);

		} else {
			// Everything has been purchased, hide the store
			lblItem.setVisibility(View.GONE);
			// Once the playground id reaches the last item's id, the store image, label and coin
			// are all hidden.
			imgViewItem.setVisibility(View.GONE);
			super.setCoinVisibility(View.GONE);

		}

	}

	private View.OnClickListener ImgViewItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			purchaseItem();
		}
	};

	private View.OnKeyListener ImgViewItemKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {

			// Only ACTION_DOWN is handled, so each press acts once; handled keys return true to
			// consume the event, and any other key returns false for default handling.
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				purchaseItem();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				btnMenu.requestFocus();
				return true;			
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				imgViewCoin.requestFocus();
				return true;			
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// Down goes to the egg when it is shown, otherwise to the coin.
				if(imgViewEgg.getVisibility() == View.VISIBLE){
					imgViewEgg.requestFocus();
				} else {
					imgViewCoin.requestFocus();
				}
				
				return true;
			}

			return false;
		}
	};
	
	private void purchaseItem(){
		// Reload the preferences
		loadFreshPrefs();
		
		// Same item choice as drawLocationStoreSection, recomputed from the freshly read id so the
		// price is charged against the stored score.
		int storeItemId = currentPlaygroundId + 1;
		Utils utl = new Utils();
		int itemArrIndex = utl.custLog(storeItemId,2);			
		
		// An index past the end of the list leaves the click with no effect.
		if (itemArrIndex < MyApp.getConstants().getPlaygroundRightItemList().length) {
			Item purchaseItem = MyApp.getConstants().getPlaygroundRightItemList()[itemArrIndex];

			String itemName = purchaseItem.getName();
			int price = purchaseItem.getPrice();

			// Buying adds the item's id to the playground id, e.g. id 3 buying item 4 stores 7.
			int updatedPlaygroundId = currentPlaygroundId + purchaseItem.getId();
			int newScore = currentScore - price;				
			// A score of 10 against a price of 12 gives -2 and takes the failure branch; an exact
			// match leaves 0 and succeeds.
			if (newScore >= 0) {
				// Good to purchase
				SharedPreferences.Editor editor = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE).edit();

				editor.putString("PGRIGHT_ID", Integer.toString(updatedPlaygroundId));

				editor.putString("SCORE", Integer.toString(newScore));

				// apply updates the in-memory preferences at once and writes to disk in the
				// background, so the loadUser call below already sees the new values.
				editor.apply();

				backupDataAsync();
				
				playSoundsAsync(R.raw.generic_success);
				
				String successStr = itemName + " " + this.getString(R.string.purchasedSuccessfully);
				
				Toast.makeText(this, successStr, Toast.LENGTH_SHORT).show();

				super.showParticlesView(R.drawable.star, ParticleDirection.Disperse,100,100);
				
                // Redraws background, item labels and store for the new playground id and score.
                loadUser();
				
			} else {
				playSoundsAsync(R.raw.generic_failure);
				
				Animation animShake = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake);
				imgViewItem.startAnimation(animShake);
				
				// On failure nothing is written; the score and playground id stay as they were.
				super.showNEPFeedback(purchaseItem.getName());

			}
		}		
	}

}
