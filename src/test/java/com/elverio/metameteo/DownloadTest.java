package com.elverio.metameteo;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forecast download and the list it fills, against the providers' stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Provider key and the location code its lines use in the data file; this is also the order of
     * the cells passed to awaitTodayCells.
     */
    static final String[][] PROVIDERS = {{"ilmeteo.it", "Roma"}, {"3bmeteo", "roma"}, {"meteoam", "58001"}};
    /**
     * B4A ticks are milliseconds, so this is 3,600,000 ms.
     */
    static final long HOUR = DateTime.TicksPerHour;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public final AppHost host = new AppHost();
    File data;

    @Before
    public void setUp() throws Exception {
        // Edits go to a copy, so the stubs file stays untouched; the server the rule started on
        // the stubs is replaced by one serving the copy.
        data = tmp.newFile("forecasts.txt");
        Files.copy(new File("stubs/forecasts.txt").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        host.stopServer();
        host.startServer(data);
    }

    /** Changes the data file: each pair is a line to find and its replacement ("" drops it). */
    void edit(String... pairs) throws Exception {
        String s = Files.readString(data.toPath());
        for (int i = 0; i < pairs.length; i += 2) {
            // Each search must be a whole line present in the file; the assertion message is the
            // missing line.
            assertTrue(pairs[i], s.contains(pairs[i] + "\n"));
            // A replacement may hold "\n" to insert lines: ("a", "b\na") puts a b line before a.
            s = s.replace(pairs[i] + "\n", pairs[i + 1].isEmpty() ? "" : pairs[i + 1] + "\n");
        }
        Files.writeString(data.toPath(), s);
    }

    /** The data file's days for a provider and code, as "dayOffset icon min max". */
    List<String> expected(String provider, String code) throws Exception {
        List<String> days = new ArrayList<>();
        // Keeps lines starting with provider, code and a space, and strips that prefix:
        // "ilmeteo.it Roma 0 1.png -1 5" becomes "0 1.png -1 5".
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8))
            if (line.startsWith(provider + " " + code + " "))
                days.add(line.substring(provider.length() + code.length() + 2));
        return days;
    }

    /** Roma's rows for a provider, oldest run first, as "dayOffset icon min max" (day must be a local midnight). */
    static List<String> rows(String provider) {
        List<String> rows = new ArrayList<>();
        Cursor c = globals._database._db.ExecQuery2("SELECT day, forecast, mint, maxt FROM meteo"
                + " WHERE provider=? AND location='Roma' ORDER BY timestamp, day", new String[]{provider});
        while (c.moveToNext()) {
            LocalDateTime day = LocalDateTime.ofInstant(Instant.ofEpochMilli(c.getLong(0)), ZoneId.systemDefault());
            // A midnight day becomes its offset from today, so tomorrow is "1"; any other time
            // stays a full date-time, so a day stored off midnight fails the comparison visibly.
            String when = day.toLocalTime().toSecondOfDay() != 0 ? day.toString()
                    : "" + ChronoUnit.DAYS.between(LocalDate.now(), day.toLocalDate());
            rows.add(when + " " + c.getString(1) + " " + c.getInt(2) + " " + c.getInt(3));
        }
        c.close();
        return rows;
    }

    static String singleResult(String sql) {
        return globals._database._db.ExecQuerySingleResult(sql);
    }

    /** Stats and purge run in batches the downloader does not wait for. */
    void awaitSingleResult(String expected, String sql) throws Exception {
        host.waitFor(() -> expected.equals(singleResult(sql)), 10000);
    }

    /** Starts the starter alone (preferences, globals, MeteoDB), then runs each provider's download for Roma
     *  as meteodownloader does. */
    void download(String... providers) throws Exception {
        Robolectric.buildService(starter.class).create().startCommand(0, 1);
        shadowOf(AppHost.app()).clearStartedServices(); // the logo and downloader it starts are not run here
        for (String p : providers) {
            meteoprovider mp = (meteoprovider) globals._meteoproviders.Get(p);
            Common.ResumableSubWrapper rs = mp._downloadforecast("Roma");
            // Each provider's download must complete within 10 s of real time and report success;
            // the provider's name labels a failure.
            host.waitFor(() -> rs.getObject().completed, 10000);
            assertTrue(p, mp._getlastdownloadsuccessful());
        }
    }

    void awaitDownloader() throws Exception {
        // The downloader counts as done once AppHost has destroyed its controller, that is after
        // it asked to be stopped.
        host.waitFor(() -> !host.services.containsKey(downloader.class.getName()), 30000);
    }

    /** The downloader's next start, as its 4-hour alarm sends it. */
    void nextScheduledRun() throws Exception {
        // Fires everything due within the next four hours, which takes in the downloader's alarm,
        // then waits for that run.
        host.fireAlarmsDueBy(System.currentTimeMillis() + 4 * HOUR);
        awaitDownloader();
    }

    static void ageStoredRuns(long ms) {
        // Moves every stored run back by ms, as if it had been fetched that long ago.
        globals._database._db.ExecNonQuery2("UPDATE meteo SET timestamp = timestamp - ?",
                Common.ArrayToList(new Object[]{ms}));
    }

    /** Waits until today's list cell of each provider shows "min max changes". */
    void awaitTodayCells(String... cells) throws Exception {
        b4xmainpage page = (b4xmainpage) b4xpages._getpage(main.processBA, "MainPage");
        host.waitFor(() -> {
            for (int i = 0; i < cells.length; i++) {
                // Each provider's cell comes from _scroll[5] of the main page; its min, max and
                // changes texts are joined by spaces.
                b4xmainpage._weatherscrollelement w =
                        (b4xmainpage._weatherscrollelement) page._scroll[5].provider.Get(PROVIDERS[i][0]);
                if (!cells[i].equals(w.mint.getText() + " " + w.maxt.getText() + " " + w.changes.getText()))
                    return false;
            }
            return true;
        }, 10000);
    }

    @Test
    public void ilmeteoDownloadStoresItsPage() throws Exception {
        download("ilmeteo.it");
        assertEquals(expected("ilmeteo.it", "Roma"), rows("ilmeteo.it"));
    }

    @Test
    public void treBMeteoDownloadStoresItsPage() throws Exception {
        download("3bmeteo");
        assertEquals(expected("3bmeteo", "roma"), rows("3bmeteo"));
    }

    @Test
    public void meteoamDownloadStoresItsPage() throws Exception {
        download("meteoam");
        assertEquals(expected("meteoam", "58001"), rows("meteoam"));
    }

    @Test
    public void aDownloaderRunReachesTheList() throws Exception {
        long start = System.currentTimeMillis();
        host.startMain();
        ShadowService service = shadowOf(downloader.mostCurrent);
        Notification n = service.getLastForegroundNotification();
        assertEquals("Aggiornamento dati...", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        ShadowAlarmManager.ScheduledAlarm next =
                shadowOf((AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm was set during startMain, so its time is four hours after some moment between
        // the test's start and now.
        assertTrue(next.getTriggerAtMs() >= start + 4 * HOUR);
        assertTrue(next.getTriggerAtMs() <= System.currentTimeMillis() + 4 * HOUR);
        String target = shadowOf(next.operation).getSavedIntent().getComponent().getClassName();
        assertEquals(downloader.downloader_BR.class.getName(), target);

        awaitDownloader();
        // The foreground notification checked above is withdrawn once the run ends.
        assertTrue(service.isForegroundStopped());
        for (String[] p : PROVIDERS)
            assertEquals(expected(p[0], p[1]), rows(p[0]));
        // Day 0 of the data is -1/5 for ilmeteo.it, 2/11 for 3bmeteo and 4/10 for meteoam;
        // aLaterRunAddsARunAndCountsChanges shows the R part after a second run.
        awaitTodayCells("-1° 5° R: 0/1", "2° 11° R: 0/1", "4° 10° R: 0/1");
        // stats: one row per provider and day stored (6 + 7 + 4)
        awaitSingleResult("17", "SELECT COUNT(*) FROM stats WHERE location='Roma'");
    }

    @Test
    public void dayNumbersBelowTodayBelongToTheNextMonth() throws Exception {
        LocalDate today = LocalDate.now();
        assumeTrue("on the 1st no day of the month is below today", today.getDayOfMonth() > 1);
        // A page listing yesterday first: its day number is below today's.
        edit("ilmeteo.it Roma 0 1.png -1 5", "ilmeteo.it Roma -1 9.png 0 0\nilmeteo.it Roma 0 1.png -1 5",
                "3bmeteo roma 0 4.png 2 11", "3bmeteo roma -1 9.png 0 0\n3bmeteo roma 0 4.png 2 11");
        download("ilmeteo.it", "3bmeteo");
        // Example: on 15 March yesterday's number 14 is below 15, so it is read as 14 April; 31
        // March plus 14 days is 14 April, 30 days ahead.
        LocalDate nextMonth = today.withDayOfMonth(today.lengthOfMonth()).plusDays(today.getDayOfMonth() - 1);
        long offset = ChronoUnit.DAYS.between(today, nextMonth);
        for (String p : new String[]{"ilmeteo.it", "3bmeteo"})
            assertTrue(rows(p).toString(), rows(p).contains(offset + " 9.png 0 0"));
    }

    @Test
    public void aDayWithoutTemperatureIsDropped() throws Exception {
        edit("ilmeteo.it Roma 1 2.png 2 9", "ilmeteo.it Roma 1 2.png - 9",
                "3bmeteo roma 1 5.png 5 15", "3bmeteo roma 1 5.png 5 -",
                "meteoam 58001 1 7.png 7 14", "meteoam 58001 1 7.png - 14");
        download("ilmeteo.it", "3bmeteo", "meteoam");
        for (String[] p : PROVIDERS) {
            List<String> days = expected(p[0], p[1]);
            // remove(1) with an int removes by index: the second day, the one edited.
            days.remove(1);
            assertEquals(days, rows(p[0]));
        }
    }

    @Test
    public void aSecondRunWithinTwoHoursFetchesNothing() throws Exception {
        host.startMain();
        awaitDownloader();
        // One minute short of two hours; aLaterRunAddsARunAndCountsChanges ages by exactly two and
        // gets a new run, so the limit lies between.
        ageStoredRuns(2 * HOUR - DateTime.TicksPerMinute);
        edit("ilmeteo.it Roma 0 1.png -1 5", "ilmeteo.it Roma 0 7.png 0 6");
        nextScheduledRun();
        // Still one run of 17 rows: the edited day 0 was not fetched.
        assertEquals("17", singleResult("SELECT COUNT(*) FROM meteo"));
        assertEquals("1", singleResult("SELECT COUNT(DISTINCT timestamp) FROM meteo WHERE provider='ilmeteo.it'"));
    }

    @Test
    public void aLaterRunAddsARunAndCountsChanges() throws Exception {
        host.startMain();
        awaitDownloader();
        ageStoredRuns(2 * HOUR);
        // a run older than a year is purged
        globals._database._db.ExecNonQuery2("INSERT INTO meteo VALUES (?, 'meteoam', 'Roma', 0, '1.png', 0, 0)",
                Common.ArrayToList(new Object[]{System.currentTimeMillis() - 400 * 24 * HOUR}));
        edit("ilmeteo.it Roma 0 1.png -1 5", "ilmeteo.it Roma 0 7.png 0 6",
                "meteoam 58001 0 6.png 4 10", "meteoam 58001 0 2.png 3 9");
        nextScheduledRun();
        for (String p : new String[]{"ilmeteo.it", "3bmeteo", "meteoam"})
            assertEquals(p, "2", singleResult("SELECT COUNT(DISTINCT timestamp) FROM meteo WHERE provider='" + p + "'"));
        // ilmeteo.it and meteoam had day 0 edited, so they show one change over two runs; 3bmeteo
        // shows none.
        awaitTodayCells("0° 6° R: 1/2", "2° 11° R: 0/2", "3° 9° R: 1/2");
        // 34 is two runs of 17 rows, reached only once the 400-day-old row is gone.
        awaitSingleResult("34", "SELECT COUNT(*) FROM meteo");
        awaitSingleResult("1", "SELECT ripensametei FROM stats WHERE provider='ilmeteo.it' AND day="
                + meteo._today(main.processBA));
    }

    @Test
    public void aPageThatCannotBeReadIsLoggedAndTheOthersLand() throws Exception {
        // Every ilmeteo.it Roma line is removed, so its page lists no days.
        for (String day : expected("ilmeteo.it", "Roma"))
            edit("ilmeteo.it Roma " + day, "");
        host.startMain();
        awaitDownloader();
        assertEquals(List.of(), rows("ilmeteo.it"));
        assertEquals(expected("3bmeteo", "roma"), rows("3bmeteo"));
        assertEquals(expected("meteoam", "58001"), rows("meteoam"));
        // The failure shows only in the log, under the ILMETEO prefix, while the other two
        // providers still store all their days.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("ILMETEO: week scroll not found at")));
    }
}
