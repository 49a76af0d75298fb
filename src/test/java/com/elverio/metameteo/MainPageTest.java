/*
 * Tests the main page's features end to end: likes, the history dialog of a cell, the providers'
 * widget panel, picking a home place, search, settings, stats, help links, quit and the back key.
 * setUp starts the activity, closes the first-start tutorial and waits for the first download, so
 * every test begins with Roma as home and its forecasts stored. Each action is a click on a view
 * or the page's own click sub, followed by host.run so the queued work finishes before the asserts
 * read the database, the preferences, the services, the alarms or the started intents.
 */
package com.elverio.metameteo;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import uk.co.martinpearman.b4a.webviewextras.WebViewExtras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the main page does, each started as a user does it: a tap on its view, or the page's own event sub. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    /** List item of today: the list runs from 5 days before to 6 after. */
    static final int TODAY = 5;
    @Rule
    public final AppHost host = new AppHost();
    main m;
    b4xmainpage page;

    @Before
    public void setUp() throws Exception {
        m = host.startMain();
        back(); // the tutorial of the first start
        // Waiting until the downloader service stops means the list and the database hold the
        // downloaded forecasts.
        host.waitFor(() -> !host.services.containsKey(downloader.class.getName()), 30000);
        page = (b4xmainpage) b4xpages._getpage(main.processBA, "MainPage");
    }

    void back() {
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.run();
    }

    void tap(View v) {
        // host.run after the click lets the queued work of the click sub finish before the test
        // asserts.
        v.performClick();
        host.run();
    }

    void tap(String text) {
        // Launcher.find returns the last visible view under the page's root with exactly that
        // text.
        tap(Launcher.find(view(page._root), text, View.class));
    }

    static View view(B4XViewWrapper w) {
        return (View) w.getObject();
    }

    b4xmainpage._weatherscrollelement cell(int item, String provider) {
        // Item 0 is five days back, TODAY is item 5, and the provider map is keyed by name.
        return (b4xmainpage._weatherscrollelement) page._scroll[item].provider.Get(provider);
    }

    static meteodb db() {
        return globals._database;
    }

    static String home() throws Exception {
        return BA.ObjectToString(preferences._get(main.processBA, preferences._opt_home));
    }

    static String watched() throws Exception {
        return globals._watchlist._getlocations().getObject().toString();
    }

    static String nextBrowserAddress() {
        // Each call takes the next started activity off the queue, so two calls check two separate
        // browser starts.
        Intent i = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    void type(String text) {
        ((EditText) page._searchtemplate._searchfield._gettextfield().getObject()).setText(text);
    }

    String places() {
        // The list's texts are joined with spaces, so an empty list gives "".
        return AppHost.texts(view(page._searchtemplate._customlistview1._getbase())).trim().replace('\n', ' ');
    }

    @Test
    public void eachLayoutHasItsTabAndTheLastTabShowsTheConsolePage() throws Exception {
        ViewGroup tabs = Launcher.tabs(page);
        // There is one tab per layout file, and the tab at index 3 moves the pager to index 3.
        assertEquals(page._layoutfiles.length, tabs.getChildCount());
        tap(tabs.getChildAt(3));
        assertEquals(3, page._asvp_pager._getcurrentindex());
    }

    @Test
    public void likeOnTodayTogglesAndTheStatsCountFollows() throws Exception {
        View like = view(cell(TODAY, "ilmeteo.it").like._m_button);
        long today = page._scroll[TODAY].timestamp;
        tap(like);
        assertTrue(db()._islike("Roma", today, "ilmeteo.it"));
        assertTrue(cell(TODAY, "ilmeteo.it").like._getstatus());
        // The first provider's like count follows each toggle: "1" after the first tap, then "0"
        // after the second.
        assertEquals("1", page._lbl_provider1like.getText());
        tap(like);
        assertFalse(db()._islike("Roma", today, "ilmeteo.it"));
        assertEquals("0", page._lbl_provider1like.getText());
    }

    @Test
    public void likeIsOfferedUpToTodayOnly() throws Exception {
        B4XViewWrapper.B4XBitmapWrapper icon = new B4XViewWrapper.B4XBitmapWrapper();
        icon.setObject(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        // One hour after today's timestamp is still today, so a reading taken later that day must
        // still offer a like.
        long laterToday = page._scroll[TODAY].timestamp + DateTime.TicksPerHour;
        long[] days = {page._scroll[TODAY - 1].timestamp, laterToday, page._scroll[TODAY + 1].timestamp};
        // Expected per day: yesterday offers a like, later today offers one, tomorrow offers none.
        boolean[] offered = {true, true, false};
        for (int i = 0; i < days.length; i++) {
            b4xmainpage._weatherscrollelement c = cell(TODAY - 1 + i, "3bmeteo");
            page._populateweatherscrollelement(c, icon, 1, 5, 0, 1, days[i], "3bmeteo");
            assertEquals(offered[i], c.like._getenabled());
        }
        // A day without readings offers none.
        page._populateweatherscrollelement(cell(TODAY, "3bmeteo"), icon, 0, 0, 0, 0, days[1], "3bmeteo");
        assertFalse(cell(TODAY, "3bmeteo").like._getenabled());
    }

    @Test
    public void aCellOpensTheHistoryOfThatDayAndADayWithoutReadingsNone() throws Exception {
        long today = page._scroll[TODAY].timestamp;
        // An earlier reading of today's forecast, so the history lists two.
        db()._db.ExecNonQuery2("INSERT INTO meteo SELECT timestamp - ?, provider, location, day, forecast, mint, maxt FROM meteo WHERE provider = ? AND day = ?",
                Common.ArrayToList(new Object[]{DateTime.TicksPerHour, "3bmeteo", today}));
        tap((View) view(cell(TODAY, "3bmeteo").weather).getParent());
        host.waitFor(() -> page._dialog._getvisible(), 5000);
        assertTrue(BA.ObjectToString(page._dialog._title).startsWith("Ripensametei di 3Bmeteo"));
        String[] lines = BA.ObjectToString(page._longtexttemplate._text).trim().split("\n");
        assertEquals(2, lines.length);
        // Each history line looks like "dd/MM - HH:mm:ss : " followed by at least one non-space
        // character.
        assertTrue(lines[1], lines[1].matches("\\d\\d/\\d\\d - \\d\\d:\\d\\d:\\d\\d : +\\S"));
        page._dialog._close(B4XViewWrapper.XUI.DialogResponse_Cancel);

        // Item 0 is five days back, which has no readings, so after 300 ms no dialog may be
        // showing.
        tap((View) view(cell(0, "3bmeteo").weather).getParent());
        host.settle(300);
        assertFalse(page._dialog._getvisible());
    }

    @Test
    public void aProviderLogoShowsItsWidgetFromTheStandInAndItsButtonsOpenOrHideIt() throws Exception {
        tap(view(page._iv_provider1));
        WebView wv = (WebView) page._wv_meteowidget.getObject();
        assertTrue(page._pnl_meteowidget.getVisible());
        // The widget loads from the local server on its port, with the same path and query the
        // provider's site would get.
        assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith("http://127.0.0.1:" + host.server.port() + "/box/previsioni.php?citta=Roma&"));
        // The page's script calls back through the "B4A" interface; a refused widget opens in the browser.
        ((WebViewExtras.Bridge) shadowOf(wv).getJavascriptInterface("B4A")).CallSub("ProcessHTML", false, "<p>permessi necessari per accedere</p>");
        AppHost.idle();
        String address = nextBrowserAddress();
        assertTrue(address.startsWith("https://www.ilmeteo.it/box/previsioni.php?citta=Roma&"));
        // The browser button opens the same refused address again.
        page._mrb_browser_click();
        assertEquals(address, nextBrowserAddress());
        // Tapping the shown provider's logo again hides the panel; another provider's logo shows
        // it.
        tap(view(page._iv_provider1));
        assertFalse(page._pnl_meteowidget.getVisible());
        tap(view(page._iv_provider2));
        assertTrue(page._pnl_meteowidget.getVisible());
        page._mrb_exit_click();
        assertFalse(page._pnl_meteowidget.getVisible());
    }

    @Test
    public void pickingAHomePlaceSavesAndWatchesItRefreshesAndRestartsTheDownloaderThenTheWidget() throws Exception {
        tap(view(page._lbl_home));
        type("mil");
        // The uptime is taken right before the pick, to measure the delay until the widget service
        // starts.
        long picked = SystemClock.uptimeMillis();
        tap(Launcher.find(view(page._searchtemplate._customlistview1._getbase()), "Milano", View.class));
        assertFalse(page._dialog._getvisible());
        assertEquals("Milano", home());
        assertEquals("Milano", page._lbl_home.getText());
        assertEquals("[Milano]", watched());
        assertTrue(host.services.containsKey(downloader.class.getName()));
        assertFalse(host.services.containsKey(widget.class.getName()));
        host.waitFor(() -> !host.services.containsKey(downloader.class.getName()) && host.services.containsKey(widget.class.getName()), 30000);
        // The widget service starts at least 5000 ms after the pick, only after the downloader has
        // stopped.
        assertTrue(SystemClock.uptimeMillis() - picked >= 5000);
        assertEquals("Milano", db()._db.ExecQuerySingleResult2("SELECT location FROM meteo WHERE location = ? LIMIT 1", new String[]{"Milano"}));
        // After the new download, today's meteoam cell for Milano shows "R: 0/1".
        assertEquals("R: 0/1", cell(TODAY, "meteoam").changes.getText());
    }

    @Test
    public void theSearchFiltersThePlacesByTheTypedTextIgnoringCase() throws Exception {
        tap(view(page._lbl_home));
        // The six places are listed in alphabetical order.
        assertEquals("Bologna Firenze Milano Napoli Roma Torino", places());
        type("NO");
        // "NO" matches "MilaNO" and "ToriNO" case-insensitively and drops the other four.
        assertEquals("Milano Torino", places());
        type("xyz");
        assertEquals("", places());
    }

    @Test
    public void cancellingThePlaceSearchOrTheSettingsChangesNothing() throws Exception {
        tap(view(page._lbl_home));
        type("mil");
        tap("Annulla");
        assertFalse(page._dialog._getvisible());
        assertEquals("Roma", home());
        assertEquals("Roma", page._lbl_home.getText());
        // A cancelled pick keeps Roma as home, adds nothing to the watchlist and starts no
        // download.
        assertEquals("[]", watched());
        assertFalse(host.services.containsKey(downloader.class.getName()));

        page._pcctrb_settings_click();
        tap(Launcher.find(view(page._root), "All'avvio del telefono", CheckBox.class));
        tap("Annulla");
        // Unticking the box and then cancelling leaves the saved option true, and reopening shows
        // it ticked.
        assertEquals("true", BA.ObjectToString(preferences._get(main.processBA, preferences._opt_startatboot)));
        page._pcctrb_settings_click();
        assertTrue(Launcher.find(view(page._root), "All'avvio del telefono", CheckBox.class).isChecked());
    }

    @Test
    public void settingsOpenWithTheSavedOptionsAndOkSavesThem() throws Exception {
        page._pcctrb_settings_click();
        CheckBox startAtBoot = Launcher.find(view(page._root), "All'avvio del telefono", CheckBox.class);
        assertTrue(startAtBoot.isChecked());
        tap(startAtBoot);
        tap("Ok");
        assertFalse(page._prefdialog._dialog._getvisible());
        Properties saved = new Properties();
        // Ok writes settings.properties in the files directory, where StartAtBoot reads "false".
        try (FileInputStream in = new FileInputStream(new File(AppHost.app().getFilesDir(), "settings.properties"))) {
            saved.load(in);
        }
        assertEquals("false", saved.getProperty("StartAtBoot"));
        page._pcctrb_settings_click();
        assertFalse(Launcher.find(view(page._root), "All'avvio del telefono", CheckBox.class).isChecked());
    }

    @Test
    public void theStatsPageShowsChangesOfMindTheWorstDayTheWatchlistAndTheCounts() throws Exception {
        long yesterday = page._scroll[TODAY - 1].timestamp;
        String[] forecasts = {"a.png", "b.png", "b.png", "a.png"};
        for (int i = 0; i < forecasts.length; i++)
            db()._db.ExecNonQuery2("INSERT INTO meteo (timestamp, provider, location, day, forecast, mint, maxt) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    Common.ArrayToList(new Object[]{yesterday - DateTime.TicksPerDay + i * DateTime.TicksPerHour, "3bmeteo", "Roma", yesterday, forecasts[i], 1, 5}));
        globals._watchlist._add("Milano");
        db()._updatestats();
        // _updatestats fills the worst day later, so the test waits until its value is above 0
        // before refreshing the page.
        host.waitFor(() -> db()._m_worstday.value > 0, 5000);
        page._refreshstats();
        assertEquals("2", page._lbl_provider2rip.getText());
        assertEquals("0", page._lbl_provider1rip.getText());
        String stats = BA.ObjectToString(page._et_stats.getText());
        assertTrue(stats, stats.contains("Giorno più ripensato:\n" + b4a.example.dateutils._getdayofweekname(main.processBA, yesterday) + " "));
        assertTrue(stats, stats.contains(", 2 ripensametei su Roma per 3Bmeteo\n"));
        assertTrue(stats, stats.contains("Località sotto osservazione:\n- Milano, dal "));
        // The counts come from the database and must match _getrows, with 3 providers and 1 place.
        assertTrue(stats, stats.contains("Letture meteo: " + db()._getrows() + "\nFornitori meteo: 3\nLocalità: 1\n"));
        assertTrue(stats, stats.contains("Numero simboli meteo: " + globals._iconscache._getfilecount() + "\n"));
    }

    @Test
    public void helpShowsTheTutorialAgainAndEachWebButtonOpensTheAddressInItsTag() throws Exception {
        page._pcctrb_help_click();
        assertTrue(((tutorialpage) b4xpages._getpage(main.processBA, "TutorialPage"))._root.getVisible());
        back();
        ArrayList<View> buttons = new ArrayList<>();
        // The buttons are the views whose tag is a string starting with "http", in depth-first
        // order; the tap goes to each one's first child.
        collectTagged(view(page._root), buttons);
        ArrayList<String> opened = new ArrayList<>();
        for (View base : buttons) {
            tap(((ViewGroup) base).getChildAt(0));
            opened.add(nextBrowserAddress());
            assertEquals(base.getTag(), opened.get(opened.size() - 1));
        }
        // Tree order gives the three provider addresses in this order.
        assertEquals(Arrays.asList("https://www.ilmeteo.it", "https://www.3bmeteo.com", "http://www.meteoam.it"), opened);
    }

    static void collectTagged(View v, ArrayList<View> found) {
        if (v.getTag() instanceof String && ((String) v.getTag()).startsWith("http"))
            found.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            collectTagged(((ViewGroup) v).getChildAt(i), found);
    }

    boolean downloaderScheduled() {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) m.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(downloader.downloader_BR.class.getName()))
                return true;
        return false;
    }

    @Test
    public void quitAsksFirstAndYesStopsTheServicesCancelsTheScheduleAndExits() throws Exception {
        page._pcctrb_quit_click();
        AppHost.idle();
        // The negative button leaves everything as it was: the activity stays open, the logo
        // service runs and the download stays scheduled.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(m.isFinishing());
        assertTrue(host.services.containsKey(logo.class.getName()));
        assertTrue(downloaderScheduled());

        page._pcctrb_quit_click();
        AppHost.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sicuro di voler uscire?\nLe previsioni non saranno più aggiornate automaticamente", shadowOf(confirm).getMessage().toString());
        // Yes finishes the activity, stops both services, cancels the download alarm and kills the
        // process.
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(m.isFinishing());
        assertFalse(host.services.containsKey(logo.class.getName()));
        assertFalse(host.services.containsKey(downloader.class.getName()));
        assertFalse(downloaderScheduled());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void backWithADialogOpenClosesTheDialogNotThePage() throws Exception {
        tap(view(page._lbl_home));
        assertTrue(page._dialog._getvisible());
        // Back closes the open dialog first; only with no dialog open does it finish the activity,
        // as the third back shows.
        back();
        assertFalse(page._dialog._getvisible());
        assertFalse(m.isFinishing());
        page._pcctrb_settings_click();
        back();
        assertFalse(page._prefdialog._dialog._getvisible());
        assertFalse(m.isFinishing());
        back();
        assertTrue(m.isFinishing());
    }
}
