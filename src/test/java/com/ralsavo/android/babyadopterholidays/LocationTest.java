/*
 * Robolectric tests for Gamecenter and PlaygroundRight: the day or night background, the next
 * store item and its purchase, the points store after failed purchases, the item names for a scene
 * id, and sharing a screenshot. Backgrounds are checked against the hour read before and after
 * loading, so an hour that turns during the test cannot fail it.
 */
package com.ralsavo.android.babyadopterholidays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;

/** Gamecenter, PlaygroundRight and the GenericLocation rules they rest on. */
public class LocationTest extends BaseTest {

    static int hour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** Night from EVENING_HOUR to before MORNING_HOUR, as the GenericLocation screens compute it. */
    String suffix(int hour) {
        // MORNING_HOUR itself counts as day here, while BaseTest.dayOrNight counts it as night.
        return hour < c.MORNING_HOUR || hour >= c.EVENING_HOUR ? "n.jpg" : ".jpg";
    }

    /** The background url, allowing for the hour turning while the screen loads. */
    void assertBackground(Activity a, String prefix, int hourBefore) {
        String url = url(a);
        // Either suffix passes: the one for the hour read before loading or the one for the hour
        // now.
        assertTrue(url, url.equals(prefix + suffix(hourBefore)) || url.equals(prefix + suffix(hour())));
    }

    @Test
    public void gamecenterShowsItsSceneAndSellsTheNextItem() {
        // GAMECENTER_ID 3 holds the first two items (bits 1 and 2), so air hockey is the next item
        // for sale.
        baby("SCORE", "1000", "GAMECENTER_ID", "3");
        int h = hour();
        Gamecenter a = open(Gamecenter.class);
        assertBackground(a, c.PRFX_GAMECENTER_BCK + "3", h);
        assertEquals("Current score: 1000 points", text(a, R.id.lblStatus));
        assertEquals("The game center contains: arcade machine, pinball.", text(a, R.id.lblHelp2));
        assertEquals("air hockey\nPrice: 499", text(a, R.id.lblItem));
        // The hand is expected because the score of 1000 covers the 499 price.
        assertNotNull("helping hand over the affordable item", a.imgViewHand);

        h = hour();
        click(a, R.id.imgViewItem);
        assertEquals("air hockey purchased successfully!", toast());
        assertEquals("7", pref("GAMECENTER_ID"));
        // 1000 minus the 499 price leaves 501, and the scene id gains the air hockey bit: 3 | 4 =
        // 7.
        assertEquals("501", pref("SCORE"));
        assertBackground(a, c.PRFX_GAMECENTER_BCK + "7", h);
        assertEquals("The game center contains: arcade machine, pinball, air hockey.", text(a, R.id.lblHelp2));
        assertEquals("claw machine\nPrice: 599", text(a, R.id.lblItem));

        // The coin opens IAPActivity with source GenericLocation.
        click(a, R.id.imgViewCoin);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PKG + ".IAPActivity", next.getComponent().getClassName());
        assertEquals("GenericLocation", next.getStringExtra("source"));
    }

    @Test
    public void completePlaygroundRightHidesItsStore() {
        // PGRIGHT_ID 15 has all four item bits, so both the item and the coin must be hidden.
        baby("SCORE", "5000", "PGRIGHT_ID", "15");
        int h = hour();
        PlaygroundRight a = open(PlaygroundRight.class);
        assertBackground(a, c.PRFX_PGRIGHT_BCK + "15", h);
        assertEquals("The playground right part contains: slide, sandbox, seesaw, merry-go-round.",
                text(a, R.id.lblHelp2));
        assertEquals(View.GONE, a.findViewById(R.id.imgViewItem).getVisibility());
        assertEquals(View.GONE, a.imgViewCoin.getVisibility());
    }

    @Test
    public void everyThirdFailedPurchaseOpensThePointsStore() {
        // A score of 100 cannot cover the 349 sandbox, so every tap fails.
        baby("SCORE", "100", "PGRIGHT_ID", "1");
        PlaygroundRight a = open(PlaygroundRight.class);
        assertEquals("sandbox\nPrice: 349", text(a, R.id.lblItem));
        int max = c.NEP_MAX_COUNT_IAP_TRIGGER;
        // Over 2 * max taps the stored counter is i % max: each tap that is a multiple of max
        // opens IAPActivity with source NEP-GenericLocation and resets the counter to 0, while
        // every other tap only shows the toast.
        for (int i = 1; i <= 2 * max; i++) {
            click(a, R.id.imgViewItem);
            Intent next = shadowOf(a).getNextStartedActivity();
            if (i % max == 0) {
                assertEquals(PKG + ".IAPActivity", next.getComponent().getClassName());
                assertEquals("NEP-GenericLocation", next.getStringExtra("source"));
            } else {
                assertNull("tap " + i, next);
                assertEquals("Not enough points to purchase sandbox", toast());
            }
            assertEquals("tap " + i, Integer.toString(i % max), pref(c.NEP_COUNT_PARAM_NAME));
            // No failed tap changes the score or the scene id.
            assertEquals("100", pref("SCORE"));
            assertEquals("1", pref("PGRIGHT_ID"));
        }
    }

    @Test
    public void sceneIdNamesTheItemsBoughtSoFar() {
        baby();
        Gamecenter a = open(Gamecenter.class);
        Item[] gc = c.getGamecenterItemList();
        // The scene id is a bit mask over the item list: 0 names none, 1 the first item, and 15
        // all four, in list order and joined by commas.
        assertEquals("", a.getItemsNamesFromItemListBySceneId(gc, 0));
        assertEquals("arcade machine", a.getItemsNamesFromItemListBySceneId(gc, 1));
        assertEquals("arcade machine, pinball, air hockey, claw machine",
                a.getItemsNamesFromItemListBySceneId(gc, 15));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareWritesAPngAndSendsItsContentUri() throws Exception {
        baby("GAMECENTER_ID", "1");
        Gamecenter a = open(Gamecenter.class);
        // Robolectric's WebView provider ignores layout (setFrame), so the view stays 0x0; give it the
        // rest of the column, as a device's layout does.
        View web = a.findViewById(R.id.webView1), column = (View) web.getParent();
        web.setRight(column.getWidth());
        web.setBottom(column.getHeight());
        assertTrue(web.getWidth() > 0 && web.getHeight() > 0);
        click(a, R.id.imgViewShare);

        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The read-uri flag must be set, so the receiving app can open the content uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(PKG + ".media", uri.getAuthority());

        // The uri's last path segment names the written file in the cache directory.
        File png = new File(a.getCacheDir(), uri.getLastPathSegment());
        assertTrue(png + " written", png.isFile());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(png)) {
            assertEquals(4, in.read(head));
        }
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
    }
}
