/*
 * Drives the main screen and the care-action list. Each test first seeds stored preferences with
 * adopt or put, all inherited from BaseTest, and then starts Main or CareActions. It taps or
 * clicks views and checks the status text, pictures, stored preference strings, toasts, played
 * sounds and the scheduled alarm. Times are stored as epoch-millisecond strings made by ago. The
 * extra 20 or 30 seconds added to each time keeps the minute and hour counts away from a boundary
 * while the test runs. A screen is started again to see the state a save left.
 */
package com.ralsavo.android.babyadopterholidays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends BaseTest {

    @Test
    public void adoptsTheTappedBaby() {
        Main a = start(Main.class);
        assertEquals("No baby adopted yet.\nPlease choose a baby to adopt.", text(a, R.id.lblStatus));
        for (int id : new int[] {R.id.btnPurchase, R.id.imgViewBaby, R.id.imgViewFood}) assertEquals(View.GONE, visibility(a, id));
        Gallery g = a.findViewById(R.id.gllryBabies);
        // The gallery offers three babies. Position 1 shows the second naked picture, and tapping
        // it stores baby id 2, so the stored id is the position plus one.
        assertEquals(3, g.getAdapter().getCount());
        assertEquals(R.drawable.baby_naked2, res(((ImageView) g.getAdapter().getView(1, null, g)).getDrawable()));
        // t0 is taken before the tap, so the stored adoption time can be checked as not earlier
        // than it.
        long t0 = System.currentTimeMillis();
        tap(a, R.id.gllryBabies, 1);
        assertEquals("2", pref("BABY_ID"));
        assertTrue(Long.parseLong(pref("ADOPT_TIME")) >= t0);
        // A new adoption starts the score at 50.
        assertEquals("50", pref("SCORE"));
        assertEquals("Adopted: Evelyn", toast());
        assertBackupRequested();
        assertBackToMain(a);
    }

    @Test
    public void statusShowsNameAgeScoreMoodAndPictures() {
        // The baby was adopted 3 days and an hour ago and fed 30 minutes 20 seconds ago. The
        // status therefore reads 30 mins elapsed and 30 to wait, and power 30, because no whole
        // hour has passed since feeding.
        adopt(3 * DAY + HOUR, "NEW_NAME", "Bella", "SCORE", "120", "HAS_CLOTHES", "1",
                "FOOD_ID", "2", "LAST_FEED_TIME", ago(30 * MIN + 20_000));
        Main a = start(Main.class);
        assertEquals("Name: Bella.\n3 days old.\nScore: 120 points.\nMood: happy, power: 30.\n"
                + "Last feeding: 30 mins ago (30 to wait).", text(a, R.id.lblStatus));
        // HAS_CLOTHES 1 selects the clothes picture, and FOOD_ID 2 with a happy mood selects the
        // 'a' food picture.
        assertEquals(R.drawable.baby_clothes1, img(a, R.id.imgViewBaby));
        assertEquals(R.drawable.food2a, img(a, R.id.imgViewFood));
        // grown (GROWN_AGE days): animated background for the clothes level, default name
        adopt(c.GROWN_AGE * DAY + HOUR, "NEW_NAME", "", "HAS_CLOTHES", "2");
        a = start(Main.class);
        // An empty NEW_NAME falls back to the default name, here Emily.
        assertTrue(text(a, R.id.lblStatus).startsWith("Name: Emily.\n20 days old."));
        // At the grown age with HAS_CLOTHES 2, the baby view's background is the animated
        // grown-shoes drawable.
        Drawable bg = a.findViewById(R.id.imgViewBaby).getBackground();
        assertTrue(bg instanceof AnimationDrawable);
        assertEquals(R.drawable.bb_grown_shoes1, res(bg));
    }

    @Test // hunger bands: power = MAX_POWER_NOT_HUNGRY - hours since the last awarded feed
    public void moodAndPowerFollowHoursSinceFeeding() {
        // Each case is hours since feeding, expected mood and power. Power drops by one per hour
        // from 30: 22 h gives 8 and happy, 23 h gives 7 and hungry, 168 h is still hungry at -138,
        // 169 h is mad at -139, and 800 h is about to die at -770.
        Object[][] cases = {{22, "happy", 8}, {23, "hungry", 7}, {168, "hungry", -138},
                {169, "mad", -139}, {720, "mad", -690}, {800, "about to die", -770}};
        for (Object[] k : cases) {
            adopt(2 * DAY, "FOOD_ID", "4", "LAST_FEED_TIME", ago((Integer) k[0] * HOUR + 20 * MIN));
            Main a = start(Main.class);
            // The status text is the failure message, so a wrong band shows the whole line.
            assertTrue(text(a, R.id.lblStatus), text(a, R.id.lblStatus).contains("\nMood: " + k[1] + ", power: " + k[2] + "."));
            boolean hungry = !"happy".equals(k[1]);
            // Every mood other than happy switches the food picture to its 'b' form.
            assertEquals(hungry ? R.drawable.food4b : R.drawable.food4a, img(a, R.id.imgViewFood));
        }
        // The cry is checked once after the loop; waitFor polls until some hungry screen has
        // played it.
        waitFor(() -> played(R.raw.baby_cry1));
    }

    @Test
    public void feedingAwardsPointsAndSetsTheAlarm() {
        // The last feed is just past the feeding delay, so the next feed earns points.
        adopt(2 * DAY, "SCORE", "50", "FOOD_ID", "3", "LAST_FEED_TIME", ago(c.FEEDING_DELAY * MIN + 20_000));
        Main a = start(Main.class);
        assertEquals(16, ((Gallery) a.findViewById(R.id.gllryFoodItems)).getAdapter().getCount());
        long t0 = System.currentTimeMillis();
        tap(a, R.id.gllryFoodItems, 0); // cake, id 1, award 25
        assertEquals("1", pref("FOOD_ID"));
        assertEquals("75", pref("SCORE"));
        assertTrue(Long.parseLong(pref("LAST_FEED_TIME")) >= t0);
        // The eating picture lives in the custom view of the toast shown after feeding.
        ImageView eating = ShadowToast.getLatestToast().getView().findViewById(R.id.imgViewEating);
        assertEquals(R.drawable.eating1, res(eating.getDrawable()));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(ctx.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm repeats every 12 hours and first fires about a day after the feed. A
        // one-minute tolerance absorbs the time the test takes.
        assertEquals(12 * HOUR, alarm.interval);
        assertTrue(Math.abs(alarm.triggerAtTime - (t0 + DAY)) < MIN);
        assertBackupRequested();
        assertBackToMain(a);
    }

    @Test // feed delay: no award before FEEDING_DELAY minutes
    public void feedingTooSoonAwardsNothing() {
        // The feed was 59 minutes 30 seconds ago, one minute under the delay, so the status says
        // 59 mins and 1 to wait.
        String fed = ago((c.FEEDING_DELAY - 1) * MIN + 30_000);
        adopt(2 * DAY, "SCORE", "50", "FOOD_ID", "3", "LAST_FEED_TIME", fed);
        Main a = start(Main.class);
        assertTrue(text(a, R.id.lblStatus).endsWith("Last feeding: 59 mins ago (1 to wait)."));
        tap(a, R.id.gllryFoodItems, 1);
        // An early feed still records the chosen food but leaves the score and the last feed time
        // unchanged.
        assertEquals("2", pref("FOOD_ID"));
        assertEquals("50", pref("SCORE"));
        assertEquals(fed, pref("LAST_FEED_TIME"));
    }

    @Test // clothes (300), then shoes (350), then the button is gone
    public void buysClothesThenShoes() {
        // A score of 299 is one point short of the 300 needed for clothes.
        adopt(2 * DAY, "SCORE", "299");
        Main a = start(Main.class);
        assertEquals("Purchase clothes: 300 points", text(a, R.id.btnPurchase));
        click(a, R.id.btnPurchase);
        assertEquals("Not enough points to purchase", toast());
        assertNull(pref("HAS_CLOTHES"));
        // 650 pays for clothes (300) and leaves 350, exactly the shoes price, so the second
        // purchase ends at 0.
        put("SCORE", "650");
        click(a, R.id.btnPurchase);
        assertEquals("Purchased successfully!", toast());
        assertEquals("1", pref("HAS_CLOTHES"));
        assertEquals("350", pref("SCORE"));
        assertBackupRequested();
        assertBackToMain(a);
        a = start(Main.class);
        assertEquals("Purchase shoes: 350 points", text(a, R.id.btnPurchase));
        click(a, R.id.btnPurchase);
        assertEquals("2", pref("HAS_CLOTHES"));
        assertEquals("0", pref("SCORE"));
        // After shoes (level 2) nothing is left to buy, so the button is hidden.
        assertEquals(View.GONE, visibility(start(Main.class), R.id.btnPurchase));
    }

    @Test
    public void touchAndActionsPlayTheirSoundsUnlessOff() throws Exception {
        adopt(2 * DAY);
        click(start(Main.class), R.id.imgViewBaby);
        waitFor(() -> played(R.raw.baby_touch1) || played(R.raw.baby_touch2) || played(R.raw.baby_recognize2));
        CareActions care = start(CareActions.class);
        // All 21 actions are tapped. CARE_TIME is reset to 10 minutes ago before each tap, so the
        // care delay never blocks one.
        for (int i = 0; i < 21; i++) {
            put("CARE_TIME", ago(10 * MIN));
            tap(care, R.id.lvActions, i);
        }
        for (Action act : c.careActionList) waitFor(() -> played(act.getSoundResId()));
        // Sounds are turned off and the recorded list is emptied, so only later plays count.
        put("CONF_SOUNDS", "OFF");
        played.clear();
        click(start(Main.class), R.id.imgViewBaby);
        put("CARE_TIME", ago(10 * MIN));
        tap(start(CareActions.class), R.id.lvActions, 0);
        // Absence can't be polled for, so a fixed half second gives any sound time to be recorded.
        Thread.sleep(500);
        assertTrue(played.isEmpty());
    }
}
