package com.elverio.metameteo;

import android.app.AlarmManager;
import android.app.Application;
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
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.time.Duration;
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
public class AppHost {
    static final String[] MODULES = {"main", "starter", "downloader", "logo", "widget", "bootservice"};
    public final HashMap<String, ServiceController<?>> services = new HashMap<>();
    public ActivityController<main> activity;
    public ProviderServer server;

    /** Starts the providers' stand-in server on the forecast data file and points the app at it. */
    public void startServer(File forecasts) {
        server = ProviderServer.start(forecasts, 0);
        System.setProperty("metameteo.providers", "127.0.0.1:" + server.port());
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts main as the launcher does, then runs what it starts. */
    public main startMain() {
        activity = Robolectric.buildActivity(main.class).setup();
        run();
        return activity.get();
    }

    /** Creates and starts the services the app asked for, and destroys those it stopped, until none is asked for. */
    public void run() {
        while (true) {
            idle();
            Intent started = shadowOf(app()).getNextStartedService();
            if (started != null) {
                String name = started.getComponent().getClassName();
                ServiceController<?> c = services.get(name);
                if (c == null) {
                    try {
                        c = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), started).create();
                    } catch (ClassNotFoundException e) {
                        throw new RuntimeException(e);
                    }
                    services.put(name, c);
                }
                c.withIntent(started).startCommand(0, 1);
                continue;
            }
            Intent stopped = shadowOf(app()).getNextStoppedService();
            if (stopped == null)
                break;
            ServiceController<?> c = services.remove(stopped.getComponent().getClassName());
            if (c != null)
                c.destroy();
        }
    }

    /** Sends each alarm due by the given time, then runs what they start. */
    public void fireAlarmsDueBy(long time) throws Exception {
        ShadowAlarmManager am = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm a : new java.util.ArrayList<>(am.getScheduledAlarms())) {
            if (a.getTriggerAtMs() <= time)
                am.fireAlarm(a);
        }
        run();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread (and its timers) until the condition holds, while background work goes on. */
    public void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            run();
            Thread.sleep(20);
        }
    }

    /** Lets the main thread and background work run for a while of real time. */
    public void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            run();
            Thread.sleep(20);
        }
    }

    /** Ends the process: the activity and services go, and every module's static state with them. */
    public void endProcess() throws Exception {
        waitFor(() -> !services.containsKey(downloader.class.getName()), 30000);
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
        java.lang.reflect.Field waiters = BA.class.getDeclaredField("waiters");
        waiters.setAccessible(true);
        ((java.util.List<?>) waiters.get(null)).clear();
        BA.applicationContext = null;
        BA.currentActivity = null;
    }

    public void stopServer() {
        if (server != null)
            server.stop();
        System.clearProperty("metameteo.providers");
    }

    /** The texts shown on screen, one per line, in view order. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof android.webkit.WebView) {
            // Robolectric draws no web page: its loaded text or address stands in for it.
            org.robolectric.shadows.ShadowWebView w = shadowOf((android.webkit.WebView) v);
            String page = w.getLastLoadDataWithBaseURL() != null ? w.getLastLoadDataWithBaseURL().data : w.getLastLoadedUrl();
            if (page != null)
                sb.append("[web] ").append(page.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim()).append('\n');
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
