package com.ralsavo.android.babyadopterholidays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Shared set-up: prefs as the game writes them, screens started as the host starts them. */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseTest {
    static final String PKG = "com.ralsavo.android.babyadopterholidays";
    static final long MIN = 60_000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    final Constants c = new Constants();
    final Context ctx = RuntimeEnvironment.getApplication();
    final List<DataSource> played = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void recordSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    static SharedPreferences prefs() { return RuntimeEnvironment.getApplication().getSharedPreferences("BAHH_DATA", Context.MODE_PRIVATE); }

    static String pref(String key) { return prefs().getString(key, null); }

    static void put(String... kv) {
        SharedPreferences.Editor e = prefs().edit();
        for (int i = 0; i < kv.length; i += 2) e.putString(kv[i], kv[i + 1]);
        e.commit();
    }

    static String ago(long ms) { return Long.toString(System.currentTimeMillis() - ms); }

    /** Baby 1 (Emily) adopted {@code age} ms ago, plus the given prefs. */
    void adopt(long age, String... kv) {
        put("BABY_ID", "1", "ADOPT_TIME", ago(age));
        put(kv);
    }

    /** Baby 1 adopted three days ago, sounds off; TROPHY_STATUS 15 owns every trophy, so no egg is offered. */
    void baby(String... kv) {
        adopt(3 * DAY, "SCORE", "50", "CONF_SOUNDS", "OFF", "TROPHY_STATUS", "15");
        put(kv);
    }

    <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(ctx, cls)).setup().get();
    }

    /** Started and its posted work run, as a screen is once shown. */
    <T extends Activity> T open(Class<T> cls) {
        T a = start(cls);
        idle();
        return a;
    }

    static void idle() { idleFor(2000); }

    static void idleFor(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    static String text(Activity a, int id) { return text(a.getWindow().getDecorView(), id); }

    static int res(Drawable d) { return shadowOf(d).getCreatedFromResId(); }

    static int img(Activity a, int id) { return res(((ImageView) a.findViewById(id)).getDrawable()); }

    static int visibility(Activity a, int id) { return a.findViewById(id).getVisibility(); }

    /** Clicks and runs what the click posts, without moving the clock. */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity a, int id, int pos) { ((AdapterView<?>) a.findViewById(id)).performItemClick(null, pos, pos); }

    /** Text and check mark of a list row as its adapter draws it. */
    static String row(Activity a, int listId, int pos) {
        ListView lv = a.findViewById(listId);
        View v = lv.getAdapter().getView(pos, null, lv);
        ImageView check = v.findViewById(R.id.imageCheck);
        String mark = check == null ? "" : check.getDrawable() == null ? "" : res(check.getDrawable()) == R.drawable.checked ? "+" : "-";
        return mark + ((TextView) v.findViewById(R.id.text)).getText();
    }

    static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getShortClassName();
    }

    /** The 1 s delayed restart: the screen finishes and a fresh Main starts. */
    static void assertBackToMain(Activity a) {
        idle();
        assertTrue(a.isFinishing());
        assertEquals(".Main", started(a));
    }

    /** Polls for up to 5 s (worker threads, the splash timer). */
    static void waitFor(BooleanSupplier ok) {
        for (long end = System.currentTimeMillis() + 5000; !ok.getAsBoolean() && System.currentTimeMillis() < end; ) {
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue(ok.getAsBoolean());
    }

    int backups() { return shadowOf(new BackupManager(ctx)).getDataChangedCount(); }

    /** Saves request a backup from a worker thread. */
    void assertBackupRequested() { waitFor(() -> backups() > 0); }

    boolean played(int resId) { return played.contains(DataSource.toDataSource("android.resource://" + PKG + "/" + resId)); }

    static String url(Activity a) { return shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl(); }

    /** Day is strictly between MORNING_HOUR and EVENING_HOUR, as the screens compute it. */
    String dayOrNight(String day, String night) {
        int h = new Date().getHours();
        return h > c.MORNING_HOUR && h < c.EVENING_HOUR ? day : night;
    }

    /** Starts a screen and checks its background: base + day/night suffix (hour read before and after) + ".jpg". */
    <T extends Activity> T startWithBackground(Class<T> cls, String base, String day, String night) {
        String s1 = dayOrNight(day, night);
        T a = start(cls);
        String s2 = dayOrNight(day, night), u = url(a);
        assertTrue(u, u.equals(base + s1 + ".jpg") || u.equals(base + s2 + ".jpg"));
        return a;
    }
}
