package com.ralsavo.android.babyadopterholidays;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Helpers shared by the tests of the later screens (J20-J24, J26-J30). */
@RunWith(RobolectricTestRunner.class)
public abstract class LaterTestBase {
    static final String PKG = "com.ralsavo.android.babyadopterholidays";
    static final long DAY = 24L * 60 * 60 * 1000;

    static Constants k() {
        return MyApp.getConstants();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BAHH_DATA", 0);
    }

    static String pref(String key) {
        return prefs().getString(key, null);
    }

    /** Writes string prefs as the game does: key, value, key, value... */
    static void put(String... kv) {
        SharedPreferences.Editor e = prefs().edit();
        for (int i = 0; i < kv.length; i += 2) e.putString(kv[i], kv[i + 1]);
        e.commit();
    }

    /**
     * A baby adopted three days ago, as Main stores it, sounds off. TROPHY_STATUS 15 owns every
     * trophy, so no random egg is ever offered; tests about eggs seed their own state.
     */
    static void baby(String... kv) {
        put("BABY_ID", "1", "ADOPT_TIME", Long.toString(System.currentTimeMillis() - 3 * DAY),
                "SCORE", "50", "CONF_SOUNDS", "OFF", "TROPHY_STATUS", "15");
        put(kv);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static <T extends Activity> T open(Class<T> cls) {
        T a = Robolectric.buildActivity(cls).setup().get();
        idle();
        return a;
    }

    /** Simple class name of the next activity started by a, or null. */
    static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName().replace(PKG + ".", "");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static boolean hasAd(Activity a) {
        ViewGroup box = a.findViewById(R.id.adView);
        return box.getChildCount() == 1 && box.getChildAt(0) instanceof AdView;
    }
}
