/*
 * Checks the app's system entry points: the alarm receiver's hunger notification, how the backup
 * agent sets up its helper, and file access through the media content provider. The provider tests
 * expect a URI of the form CONTENT plus "img/<name>" to open that file from the app's cache
 * directory read-only. They expect every other shape of request to be refused.
 */
package com.ralsavo.android.babyadopterholidays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.backup.BackupHelper;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SystemTest extends BaseTest {
    /**
     * This is the base of every provider URI used below.
     */
    static final String CONTENT = "content://" + MediaContentProvider.AUTHORITY + "/";

    @Test // the alarm broadcast notifies only when power < MAX_POWER_HUNGRY
    public void alarmNotifiesAHungryBaby() {
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        // The half-hour pads keep the count at 22 and then 23 whole hours, one each side of the
        // notify threshold.
        adopt(2 * DAY, "FOOD_ID", "1", "LAST_FEED_TIME", ago(22 * HOUR + 30 * MIN)); // power 8
        ctx.sendBroadcast(new Intent(ctx, OnAlarmReceiver.class));
        idle();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        put("LAST_FEED_TIME", ago(23 * HOUR + 30 * MIN)); // power 7
        ctx.sendBroadcast(new Intent(ctx, OnAlarmReceiver.class));
        idle();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // The hunger notification is posted with id 1.
        assertEquals("Your baby is hungry!", shadowOf(nm).getNotification(1).tickerText.toString());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    @Test // the manifest's agent backs up BAHH_DATA (saves request backups: see the backups() checks)
    public void backupAgentBacksUpThePrefs() throws Exception {
        assertEquals(PrefsBackupAgent.class.getName(), ctx.getApplicationInfo().backupAgentName);
        PrefsBackupAgent agent = Robolectric.setupBackupAgent(PrefsBackupAgent.class);
        // The dispatcher maps keys to helpers. The single key BAHH_DATA_BACKUP must hold a helper
        // covering only the BAHH_DATA preference file.
        Map<String, BackupHelper> helpers = field(agent.getDispatcher(), "mHelpers");
        assertEquals("[BAHH_DATA_BACKUP]", helpers.keySet().toString());
        assertArrayEquals(new String[] {"BAHH_DATA"}, field(helpers.get("BAHH_DATA_BACKUP"), "mPrefGroups"));
    }

    @Test
    public void providerServesCachedImagesReadOnly() throws Exception {
        MediaContentProvider p = Robolectric.setupContentProvider(MediaContentProvider.class, MediaContentProvider.AUTHORITY);
        // Three known bytes go into the cache and are read back through img/shot.png.
        Files.write(new File(ctx.getCacheDir(), "shot.png").toPath(), new byte[] {1, 2, 3});
        ParcelFileDescriptor pfd = p.openFile(Uri.parse(CONTENT + "img/shot.png"), "r");
        try (FileInputStream in = new FileInputStream(pfd.getFileDescriptor())) { // closes the descriptor
            assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
            // Writing through a descriptor opened with "r" must fail with IOException.
            assertThrows(IOException.class, () -> new FileOutputStream(pfd.getFileDescriptor()).write(9));
        }
    }

    @Test // the provider refuses other URIs, "..", and missing files
    public void providerRefusesOtherRequests() throws Exception {
        MediaContentProvider p = Robolectric.setupContentProvider(MediaContentProvider.class, MediaContentProvider.AUTHORITY);
        Files.write(new File(ctx.getCacheDir(), "shot.png").toPath(), new byte[] {1});
        // A real file is placed just outside the cache directory. A traversal would then reach an
        // existing file, so a refusal shows the path is checked, not only that the file is
        // missing.
        Files.write(new File(ctx.getCacheDir().getParentFile(), "secret").toPath(), new byte[] {1});
        String[] refused = {CONTENT + "img/missing.png", CONTENT + "img/", "content://other.authority/img/shot.png",
                CONTENT + "img/%2E%2E%2Fsecret", CONTENT + "img/../secret"};
        // Any exception type counts as a refusal.
        for (String u : refused) assertThrows(u, Exception.class, () -> p.openFile(Uri.parse(u), "r"));
    }
}
