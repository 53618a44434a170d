/*
 * Robolectric tests for the later screens. Each test writes the game's prefs, opens a screen
 * through BaseTest and checks what it shows: the status line and no-baby toast on every screen,
 * today's holiday background, where the owned toys sit in the closet, the trophy rows, and the
 * points packs with what they credit. holidayFiles rebuilds the date rule, so the expected
 * background follows the calendar. closet turns the toy layout into a map from toy id to top
 * margin, and the toy test compares those margins.
 */
package com.ralsavo.android.babyadopterholidays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Holidays, IAPActivity, ToyCloset, TrophyList, and every later screen opening. */
public class LaterScreensTest extends BaseTest {

    /**
     * Screens run by the open test with and without a baby; each has an entry in STATUS.
     */
    static final List<Class<? extends Activity>> LATER = List.of(Holidays.class, Gamecenter.class,
            PlaygroundRight.class, ToyCloset.class, TrophyList.class, IAPActivity.class);

    /** The status line with a baby (SCORE 50); IAPActivity's is the same without one. */
    static final Map<Class<?>, String> STATUS = Map.of(Holidays.class, "Upcoming holiday:",
            Gamecenter.class, "Current score: 50 points", PlaygroundRight.class, "Current score: 50 points",
            ToyCloset.class, "Current score: 50 points", TrophyList.class, "Karma: 50",
            IAPActivity.class, "Get more points for your baby.");

    @Test
    public void everyLaterScreenOpensWithAndWithoutABaby() {
        for (boolean withBaby : new boolean[]{false, true}) {
            for (Class<? extends Activity> cls : LATER) {
                // Prefs are cleared on every pass, so the no-baby run starts empty and no state
                // carries over from the previous screen.
                prefs().edit().clear().commit();
                if (withBaby) baby();
                // Clears the last toast, so toast() returns null when this screen shows none.
                ShadowToast.reset();
                Activity a = open(cls);
                // Without a baby, every screen but IAPActivity must toast the no-baby text;
                // IAPActivity never toasts, and with a baby no screen does.
                String noBaby = cls == IAPActivity.class || withBaby ? null : "No baby adopted yet.";
                assertEquals(cls.getSimpleName() + " baby=" + withBaby, noBaby, toast());
                // Without a baby, the status line reads the no-baby text, except on IAPActivity,
                // which shows its own line either way.
                String status = withBaby || cls == IAPActivity.class ? STATUS.get(cls) : "No baby adopted yet.";
                assertEquals(cls.getSimpleName() + " baby=" + withBaby, status, text(a, R.id.lblStatus));
            }
        }
    }

    /** Files by the first day after which they apply; the code's ranges are open at both ends. */
    static final int[][] STARTS = {{0, 5}, {1, 15}, {2, 18}, {3, 26}, {4, 14}, {5, 18}, {10, 1}, {10, 29}};
    /**
     * Seven files for eight start dates: file i applies after STARTS[i] and before STARTS[i+1], so
     * the last start only closes the thanksgiving range.
     */
    static final String[] FILES = {"valentinesday.png", "stpatricksday.jpg", "easter.png", "mothersday.png",
            "fathersday.png?v=2", "halloween.png", "thanksgiving2.png"};

