package com.elverio.metameteo;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.elverio.metameteo.standin.ProviderServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part under Robolectric, and no more: it starts main as the launcher would, creates and
 * starts each service the app starts, sends the alarms that come due, and can end the process so
 * that the next start is a new one. The providers' stand-in server answers the app's downloads.
 */
public class AppHost extends org.junit.rules.ExternalResource {
    /**
     * Each listed class must declare static processBA and mostCurrent fields, or resetStatics
     * fails with NoSuchFieldException.
     */
    static final String[] MODULES = {"main", "starter", "downloader", "logo", "widget", "bootservice"};
    /**
     * Live service controllers keyed by class name; a service stays here from its first start
     * until a stop or endProcess destroys it.
     */
    public final HashMap<String, ServiceController<?>> services = new HashMap<>();
    /**
     * Each entry is {Boolean start, Intent}: TRUE for a start, FALSE for a stop, in the order the
     * app asked.
     */
    private final ArrayDeque<Object[]> asked = new ArrayDeque<>();
    public ActivityController<main> activity;
    public ProviderServer server;

    /** As a test's rule: a new process, with the server up on the sample forecast data. */
    @Override
    protected void before() throws Exception {
        // The reset comes before anything is built, so statics left by an earlier test in the same
        // JVM never reach this one.
        resetStatics();
        startServer(new File("stubs/forecasts.txt"));
    }

    @Override
    protected void after() {
        stopServer();
    }

