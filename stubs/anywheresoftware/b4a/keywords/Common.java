// Stand-in for the B4A runtime's Common keywords (the language's built-in functions), written from
// their callers for this project on the Android API.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Random;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.ObjectWrapper;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final String CRLF = "\n";
    public static float Density = Resources.getSystem().getDisplayMetrics().density;
    public static final Colors Colors = null;
    public static final Gravity Gravity = null;
    public static final File File = null;
    public static final B4AApplication Application = null;
    public static final Bit Bit = null;
    public static final DateTime DateTime = null;
    public static final Regex Regex = null;
    private static final Random random = new Random();
    private static ProgressDialog progressDialog;

    public static boolean Not(boolean b) {
        return !b;
    }

    public static int Rnd(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static double Min(double a, double b) {
        return Math.min(a, b);
    }

    public static char Chr(int code) {
        return (char) code;
    }

    /**
     * The id and color arguments are ignored here, and every message goes to the Android log under
     * the B4A tag. B4A's LogColor, by contrast, shows the colour in the IDE log.
     */
    public static void LogImpl(String id, String message, int color) {
        BA.Log("B4A", message);
    }

    public static Object Sender(BA ba) {
        return BA.senderHolder.get();
    }

    public static int DipToCurrent(int dip) {
        return (int) (dip * Density);
    }

    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (ba.context.getResources().getDisplayMetrics().widthPixels * percent / 100);
    }

    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (ba.context.getResources().getDisplayMetrics().heightPixels * percent / 100);
    }

    public static B4AException LastException(BA ba) {
        B4AException e = new B4AException();
        e.setObject(BA.getLastException());
        return e;
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void ProgressDialogShow(BA ba, CharSequence text) {
        ProgressDialogHide();
        if (ba.context instanceof Activity)
            progressDialog = ProgressDialog.show(ba.context, "", text, true, true);
    }

    public static void ProgressDialogHide() {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) throws Exception {
        return new String(data, start, length, charset);
    }

    public static Map createMap(Object[] keysAndValues) {
        Map m = new Map();
        m.Initialize();
        for (int i = 0; i < keysAndValues.length; i += 2)
            m.Put(keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    public static List ArrayToList(Object[] items) {
        List l = new List();
        l.setObject(new java.util.ArrayList<Object>(Arrays.asList(items)));
        return l;
    }

    /** The $format{value}$ of smart strings: "", "date", "time", "datetime" or "minIntegers.maxFractions". */
    public static String SmartStringFormatter(String format, Object value) {
        if (format.length() == 0)
            return BA.ObjectToString(value);
        if (format.equals("date"))
            return anywheresoftware.b4a.keywords.DateTime.Date(BA.ObjectToLongNumber(value));
        if (format.equals("time"))
            return anywheresoftware.b4a.keywords.DateTime.Time(BA.ObjectToLongNumber(value));
        if (format.equals("datetime")) {
            long t = BA.ObjectToLongNumber(value);
            return anywheresoftware.b4a.keywords.DateTime.Date(t) + " " + anywheresoftware.b4a.keywords.DateTime.Time(t);
        }
        // Only the empty, date, time and datetime words are handled before this numeric path. Any
        // other word, such as xml, which B4A smart strings use to escape XML characters, reaches
        // Integer.parseInt here and throws NumberFormatException.
        String[] parts = format.split("\\.");
        DecimalFormat df = new DecimalFormat();
        df.setGroupingUsed(false);
        df.setMinimumIntegerDigits(Integer.parseInt(parts[0]));
        df.setMaximumFractionDigits(parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
        return df.format(BA.ObjectToNumber(value));
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmapResize(String dir, String fileName, int width, int height, boolean keepAspectRatio) throws Exception {
        InputStream in = anywheresoftware.b4a.objects.streams.File.openRaw(dir, fileName);
        Bitmap b;
        try {
            b = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (b == null)
            throw new RuntimeException("Error loading bitmap: " + fileName);
        if (keepAspectRatio) {
            float scale = Math.min((float) width / b.getWidth(), (float) height / b.getHeight());
            width = Math.max(1, Math.round(b.getWidth() * scale));
            height = Math.max(1, Math.round(b.getHeight() * scale));
        }
        CanvasWrapper.BitmapWrapper bw = new CanvasWrapper.BitmapWrapper();
        bw.setObject(Bitmap.createScaledBitmap(b, width, height, true));
        return bw;
    }

    // ---- activities and services ----

    private static Intent intentFor(BA ba, Object component) {
        if (component instanceof Class)
            return new Intent(ba.context, (Class<?>) component);
        if (component instanceof IntentWrapper)
            return ((IntentWrapper) component).getObject();
        if (component instanceof Intent)
            return (Intent) component;
        try {
            return new Intent(ba.context, Class.forName(BA.applicationContext.getPackageName() + "." + String.valueOf(component).toLowerCase()));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static void StartActivity(BA ba, Object activity) {
        Intent i = intentFor(ba, activity);
        if (!(ba.context instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ba.context.startActivity(i);
    }

    public static void StartService(BA ba, Object service) {
        ba.context.startService(intentFor(ba, service));
    }

    public static void StopService(BA ba, Object service) {
        ba.context.stopService(intentFor(ba, service));
    }

    /** The alarm goes to the service's receiver (service$service_BR), which starts the service. */
    private static PendingIntent alarmIntent(BA ba, Object service) {
        Class<?> cls = (Class<?>) service;
        try {
            Class<?> receiver = Class.forName(cls.getName() + "$" + cls.getSimpleName() + "_BR");
            return PendingIntent.getBroadcast(BA.applicationContext, 1, new Intent(BA.applicationContext, receiver),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static void StartServiceAt(BA ba, Object service, long time, boolean duringSleep) {
        AlarmManager am = (AlarmManager) BA.applicationContext.getSystemService(Context.ALARM_SERVICE);
        am.set(duringSleep ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, time, alarmIntent(ba, service));
    }

    public static void CancelScheduledService(BA ba, Object service) {
        AlarmManager am = (AlarmManager) BA.applicationContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(alarmIntent(ba, service));
    }

    /** Ends the app: the activity on top finishes and the process is asked to end. */
    public static void ExitApplication() {
        Activity a = BA.currentActivity;
        if (a != null)
            a.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // ---- subs by name, Sleep and Wait For ----

    public static boolean SubExists(BA ba, Object target, String sub) {
        if (target instanceof B4AClass.ImplB4AClass)
            return ((B4AClass.ImplB4AClass) target).ba.subExists(sub);
        return target instanceof Class && staticSub((Class<?>) target, sub) != null;
    }

    /** A static module's sub of that name (any case), or null. */
    private static java.lang.reflect.Method staticSub(Class<?> module, String sub) {
        for (java.lang.reflect.Method m : module.getDeclaredMethods()) {
            if (m.getName().equalsIgnoreCase("_" + sub))
                return m;
        }
        return null;
    }

    /** Calls the sub once what is queued on the main thread has run; Sender is the caller. */
    public static void CallSubDelayed(final BA ba, final Object target, final String sub) {
        BA.runOnMain(new Runnable() {
            public void run() {
                if (target instanceof B4AClass.ImplB4AClass) {
                    ((B4AClass.ImplB4AClass) target).ba.raiseEvent2(ba.eventsTarget, true, sub, false);
                    return;
                }
                // A static module's sub is invoked directly here, with nothing started first.
                // B4A's CallSubDelayed, by contrast, starts a paused activity or a stopped service
                // before calling into it.
                java.lang.reflect.Method m = staticSub((Class<?>) target, sub);
                if (m == null)
                    return;
                try {
                    m.invoke(null);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw BA.uncaught(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }, 0);
    }

    public static void Sleep(final BA ba, final BA.ResumableSub rs, int ms) {
        BA.runOnMain(new Runnable() {
            public void run() {
                BA.resume(ba, rs, null, null);
            }
        }, Math.max(0, ms));
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object sender) {
        BA.registerWaiter(event, ba, rs, sender);
    }

    /** Completes the sub: whoever waits for its "complete" event gets the value, after the caller returns. */
    public static void ReturnFromResumableSub(final BA.ResumableSub rs, final Object value) {
        rs.completed = true;
        BA.runOnMain(new Runnable() {
            public void run() {
                BA.raiseWaitedEvent("complete", rs, value);
            }
        }, 0);
    }

    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
    }
}