    /** The backgrounds the code can choose today: on a start day the choice depends on the millisecond. */
    static List<String> holidayFiles() {
        Calendar now = Calendar.getInstance();
        // Date as month * 100 + day with zero-based months, so 14 March gives 2 * 100 + 14 = 214.
        int md = now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH);
        List<String> files = new ArrayList<>();
        // Christmas stays at index 0 when the date lies inside no range.
        files.add("christmas.jpg");
        for (int i = 0; i < FILES.length; i++) {
            int from = STARTS[i][0] * 100 + STARTS[i][1], to = STARTS[i + 1][0] * 100 + STARTS[i + 1][1];
            // A date strictly inside a range replaces the default; 214 lies between 115 and 218,
            // so stpatricksday.jpg is expected.
            if (md > from && md < to) files.set(0, FILES[i]);
            // On a start day no open range holds the date, so the outer choice stays and this file
            // is added; on 218 both christmas.jpg and easter.png pass.
            if (md == from) files.add(FILES[i]);
        }
        return files;
    }

    @Test
    public void holidaysShowsTheUpcomingHolidayForToday() {
        baby();
        // The allowed files are gathered before and after the screen opens, so a run across
        // midnight accepts either day's backgrounds.
        List<String> files = holidayFiles();
        Holidays a = open(Holidays.class);
        files.addAll(holidayFiles());
        assertEquals("Upcoming holiday:", text(a, R.id.lblStatus));
        String url = url(a);
        // The url must be the holiday prefix followed by one allowed name, query text included, as
        // in fathersday.png?v=2.
        assertTrue(url + " not in " + files, url.startsWith(c.PRFX_HOLIDAYS_BCK)
                && files.contains(url.substring(c.PRFX_HOLIDAYS_BCK.length())));
    }

    /** Tag (toy id) to top margin of each toy drawn over the closet. */
    Map<Integer, Integer> closet(String toy1, String toy2) {
        // Built directly rather than through open() so window focus can be delivered; each child
        // of bgView1 must be an image with a drawable, keyed by its tag.
        baby("SCORE", "750", "TOY1_ID", toy1, "TOY2_ID", toy2);
        ToyCloset a = Robolectric.buildActivity(ToyCloset.class).setup().windowFocusChanged(true).get();
        idle();
        assertEquals("Current score: 750 points", text(a, R.id.lblStatus));
        RelativeLayout bg = a.findViewById(R.id.bgView1);
        Map<Integer, Integer> toys = new TreeMap<>();
        for (int i = 0; i < bg.getChildCount(); i++) {
            View v = bg.getChildAt(i);
            assertTrue(((ImageView) v).getDrawable() != null);
            toys.put((Integer) v.getTag(), ((RelativeLayout.LayoutParams) v.getLayoutParams()).topMargin);
        }
        // A repeated tag would merge in the TreeMap, so equal counts prove each toy is drawn once.
        assertEquals("one view per toy", bg.getChildCount(), toys.size());
        return toys;
    }

    @Test
    public void toyClosetDrawsOwnedToysInThreeRowsFromBothFormats() {
        // TOY1_ID 999 with a TOY2_ID mask of five toy bits; only those five ids come back, so 999
        // adds no toy.
        Map<Integer, Integer> toys = closet("999", Integer.toString(1 | 32 | 64 | 4096 | 131072));
        assertEquals(List.of(1, 32, 64, 4096, 131072), new ArrayList<>(toys.keySet()));
        // Equal top margins put 1 and 32 in one row, 64 alone in a lower row, and 4096 with 131072
        // in a third row below it.
        assertEquals(toys.get(1), toys.get(32));
        assertTrue(toys.get(1) < toys.get(64));
        assertTrue(toys.get(64) < toys.get(4096));
        assertEquals(toys.get(4096), toys.get(131072));
        // Old format: toy numbers 3 and 2 are the bits 4 (bear) and 2 (ring stacker).
        assertEquals(List.of(2, 4), new ArrayList<>(closet("3", "2").keySet()));
    }

    @Test
    public void trophyListShowsOwnedAndLockedCharacters() {
        // TROPHY_STATUS 2 owns only the Chick, so its row shows its own picture while the other
        // three show their eggs.
        baby("SCORE", "1000", "XP", "1600", "TROPHY_STATUS", "2");
        TrophyList a = open(TrophyList.class);
        ListView lv = a.findViewById(R.id.lvTrophyList);
        HeaderViewListAdapter all = (HeaderViewListAdapter) lv.getAdapter();
        // Position 0 is the status header, which shows XP (1600) as karma rather than SCORE
        // (1000); the last position is the help blurb footer.
        assertEquals("Karma: 1600", text(all.getView(0, null, lv), R.id.lblStatus));
        assertEquals(a.getString(R.string.trophylistblurb), text(all.getView(all.getCount() - 1, null, lv), R.id.lblHelp));
        TrophyCharacterListAdapter rows = (TrophyCharacterListAdapter) all.getWrappedAdapter();
        // Four character rows in the wrapped adapter, matched by name below so row order does not
        // matter.
        assertEquals(4, rows.getCount());
        Map<String, View> byName = new HashMap<>();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, lv);
            byName.put(text(row, R.id.lblTrophyCharacterName), row);
        }
        // Locking follows karma: the Dragon needs 3000 and XP is 1600, so it reads Locked in red;
        // the Turtle's 1500 is reached, so its blank first line is green like the Bunny's.
        int green = a.getColor(R.color.green), red = a.getColor(R.color.red), black = a.getColor(R.color.black);
        // name, picture, picture description, description 1 and its colour, description 2
        Object[][] expected = {
                {"Bunny", R.drawable.egg1_0, "Blue egg", "", green, "Minimum karma: 0"},
                {"Chick", R.drawable.trophycharacter2_0, "Chick: a fluffy friend", "Chick: a fluffy friend", black, ""},
                {"Turtle", R.drawable.egg1_0, "Blue egg", "", green, "Minimum karma: 1500"},
                {"Dragon", R.drawable.egg3_0, "Red egg", "Locked", red, "Minimum karma: 3000"}};
        for (Object[] e : expected) {
            View row = byName.get(e[0]);
            ImageView img = row.findViewById(R.id.imgTrophyCharacter);
            Drawable d = img.getDrawable();
            assertEquals(e[0] + " picture", (int) e[1], res(d));
            assertEquals(e[2], img.getContentDescription().toString());
            TextView d1 = row.findViewById(R.id.lblTrophyCharacterDescription1);
            assertEquals(e[3], d1.getText().toString());
            assertEquals(e[0] + " colour", (int) e[4], d1.getCurrentTextColor());
            assertEquals(e[5], text(row, R.id.lblTrophyCharacterDescription2));
        }
    }

    @Test
    public void iapShowsThreePacksPaysNothingThroughTheStandInAndCancelsToMain() {
        baby("SCORE", "1000", "XP", "1200");
        IAPActivity a = open(IAPActivity.class);
        assertEquals("Get more points for your baby.", text(a, R.id.lblStatus));
        int[] buttons = {R.id.btnPurchase1, R.id.btnPurchase2, R.id.btnPurchase3};
        int[] prices = {R.id.lblCurrency1, R.id.lblCurrency2, R.id.lblCurrency3};
        // The button labels give the base points; the bonus lines checked below add 500 and 1000.
        String[] packs = {"2500 points", "5000 points", "7500 points"};
        for (int i = 0; i < 3; i++) {
            assertTrue(a.findViewById(buttons[i]).isEnabled());
            assertEquals(packs[i], text(a, buttons[i]));
            assertEquals("unavailable", text(a, prices[i]));
        }
        assertEquals("* 500 bonus points", text(a, R.id.lblBonus2));
        assertEquals("** 1000 bonus points", text(a, R.id.lblBonus3));

        // A tap on the second pack, then a second of idling, must change neither SCORE nor
        // IAP_USER and start no screen.
        click(a, R.id.btnPurchase2);
        idleFor(1000);
        assertEquals("1000", pref("SCORE"));
        assertNull(pref("IAP_USER"));
        assertNull(started(a));

        ViewGroup main = a.findViewById(R.id.screen_main);
        // Cancel is taken as the last child of screen_main, not looked up by id.
        Button cancel = (Button) main.getChildAt(main.getChildCount() - 1);
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        // After 250 ms the cancel tap has started Main.
        idleFor(250);
        assertEquals(".Main", started(a));
    }

    @Test
    public void consumedPurchasesCreditTheirPackAndReturnToMain() {
        baby("SCORE", "1000", "XP", "1200");
        IAPActivity a = open(IAPActivity.class);
        // Consumed SKUs credit base plus bonus: 5000 + 500 = 5500 and 7500 + 1000 = 8500.
        String[] skus = {"2500points", "5500points", "8500points"};
        int[] credit = {2500, 5500, 8500};
        int score = 1000, xp = 1200;
        for (int i = 0; i < 3; i++) {
            // Each purchase carries its own token, which is passed again as the consumed token.
            a.processConsumeResult(new Purchase(skus[i], "token" + i, Purchase.PurchaseState.PURCHASED), "token" + i);
            score += credit[i];
            // XP rises by the same credit as SCORE, so the first pack takes 1000/1200 to
            // 3500/3700, and the totals keep adding.
            xp += credit[i];
            assertEquals(skus[i], Integer.toString(score), pref("SCORE"));
            assertEquals(skus[i], Integer.toString(xp), pref("XP"));
            assertEquals("1", pref("IAP_USER"));
            // Each credit also sets IAP_USER and, after 250 ms, starts Main again.
            idleFor(250);
            assertEquals(".Main", started(a));
        }
    }
}
