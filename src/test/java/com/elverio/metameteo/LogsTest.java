/*
 * Tests the app's log handling: how many log files start keeps, the zip the send-logs page hands
 * to a mail app, and the crash report that an uncaught error writes. Each test seeds log files
 * from earlier runs with oldLogs, starts the main activity through the AppHost rule and reads the
 * result from the Logs directory, crash.txt or the started mail intent.
 */
package com.elverio.metameteo;

import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogsTest {
    @Rule
    public final AppHost host = new AppHost();

    static File logs() {
        return new File(AppHost.app().getExternalFilesDir(null), "Logs");
    }

    static File crashFile() {
        return new File(AppHost.app().getCacheDir(), "crash.txt");
    }

    /** Log files of earlier runs, old0 the newest, one hour apart. */
    static void oldLogs(int n) throws Exception {
        logs().mkdirs();
        for (int i = 0; i < n; i++) {
            File f = new File(logs(), "old" + i + ".txt");
            Files.writeString(f.toPath(), "run " + i);
            // The modified times fall i + 1 hours back: old0 is 1 hour old and old11 12 hours, so
            // all are older than this run's log.
            f.setLastModified(System.currentTimeMillis() - (i + 1) * DateTime.TicksPerHour);
        }
    }

    /** The help page's send-logs button, then the page's Send, until the page closes. */
    void tapSend() throws Exception {
        ((b4xmainpage) b4xpages._getpage(main.processBA, "MainPage"))._pcctrb_sendlogs_click();
        AppHost.idle();
        sendlogspage page = (sendlogspage) b4xpages._getpage(main.processBA, "SendLogsPage");
        assertTrue(page._root.getVisible());
        Launcher.clickable(page._pcctrb_send).performClick();
        host.waitFor(() -> !page._root.getVisible(), 10000);
    }

    /** The entries of the zip the mail intent attaches, read through its content Uri. */
    static List<String> attachedZip(Intent mail) throws Exception {
        Uri uri = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(AppHost.app().getContentResolver().openInputStream(uri))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; )
                names.add(e.getName());
        }
        return names;
    }

    @Test
    public void sendMailsAZipOfTheTenNewestLogs() throws Exception {
        oldLogs(12);
        host.startMain();
        tapSend();
        Intent mail = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("[support@mail.example]", Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString(), uri.toString().matches("content://com\\.elverio\\.metameteo\\.provider/shared/com\\.elverio\\.metameteo_\\d{6}_\\d{6}\\.zip"));
        // "com.elverio.metameteo_" is 22 characters long, so characters 22 to 27 are the first six
        // digits, which must be today's yyMMdd.
        assertEquals(new SimpleDateFormat("yyMMdd").format(new Date()), uri.getLastPathSegment().substring(22, 28));
        // This run's log first, then the 9 newest of the earlier ones.
        List<String> expected = new ArrayList<>(List.of(logger._getlogname(main.processBA)));
        for (int i = 0; i < 9; i++)
            expected.add("old" + i + ".txt");
        assertEquals(expected, attachedZip(mail));
    }

    @Test
    public void startKeepsTheNewestLogs() throws Exception {
        oldLogs(35);
        host.startMain();
        // 35 seeded logs plus this run's log give 36; the 29 kept are this run's log and old0 to
        // old27, so old28 and everything older is deleted.
        assertEquals(29, logs().list().length);
        assertTrue(new File(logs(), logger._getlogname(main.processBA)).exists());
        assertTrue(new File(logs(), "old27.txt").exists());
        assertFalse(new File(logs(), "old28.txt").exists());
    }

    /**
     * The method's "_" prefix lets loadHtSubs register it, so raiseEvent with "boom" reaches _boom
     * and its exception is uncaught.
     */
    public static class Thrower {
        public void _boom() {
            throw new IllegalStateException("boom");
        }
    }

    @Test
    public void anUncaughtErrorWritesACrashReport() throws Exception {
        host.startMain();
        // The test waits until the downloader service has stopped before writing its marker line.
        host.waitFor(() -> !host.services.containsKey(downloader.class.getName()), 30000);
        logger._writelog(main.processBA, "TEST: an error comes");
        host.settle(500);
        BA ba = new BA(main.processBA, new Thrower(), null, "thrower");
        ba.loadHtSubs(Thrower.class);
        assertThrows(IllegalStateException.class, () -> ba.raiseEvent(null, "boom"));
        String report = Files.readString(crashFile().toPath());
        assertTrue(report, report.contains("TEST: an error comes"));
        // The report must hold the exception and the first frame, which is Thrower._boom.
        assertTrue(report, report.contains("java.lang.IllegalStateException: boom\n\tat com.elverio.metameteo.LogsTest$Thrower._boom("));
        assertTrue(report, report.contains("Manufacturer: robolectric"));
    }

    @Test
    public void withNoMailAppSendWritesACrashReportThatTheNextSendCarries() throws Exception {
        oldLogs(12);
        host.startMain();
        // With checkActivities(true), the mail intent fails with ActivityNotFoundException, and
        // the test expects that error in crash.txt.
        shadowOf(AppHost.app()).checkActivities(true);
        tapSend();
        assertTrue(Files.readString(crashFile().toPath()).contains("ActivityNotFoundException"));
        shadowOf(AppHost.app()).checkActivities(false);
        tapSend();
        List<String> zipped = attachedZip(shadowOf(AppHost.app()).getNextStartedActivity());
        // 10 entries again: crash.txt first, then this run's log and 8 older ones; crash.txt stays
        // in the cache, never in Logs.
        assertEquals(10, zipped.size());
        assertEquals("crash.txt", zipped.get(0));
        assertFalse(new File(logs(), "crash.txt").exists());
    }
}
