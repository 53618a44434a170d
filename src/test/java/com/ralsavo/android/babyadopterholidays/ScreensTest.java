/*
 * Checks navigation between screens and the behaviour of the splash, care-action, settings and
 * about screens. FULL maps each options-menu item id to the activity it should open.
 * menusStartTheirScreens uses FULL both to pick the screens and to look up each tapped item's
 * destination. everyDestinationOpensWithAndWithoutBaby opens every mapped screen, first with no
 * baby and then with one adopted. Helpers from BaseTest seed preferences, start screens and report
 * the started activity's short class name.
 */
package com.ralsavo.android.babyadopterholidays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class ScreensTest extends BaseTest {
    /**
     * Keys are menu item ids and values are the screens they open; the account item opens
     * Settings.
     */
    static final Map<Integer, Class<? extends Activity>> FULL = Map.of(R.id.main, Main.class,
            R.id.careactions, CareActions.class, R.id.toys, Toys.class, R.id.room, Room.class, R.id.bath, Bath.class,
            R.id.playground1, Playground.class, R.id.playroom, Playroom.class, R.id.familyroom, Familyroom.class,
            R.id.account, Settings.class, R.id.about, About.class);

    private void splashStartsMain(String category, Class<? extends Activity> cls) throws Exception {
        // The launch intent is resolved through the manifest, so the first match shows which class
        // is registered for the launcher or the TV launcher category.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(category).setPackage(PKG);
        List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(cls.getName(), found.get(0).activityInfo.name);
        Activity a = Robolectric.buildActivity(cls, launch).setup().get();
        ImageView splash = (ImageView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.splash, res(splash.getDrawable()));
        // Nothing has started after 1.5 s, so the splash holds at least that long; waitFor then
        // polls until Main is started.
        Thread.sleep(1500);
        assertNull(shadowOf(a).peekNextStartedActivity());
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(".Main", started(a));
        // The splash finishes itself, so going back does not return to it.
        assertTrue(a.isFinishing());
    }

    @Test
    public void splashStartsMain() throws Exception { splashStartsMain(Intent.CATEGORY_LAUNCHER, SplashScreen.class); }

    @Test
    public void tvSplashStartsMain() throws Exception { splashStartsMain(Intent.CATEGORY_LEANBACK_LAUNCHER, SplashScreenTV.class); }

    /** The menu button opens the options panel; returns its list of items. */
    private static ListView openMenu(Activity a) {
        click(a, R.id.btnMenu);
        idle();
        // The panel is the most recently added window, so the last entry is taken, and its first
        // child holds the items.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        View panel = windows.get(windows.size() - 1);
        return (ListView) ((ViewGroup) panel).getChildAt(0);
    }

    @Test
    public void menusStartTheirScreens() {
        adopt(2 * DAY);
        for (Class<? extends Activity> screen : FULL.values()) {
            boolean home = screen == Settings.class || screen == About.class;
            // Settings and About show one menu item; every other screen shows ten.
            int n = home ? 1 : 10;
            for (int i = 0; i < n; i++) { // a fresh screen per item: the panel closes after a pick
                Activity a = start(screen);
                ListView list = openMenu(a);
                assertEquals(screen.getSimpleName(), n, list.getCount());
                // The item is read before the click, and its id is the key for the expected
                // destination in FULL.
                MenuItem item = (MenuItem) list.getAdapter().getItem(i);
                list.performItemClick(null, i, i);
                Class<? extends Activity> dest = FULL.get(item.getItemId());
                // An item that leads to the current screen is not checked, since no other screen
                // should start.
                if (dest != screen) assertEquals(item.getTitle().toString(), "." + dest.getSimpleName(), started(a));
            }
            Activity a = start(screen);
            // The up action returns to Main with CLEAR_TOP, so an existing Main in the task is
            // brought back instead of a new one being stacked.
            shadowOf(a).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(a).getNextStartedActivity();
            assertEquals(PKG + ".Main", up.getComponent().getClassName());
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    @Test // acceptance: every destination of `full` opens, with and without a baby
    public void everyDestinationOpensWithAndWithoutBaby() {
        for (int state = 0; state < 2; state++) {
            // The second pass adopts a baby with score, food, feeding time and clothes set, so
            // each screen takes its with-baby path.
            if (state == 1) adopt(2 * DAY, "SCORE", "500", "FOOD_ID", "2", "LAST_FEED_TIME", ago(HOUR), "HAS_CLOTHES", "1");
            for (Class<? extends Activity> screen : FULL.values()) {
                // Each screen is built directly and taken down through pause, stop and destroy, so
                // its whole lifecycle runs before the next screen opens.
                ActivityController<? extends Activity> ctl = Robolectric.buildActivity(screen, new Intent(ctx, screen)).setup();
                // Each screen's status line tells whether a baby is adopted (About has none).
                if (screen != About.class) assertEquals(screen.getSimpleName(), state == 0,
                        text(ctl.get(), R.id.lblStatus).startsWith("No baby adopted yet."));
                // A screen that finished itself on opening would fail here.
                assertFalse(ctl.get().isFinishing());
                ctl.pause().stop().destroy();
            }
        }
    }

    @Test
    public void careActionAwardsPointsAfterTheDelay() {
        // The last care was the delay plus 20 seconds ago, and the status reads it as 4 minutes.
        adopt(2 * DAY, "SCORE", "50", "CARE_TIME", ago(c.CARE_DELAY_MINUTES * MIN + 20_000));
        CareActions a = start(CareActions.class);
        assertEquals("Last care: 4 minutes ago", text(a, R.id.lblStatus));
        // There are 21 actions, and the text of row 5 depends on age: diapers for a baby,
        // underwear once grown.
        assertEquals(21, ((ListView) a.findViewById(R.id.lvActions)).getCount());
        assertEquals("change diapers", row(a, R.id.lvActions, 5));
        long t0 = System.currentTimeMillis();
        tap(a, R.id.lvActions, 0);
        // The first action, put to bed, awards 5 points, taking 50 to 55.
        assertEquals("55", pref("SCORE"));
        assertTrue(Long.parseLong(pref("CARE_TIME")) >= t0);
        assertEquals("Success, care action: put to bed", toast());
        assertBackupRequested();
        assertBackToMain(a);
        adopt(c.GROWN_AGE * DAY + HOUR);
        a = start(CareActions.class);
        assertEquals(21, ((ListView) a.findViewById(R.id.lvActions)).getCount());
        assertEquals("change underwear", row(a, R.id.lvActions, 5));
    }

    @Test // care delay: a tap before CARE_DELAY_MINUTES gives the wait message only
    public void careActionTooSoonShowsTheWaitMessage() {
        // The last care was 3 minutes 30 seconds ago, under the 4-minute delay.
        String cared = ago((c.CARE_DELAY_MINUTES - 1) * MIN + 30_000);
        adopt(2 * DAY, "SCORE", "50", "CARE_TIME", cared);
        CareActions a = start(CareActions.class);
        tap(a, R.id.lvActions, 0);
        assertEquals("Error! Please wait 4 minutes between care actions.", toast());
        assertEquals("50", pref("SCORE"));
        assertEquals(cared, pref("CARE_TIME"));
        // Idling lets any pending navigation happen before the check that none was started.
        idle();
        assertNull(started(a));
    }

    @Test
    public void settingsRenamesAndTogglesSounds() {
        adopt(2 * DAY, "HAS_CLOTHES", "1");
        Settings a = start(Settings.class);
        assertEquals("Current baby name: Emily", text(a, R.id.lblStatus));
        // On this screen the clothes picture is the view's background, not its image.
        assertEquals(R.drawable.baby_clothes1, res(a.findViewById(R.id.imgViewBaby).getBackground()));
        ToggleButton sounds = a.findViewById(R.id.tgglSounds);
        // Sounds start on. Each click flips the toggle and stores ON or OFF.
        assertTrue(sounds.isChecked());
        sounds.performClick();
        assertEquals("OFF", pref("CONF_SOUNDS"));
        assertEquals("Sounds: OFF", toast());
        sounds.performClick();
        assertEquals("ON", pref("CONF_SOUNDS"));
        ((EditText) a.findViewById(R.id.txtName)).setText("Bella");
        click(a, R.id.btnSave);
        // The saved name is also echoed back in the toast.
        assertEquals("Bella", pref("NEW_NAME"));
        assertEquals("Bella", toast());
        assertBackupRequested();
        assertBackToMain(a);
    }

    @Test // rename against an empty name: nothing written, screen stays
    public void emptyNameIsIgnored() {
        adopt(2 * DAY, "NEW_NAME", "Bella");
        Settings a = start(Settings.class);
        ((EditText) a.findViewById(R.id.txtName)).setText("");
        click(a, R.id.btnSave);
        assertEquals("Bella", pref("NEW_NAME"));
        idle();
        assertNull(started(a));
        assertFalse(a.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndOpensTheStore() {
        About a = start(About.class);
        assertEquals("version: 1.0", text(a, R.id.lblVersion));
        click(a, R.id.btnCheckMrktApp);
        Intent app = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        // The app link points at this package's store page; the publisher link is checked only by
        // its search prefix.
        assertEquals("market://details?id=" + PKG, app.getDataString());
        click(a, R.id.btnCheckMrktPub);
        Intent pub = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pub.getAction());
        assertTrue(pub.getDataString().startsWith("market://search?q=pub:"));
    }
}
