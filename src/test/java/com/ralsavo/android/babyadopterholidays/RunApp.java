/*
 * Builds an activity by class name under Robolectric with native graphics, then follows at most
 * one activity that it starts. The main looper is pumped in 100 ms steps, for at most 50 rounds
 * (about five seconds), until a started intent appears. That next screen is then built and idled.
 * Whichever screen ends up current has its visible texts printed and its window drawn into a PNG
 * file.
 */
package com.ralsavo.android.babyadopterholidays;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the game as its host does (not a test: surefire's default includes skip it).
 * mvn -q test -Dtest=RunApp [-Dactivity=SplashScreenTV] [-Dpng=target/screen.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        String pkg = "com.ralsavo.android.babyadopterholidays";
        String name = System.getProperty("activity", "SplashScreen");
        Intent start = new Intent().setClassName(pkg, pkg + "." + name);
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(pkg + "." + name), start).setup().get();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            // Sleeping and idling both move time forward, so a delay timed by the wall clock or by
            // the looper can elapse.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
        }
        if (next != null) {
            System.out.println(name + " started " + next.getComponent().getShortClassName());
            activity = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
            // Idling again runs work the new screen posted during setup before its views are read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        // The bitmap takes the decor view's size, which comes from setup() having run the screen
        // through resume.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File(System.getProperty("png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Prints depth first. A view that is not VISIBLE is skipped along with all its children, and
     * empty TextViews print nothing.
     */
    private void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
