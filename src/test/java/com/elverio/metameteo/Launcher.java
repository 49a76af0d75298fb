/*
 * Runs the app through one scripted session: it restores the app's files from target/appdata,
 * starts the forecasts server and the main activity, then feeds each step string to step. After
 * every step, step settles the looper, prints any open dialog and drains the started activities.
 * At the end the session saves and prints screen and widget, ends the process and mirrors the
 * app's files back into target/appdata, so each run starts from where the previous one stopped.
 * Views are reached through a page's public fields (field, clickable) or by visible text (find),
 * and every tap goes through tap.
 */
package com.elverio.metameteo;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.stream.Stream;

import anywheresoftware.b4a.ObjectWrapper;
import anywheresoftware.b4a.keywords.DateTime;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the app as a user would under Robolectric, with the providers'
 * stand-in server up, runs the given steps, prints the texts on screen and saves it as a PNG.
 * Steps (-Dsteps, comma-separated): click:Page.view (a tap on the view bound to that field of the
 * page "MainPage", "TutorialPage" or "SendLogsPage"), tap:text (a tap on the shown view with that
 * text, a dialog's first, or on the button beside it), tap:x:y (a finger on that pixel of the
 * screen shot), type:text (into the focused or last shown text field), tab:N (a tap on the main
 * page's tab N), cell:N:provider and like:N:provider (a tap on that provider's cell or like in list
 * item N, 5 = today), back, wait:ms, alarms:hours (sends the alarms due within that many hours),
 * shot:name (target/name.png), widget (adds the home-screen widget), widget:tap (taps it), boot (the
 * process ends, the device boots and sends BOOT_COMPLETED, then the app is opened again). A hidden
 * or disabled view takes no tap. Printed: an alert dialog left open by a step, each activity the app
 * starts, and at the end the screen's texts, the services running, the alarms set and the widget
 * (target/widget.png). -DnoApps: no other app is installed, so starting an e-mail or browser
 * activity fails.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    final AppHost host = new AppHost();
    /**
     * Holds the "internal" and "external" trees that are copied into the app's data directory at
     * start and back out at the end.
     */
    final File appData = new File("target/appdata");
    /**
     * Stays 0 until a "widget" step adds one; the end of start checks for 0 to decide whether to
     * draw and print a widget.
     */
    int widgetId;

    @Test
    public void start() throws Exception {
        // Statics are reset first, so that nothing from an earlier test in the same JVM leaks into
        // this session before the saved files are restored.
        AppHost.resetStatics();
        // With -Dfresh set, nothing is restored and the app starts as on a first install.
        if (System.getProperty("fresh") == null) {
            copy(appData.toPath().resolve("internal"), AppHost.app().getFilesDir().getParentFile().toPath());
            copy(appData.toPath().resolve("external"), AppHost.app().getExternalFilesDir(null).toPath());
        }
        host.startServer(new File(System.getProperty("forecasts", "stubs/forecasts.txt")));
        try {
            host.startMain();
            // Robolectric's checkActivities(true) makes startActivity throw
            // ActivityNotFoundException when no activity resolves the intent; this is how -DnoApps
            // works.
            shadowOf(AppHost.app()).checkActivities(System.getProperty("noApps") != null);
            // -Dwait, default 3000 ms, lets the start-up work finish before the first step.
            host.settle(Long.parseLong(System.getProperty("wait", "3000")));
            String steps = System.getProperty("steps", "");
            // An empty steps property gives no steps at all; splitting "" would yield one empty
            // step, which step rejects as unknown.
            for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
                System.out.println("> " + step);
                // The activity is read again for every step because a "boot" step starts a new
                // one.
                step(host.activity.get(), step.trim());
            }
            main m = host.activity.get();
            shot(m, "screen");
            printState();
            if (widgetId != 0) {
                View w = AppHost.widgetView(widgetId);
                // The widget view is not attached to any window, so it gets an exact 500 x 360
                // size here; without that it would draw at 0 x 0.
                w.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
                w.layout(0, 0, 500, 360);
                save(w, "widget");
                System.out.println("---- widget ----");
                System.out.print(AppHost.texts(w));
            }
            System.out.println("---- screen" + (m.isFinishing() ? " (closed) ----" : " ----"));
            System.out.print(AppHost.texts(m.getWindow().getDecorView()));
            if (m.isFinishing())
                System.out.println("---- the activity has finished ----");
            host.endProcess();
        } finally {
            // The server stops even when a step throws, so it never outlives the test.
            host.stopServer();
        }
        // Files the app deleted go too.
        if (appData.exists()) {
            // Reverse order visits children before their directories, so each directory is already
            // empty when it is deleted.
            try (Stream<Path> paths = Files.walk(appData.toPath())) {
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        // This copies out the same two trees that were restored at the top of start.
        copy(AppHost.app().getFilesDir().getParentFile().toPath(), appData.toPath().resolve("internal"));
        copy(AppHost.app().getExternalFilesDir(null).toPath(), appData.toPath().resolve("external"));
    }

    void step(main m, String step) throws Exception {
        // The limit of 2 keeps the rest whole: "tap:120:340" gives {"tap", "120:340"} and
        // "cell:5:provider" gives {"cell", "5:provider"}; "back" gives one element.
        String[] kv = step.split(":", 2);
        switch (kv[0]) {
            case "click":
                // "SendLogsPage.pcctrb_Send" becomes the page name "SendLogsPage" and the field
                // "_pcctrb_send".
                String[] pv = kv[1].split("\\.", 2);
                tap(clickable(field(b4xpages._getpage(main.processBA, pv[0]), pv[1])));
                break;
            case "tap":
                // Only a pair of plain integers counts as coordinates; any other argument is
                // looked up as text.
                if (kv[1].matches("\\d+:\\d+")) {
                    String[] xy = kv[1].split(":");
                    long t = android.os.SystemClock.uptimeMillis();
                    for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
                        m.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
                    break;
                }
                // Searching the open dialog first lets a dialog's button win over a view with the
                // same text behind it.
                View v = find(dialogRoot(), kv[1], View.class);
                v = v != null ? v : find(m.getWindow().getDecorView(), kv[1], View.class);
                ViewGroup g = (ViewGroup) v.getParent();
                // For a label, the loop stops at the first clickable child of the label's parent
                // in child order; if none is clickable, the label itself is tapped.
                for (int i = 0; !v.isClickable() && i < g.getChildCount(); i++)
                    v = g.getChildAt(i).isClickable() ? g.getChildAt(i) : v;
                tap(v);
                break;
            case "type":
                // The focused field takes the text; otherwise find returns the last visible
                // EditText in tree order.
                View f = m.getCurrentFocus();
                (f instanceof EditText ? (EditText) f : find(m.getWindow().getDecorView(), null, EditText.class)).setText(kv[1]);
                break;
            case "tab":
                // N counts from 0 among the tab bar's children.
                tap(tabs(mainPage()).getChildAt(Integer.parseInt(kv[1])));
                break;
            case "cell":
            case "like":
                String[] np = kv[1].split(":", 2);
                // _scroll[N] is list item N, and its provider map is keyed by provider name.
                b4xmainpage._weatherscrollelement w = (b4xmainpage._weatherscrollelement) mainPage()._scroll[Integer.parseInt(np[0])].provider.Get(np[1]);
                // A like is a custom view, so clickable finds its button; a cell's tap target is
                // the parent of its weather image.
                tap(kv[0].equals("like") ? clickable(w.like) : (View) ((View) w.weather.getObject()).getParent());
                break;
            case "back":
                m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                // Nothing happens here; the settle below uses the step's milliseconds instead of
                // 500.
                break;
            case "alarms":
                // Fractional hours are allowed: "alarms:0.5" sends the alarms due by now plus half
                // of DateTime.TicksPerHour.
                host.fireAlarmsDueBy(System.currentTimeMillis() + (long) (Double.parseDouble(kv[1]) * DateTime.TicksPerHour));
                break;
            case "shot":
                shot(m, kv[1]);
                break;
            case "widget":
                // "widget:tap" clicks the background panel of the widget added earlier; a plain
                // "widget" adds one and keeps its id.
                if (kv.length > 1 && kv[1].equals("tap"))
                    AppHost.widgetView(widgetId).findViewById(R.id.widget_pnl_widgetbackground).performClick();
                else
                    widgetId = AppHost.addWidget();
                // Either way, the step waits up to 30 s until the widget's view exists.
                host.waitFor(() -> AppHost.widgetView(widgetId) != null, 30000);
                break;
            case "boot":
                // The process ends before the broadcast, so the receivers handle BOOT_COMPLETED as
                // on a cold boot; the printed state shows what that alone started before the app
                // is opened again.
                host.endProcess();
                AppHost.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
                host.run();
                printState();
                host.startMain();
                break;
            default:
                throw new IllegalArgumentException(step);
        }
        // 500 ms after every step except "wait", whose argument sets the time instead.
        host.settle(kv[0].equals("wait") ? Long.parseLong(kv[1]) : 500);
        if (dialogRoot() != null)
            System.out.println("dialog: " + AppHost.texts(dialogRoot()).trim().replace("\n", " | "));
        // The loop drains the queue of started activities, so each activity is printed once, after
        // the step that started it.
        for (Intent i; (i = shadowOf(AppHost.app()).getNextStartedActivity()) != null; )
            printIntent(i);
    }

    /** An activity the app started, its extras and, for an attached zip, its entries read through the Uri. */
    static void printIntent(Intent i) throws Exception {
        System.out.println("started " + i);
        Bundle extras = i.getExtras();
        // Extras can be null, and then nothing is printed.
        for (String k : extras == null ? Collections.<String>emptySet() : extras.keySet())
            System.out.println("  " + k + " = " + (extras.get(k) instanceof String[] ? Arrays.toString((String[]) extras.get(k)) : extras.get(k)));
        Uri uri = i.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only a ".zip" stream is opened, through the content resolver, as a receiving app would
        // read it.
        if (uri != null && uri.getPath().endsWith(".zip")) {
            try (ZipInputStream zip = new ZipInputStream(AppHost.app().getContentResolver().openInputStream(uri))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; )
                    System.out.println("  zip: " + e.getName() + " " + zip.readAllBytes().length + " bytes");
            }
        }
    }

    /** A user can tap only a shown, enabled view. */
    static void tap(View v) {
        // isShown also requires every ancestor to be visible and the view to be attached, so a
        // button on a hidden page takes no tap.
        if (v.isShown() && v.isEnabled())
            v.performClick();
        else
            System.out.println("not shown or disabled: the tap does nothing");
    }

    static b4xmainpage mainPage() {
        return (b4xmainpage) b4xpages._getpage(main.processBA, "MainPage");
    }

    /** The main page's tab bar: one view per tab. */
    static ViewGroup tabs(b4xmainpage page) {
        // The tabs are the children of the first child of the menu's base view.
        return (ViewGroup) ((ViewGroup) page._astm_menu._getbaseview().getObject()).getChildAt(0);
    }

    /** The shown alert dialog's views, or null. */
    static View dialogRoot() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, and only while it is showing, so a dismissed dialog
        // yields null.
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** The last shown view of that type with that text (any text if null). */
    static <T extends View> T find(View v, String text, Class<T> type) {
        // A view that is not VISIBLE hides its whole subtree, so nothing under it is found.
        if (v == null || v.getVisibility() != View.VISIBLE)
            return null;
        T found = null;
        // A null text matches any view of the type; otherwise the view must be a TextView whose
        // text equals it exactly.
        if (type.isInstance(v) && (text == null || v instanceof TextView && text.equals(((TextView) v).getText().toString())))
            found = type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T c = find(((ViewGroup) v).getChildAt(i), text, type);
                // Later matches overwrite earlier ones and children overwrite their parent, so the
                // result is the last match in depth-first order.
                found = c != null ? c : found;
            }
        }
        return found;
    }

    static Object field(Object owner, String name) throws Exception {
        // Fields are public, prefixed with "_" and lower-case: "Send" looks up "_send".
        Field f = owner.getClass().getField("_" + name.toLowerCase());
        return f.get(owner);
    }

    /** The view a tap on this field's view reaches: a wrapper's view, a custom view's button or base. */
    static View clickable(Object o) throws Exception {
        // A plain wrapper gives its view; a custom view gives the view inside its _m_button field,
        // or else the view from _getbase().
        if (o instanceof ObjectWrapper)
            return (View) ((ObjectWrapper<?>) o).getObject();
        try {
            return (View) ((ObjectWrapper<?>) o.getClass().getField("_m_button").get(o)).getObject();
        } catch (NoSuchFieldException e) {
            Method base = o.getClass().getMethod("_getbase");
            return (View) ((ObjectWrapper<?>) base.invoke(o)).getObject();
        }
    }

    static void shot(main m, String name) throws Exception {
        save(m.getWindow().getDecorView(), name);
    }

    static void save(View v, String name) throws Exception {
        // A bitmap needs at least 1 x 1 pixels, so a view not yet laid out still saves as a
        // one-pixel image.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name + ".png");
    }

    void printState() {
        // The keys are the class names of the services running in the host.
        System.out.println("services running: " + host.services.keySet());
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            System.out.println("alarm set: " + shadowOf(a.operation).getSavedIntent().getComponent().getShortClassName() + " at " + new Date(a.getTriggerAtMs()));
    }

    static void copy(Path from, Path to) throws Exception {
        // A missing source, such as no saved data on the first run, copies nothing.
        if (!Files.exists(from))
            return;
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk yields a directory before its contents, so createDirectories always runs
            // before the files in that directory are copied.
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path dest = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p))
                    Files.createDirectories(dest);
                else
                    Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }
}
