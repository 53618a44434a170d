package com.ralsavo.android.babyadopterholidays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Eggs and trophies in the GenericLocation screens (Gamecenter 55, PlaygroundRight 58). */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the awards' flying text measures its glyphs
public class EggTest extends BaseTest {

    /** An egg in progress at crack {@code cracks}, last cracked {@code agoSec} seconds ago. */
    static void egg(int cracks, String trophyId, String locationId, long agoSec) {
        put("CRACK_STATUS", Integer.toString(cracks), "CRACK_TROPHY_ID", trophyId,
                "CRACK_LOCATION_ID", locationId,
                "CRACK_TIME", Long.toString(System.currentTimeMillis() - agoSec * 1000));
    }

    static String eggText(GenericLocation a) {
        return a.imgViewEgg.getContentDescription().toString();
    }

    @Test
    public void firstTapStartsTheOfferedEggAtThisLocation() {
        // Only the Bunny (id 1) is unowned, so any egg offered here is the Bunny's blue egg.
        baby("SCORE", "200", "XP", "300", "TROPHY_STATUS", "14");
        Gamecenter a = open(Gamecenter.class);
        // The offer is drawn at random on each visit (1 in 7); redraw as revisits would.
        for (int i = 0; i < 500 && a.imgViewEgg.getVisibility() != View.VISIBLE; i++) a.drawEgg();
        assertEquals("Blue egg, 0 cracks", eggText(a));

        long before = System.currentTimeMillis();
        click(a, R.id.imgViewEgg);
        assertEquals("1", pref("CRACK_STATUS"));
        assertEquals("1", pref("CRACK_TROPHY_ID"));
        assertEquals("55", pref("CRACK_LOCATION_ID"));
        assertTrue(Long.parseLong(pref("CRACK_TIME")) >= before);
        assertEquals(Integer.toString(200 + c.EGG_CRACK_AWARD), pref("SCORE"));
        assertEquals(Integer.toString(300 + c.EGG_CRACK_AWARD), pref("XP"));
        // Redrawn from the stored state: one crack, still shown, not crackable yet.
        assertEquals(View.VISIBLE, a.imgViewEgg.getVisibility());
        assertEquals("Blue egg, 1 cracks", eggText(a));
        assertEquals(false, a.isEggReadyForCrackOrHatch());
    }

    @Test
    public void crackWaitsCracksTimesTheDelay() {
        baby("SCORE", "200", "XP", "300", "TROPHY_STATUS", "0");
        egg(1, "2", "58", 30);
        PlaygroundRight a = open(PlaygroundRight.class);
        assertEquals("Yellow egg, 1 cracks", eggText(a));
        assertEquals(false, a.isEggReadyForCrackOrHatch());

        click(a, R.id.imgViewEgg);
        // 600 s for one crack, 30 s gone: 9 whole minutes left, shown as 10.
        assertEquals("Please wait 10 minutes.", toast());
        assertEquals("1", pref("CRACK_STATUS"));
        assertEquals("200", pref("SCORE"));

        // The wait has passed: the next tap gives the second crack and its award.
        egg(1, "2", "58", c.EGG_CRACK_DELAY_SECONDS + 1);
        a.drawEgg();
        assertTrue(a.isEggReadyForCrackOrHatch());
        long before = System.currentTimeMillis();
        click(a, R.id.imgViewEgg);
        assertEquals("2", pref("CRACK_STATUS"));
        assertTrue(Long.parseLong(pref("CRACK_TIME")) >= before);
        assertEquals("2", pref("CRACK_TROPHY_ID"));
        assertEquals("58", pref("CRACK_LOCATION_ID"));
        assertEquals(Integer.toString(200 + c.EGG_CRACK_AWARD), pref("SCORE"));
        assertEquals(Integer.toString(300 + c.EGG_CRACK_AWARD), pref("XP"));
        assertEquals("Yellow egg, 2 cracks", eggText(a));

        // Straight away again: now twice the delay is due.
        click(a, R.id.imgViewEgg);
        assertTrue(toast().startsWith("Please wait"));
        assertEquals("2", pref("CRACK_STATUS"));
    }

    @Test
    public void awardsInARowOnOneOpenScreenEachAdd() {
        baby("SCORE", "200", "XP", "300", "TROPHY_STATUS", "0");
        egg(1, "2", "55", c.EGG_CRACK_DELAY_SECONDS + 1);
        Gamecenter a = open(Gamecenter.class);
        click(a, R.id.imgViewEgg);
        assertEquals(Integer.toString(200 + c.EGG_CRACK_AWARD), pref("SCORE"));

        egg(2, "2", "55", 2L * c.EGG_CRACK_DELAY_SECONDS + 1);
        a.drawEgg();
        click(a, R.id.imgViewEgg);
        assertEquals(Integer.toString(200 + 2 * c.EGG_CRACK_AWARD), pref("SCORE"));
        assertEquals(Integer.toString(300 + 2 * c.EGG_CRACK_AWARD), pref("XP"));
    }

    @Test
    public void thirdCrackHatchesTheTrophy() {
        baby("SCORE", "500", "XP", "600", "TROPHY_STATUS", "1");
        // Two delays have passed, but the hatch waits three (cracks x delay).
        egg(3, "2", "55", 2L * c.EGG_CRACK_DELAY_SECONDS + 30);
        Gamecenter a = open(Gamecenter.class);
        assertEquals("Yellow egg, 3 cracks", eggText(a));

        click(a, R.id.imgViewEgg);
        assertEquals("Please wait 10 minutes.", toast());
        assertEquals("3", pref("CRACK_STATUS"));
        assertEquals("1", pref("TROPHY_STATUS"));

        egg(3, "2", "55", 3L * c.EGG_CRACK_DELAY_SECONDS + 1);
        a.drawEgg();
        click(a, R.id.imgViewEgg);
        // Chick (id 2, award 150): its bit joins the owned Bunny's, the egg state clears.
        assertEquals("3", pref("TROPHY_STATUS"));
        assertEquals("650", pref("SCORE"));
        assertEquals("750", pref("XP"));
        for (String key : new String[]{"CRACK_STATUS", "CRACK_TROPHY_ID", "CRACK_LOCATION_ID", "CRACK_TIME"}) {
            assertEquals(key, "0", pref(key));
        }
        assertEquals(View.GONE, a.imgViewEgg.getVisibility());
        assertNotNull("trophy view", a.findViewById(R.id.imgViewTrophySteps));
    }

    @Test
    public void eggStaysAtItsLocationAndAnInvalidOneFallsBackToTheDefault() {
        baby("TROPHY_STATUS", "0");
        egg(1, "4", "58", 30);
        assertEquals(View.GONE, open(Gamecenter.class).imgViewEgg.getVisibility());
        assertEquals(View.VISIBLE, open(PlaygroundRight.class).imgViewEgg.getVisibility());

        egg(1, "4", "99", 30);
        PlaygroundRight p = open(PlaygroundRight.class);
        assertEquals(Integer.toString(c.DEFAULT_LOCATION_ID), pref("CRACK_LOCATION_ID"));
        assertEquals(View.GONE, p.imgViewEgg.getVisibility());
        Gamecenter g = open(Gamecenter.class);
        assertEquals(View.VISIBLE, g.imgViewEgg.getVisibility());
        assertEquals("Blue egg, 1 cracks", eggText(g));
    }
}