    /** Starts the providers' stand-in server on the forecast data file and points the app at it. */
    public void startServer(File forecasts) {
        server = ProviderServer.start(forecasts, 0);
        System.setProperty(httpjob.PROVIDERS_PROPERTY, "127.0.0.1:" + server.port());
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts main as the launcher does, then runs what it starts. */
    public main startMain() {
        // Recording must be in place before setup, so the starter start made during main's
        // onCreate is queued.
        record();
        activity = Robolectric.buildActivity(main.class).setup();
        run();
        return activity.get();
    }

    /** Creates and starts the services the app asked for, and destroys those it stopped, in the order asked, until none is asked for. */
    public void run() {
        // Safe to repeat: record replaces a list only when it is not already a recorder, so the
        // queue is kept.
        record();
        while (true) {
            // Main-thread work runs before each poll, since it may ask for more services; the loop
            // ends only when the looper is idle and the queue is empty.
            idle();
            Object[] next = asked.poll();
            if (next == null)
                break;
            Intent intent = (Intent) next[1];
            String name = intent.getComponent().getClassName();
            ServiceController<?> c = services.get(name);
            // start was boxed through Boolean.valueOf, so FALSE is the cached instance and the
            // identity comparison holds.
            if (next[0] == Boolean.FALSE) {
                // A stop for a service that was never started is ignored.
                if (c != null)
                    services.remove(name).destroy();
                continue;
            }
            // Only the first start creates the service; later starts reuse the controller and
            // deliver just onStartCommand, as Android does for a running service.
            if (c == null) {
                try {
                    c = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
                services.put(name, c);
            }
            // Every start is delivered with flags 0 and start id 1.
            c.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Robolectric keeps the services started and stopped in two lists: one list in the order asked is needed. */
    private void record() {
        Object shadow = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        // Both private lists of the instrumentation shadow are replaced by reflection.
        for (String list : new String[]{"startedServices", "stoppedServices"}) {
            Boolean start = list.startsWith("start");
            // Only add is overridden: the recorder itself stays empty and forwards each entry to
            // asked, tagged with the list it came from.
            ArrayList<Intent.FilterComparison> recorder = new ArrayList<Intent.FilterComparison>() {
                @Override
                public boolean add(Intent.FilterComparison i) {
                    return asked.add(new Object[]{start, i.getIntent()});
                }
            };
            // Every recorder made here is an instance of the same anonymous class, so this check
            // keeps one already in place.
            if (ReflectionHelpers.getField(shadow, list).getClass() != recorder.getClass())
                ReflectionHelpers.setField(shadow, list, recorder);
        }
    }

    /** Sends each alarm due by the given time, then runs what they start. */
    public void fireAlarmsDueBy(long time) throws Exception {
        ShadowAlarmManager am = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // A copy is walked because firing an alarm can make the app schedule new ones; those are
        // not fired in this pass even if due.
        for (ShadowAlarmManager.ScheduledAlarm a : new java.util.ArrayList<>(am.getScheduledAlarms())) {
            if (a.getTriggerAtMs() <= time)
                am.fireAlarm(a);
        }
        run();
    }

    /** Adds the app's widget to the home screen as a launcher does: binds an id to its provider, which gets the update broadcast. */
    public static int addWidget() {
        ComponentName provider = new ComponentName(app(), widget.widget_BR.class);
        AppWidgetManager m = AppWidgetManager.getInstance(app());
        // Ids count up from the widgets already bound: the first gets 1, the second 2.
        int id = m.getAppWidgetIds(provider).length + 1;
        shadowOf(m).bindAppWidgetId(id, provider);
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        return id;
    }

    /** What the home screen shows for the widget: its views as last sent by the app, or null. */
    public static View widgetView(int id) {
        return shadowOf(AppWidgetManager.getInstance(app())).getViewFor(id);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread (and its timers) until the condition holds, while background work goes on. */
    public void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // The condition is checked before each tick, so one that already holds returns at once;
        // the timeout is real time, not looper time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            tick();
        }
    }

    /** Lets the main thread and background work run for a while of real time. */
    public void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end)
            tick();
    }

    /** 50 ms of the main thread's clock, the services it asks for, and 20 ms of real time for background work. */
    private void tick() throws InterruptedException {
        // idleFor moves the main looper's clock 50 ms and runs what comes due, such as timers; the
        // real sleep gives background threads, like downloads, time to progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        run();
        Thread.sleep(20);
    }

    /** Ends the process: the activity and services go, and every module's static state with them. */
    public void endProcess() throws Exception {
        // The downloader gets up to 30 s to finish and be destroyed, so no download runs across
        // the process end.
        waitFor(() -> !services.containsKey(downloader.class.getName()), 30000);
        // The activity goes through pause, stop and destroy in lifecycle order.
        if (activity != null)
            activity.pause().stop().destroy();
        for (ServiceController<?> c : services.values())
            c.destroy();
        services.clear();
        resetStatics();
    }

    public static void resetStatics() throws Exception {
        for (String m : MODULES) {
            Class<?> c = Class.forName("com.elverio.metameteo." + m);
            // With both nulled and processGlobalsDone false, the next create builds a new BA and
            // runs every module's process globals again.
            for (String f : new String[]{"processBA", "mostCurrent"}) {
                java.lang.reflect.Field field = c.getDeclaredField(f);
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        java.lang.reflect.Field done = main.class.getDeclaredField("processGlobalsDone");
        done.setAccessible(true);
        done.set(null, false);
        ServiceHelper.StarterHelper.reset();
        b4xpages._reset();
        // BA keeps its waiters in a static list that would otherwise outlive the ended process.
        java.lang.reflect.Field waiters = BA.class.getDeclaredField("waiters");
        waiters.setAccessible(true);
        ((java.util.List<?>) waiters.get(null)).clear();
        // A new process reads the FileProvider's paths again, under the new app's files folder.
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        BA.applicationContext = null;
        BA.currentActivity = null;
    }

    public void stopServer() {
        if (server != null)
            server.stop();
        System.clearProperty(httpjob.PROVIDERS_PROPERTY);
    }

    /** The texts shown on screen, one per line, in view order. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // An invisible or gone view hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof android.webkit.WebView) {
            // Robolectric draws no web page: its loaded text or address stands in for it.
            org.robolectric.shadows.ShadowWebView w = shadowOf((android.webkit.WebView) v);
            // Data loaded with a base URL wins over the last loaded URL; tags become spaces and
            // whitespace runs collapse, so "<b>Roma</b>\n 5°" gives "[web] Roma 5°".
            String page = w.getLastLoadDataWithBaseURL() != null ? w.getLastLoadDataWithBaseURL().data : w.getLastLoadedUrl();
            if (page != null)
                sb.append("[web] ").append(page.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim()).append('\n');
        }
        // Empty texts add no line; a group's children follow, depth first.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
