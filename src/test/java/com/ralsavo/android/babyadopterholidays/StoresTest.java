package com.ralsavo.android.babyadopterholidays;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

public class StoresTest extends BaseTest {

    @Test
    public void toysListAndPurchase() {
        adopt(2 * DAY, "SCORE", "400", "TOY1_ID", "999", "TOY2_ID", "5");
        Toys a = start(Toys.class);
        assertEquals("Current score: 400 points", text(a, R.id.lblStatus));
        assertEquals(18, ((ListView) a.findViewById(R.id.lvToys)).getCount());
        assertEquals("+car", row(a, R.id.lvToys, 0));
        assertEquals("-ring stacker (299)", row(a, R.id.lvToys, 1));
        assertEquals("-phone (299)", row(a, R.id.lvToys, 17));
        tap(a, R.id.lvToys, 1);
        assertEquals("ring stacker successfully purchased", toast());
        assertEquals("999", pref("TOY1_ID"));
        assertEquals("7", pref("TOY2_ID"));
        assertEquals("101", pref("SCORE"));
        assertBackupRequested();
        assertBackToMain(a);
        a = start(Toys.class);
        tap(a, R.id.lvToys, 3);
        assertEquals("Not enough points to purchase dinosaur", toast());
        assertEquals("7", pref("TOY2_ID"));
        assertEquals("101", pref("SCORE"));
    }

    @Test // toy bit mask: old format (TOY1_ID/TOY2_ID single ids) is read and merged on purchase
    public void toyMaskReadsTheOldFormat() {
        adopt(2 * DAY, "SCORE", "299", "TOY1_ID", "3", "TOY2_ID", "1"); // bear and car: status 5
        Toys a = start(Toys.class);
        assertEquals("+car", row(a, R.id.lvToys, 0));
        assertEquals("-ring stacker (299)", row(a, R.id.lvToys, 1));
        assertEquals("+bear", row(a, R.id.lvToys, 2));
        tap(a, R.id.lvToys, 2);
        assertEquals("bear already purchased", toast());
        assertEquals("3", pref("TOY1_ID"));
        assertEquals("299", pref("SCORE"));
        tap(a, R.id.lvToys, 1); // the whole score: a stored 0 stays 0 points
        assertEquals("999", pref("TOY1_ID"));
        assertEquals("7", pref("TOY2_ID"));
        assertEquals("0", pref("SCORE"));
        put("TOY1_ID", "2", "TOY2_ID", "2"); // the same toy twice counts once: status 2
        a = start(Toys.class);
        assertEquals("Current score: 0 points", text(a, R.id.lblStatus));
        assertEquals("-car (299)", row(a, R.id.lvToys, 0));
        assertEquals("+ring stacker", row(a, R.id.lvToys, 1));
        assertEquals("-bear (299)", row(a, R.id.lvToys, 2));
    }

    /**
     * One store screen: no baby shows background 0 and a toast; id 3 (items 1 and 2 owned) offers item
     * id 4 (custLog index 2); too few points refuses; a purchase adds the item id (7) and takes the
     * price, here the whole score, which then reads as 0; with all 15 items (32767) the store is hidden.
     */
    private void store(Class<? extends Activity> cls, String key, String prefix, boolean dayNight,
                       String item, int price, int picture) {
        Activity a = start(cls);
        assertEquals(prefix + "0.jpg", url(a));
        assertEquals("No baby adopted yet.", toast());
        adopt(2 * DAY, key, "3", "SCORE", "100");
        a = startWithBackground(cls, prefix + "3", "", dayNight ? "n" : "");
        assertEquals("Current score: 100 points", text(a, R.id.lblStatus));
        assertEquals(item + " (price: " + price + " points)", text(a, R.id.lblItem));
        assertEquals(picture, img(a, R.id.imgViewItem));
        click(a, R.id.btnPurchase);
        assertEquals("Not enough points to purchase " + item, toast());
        assertEquals("3", pref(key));
        assertEquals("100", pref("SCORE"));
        put("SCORE", Integer.toString(price));
        click(a, R.id.btnPurchase);
        assertEquals("Purchased successfully!", toast());
        assertEquals("7", pref(key));
        assertEquals("0", pref("SCORE"));
        assertEquals(View.GONE, visibility(a, R.id.btnPurchase));
        assertBackupRequested();
        assertBackToMain(a);
        assertEquals("Current score: 0 points", text(start(cls), R.id.lblStatus));
        put(key, "32767");
        a = start(cls);
        for (int id : new int[] {R.id.btnPurchase, R.id.lblItem, R.id.imgViewItem}) assertEquals(View.GONE, visibility(a, id));
    }

    @Test
    public void room() { store(Room.class, "ROOM_ID", c.PRFX_ROOM_BCK, true, "chair", 464, R.drawable.item4); }

    @Test
    public void bath() { store(Bath.class, "BATH_ID", c.PRFX_BATH_BCK, false, "mirror", 415, R.drawable.bathitem4); }

    @Test
    public void playground() { store(Playground.class, "PG_ID", c.PRFX_PG_BCK, true, "dog house", 209, R.drawable.pgitem4); }

    @Test
    public void playroom() { store(Playroom.class, "PLAYROOM_ID", c.PRFX_PLAYROOM_BCK, true, "easel", 199, R.drawable.playroomitem4); }

    @Test
    public void familyroom() { store(Familyroom.class, "FAMILYROOM_ID", c.PRFX_FAMILYROOM_BCK, true, "fridge", 399, R.drawable.familyroomitem4); }

    @Test // grown room: "g"/"ng" background and the grown item list; the last item is still offered
    public void grownRoomUsesGrownBackgroundAndItems() {
        adopt(c.GROWN_AGE * DAY + HOUR, "ROOM_ID", "3");
        Room a = startWithBackground(Room.class, c.PRFX_ROOM_BCK + "3", "g", "ng");
        assertEquals("table (price: 464 points)", text(a, R.id.lblItem));
        assertEquals(R.drawable.item4g, img(a, R.id.imgViewItem));
        put("SCORE", "5");
        click(a, R.id.btnPurchase); // the failure names the item offered
        assertEquals("Not enough points to purchase table", toast());
        put("ROOM_ID", "16383"); // 14 items owned: the 15th (id 16384) is offered
        a = start(Room.class);
        assertEquals("CD player (price: 325 points)", text(a, R.id.lblItem));
        assertEquals(View.VISIBLE, visibility(a, R.id.btnPurchase));
    }
}
