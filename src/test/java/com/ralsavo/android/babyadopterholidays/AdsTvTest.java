/*
 * Robolectric tests of banner ads and the TV menu. One test opens each ad screen with a baby and
 * expects a single AdView in its adView box, then sets IAP_USER to 1 and expects none. The other
 * runs under the television qualifier: it expects no banner on the ad screens, and on four screens
 * clicks each of the 15 options menu items. Each click must start the activity that FULL_TV names
 * for that item id, and the started intent must resolve to an activity the package manager knows.
 */
package com.ralsavo.android.babyadopterholidays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import java.util.List;
import java.util.Map;

/** Ads and TV. */
public class AdsTvTest extends BaseTest {

    /**
     * Screens expected to show a banner unless IAP_USER is 1; the TV test also expects them to
     * show none.
     */
    static final List<Class<? extends Activity>> WITH_ADS =
            List.of(Gamecenter.class, ToyCloset.class, TrophyList.class);

    @Test
    public void bannerShownExceptForIapUsers() {
        baby();
        for (Class<? extends Activity> cls : WITH_ADS) assertTrue(cls.getSimpleName(), hasAd(open(cls)));
        // With IAP_USER set to 1, reopening every screen in WITH_ADS must leave its box without a
        // banner.
        put("IAP_USER", "1");
        for (Class<? extends Activity> cls : WITH_ADS) assertFalse(cls.getSimpleName(), hasAd(open(cls)));
    }

    static boolean hasAd(Activity a) {
        ViewGroup box = a.findViewById(R.id.adView);
        // True only when the box holds exactly one child and that child is an AdView.
        return box.getChildCount() == 1 && box.getChildAt(0) instanceof AdView;
    }

    /**
     * Menu item id to the short class name of the activity it must start; its 15 entries match the
     * menu size checked below.
     */
    static final Map<Integer, String> FULL_TV = Map.ofEntries(Map.entry(R.id.main, "Main"),
            Map.entry(R.id.careactions, "CareActions"), Map.entry(R.id.toys, "Toys"),
            Map.entry(R.id.toycloset, "ToyCloset"), Map.entry(R.id.room, "Room"), Map.entry(R.id.bath, "Bath"),
            Map.entry(R.id.playground1, "Playground"), Map.entry(R.id.playground2, "PlaygroundRight"),
            Map.entry(R.id.playroom, "Playroom"), Map.entry(R.id.familyroom, "Familyroom"),
            Map.entry(R.id.gamecenter, "Gamecenter"), Map.entry(R.id.holidays, "Holidays"),
            Map.entry(R.id.trophylist, "TrophyList"), Map.entry(R.id.account, "Settings"),
            Map.entry(R.id.about, "About"));

    @Test
    @Config(qualifiers = "television")
    public void onTvTheLaterScreensRouteFullTvAndShowNoAds() {
        assertTrue(MyApp.isTV());
        baby();
        for (Class<? extends Activity> cls : List.of(Holidays.class, Gamecenter.class, ToyCloset.class, TrophyList.class)) {
            Activity a = open(cls);
            // Holidays is checked for its menu only, since it is not in WITH_ADS.
            if (WITH_ADS.contains(cls)) assertFalse(cls.getSimpleName(), hasAd(a));
            Menu m = new RoboMenu(a);
            a.onCreateOptionsMenu(m);
            assertEquals(cls.getSimpleName(), 15, m.size());
            for (int i = 0; i < m.size(); i++) {
                int id = m.getItem(i).getItemId();
                assertTrue(shadowOf(a).clickMenuItem(id));
                // Each click must start exactly one activity, read here from the shadow's queue of
                // started intents.
                Intent next = shadowOf(a).getNextStartedActivity();
                String where = cls.getSimpleName() + " > " + m.getItem(i).getTitle();
                assertEquals(where, PKG + "." + FULL_TV.get(id), next.getComponent().getClassName());
                assertNotNull(where, a.getPackageManager().resolveActivity(next, 0));
            }
        }
    }
}
