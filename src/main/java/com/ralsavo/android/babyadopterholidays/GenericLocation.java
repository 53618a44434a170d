/*
 * Base activity for the app's location screens. It builds the room layout with a menu button, a
 * coin that opens the in-app purchase screen, a share button and a WebView, and it shows a banner
 * ad unless the stored IAP_USER flag is "1". Its main logic is an egg whose stage is kept in
 * SharedPreferences: drawEgg reads the CRACK_* and TROPHY_STATUS keys to decide whether the egg is
 * shown and can be tapped, and crackEgg moves the stage on, adds to SCORE and XP, then calls
 * drawEgg to redraw. Once CRACK_STATUS reaches 3 and the wait has passed, the next tap hatches a
 * trophy character, and its id is added to the TROPHY_STATUS bit mask. Rewards appear as
 * short-lived overlay views on the roomView frame, which CountDownTimers remove, and sounds play
 * on worker threads.
 */
package com.ralsavo.android.babyadopterholidays;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralsavo.android.babyadopter.entities.Baby;
import com.ralsavo.android.babyadopter.entities.BabyType;
import com.ralsavo.android.babyadopter.entities.Location;
import com.ralsavo.android.babyadopter.entities.TrophyCharacter;
import com.ralsavo.android.util.ImageView;
import com.ralsavo.android.util.ParticleDirection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class GenericLocation extends Activity implements MediaPlayer.OnCompletionListener {

    /**
     * Each timer field holds only the most recent timer of its kind, so onPause and onStop can
     * cancel the particle, flying-text and trophy overlays before they finish.
     */
    private CountDownTimer tmrParticle;
    private CountDownTimer tmrFlyingText;
    private CountDownTimer tmrHand;
    private CountDownTimer tmrTrophy;

    /**
     * Each call to playSounds overwrites this field, so after several quick sounds only the last
     * player can be reached for release in onPause and onStop.
     */
    private MediaPlayer mp;
    public ImageView imgViewCoin;
    public Button btnMenu;
    public ImageView imgViewEgg;
    public ImageView imgViewShare;
    public android.widget.ImageView imgViewHand;
    private WebView webView1;

    private ViewGroup adViewContainer;
    private AdView admobAdView;
    /**
     * Searched by getLocationById; a null or empty array makes that lookup return null.
     */
    Location[] locationArr;

    /**
     * drawEgg and crackEgg both read this location's id, so it must be set before either runs; a
     * null here throws inside their try blocks, the error is logged, and the egg stays hidden.
     */
    Location currentLocation;

    /**
     * Id of the trophy character inside the egg on screen. drawEgg fills it, either from a random
     * pick or from CRACK_TROPHY_ID, and crackEgg stores it on the first crack and looks it up on
     * hatch; it is 0 when no egg is in play.
     */
    private long currentTrophyCharacterId = 0;
    /**
     * Bit mask of trophy characters already hatched, loaded from TROPHY_STATUS by drawEgg. A
     * character counts as owned when its id shares bits with this value.
     */
    private long currentTrophyStatus = 0;
    /**
     * Set by drawEgg only, and true only when the egg is visible and its wait has passed. Exposed
     * through isEggReadyForCrackOrHatch.
     */
    private boolean isEggCrackable = false;
    public int currentAge = 0;
    /**
     * crackEgg adds each award to these in-memory values and writes the sums to SCORE and XP. They
     * must therefore hold the stored totals before an egg is tapped, or the stored totals are
     * replaced by smaller sums. currentXp also gates which trophy characters can be picked.
     */
    public int currentScore = 0;
    public int currentXp = 0;

    private String TAG = "BAH - GenLocation";

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        Drawable coinDrawable;

        // requestWindowFeature must run before setContentView, which is why it comes ahead of
        // super.onCreate and the layout.
        this.requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.room);

        // The coin and share icons use the app's own ImageView type from the util package, which
        // is why the casts differ from the plain android.widget.ImageView used for the hand and
        // particles.
        imgViewCoin = (ImageView)findViewById(R.id.imgViewCoin);
        coinDrawable = ContextCompat.getDrawable(this, R.drawable.coin);
        imgViewCoin.setImageDrawable(coinDrawable);
        imgViewCoin.setOnClickListener(ImageViewCoinClickListener);
        imgViewCoin.setOnKeyListener(ImageViewCoinKeyListener);
        imgViewCoin.setFocusable(true);

        btnMenu = (Button) findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(ButtonMenuClickListener);
        btnMenu.setOnKeyListener(BtnMenuKeyListener);
        btnMenu.setFocusable(true);
        btnMenu.setFocusableInTouchMode(true);
        // The menu button takes focus first, so a TV remote's D-pad starts on it and DPAD_DOWN
        // from there reaches OnBtnMenuDpadDown.
        btnMenu.requestFocus();

        imgViewEgg = (ImageView)findViewById(R.id.imgViewEgg);
        imgViewEgg.setOnKeyListener(eggKeyListener);
        imgViewEgg.setOnClickListener(eggClickListener);
        imgViewEgg.setFocusable(true);

        imgViewShare = (ImageView)findViewById(R.id.imgViewShare);
        imgViewShare.setOnKeyListener(ImgViewShareKeyListener);
        imgViewShare.setOnClickListener(ImgViewShareClickListener);
        imgViewShare.setFocusable(true);

        webView1 = (WebView) super.findViewById(R.id.webView1);
        // Returning false from shouldOverrideUrlLoading makes the WebView load links itself
        // instead of handing them to another app.
        webView1.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        // Overview mode with a wide viewport fits the page to the view width. On TV the on-screen
        // zoom buttons are hidden, while built-in zoom stays enabled.
        webView1.getSettings().setLoadWithOverviewMode(true);
        webView1.getSettings().setUseWideViewPort(true);
        webView1.getSettings().setBuiltInZoomControls(true);
        if (MyApp.isTV())
            webView1.getSettings().setDisplayZoomControls(false);

        // Load Constants
        MyApp.loadConstants();


        // Start AD Loader
        try{
            // Ads are only requested off TV. A user counts as paid when IAP_USER is "1", and the
            // BABY_ID check skips the ad until that key has been stored. Any failure is logged and
            // the screen still opens without an ad.
            if(!MyApp.isTV()){
                SharedPreferences sp = getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
                String iapUser = sp.getString("IAP_USER", "0");
                if (!iapUser.equals("1") && sp.contains("BABY_ID")) {
                    this.loadAdmobAd();
                }
                else{
                    Log.w(TAG, "************************ IAP USER ************************");
                }
            }
        }
        catch(Exception ex){
            Log.e(TAG, "##0 " + ex.getMessage());
        }
    }

    /**
     * Builds a banner AdView in code, adds it to the adView container in the layout and starts a
     * request. It reads constants, so MyApp.loadConstants must already have run, as it does in
     * onCreate.
     */
    private void loadAdmobAd(){

        admobAdView = new AdView(this);
        // Only a failed load is acted on, and it is logged with its error code; the other
        // callbacks do nothing.
        admobAdView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.w(TAG, "********** admobAdView banner FAILED TO LOAD, errorCode=" + errorCode);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

        });

        admobAdView.setAdUnitId(MyApp.getConstants().ADMOB_AD_UNIT_ID);
        admobAdView.setAdSize(AdSize.SMART_BANNER);

        adViewContainer = (ViewGroup) findViewById(R.id.adView);
        adViewContainer.addView(admobAdView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        // loadAd returns at once and the banner fills in later; onPause, onResume and onDestroy
        // pause, resume and destroy this same view.
        admobAdView.loadAd(adRequest);
    }


    /**
     * onStop repeats the cancel and release steps of onPause. Both stop the overlay timers, so
     * their onFinish callbacks never run, and release the current sound player. The hand timer is
     * not among them.
     */
    @Override
    protected void onStop() {
        if (tmrTrophy != null) {
            tmrTrophy.cancel();
        }
        if (tmrParticle != null) {
            tmrParticle.cancel();
        }
        if (tmrFlyingText != null) {
            tmrFlyingText.cancel();
        }
        if (mp != null) {
            mp.release();
        }

        super.onStop();
    }

    /**
     * Besides the shared cleanup, pauses the banner so it stops refreshing while the screen is
     * hidden; onResume undoes this.
     */
    @Override
    public void onPause() {
        if (tmrTrophy != null) {
            tmrTrophy.cancel();
        }
        if (tmrParticle != null) {
            tmrParticle.cancel();
        }
        if (tmrFlyingText != null) {
            tmrFlyingText.cancel();
        }
        if (mp != null) {
            mp.release();
        }
        if (admobAdView != null) {
            admobAdView.pause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resume the AdView.
        if (admobAdView != null) {
            admobAdView.resume();
        }

    }

    public void  setCoinVisibility(int value){
        imgViewCoin.setVisibility(value);
    }

    public void  setButtonShareVisibility(int value){
        imgViewShare.setVisibility(value);
    }

    /**
     * Reports the flag that drawEgg last set. It is true only if the egg is visible and its crack
     * delay has passed.
     */
    public boolean isEggReadyForCrackOrHatch(){
        return isEggCrackable;
    }

    /**
     * Opens the options menu built by onCreateOptionsMenu. An exception from openOptionsMenu is
     * swallowed, so a tap then does nothing.
     */
    private View.OnClickListener ButtonMenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try{
                openOptionsMenu();
            }
            catch(Exception ex){

            }
        }
    };

    /**
     * Empty in this class. Because it is public and not final, a subclass can override it to react
     * when DPAD_DOWN is pressed on the menu button.
     */
    public void OnBtnMenuDpadDown() {
    }

    /**
     * Handles only ACTION_DOWN, so the matching key-up is not acted on a second time. CENTER opens
     * the menu and DOWN calls the hook; both consume the event. If openOptionsMenu throws, control
     * falls through to return false and the event is left for other handlers.
     */
    private View.OnKeyListener BtnMenuKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {

            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                try{
                    openOptionsMenu();
                    return true;
                }
                catch(Exception ex){

                }
            }
            else
            if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                OnBtnMenuDpadDown();
                return true;
            }

            return false;
        }
    };


    /**
     * Starts the purchase screen by its class name inside this package and passes
     * "GenericLocation" as the source extra; the key listener below does the same on DPAD_CENTER.
     */
    private View.OnClickListener ImageViewCoinClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            String appPackageName = getPackageName();
            Intent myIntent = new Intent();
            myIntent.setClassName(appPackageName, appPackageName + ".IAPActivity");
            myIntent.putExtra("source", "GenericLocation");
            startActivity(myIntent);

        }
    };

    private View.OnKeyListener ImageViewCoinKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {

            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

                String appPackageName = getPackageName();
                Intent myIntent = new Intent();
                myIntent.setClassName(appPackageName, appPackageName + ".IAPActivity");
                myIntent.putExtra("source", "GenericLocation");
                startActivity(myIntent);

                return true;
            }
            return false;
        }
    };

    /**
     * The D-pad centre key and a tap both go to crackEgg. crackEgg itself checks the stored stage
     * and wait time, so pressing early only shakes the egg.
     */
    private View.OnKeyListener eggKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                crackEgg();
                return true;
            }
            return false;
        }
    };

    private View.OnClickListener eggClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            crackEgg();
        }
    };

    /**
     * shareScreenshot already catches its own exceptions; this outer catch logs anything thrown
     * before it is reached.
     */
    private View.OnKeyListener ImgViewShareKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

                try{
               shareScreenshot();

                } catch (Exception ex) {
                    Log.e(TAG, "Exception in ImgViewShareKeyListener", ex);
                }

                return true;
            }
            return false;
        }
    };

    private View.OnClickListener ImgViewShareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            try {
                shareScreenshot();
            } catch (Exception ex) {
                Log.e(TAG, "Exception in ImgViewShareClickListener", ex);
            }
        }
    };

    /**
     * webView1 is only assigned in onCreate, so this must be called after onCreate.
     */
    public void setWebViewUrl(String url) {
        webView1.loadUrl(url);
    }

    /**
     * Joins the names of the first N items with ", ". N comes from Utils.custLog(sceneId + 1, 2),
     * so itemArr must hold at least N entries. A sceneId of 0 or less, or an N of 0, gives the
     * empty string.
     */
    public String getItemsNamesFromItemListBySceneId(Item[] itemArr, int sceneId) {

        String itemsNames = "";

        if (sceneId > 0) {

            Utils ut = new Utils();

            int itemRequiredForSceneId = ut.custLog(sceneId + 1, 2);
            StringBuilder sbItemListNames = new StringBuilder();
            String separator = "";

            // The separator is empty before the first name and ", " afterwards, so the result has
            // no leading comma; for example three items give "a, b, c".
            for (int i = 0; i < itemRequiredForSceneId; i++) {

                sbItemListNames.append(separator);
                sbItemListNames.append(itemArr[i].getName());
                separator = ", ";

            }

            if (sbItemListNames.length() > 0) {
                itemsNames = sbItemListNames.toString();
            }

        }

        return itemsNames;
    }

    /**
     * Runs every time the window gains or loses focus. On gaining focus it restarts the scale
     * animations on whichever of the egg, share and coin views are visible. Any exception, such as
     * a view not yet bound, is ignored.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {

            // The coin and share views share one Animation instance, anim2, so both run the same
            // loaded scale animation.
            Animation anim = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale1);
            Animation anim2 = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale092_2000);

            if (hasFocus) {

                if (imgViewEgg.getVisibility() == View.VISIBLE)
                    imgViewEgg.startAnimation(anim);

                if (imgViewShare.getVisibility() == View.VISIBLE)
                    imgViewShare.startAnimation(anim2);

                if (imgViewCoin.getVisibility() == View.VISIBLE)
                    imgViewCoin.startAnimation(anim2);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Hides the egg first and clears the crackable flag, so any exception below leaves it hidden
     * and not tappable. It then rebuilds the egg from stored state: it picks a new random egg when
     * CRACK_STATUS is 0, or shows the egg in progress when one exists for this location.
     */
    public void drawEgg() {
        try {

            imgViewEgg.clearAnimation();
            imgViewEgg.setVisibility(View.GONE);
            isEggCrackable = false;

            // Every key is stored as a string that defaults to "0", and only values other than "0"
            // are parsed. A malformed number throws NumberFormatException, which the catch logs.
            Resources res = getResources();
            SharedPreferences sp = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);
            String crackStatusStr = sp.getString("CRACK_STATUS", "0");
            String crackTimeStr = sp.getString("CRACK_TIME", "0");
            String crackTrophyIdStr = sp.getString("CRACK_TROPHY_ID", "0");
            String crackLocationIdStr = sp.getString("CRACK_LOCATION_ID", "0");
            String trophysStatusStr = sp.getString("TROPHY_STATUS", "0");

            int crackStatus = 0;
            long crackTime = 0;
            if (!crackStatusStr.equals("0")) {
                crackStatus = Integer.parseInt(crackStatusStr);
            }
            if (!crackTimeStr.equals("0")) {
                crackTime = Long.parseLong(crackTimeStr);
            }
            // Seconds since the last crack. When CRACK_TIME is absent this becomes the whole epoch
            // time in seconds, but the crackTime > 0 checks below keep that value from counting.
            Date updateTime = new Date();
            long secondsElapsed = (updateTime.getTime() - crackTime) / 1000;

            currentTrophyStatus = 0;
            if (!trophysStatusStr.equals("0")) {
                currentTrophyStatus = Long.parseLong(trophysStatusStr);
            }

            // Stage 0 means no egg is in progress. getRandomTrophyCharacter may return null, and
            // then no egg appears on this visit.
            if (crackStatus <= 0) {
                TrophyCharacter trophyCharacter = getRandomTrophyCharacter();

                if (trophyCharacter != null) {
                    currentTrophyCharacterId = trophyCharacter.getId();
                    // Resource names are built from the container type value and the stage; for
                    // example type 2 at stage 0 gives drawable "egg2_0" and string "egg2".
                    // Locale.US keeps the digits ASCII whatever the device locale.
                    String resName1 = String.format(Locale.US, "egg%d_%d", trophyCharacter.getContainerType().getValue(), crackStatus);
                    String resName2 = String.format(Locale.US, "egg%d", trophyCharacter.getContainerType().getValue());
                    // getIdentifier returns 0 for a name that does not exist, and loading resource
                    // 0 then throws. That exception is caught at the end of the method and the egg
                    // stays hidden.
                    int resourceId1 = res.getIdentifier(resName1, "drawable", getPackageName());
                    int resourceId2 = res.getIdentifier(resName2, "string", getPackageName());

                    Drawable eggDrawable = ContextCompat.getDrawable(MyApp.getContext(), resourceId1);
                    imgViewEgg.setImageDrawable(eggDrawable);
                    String txt2 = String.format(this.getString(R.string.xcracks), crackStatus);
                    imgViewEgg.setContentDescription(this.getString(resourceId2) + txt2);

                    imgViewEgg.setVisibility(View.VISIBLE);

                    // A freshly picked egg can be tapped at once; the stage-0 branch of crackEgg
                    // needs no wait.
                    isEggCrackable = true;
                }

            } else {

                // The stored location must be one of the listed ids. Any other value, including
                // the "0" default, is replaced by DEFAULT_LOCATION_ID and written back, so later
                // visits read the corrected id.
                int locationIdTmp = Integer.parseInt(crackLocationIdStr);

                if ((locationIdTmp != 51) &&
                        (locationIdTmp != 53) &&
                        (locationIdTmp != 55) &&
                        (locationIdTmp != 57) &&
                        (locationIdTmp != 58) &&
                        (locationIdTmp != 59) &&
                        (locationIdTmp != 60))
                {
                    // reset not valid location id
                    locationIdTmp = MyApp.getConstants().DEFAULT_LOCATION_ID;

                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("CRACK_LOCATION_ID", Integer.toString(locationIdTmp));
                    editor.apply();
                }

                // need to check if location id match to current location id
                if (locationIdTmp == currentLocation.getId()) {
                    // The egg in progress belongs to one location and is drawn only there. Its
                    // trophy id comes from storage, which replaces any random pick made earlier.
                    currentTrophyCharacterId = Long.parseLong(crackTrophyIdStr);
                    TrophyCharacter trophyCharacter = getTrophyCharacterbyId(currentTrophyCharacterId);

                    // If the stored trophy id matches no character, trophyCharacter is null, the
                    // next line throws, the error is logged, and the egg stays hidden.
                    String resName1 = String.format(Locale.US, "egg%d_%d", trophyCharacter.getContainerType().getValue(), crackStatus);
                    String resName2 = String.format(Locale.US, "egg%d", trophyCharacter.getContainerType().getValue());
                    int resourceId1 = res.getIdentifier(resName1, "drawable", getPackageName());
                    int resourceId2 = res.getIdentifier(resName2, "string", getPackageName());

                    Drawable eggDrawable = ContextCompat.getDrawable(MyApp.getContext(), resourceId1);
                    imgViewEgg.setImageDrawable(eggDrawable);
                    String txt2 = String.format(this.getString(R.string.xcracks), crackStatus);
                    imgViewEgg.setContentDescription(this.getString(resourceId2) + txt2);

                    imgViewEgg.setVisibility(View.VISIBLE);

                    // The wait grows with the stage: stage n needs EGG_CRACK_DELAY_SECONDS × n
                    // seconds since the last crack. With a delay of 600, for example, stage 2
                    // becomes tappable 1200 s after the previous crack.
                    if ((crackTime > 0) && (secondsElapsed >= (MyApp.getConstants().EGG_CRACK_DELAY_SECONDS * crackStatus))) {
                        isEggCrackable = true;
                    }
                }
            }

        } catch (Exception ex) {
            Log.e(TAG, "##drawEgg ex: " + ex.getMessage());
        }
    }

    /**
     * nextInt(7) returns 0 to 6, so an egg is offered on roughly one call in seven; the other
     * calls return null.
     */
    private TrophyCharacter getRandomTrophyCharacter() {

        TrophyCharacter trophyCharacterResult = null;

        Random rand = new Random();
        if (rand.nextInt(8 - 1) == 0) {

            // The list is shuffled in place, then scanned for the first character whose id shares
            // no bits with currentTrophyStatus and whose minimum XP is at most currentXp. For
            // example, with status 5, an id of 2 gives 2 & 5 = 0 and is eligible, while an id of 4
            // gives 4 and is skipped.
            TrophyCharacter[] trophyCharacterTmpArr = MyApp.getConstants().getTrophyCharacterList();

            // Shuffle the characters in place
            for (int i = trophyCharacterTmpArr.length - 1; i > 0; i--) {
                int j = rand.nextInt(i + 1);
                TrophyCharacter tmp = trophyCharacterTmpArr[j];
                trophyCharacterTmpArr[j] = trophyCharacterTmpArr[i];
                trophyCharacterTmpArr[i] = tmp;
            }

            for (int i = 0; i < trophyCharacterTmpArr.length; i++) {
                TrophyCharacter tch = trophyCharacterTmpArr[i];

                if ((tch.getId() & currentTrophyStatus) <= 0)
                {
                    if (tch.getMinimumXp() <= currentXp) {
                        trophyCharacterResult = tch;
                        break;
                    }
                }
            }

        }

        return trophyCharacterResult;
    }

    /**
     * Linear search by exact id. Returns null when no character matches, and the callers then fail
     * on their next dereference.
     */
    private TrophyCharacter getTrophyCharacterbyId(long trophyId) {

        TrophyCharacter trophyCharacterResult = null;


        TrophyCharacter[] trophyCharacterTmpArr = MyApp.getConstants().getTrophyCharacterList();

        for (int i = 0; i < trophyCharacterTmpArr.length; i++) {
            TrophyCharacter tch = trophyCharacterTmpArr[i];

            if (tch.getId() == trophyId) {
                trophyCharacterResult = tch;
                break;
            }
        }

        return trophyCharacterResult;
    }


    /**
     * Advances the egg by one step, depending on the stored stage: 0 starts the egg, 1 and 2 crack
     * it further after the wait, and 3 or more hatches it after the wait. A tap before the wait
     * only shakes the egg and shows the minutes left. Every branch that writes also updates SCORE,
     * XP and LAST_UPDATE_TIME and plays effects at the egg.
     */
    private void crackEgg() {
        try {
            Utils ut = new Utils();
            Resources res = getResources();

            SharedPreferences sp = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);

            String crackStatusStr = sp.getString("CRACK_STATUS", "0");
            String crackTimeStr = sp.getString("CRACK_TIME", "0");
            String trophysStatusStr = sp.getString("TROPHY_STATUS", "0");

            int crackStatus = 0;
            long crackTime = 0;
            if (!crackStatusStr.equals("0")) {
                crackStatus = Integer.parseInt(crackStatusStr);
            }
            if (!crackTimeStr.equals("0")) {
                crackTime = Long.parseLong(crackTimeStr);
            }

            Date updateTime = new Date();
            long secondsElapsed = (updateTime.getTime() - crackTime) / 1000;

            // Read fresh from storage rather than from currentTrophyStatus, so the hatch adds the
            // trophy id to the value that is actually stored.
            long trophysStatus = 0;
            if (!trophysStatusStr.equals("0")) {
                trophysStatus = Long.parseLong(trophysStatusStr);
            }



            // Stage 3 is the last. Because each stage waits EGG_CRACK_DELAY_SECONDS × stage
            // seconds, hatching needs three times the delay after the third crack.
            if (crackStatus >= 3) {

                if ((crackTime > 0) && (secondsElapsed >= (MyApp.getConstants().EGG_CRACK_DELAY_SECONDS * crackStatus))) {

                    // currentTrophyCharacterId comes from the last drawEgg. If it names no
                    // character, getAward throws before anything is written, and the error is
                    // logged.
                    TrophyCharacter trophyCharacterFound = getTrophyCharacterbyId(currentTrophyCharacterId);
                    int newScore = currentScore + trophyCharacterFound.getAward();
                    int newXp = currentXp + trophyCharacterFound.getAward();
                    // Adding the id sets its bits only if they were clear, which the earlier
                    // eligibility check ensures; for example 5 + 2 = 7.
                    currentTrophyStatus = trophysStatus + currentTrophyCharacterId;

                    // Every CRACK_* key is reset to "0", so the next drawEgg takes the stage-0
                    // branch and may offer a new egg.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("CRACK_STATUS", "0");
                    editor.putString("CRACK_TROPHY_ID", "0");
                    editor.putString("CRACK_LOCATION_ID", "0");
                    editor.putString("CRACK_TIME", "0");
                    editor.putString("SCORE", Integer.toString(newScore));
                    editor.putString("XP", Integer.toString(newXp));
                    editor.putString("TROPHY_STATUS", Long.toString(currentTrophyStatus));
                    editor.putString("LAST_UPDATE_TIME", Long.toString(updateTime.getTime()));
                    editor.apply();
                    currentScore = newScore;
                    currentXp = newXp;

                    playSoundsAsync(R.raw.powerup1);

                    // The effects start at the egg's horizontal centre, half its height above its
                    // top, using positions from Utils.
                    int eggLocationX = ut.getRelativeLeft(imgViewEgg) + (imgViewEgg.getWidth() / 2);
                    int eggLocationY = ut.getRelativeTop(imgViewEgg) - (imgViewEgg.getHeight() / 2);

                    showParticlesView(R.drawable.star, ParticleDirection.Disperse, eggLocationX, eggLocationY);
                    showFlyingTextView("+" + Integer.toString(trophyCharacterFound.getAward()), ParticleDirection.Disperse, eggLocationX, eggLocationY);

                    imgViewEgg.setVisibility(View.GONE);

                    // The trophy overlay replaces the egg in the centre of the screen and is
                    // removed after 6 s.
                    showTrophyView(trophyCharacterFound);

                    currentTrophyCharacterId = 0;
                    imgViewEgg.clearAnimation();
                    imgViewEgg.setVisibility(View.GONE);

                } else {

                    playSoundsAsync(R.raw.generic_wait);
                    Animation shake = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake);
                    imgViewEgg.startAnimation(shake);

                    // Integer division rounds down and the +1 keeps the figure from reading 0
                    // while seconds remain. For example, with 1200 s needed and 1000 elapsed: 200
                    // / 60 = 3, plus 1 gives 4 minutes.
                    long minutesLeft = (((MyApp.getConstants().EGG_CRACK_DELAY_SECONDS * crackStatus) - secondsElapsed) / 60) + 1;

                    String txt1 = String.format(this.getString(R.string.pleasewaitxminutes), minutesLeft);
                    Toast.makeText(MyApp.getContext(), txt1, Toast.LENGTH_SHORT).show();

                }
            } else if (crackStatus <= 0) {

                // A location id of 0 or less leaves locationId at 0, and the tap then does nothing
                // at all.
                int locationId = 0;
                if (currentLocation.getId() > 0) {
                    locationId = currentLocation.getId();
                }

                if (locationId > 0)
                {
                    // Repeats the eligibility check from getRandomTrophyCharacter against the
                    // loaded status, so an id already hatched cannot be started again.
                    if ((currentTrophyCharacterId & currentTrophyStatus) <= 0) {
                        long updateTimeMilli = updateTime.getTime();
                        int newScore = currentScore + MyApp.getConstants().EGG_CRACK_AWARD;
                        int newXp = currentXp + MyApp.getConstants().EGG_CRACK_AWARD;

                        // The first crack stores the trophy and the location, so later visits draw
                        // this egg only at this location. Its time restarts the wait for stage 1.
                        SharedPreferences.Editor editor = sp.edit();

                        editor.putString("CRACK_STATUS", "1");
                        editor.putString("CRACK_TROPHY_ID", Long.toString(currentTrophyCharacterId));
                        editor.putString("CRACK_LOCATION_ID", Integer.toString(locationId));
                        editor.putString("CRACK_TIME", Long.toString(updateTimeMilli));

                        editor.putString("SCORE", Integer.toString(newScore));
                        editor.putString("XP", Integer.toString(newXp));
                        editor.putString("LAST_UPDATE_TIME", Long.toString(updateTime.getTime()));
                        editor.apply();
                        currentScore = newScore;
                        currentXp = newXp;


                        playSoundsAsync(R.raw.eating_egg);

                        int eggLocationX = ut.getRelativeLeft(imgViewEgg) + (imgViewEgg.getWidth() / 2);
                        int eggLocationY = ut.getRelativeTop(imgViewEgg) - (imgViewEgg.getHeight() / 2);

                        showParticlesView(R.drawable.star, ParticleDirection.Disperse, eggLocationX, eggLocationY);
                        showFlyingTextView("+" + Integer.toString(MyApp.getConstants().EGG_CRACK_AWARD), ParticleDirection.Disperse, eggLocationX, eggLocationY);

                        // apply updates the in-memory preferences at once, so drawEgg reads stage
                        // 1 here. Since elapsed time is about 0, the egg is redrawn cracked but
                        // not tappable.
                        drawEgg();

                    }
                }

            } else if ((crackTime > 0) && (secondsElapsed >= (MyApp.getConstants().EGG_CRACK_DELAY_SECONDS * crackStatus))) {

                // Stages 1 and 2, after their wait: the stage goes up by one and the clock
                // restarts. For example, stage 2 becomes 3 and then needs three delays before
                // hatching.
                long updateTimeMilli = updateTime.getTime();
                int newScore = currentScore + MyApp.getConstants().EGG_CRACK_AWARD;
                int newXp = currentXp + MyApp.getConstants().EGG_CRACK_AWARD;

                SharedPreferences.Editor editor = sp.edit();
                editor.putString("CRACK_STATUS", Integer.toString(crackStatus + 1));
                editor.putString("CRACK_TIME", Long.toString(updateTimeMilli));
                editor.putString("SCORE", Integer.toString(newScore));
                editor.putString("XP", Integer.toString(newXp));
                editor.putString("LAST_UPDATE_TIME", Long.toString(updateTime.getTime()));
                editor.apply();
                currentScore = newScore;
                currentXp = newXp;

                playSoundsAsync(R.raw.eating_egg);


                int eggLocationX = ut.getRelativeLeft(imgViewEgg) + (imgViewEgg.getWidth() / 2);
                int eggLocationY = ut.getRelativeTop(imgViewEgg) - (imgViewEgg.getHeight() / 2);

                showParticlesView(R.drawable.star, ParticleDirection.Disperse, eggLocationX, eggLocationY);
                showFlyingTextView("+" + Integer.toString(MyApp.getConstants().EGG_CRACK_AWARD), ParticleDirection.Disperse, eggLocationX, eggLocationY);

                drawEgg();
            } else {
                // Stage 1 or 2 before the wait is over gets the same sound, shake and minutes-left
                // message as an early hatch tap.
                playSoundsAsync(R.raw.generic_wait);
                Animation shake = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.shake);
                imgViewEgg.startAnimation(shake);

                long minutesLeft = (((MyApp.getConstants().EGG_CRACK_DELAY_SECONDS * crackStatus) - secondsElapsed) / 60) + 1;
                String txt1 = String.format(this.getString(R.string.pleasewaitxminutes), minutesLeft);
                Toast.makeText(MyApp.getContext(), txt1, Toast.LENGTH_SHORT).show();
            }


        } catch (Exception ex) {
            Log.e(TAG, "##crackEgg ex: " + ex.getMessage());
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of the same size. A view that has not been laid
     * out has width or height 0, and createBitmap then throws; shareScreenshot catches that.
     */
    private Bitmap takeScreenShot(View v) {

        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Captures the WebView, writes it as a PNG into the cache directory, and offers it through a
     * share chooser. The URI path ends with the same file name, so the receiving app reads that
     * cache file through the content provider for this authority. Any failure is logged and
     * nothing is shared.
     */
    protected void shareScreenshot() {

        try {
            Log.d(TAG, "#### call shareImage ####");

            String locationName = "";
            String locationTitle = "";

            // With no current location the name and title stay empty, and the subject ends in " -
            // ".
            if (currentLocation != null)
            {
                locationName = currentLocation.getName();
                locationTitle = getString(currentLocation.getResId());
            }

            Bitmap b = takeScreenShot(webView1);
            Date now = new Date();
            // DateFormat replaces every unquoted pattern letter, also those in "BA_" and in the
            // location name (A is AM or PM). hh is the 12-hour clock.
            String strDate = DateFormat.format("BA_" + locationName + "_yyyy-MM-dd_hh:mm:ss.png", now).toString();

            // Must finish before the intent is sent, because the receiving app reads the file by
            // name; a write failure throws and skips the sharing steps.
            copyFileCacheDir(b, strDate);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.ralsavo.android.babyadopterholidays.media/img/" + strDate));
            // The read grant lets the chosen app open the content URI without holding a permission
            // of its own.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.appName) + " - " + locationTitle);
            share.putExtra(Intent.EXTRA_TEXT, String.format("%s\n\nhttps://play.google.com/store/apps/details?id=%s", getString(R.string.appName), getPackageName()));
            startActivity(Intent.createChooser(share, getString(R.string.howtoshare)));

        } catch (Exception ex) {
            Log.e(TAG, "Exception shareImage", ex);
        }
    }

    /**
     * Writes the bitmap as a PNG file in the app cache. An existing file with the same name is
     * truncated and overwritten. The stream is closed in finally even on failure, and the
     * IOException is logged and rethrown to the caller.
     */
    private void copyFileCacheDir(Bitmap b, String name) throws IOException {
        OutputStream fos = null;
        try {
            File cacheDir = getCacheDir();
            File file = new File(cacheDir, name);
            String fullPath = file.getAbsolutePath();

            fos = new FileOutputStream(fullPath);
            // PNG is lossless, so the quality value 100 is ignored. A failed write (storage full)
            // only shows as false here; it is thrown so that nothing shares a broken file.
            if (!b.compress(Bitmap.CompressFormat.PNG, 100, fos)) throw new IOException("PNG not written");
            fos.flush();

        } catch (IOException ex) {
            Log.e(TAG, "Exception in copyFileCacheDir", ex);
            throw ex;
        } finally {
            if (fos != null) fos.close();
        }
    }

    /**
     * Linear search through locationArr by id. Returns the first match, or null when the array is
     * null, empty or has no such id.
     */
    protected Location getLocationById(int locationId) {

        if (locationArr != null && locationArr.length > 0) {

            for (int i = 0; i < locationArr.length; i++) {

                Location l = locationArr[i];

                if (l.getId() == locationId) {
                    return l;
                }
            }
        }

        return null;

    }

    /**
     * Linear search through the constant baby list. Returns null when no id matches.
     */
    public Baby getBabyById(int babyId) {

        Baby baby = null;

        Baby[] arr = MyApp.getConstants().getBabyList();

        for (int i = 0; i < arr.length; i++) {
            Baby b = arr[i];

            if (b.getId() == babyId) {
                baby = b;
                break;
            }
        }

        return baby;
    }


    /**
     * Shows a single pointing-hand overlay at the given margins in the roomView frame for 4 s,
     * with a scale animation starting 300 ms later. A baby with the Black type bit gets the second
     * finger image; a null baby gets the first.
     */
    public void showHand(Baby baby, int handLocationX, int handLocationY) {

        final FrameLayout fl = (FrameLayout) findViewById(R.id.roomView);

        // Any earlier hand is removed first, so at most one hand view is in the frame at a time.
        if (imgViewHand != null) {
            fl.removeView(imgViewHand);
            imgViewHand = null;
        }

        imgViewHand = new android.widget.ImageView(getApplicationContext());

        if (baby != null) {

            int blackType = BabyType.Black.getValue();

            if ((baby.getType() & blackType) > 0) {
                imgViewHand.setImageResource(R.drawable.finger_left2);
            } else {
                imgViewHand.setImageResource(R.drawable.finger_left1);
            }
        } else {
            imgViewHand.setImageResource(R.drawable.finger_left1);
        }

        Utils ut = new Utils();
        // The cast truncates the density Utils returns, so 1.5 becomes 1 and the hand is 100 px
        // square, while 3.0 gives 300 px.
        int sizeDPI = (int) ut.getDefaultDensity();
        int imgWidthDPI = 100 * sizeDPI;
        int imgHeightDPI = 100 * sizeDPI;

        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(imgWidthDPI, imgHeightDPI);
        lParams.leftMargin = handLocationX;
        lParams.topMargin = handLocationY;

        fl.addView(imgViewHand, lParams);

        // onFinish reads the imgViewHand field when it fires, so it removes whichever hand view is
        // current at that moment.
        tmrHand = new CountDownTimer(4000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                fl.removeView(imgViewHand);
            }
        };

        tmrHand.start();

        startHandScaleAnimation();
    }

    /**
     * Reads imgViewHand when it runs, 300 ms after showHand, so it animates the hand that is
     * current then.
     */
    private Runnable startHandScaleAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            Animation scaleHand = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale_hand);
            imgViewHand.startAnimation(scaleHand);
        }
    };

    private void startHandScaleAnimation() {

        // new Handler() binds to the calling thread's Looper, so this must be called on the UI
        // thread, as showHand is.
        final Handler handler = new Handler();

        // Run the hand scale animation once after 300 ms
        handler.postDelayed(startHandScaleAnimationRunnable, 300);
    }

    /**
     * Counts "not enough points" events in preferences. Each call adds one, and reaching
     * NEP_MAX_COUNT_IAP_TRIGGER opens the purchase screen and resets the count to 0; below it, a
     * toast is shown instead. For example, with a trigger of 3, calls 1 and 2 show a toast and
     * call 3 opens the purchase screen.
     */
    public void showNEPFeedback(String feedbackMsg) {

        SharedPreferences sp = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);
        String notEnoughPointsCountStr = sp.getString(MyApp.getConstants().NEP_COUNT_PARAM_NAME, "0");


        int notEnoughPointsCount = 0;

        if (!notEnoughPointsCountStr.equals("0")) {
            notEnoughPointsCount = Integer.parseInt(notEnoughPointsCountStr);
        }

        notEnoughPointsCount ++;

        if (notEnoughPointsCount >= MyApp.getConstants().NEP_MAX_COUNT_IAP_TRIGGER)
        {
            notEnoughPointsCount = 0;

            String appPackageName = getPackageName();
            Intent myIntent = new Intent();
            myIntent.setClassName(appPackageName, appPackageName + ".IAPActivity");
            myIntent.putExtra("source", "NEP-GenericLocation");
            startActivity(myIntent);
        }
        else
        {
            String txt2 = String.format(this.getString(R.string.notEnoughPointsToPurchaseX), feedbackMsg);
            Toast.makeText(MyApp.getContext(), txt2, Toast.LENGTH_SHORT).show();
        }

        // The new count is saved in both branches, so the reset to 0 after opening the purchase
        // screen persists.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(MyApp.getConstants().NEP_COUNT_PARAM_NAME, Integer.toString(notEnoughPointsCount));
        editor.apply();
    }

    /**
     * Runnable that carries one sound resource id, so playSoundsAsync can play it on a new thread.
     */
    private class SoundPlayer implements Runnable{

        private int playingResId;

        public SoundPlayer(int resId){
            this.playingResId = resId;
        }

        @Override
        public void run()
        {
            playSounds(playingResId);
        }
    };

    /**
     * Plays the sound unless CONF_SOUNDS is "OFF"; a missing key counts as "ON". onCompletion
     * releases the player when the sound ends. Errors, such as create returning null for a bad
     * resource, are logged.
     */
    private void playSounds(int resId){
        try {

            SharedPreferences sp = getSharedPreferences(MyApp.getConstants().PREFS_NAME, MODE_PRIVATE);

            String soundsValueStr = sp.getString("CONF_SOUNDS", "ON");

            if (!soundsValueStr.equals("OFF")) {
                mp = MediaPlayer.create(getBaseContext(), resId);
                mp.setOnCompletionListener(this);
                mp.start();
            }
        }
        catch (Exception ex){
            Log.e(TAG, "Exception playing sounds", ex);
        }
    }


    /**
     * Shows the hatched trophy character centred on screen for 6 s. It plays a frame animation
     * when the character has one; otherwise it shows the static drawable "trophycharacter<id>_0"
     * with a scale animation.
     */
    private void showTrophyView(TrophyCharacter trophyCharacter)
    {
        final FrameLayout fl = (FrameLayout) findViewById(R.id.roomView);

        LayoutInflater li = getLayoutInflater();
        // Inflating with the parent but attachToRoot false gives the view frame-layout params
        // without adding it, so it can be added with custom params below.
        final View v = li.inflate(R.layout.trophysteps, fl, false);
        final android.widget.ImageView imgViewTrophy = (android.widget.ImageView) v.findViewById(R.id.imgViewTrophySteps);

        if (trophyCharacter.getResourceAnimationId() > 0)
        {
            imgViewTrophy.setBackgroundResource(trophyCharacter.getResourceAnimationId());
        }
        else {
            Context context = MyApp.getContext();
            // For example, id 4 gives "trophycharacter4_0". A missing drawable makes getIdentifier
            // return 0, and the load then throws.
            String resName1 = String.format(Locale.US, "trophycharacter%d_0", trophyCharacter.getId());
            int resourceId1 = context.getResources().getIdentifier(resName1, "drawable", getPackageName());

            Drawable trophyDrawable = ContextCompat.getDrawable(MyApp.getContext(), resourceId1);
            imgViewTrophy.setImageDrawable(trophyDrawable);
        }

        Utils ut = new Utils();
        int sizeDPI = (int) ut.getDefaultDensity();
        int trophyWidthHeightDPI = 180 * sizeDPI;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        final FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(trophyWidthHeightDPI, trophyWidthHeightDPI);
        // Centred using the display size. On a 1080 × 1920 display with a 360 px trophy,
        // leftMargin = 540 − 180 = 360 and topMargin = 960 − 180 = 780.
        lParams.leftMargin = (dm.widthPixels / 2) - (trophyWidthHeightDPI / 2);
        lParams.topMargin = (dm.heightPixels / 2) - (trophyWidthHeightDPI / 2);

        fl.addView(v, lParams);

        tmrTrophy = new CountDownTimer(6000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                fl.removeView(v);
            }
        };

        tmrTrophy.start();

        // The cast needs the background set above to be an animation-list drawable; the frame
        // animation only starts once start is called.
        if (trophyCharacter.getResourceAnimationId() > 0)
        {
            AnimationDrawable tImageDrawable = (AnimationDrawable) imgViewTrophy.getBackground();
            tImageDrawable.start();
        }
        else {
            Animation scale3 = AnimationUtils.loadAnimation(MyApp.getContext(), R.anim.scale3);
            imgViewTrophy.startAnimation(scale3);
        }

    }


    /**
     * Adds three copies of the image at the given point and, for Disperse, moves them up and to
     * the right along three paths over 1200 ms. Other directions leave them still. The timer
     * removes all three when the animation ends.
     */
    public void showParticlesView(int item, ParticleDirection direction, int locX, int locY) {

        android.widget.ImageView imgViewParticle1 = new android.widget.ImageView(getApplicationContext());
        android.widget.ImageView imgViewParticle2 = new android.widget.ImageView(getApplicationContext());
        android.widget.ImageView imgViewParticle3 = new android.widget.ImageView(getApplicationContext());

        imgViewParticle1.setImageResource(item);
        imgViewParticle2.setImageResource(item);
        imgViewParticle3.setImageResource(item);


        final FrameLayout fl = (FrameLayout) findViewById(R.id.roomView);

        Utils ut = new Utils();
        int sizeDPI = (int) ut.getDefaultDensity();
        int imgWidthDPI = 24 * sizeDPI;
        int imgHeightDPI = 24 * sizeDPI;

        // All three views share one params object, so they start stacked on the same spot.
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(imgWidthDPI, imgHeightDPI);
        lParams.leftMargin = locX;
        lParams.topMargin = locY;

        fl.addView(imgViewParticle1, lParams);
        fl.addView(imgViewParticle2, lParams);
        fl.addView(imgViewParticle3, lParams);

        // The timer's 1200 ms matches particleDuration, so the views are removed just as the
        // motion ends; onTick does nothing.
        tmrParticle = new CountDownTimer(1200, 300) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                fl.removeView(imgViewParticle1);
                fl.removeView(imgViewParticle2);
                fl.removeView(imgViewParticle3);
            }
        };

        tmrParticle.start();

        int particleDuration = 1200;

        DecelerateInterpolator di = new DecelerateInterpolator();

        if (direction == ParticleDirection.Disperse)
        {
            // RELATIVE_TO_SELF values are multiples of the particle's own size. For a 24 px
            // particle, the first moves 48 px right and 120 px up, the second 96 and 96, and the
            // third 120 and 48.
            TranslateAnimation trAnim1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, (float) 2.0, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, (float) -5.0);
            TranslateAnimation trAnim2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, (float) 4.0, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, (float) -4.0);
            TranslateAnimation trAnim3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, (float) 5.0, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, (float) -2.0);

            trAnim1.setDuration(particleDuration);
            trAnim1.setRepeatCount(0);
            trAnim1.setInterpolator(di);
            // fillAfter keeps each particle at its end point until the timer removes it, instead
            // of snapping back.
            trAnim1.setFillAfter(true);

            trAnim2.setDuration(particleDuration);
            trAnim2.setRepeatCount(0);
            trAnim2.setInterpolator(di);
            trAnim2.setFillAfter(true);

            trAnim3.setDuration(particleDuration);
            trAnim3.setRepeatCount(0);
            trAnim3.setInterpolator(di);
            trAnim3.setFillAfter(true);

            imgViewParticle1.startAnimation(trAnim1);
            imgViewParticle2.startAnimation(trAnim2);
            imgViewParticle3.startAnimation(trAnim3);
        }

    }

    /**
     * Does the same as showParticlesView, but with the text rendered to a bitmap in the asset
     * font. Because the paths are multiples of the bitmap's size, longer text travels further.
     */
    private void showFlyingTextView(String prefix, ParticleDirection direction, int locX, int locY){

        android.widget.ImageView imgViewParticle1 = new android.widget.ImageView(getApplicationContext());
        android.widget.ImageView imgViewParticle2 = new android.widget.ImageView(getApplicationContext());
        android.widget.ImageView imgViewParticle3 = new android.widget.ImageView(getApplicationContext());

        // Loads the font from assets on every call.
        Typeface typefaceFamBabyBlock = Typeface.createFromAsset(this.getAssets(), "fst_b.ttf");

        Utils ut = new Utils();
        // One bitmap is shared by all three views, and its size sets their layout size, so a
        // longer prefix gives wider views.
        Bitmap bitmap = ut.textAsBitmap(prefix, typefaceFamBabyBlock, 20);

        imgViewParticle1.setImageBitmap(bitmap);
        imgViewParticle2.setImageBitmap(bitmap);
        imgViewParticle3.setImageBitmap(bitmap);


        final FrameLayout fl = (FrameLayout) findViewById(R.id.roomView);

        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        lParams.leftMargin = locX;
        lParams.topMargin = locY;

        fl.addView(imgViewParticle1, lParams);
        fl.addView(imgViewParticle2, lParams);
        fl.addView(imgViewParticle3, lParams);

        // Removes the three text views after 1200 ms, the same duration as their animation.
        tmrFlyingText = new CountDownTimer(1200, 300) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                fl.removeView(imgViewParticle1);
                fl.removeView(imgViewParticle2);
                fl.removeView(imgViewParticle3);
            }
        };

        tmrFlyingText.start();

        int particleDuration = 1200;

        DecelerateInterpolator di = new DecelerateInterpolator();

        if (direction == ParticleDirection.Disperse)
        {
            TranslateAnimation trAnim1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, (float) 2.0, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, (float) -6.0);
            TranslateAnimation trAnim2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, (float) 6.0, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, (float) -4.0);
            TranslateAnimation trAnim3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, (float) 7.0, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, (float) -1.0);

            trAnim1.setDuration(particleDuration);
            trAnim1.setRepeatCount(0);
            trAnim1.setInterpolator(di);
            trAnim1.setFillAfter(true);

            trAnim2.setDuration(particleDuration);
            trAnim2.setRepeatCount(0);
            trAnim2.setInterpolator(di);
            trAnim2.setFillAfter(true);

            trAnim3.setDuration(particleDuration);
            trAnim3.setRepeatCount(0);
            trAnim3.setInterpolator(di);
            trAnim3.setFillAfter(true);

            imgViewParticle1.startAnimation(trAnim1);
            imgViewParticle2.startAnimation(trAnim2);
            imgViewParticle3.startAnimation(trAnim3);
        }
    }


    /**
     * Called when a player from playSounds finishes. It resets and releases that player, so each
     * sound's resources are freed without waiting for onPause.
     */
    @Override
    public void onCompletion(MediaPlayer mpp) {

        if (mpp != null) {
            mpp.reset();
            mpp.release();
        }
    }

    public void loadUser() {
    }

    /**
     * Runs VersionHelper.backupData on a new thread each time it is called; no result or error
     * reaches the caller.
     */
    public void backupDataAsync() {

        BackupInitializer backupInitializer = new BackupInitializer();
        new Thread(backupInitializer).start();

    }

    private class BackupInitializer implements Runnable{
        public BackupInitializer(){

        }

        @Override
        public void run() {

            new VersionHelper().backupData(MyApp.getContext());

        }
    };

    /**
     * Starts a new thread for each sound, so the calling thread does not wait for
     * MediaPlayer.create; each thread stores its player in mp.
     */
    public void playSoundsAsync(int resId) {

        SoundPlayer soundPlayer = new SoundPlayer(resId);
        new Thread(soundPlayer).start();
    }

    /**
     * TV devices get the full_tv menu and all others the full menu; both are handled by the same
     * switch in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();

        if (!MyApp.isTV()) {
            inflater.inflate(R.menu.full, menu);
        } else {
            inflater.inflate(R.menu.full_tv, menu);
        }

        return true;
    }

    /**
     * Each menu item starts the activity with the matching class name inside this package. Ids not
     * in the switch go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String appPackageName = getPackageName();
        Intent myIntent = new Intent();
        switch (item.getItemId()) {
            case R.id.about:
                myIntent.setClassName(appPackageName, appPackageName + ".About");
                startActivity(myIntent);
                return true;
            case R.id.main:
                myIntent.setClassName(appPackageName, appPackageName + ".Main");
                startActivity(myIntent);
                return true;
            case R.id.room:
                myIntent.setClassName(appPackageName, appPackageName + ".Room");
                startActivity(myIntent);
                return true;
            case R.id.bath:
                myIntent.setClassName(appPackageName, appPackageName + ".Bath");
                startActivity(myIntent);
                return true;
            case R.id.toycloset:
                myIntent.setClassName(appPackageName, appPackageName + ".ToyCloset");
                startActivity(myIntent);
                return true;
            case R.id.familyroom:
                myIntent.setClassName(appPackageName, appPackageName + ".Familyroom");
                startActivity(myIntent);
                return true;
            case R.id.playground1:
                myIntent.setClassName(appPackageName, appPackageName + ".Playground");
                startActivity(myIntent);
                return true;
            case R.id.playground2:
                myIntent.setClassName(appPackageName, appPackageName + ".PlaygroundRight");
                startActivity(myIntent);
                return true;
            case R.id.playroom:
                myIntent.setClassName(appPackageName, appPackageName + ".Playroom");
                startActivity(myIntent);
                return true;
            case R.id.toys:
                myIntent.setClassName(appPackageName, appPackageName + ".Toys");
                startActivity(myIntent);
                return true;
            case R.id.holidays:
                myIntent.setClassName(appPackageName, appPackageName + ".Holidays");
                startActivity(myIntent);
                return true;
            case R.id.careactions:
                myIntent.setClassName(appPackageName, appPackageName + ".CareActions");
                startActivity(myIntent);
                return true;
            case R.id.gamecenter:
                myIntent.setClassName(appPackageName, appPackageName + ".Gamecenter");
                startActivity(myIntent);
                return true;
            case R.id.account:
                myIntent.setClassName(appPackageName, appPackageName + ".Settings");
                startActivity(myIntent);
                return true;
            case R.id.trophylist:
                myIntent.setClassName(appPackageName, appPackageName + ".TrophyList");
                startActivity(myIntent);
                return true;
            // The home item goes back to Main with CLEAR_TOP, which drops the activities above an
            // existing Main instead of stacking a new one on top.
            case android.R.id.home:
                myIntent.setClassName(appPackageName, appPackageName + ".Main");
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Destroy the AdView.
        if (admobAdView != null) {
            // Frees the banner created in loadAdmobAd; it stays null when no ad was requested.
            admobAdView.destroy();
        }
        super.onDestroy();
    }
}
