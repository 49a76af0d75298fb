/*
 * Tests the home-screen widget and the boot receiver under Robolectric, through the AppHost rule.
 * The helpers read the alarms held by ShadowAlarmManager and the views of widget 1. The widget
 * test starts main to download forecasts and ends the process, then checks the widget's drawing,
 * its hourly alarm, a tap and its removal. Both boot tests go through boot(), which saves the
 * start-at-boot option before a restart.
 */
package com.elverio.metameteo;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import anywheresoftware.b4a.keywords.DateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetBootTest {
    @Rule
    public final AppHost host = new AppHost();

    /** The trigger time of the alarm that starts this service, or null. */
    static Long alarmFor(Class<?> service) {
        // An alarm matches when its saved intent's class name is the service name plus "$", a
        // class nested in it such as widget.widget_BR; the first match wins, and every scheduled
        // intent is assumed to name a component.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().startsWith(service.getName() + "$"))
                return a.getTriggerAtMs();
        return null;
    }

    /** The text and the image colour that the home screen shows in a view of the widget. */
    static String text(int id) {
        return ((TextView) AppHost.widgetView(1).findViewById(id)).getText().toString();
    }

    static int pixel(int id) {
        // Reads the pixel at (5, 5), so each icon view must hold a BitmapDrawable at least 6
        // pixels wide and high.
        return ((BitmapDrawable) ((ImageView) AppHost.widgetView(1).findViewById(id)).getDrawable()).getBitmap().getPixel(5, 5);
    }

    /** The colour of an icon as the providers' stand-in server draws it. */
    static int colour(String icon) {
        // Setting the top byte to 0xFF makes the colour opaque, as getPixel reports a fully opaque
        // pixel; the multiplication may overflow int, which just wraps.
        return (icon.hashCode() * 0x9E3779B1) | 0xFF000000;
    }

    @Test
    public void widgetShowsTheLatestRunRefreshesHourlyAndOnATap() throws Exception {
        host.startMain(); // downloads the forecasts
        host.endProcess();
        assertEquals(1, AppHost.addWidget());
        // addWidget gave id 1, the id every helper reads; the view can appear later, so the test
        // waits for it, with 20000 as the limit.
        host.waitFor(() -> AppHost.widgetView(1) != null, 20000);
        assertEquals("Roma", text(R.id.widget_lbl_widgetcity));
        // The expected time is the database's latest run in the same HH:mm pattern, so the check
        // follows whichever run the download stored.
        assertEquals(new SimpleDateFormat("HH:mm").format(globals._database._getlatest()), text(R.id.widget_lbl_widgetdate));
        int[] logos = {R.id.widget_iv_widgetprovider1, R.id.widget_iv_widgetprovider2, R.id.widget_iv_widgetprovider3};
        int[] today = {R.id.widget_iv_widgetweathertoday1, R.id.widget_iv_widgetweathertoday2, R.id.widget_iv_widgetweathertoday3};
        int[] tomorrow = {R.id.widget_iv_widgetweathertomorrow1, R.id.widget_iv_widgetweathertomorrow2, R.id.widget_iv_widgetweathertomorrow3};
        String[][] icons = {{"1.png", "2.png"}, {"4.png", "5.png"}, {"6.png", "7.png"}}; // stubs/forecasts.txt, Roma
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) AppHost.widgetView(1).findViewById(logos[i])).getDrawable());
            assertEquals(colour(icons[i][0]), pixel(today[i]));
            assertEquals(colour(icons[i][1]), pixel(tomorrow[i]));
        }
        // The delta accepts an alarm one hour ahead give or take a minute: 3,600,000 ms expected,
        // 60,000 allowed, so 59 to 61 minutes.
        assertEquals(DateTime.TicksPerHour, alarmFor(widget.class) - System.currentTimeMillis(), (double) DateTime.TicksPerMinute);

        // A tap opens main at once and refreshes the widget 5 s later.
        ((TextView) AppHost.widgetView(1).findViewById(R.id.widget_lbl_widgetcity)).setText("");
        // With the city label just blanked, "" right after the tap shows the redraw has not run
        // yet, and "Roma" later shows it ran.
        AppHost.widgetView(1).findViewById(R.id.widget_pnl_widgetbackground).performClick();
        host.run();
        assertEquals(main.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", text(R.id.widget_lbl_widgetcity));
        // idleFor moves the main looper's clock on by 5 seconds and runs what was posted for that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        host.waitFor(() -> text(R.id.widget_lbl_widgetcity).equals("Roma"), 20000);

        // Removing the last widget: the schedule goes and the service stops.
        for (String action : new String[]{AppWidgetManager.ACTION_APPWIDGET_DELETED, AppWidgetManager.ACTION_APPWIDGET_DISABLED})
            AppHost.app().sendBroadcast(new Intent(action).setComponent(new ComponentName(AppHost.app(), widget.widget_BR.class)));
        // Deleted then disabled is the order in which Android reports the removal of the last
        // widget; host.run() lets both be handled first.
        host.run();
        assertNull(alarmFor(widget.class));
        assertFalse(host.services.containsKey(widget.class.getName()));
    }

    /** The app ran once and saved the option; then the device restarts and sends BOOT_COMPLETED. */
    void boot(boolean startAtBoot) throws Exception {
        host.startMain();
        preferences._put(main.processBA, preferences._opt_startatboot, startAtBoot);
        preferences._savedata(main.processBA);
        host.endProcess();
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.run();
        // Both boot outcomes share this: the boot service marked the start as coming from boot and
        // no longer runs.
        assertTrue(bootservice._startedatboot);
        assertFalse(host.services.containsKey(bootservice.class.getName()));
    }

    @Test
    public void bootWithStartAtBootOffStopsTheAppAndItsSchedule() throws Exception {
        boot(false);
        assertEquals(Collections.singleton(starter.class.getName()), host.services.keySet());
        assertNull(alarmFor(downloader.class));
        // Opened later in the same process, the main page quits.
        assertTrue(host.startMain().isFinishing());
        // Starting main leaves the boot flag false, in both boot tests.
        assertFalse(bootservice._startedatboot);
    }

    @Test
    public void bootWithStartAtBootOnKeepsTheAppRunning() throws Exception {
        boot(true);
        assertTrue(host.services.keySet().containsAll(Arrays.asList(starter.class.getName(), logo.class.getName())));
        // The downloader's alarm must fall four hours ahead within a minute: 14,400,000 ms, with
        // 60,000 allowed either way.
        assertEquals(4 * DateTime.TicksPerHour, alarmFor(downloader.class) - System.currentTimeMillis(), (double) DateTime.TicksPerMinute);
        assertFalse(host.startMain().isFinishing());
        assertFalse(bootservice._startedatboot);
    }
}
