/*
 * Runs the game-center screen as a GenericLocation: it loads the saved player state from shared
 * preferences, draws a day or night background for the current game-center level, names the items
 * that level holds and offers the next item for sale. onResume calls loadUser, which reads the
 * baby, score, xp, age and GAMECENTER_ID, then draws the egg, the scene and the store. Buying, by
 * click or dpad center on the item image, rereads preferences, subtracts the price, saves the new
 * level and score, and calls loadUser again to redraw. Score, xp, age and the location list are
 * fields shared with the superclass.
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

public class Gamecenter extends GenericLocation
{
    Baby currentBaby;

    /**
     * Game-center level parsed from GAMECENTER_ID, 0 if none is stored; it names the background
     * file and, plus one, drives the lookup of the next store item.
     */
    private int currentGamecenterId = 0;
    private TextView lblStatus;
    private  TextView lblHelp2;
    private  TextView lblItem;
    private ImageView imgViewItem;

    /**
     * A click on the item image starts a purchase, the same path as dpad center in the key
     * listener.
     */
    private  View.OnClickListener ImgViewItemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            purchaseItem();
        }
    };

    /**
     * Dpad map for the item image: center buys, up moves to the menu button, right to the coin,
     * and down to the egg when it is visible, otherwise to the coin. Only key-down events of these
     * four keys are consumed; anything else returns false so default handling continues.
     */
    private  View.OnKeyListener ImgViewItemKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Handle the "Select" key and dpad navigation
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                purchaseItem();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                btnMenu.requestFocus();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                imgViewCoin.requestFocus();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (imgViewEgg.getVisibility() == View.VISIBLE) {
                    imgViewEgg.requestFocus();
                    return true;
                }else{
                    imgViewCoin.requestFocus();
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Binds views and the item listeners; the item is made focusable so dpad navigation can land
     * on it. Saved state is not read here but in onResume.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lblStatus = (TextView) super.findViewById(R.id.lblStatus);
        TextView lblHelp1 = (TextView) super.findViewById(R.id.lblHelp1);
        lblHelp2 = (TextView) super.findViewById(R.id.lblHelp2);
        lblItem = (TextView) super.findViewById(R.id.lblItem);
        // The view is cast to the util ImageView, so the layout must declare that class for this
        // id or the cast throws ClassCastException.
        imgViewItem = (com.ralsavo.android.util.ImageView) super.findViewById(R.id.imgViewItem);
        imgViewItem.setOnClickListener(this.ImgViewItemClickListener);
        imgViewItem.setOnKeyListener(this.ImgViewItemKeyListener);
        imgViewItem.setFocusable(true);

        String helpStr1 = String.format(getString(R.string.roomblurb), getString(R.string.strGamecenter));
        lblHelp1.setText(helpStr1);
    }

    protected void onResume()
    {
        super.onResume();
        // Loading on every resume redraws the screen from what is saved each time it returns to
        // the foreground.
        this.loadUser();
    }

    public void loadUser() {
        super.loadUser();
        // The location list and current location must be set before the drawing below, which
        // relies on the superclass state.
        super.locationArr = MyApp.getConstants().getLocationList();
        super.currentLocation = super.getLocationById(55);

        SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);
        // Without a BABY_ID key the screen shows the no-baby text, a toast and the level-0
        // background, and skips egg, scene and store drawing.
        if (!settings.contains("BABY_ID")) {
            this.lblStatus.setText(getString(R.string.nobaby));
            super.setWebViewUrl(MyApp.getConstants().PRFX_GAMECENTER_BCK + "0.jpg");
            Toast toast = Toast.makeText(this, getString(R.string.nobaby), Toast.LENGTH_SHORT);
            toast.show();
        } else {
            String currentBabyIdStr = settings.getString("BABY_ID", "0");
            String adoptTimeStr = settings.getString("ADOPT_TIME", "0");
            String currentScoreStr = settings.getString("SCORE", "0");
            String currentXpStr = settings.getString("XP", "0");
            String currentGamecenterIdStr = settings.getString("GAMECENTER_ID", "0");


            // A stored "0" for the baby id or adoption time counts as absent; then nothing is
            // drawn, not even the no-baby message.
            if (!currentBabyIdStr.equals("0") && !adoptTimeStr.equals("0")) {
                // parseInt and parseLong below throw NumberFormatException on a non-numeric stored
                // string, and nothing here catches it.
                int currentBabyId = Integer.parseInt(currentBabyIdStr);
                this.currentBaby = super.getBabyById(currentBabyId);

                // A missing score falls back to 3; a stored "0" stays 0.
                super.currentScore = 3;
                if (settings.contains("SCORE")) {
                    super.currentScore = Integer.parseInt(currentScoreStr);
                }
                // Xp defaults to the score, and a stored "0" XP counts as missing: with SCORE "7"
                // and XP "0", currentXp becomes 7.
                super.currentXp = super.currentScore;
                if (!currentXpStr.equals("0")) {
                    super.currentXp = Integer.parseInt(currentXpStr);
                }
                long adoptTime = Long.parseLong(adoptTimeStr);
                this.lblStatus.setText(String.format(getString(R.string.currentscorexpoints), super.currentScore));

                Utils utils = new Utils();
                super.currentAge = utils.getAge(adoptTime, "day");

                // Set before drawing, since the background file and the next store item both
                // depend on it.
                this.currentGamecenterId = Integer.parseInt(currentGamecenterIdStr);

                // The drawing calls run only after score and level are set, because the store
                // section compares currentScore with the next price.
                super.drawEgg();
                drawLocationSection();
                drawLocationStoreSection();
                playSoundsAsync(R.raw.bckg_gamecenter);
                this.btnMenu.requestFocus();
            }
        }
    }

    /**
     * Repeats loadUser's parsing without touching views, so a purchase works from the latest saved
     * score and level; if the baby id or adoption time is "0", the fields keep their earlier
     * values.
     */
    private void loadFreshPrefs() {
        SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);
        String currentBabyIdStr = settings.getString("BABY_ID", "0");
        String adoptTimeStr = settings.getString("ADOPT_TIME", "0");
        String currentScoreStr = settings.getString("SCORE", "0");
        String currentXpStr = settings.getString("XP", "0");
        String currentGamecenterIdStr = settings.getString("GAMECENTER_ID", "0");

        if (!currentBabyIdStr.equals("0") && !adoptTimeStr.equals("0")) {
            int currentBabyId = Integer.parseInt(currentBabyIdStr);
            this.currentBaby = super.getBabyById(currentBabyId);

            super.currentScore = 3;
            if (settings.contains("SCORE")) {
                super.currentScore = Integer.parseInt(currentScoreStr);
            }

            super.currentXp = super.currentScore;
            if (!currentXpStr.equals("0")) {
                super.currentXp = Integer.parseInt(currentXpStr);
            }

            long adoptTime = Long.parseLong(adoptTimeStr);
            Utils utils = new Utils();
            super.currentAge = utils.getAge(adoptTime, "day");

            this.currentGamecenterId = Integer.parseInt(currentGamecenterIdStr);
        }
    }

    /**
     * Down from the menu goes to the store item if shown, else to the egg if shown, else focus
     * stays on the menu.
     */
    public void OnBtnMenuDpadDown()
    {
        if (this.imgViewItem.getVisibility() == View.VISIBLE) {
            this.imgViewItem.requestFocus();
        }else if (this.imgViewEgg.getVisibility() == View.VISIBLE) {
            this.imgViewEgg.requestFocus();
        }
    }

    /**
     * Night image (suffix "n") when the hour is before MORNING_HOUR or at or after EVENING_HOUR.
     * With 6 and 21, hour 5 and hour 21 are night, and hour 20 is day.
     */
    public void drawLocationSection() {
        /* Draw the background accordingly */
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // The file name is the prefix plus the level, e.g. level 3 gives prefix + "3.jpg" by day
        // and prefix + "3n.jpg" by night.
        String url = MyApp.getConstants().PRFX_GAMECENTER_BCK + this.currentGamecenterId + ".jpg";
        if (hour < MyApp.getConstants().MORNING_HOUR || hour >= MyApp.getConstants().EVENING_HOUR) {
            url = MyApp.getConstants().PRFX_GAMECENTER_BCK + this.currentGamecenterId + "n.jpg";
        }
        super.setWebViewUrl(url);

        /* Draw the text  */
        String itemNames = super.getItemsNamesFromItemListBySceneId(MyApp.getConstants().getGamecenterItemList(),
                this.currentGamecenterId);
        // An empty name string selects the roomnoitems text; otherwise roomcontainsitems gets the
        // room name and the item names.
        if (itemNames.length() > 0) {
            String helpStr2 = String.format(getString(R.string.roomcontainsitems), getString(R.string.strGamecenter),
                    itemNames);
            lblHelp2.setText(helpStr2);
        } else {
            String helpStr2 = String.format(getString(R.string.roomnoitems), getString(R.string.strGamecenter));
            lblHelp2.setText(helpStr2);
        }
    }

    public void drawLocationStoreSection() {
        String itemDescription;
        // Check if there is an item in the store
        if (this.currentGamecenterId < MyApp.getConstants().getGamecenterItemList()[MyApp.getConstants().getGamecenterItemList().length - 1].getId()) {
            int nextItemId = this.currentGamecenterId + 1;
            Utils utils = new Utils();
            // The index comes from custLog(level + 1, 2), and purchaseItem derives its index the
            // same way, so the item shown is the item sold.
            int nextItemIndex = utils.custLog(nextItemId, 2);
            Item nextItem = MyApp.getConstants().getGamecenterItemList()[nextItemIndex];
            itemDescription = nextItem.getName() + "\n" + getString(R.string.price) + ": " + nextItem.getPrice();
            lblItem.setText(itemDescription);
            Drawable itemImg = ContextCompat.getDrawable(MyApp.getContext(), nextItem.getResId());
            imgViewItem.setImageDrawable(itemImg);
            imgViewItem.setContentDescription(itemDescription);
            // Zoom in
            Animation anim1 = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale_img_item);
            imgViewItem.startAnimation(anim1);
            // Render the progressive hand if egg is to be clicked
            if (imgViewEgg.getVisibility() == View.VISIBLE && super.isEggReadyForCrackOrHatch()) {
                // Posted to the view's queue so width and height are read after this call returns;
                // the hand sits horizontally at the view's centre and one view height above its
                // top.
                imgViewEgg.post(new Runnable() {
                    @Override
                    public void run() {
                        int handLeft = utils.getRelativeLeft(imgViewEgg) +
                                (imgViewEgg.getWidth() / 2);
                        int handTop = utils.getRelativeTop(imgViewEgg) - imgViewEgg.getHeight();
                        showHand(currentBaby, handLeft, handTop);
                    }
                });
            } else if (currentScore >= nextItem.getPrice()) {
                // Render the progressive hand if it is clickable
                imgViewItem.post(new Runnable() {
                    @Override
                    public void run() {
                        int handLeft = utils.getRelativeLeft(imgViewItem) +
                                (imgViewItem.getWidth() / 2);
                        int handTop = utils.getRelativeTop(imgViewItem) - imgViewItem.getHeight();
                        showHand(currentBaby, handLeft, handTop);
                    }
                });
            }
            super.setCoinVisibility(View.VISIBLE);
        } else {// No item to buy
            lblItem.setVisibility(View.GONE);
            imgViewItem.setVisibility(View.GONE);
            super.setCoinVisibility(View.GONE);
        }
    }

    /**
     * Rereads the saved state first so the price is checked against the latest stored score, not a
     * value cached since the last redraw.
     */
    private void purchaseItem() {
        this.loadFreshPrefs();  // Reads the latest prefs
        Utils utils = new Utils();

        int nextItemId = this.currentGamecenterId + 1;
        int nextItemIndex = utils.custLog(nextItemId, 2);
        // The bounds check guards the array read; with an index past the list, nothing happens and
        // no feedback is given.
        if (nextItemIndex < MyApp.getConstants().getGamecenterItemList().length) {
            Item nextItem = MyApp.getConstants().getGamecenterItemList()[nextItemIndex];
            int cost = nextItem.getPrice();

            int newScore = super.currentScore - cost;
            // The saved level is the current level plus the bought item's id, not level + 1: level
            // 3 buying an item with id 4 saves 7.
            nextItemId = this.currentGamecenterId + nextItem.getId();
            // A score equal to the price is allowed and leaves 0, e.g. score 10 and price 10.
            if (newScore >= 0) {
                // Persist
                SharedPreferences settings = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("GAMECENTER_ID", Integer.toString(nextItemId));
                editor.putString("SCORE", Integer.toString(newScore));
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so the loadUser call below already reads the new level and score.
                editor.apply();
                this.backupDataAsync();

                // Play success sound and feedback
                playSoundsAsync(R.raw.generic_success);
                Toast toast = Toast.makeText(Gamecenter.this, nextItem.getName()
                                + " " + getString(R.string.purchasedSuccessfully),
                        Toast.LENGTH_SHORT);
                toast.show();
                super.showParticlesView(R.drawable.star, ParticleDirection.Disperse, 100, 100);

                // Reloading redraws the background, item names and store for the new level and
                // score.
                this.loadUser();
            } else {
                // Produce failure sound and shake the item
                playSoundsAsync(R.raw.generic_failure);
                Animation shake = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake);
                imgViewItem.startAnimation(shake);
                super.showNEPFeedback(nextItem.getName());
            }
        }
    }
}
