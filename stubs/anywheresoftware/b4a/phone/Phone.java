// Stand-in for the B4A Phone library (device facts, settings, e-mail and browser intents, wake lock, log reader),
// written from its callers for this project on the Android API.
// LogCat cannot read the device log here: it delivers the lines logged through the runtime (BA.recentLogs).
package anywheresoftware.b4a.phone;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class Phone {
    public static boolean IsAirplaneModeOn() {
        return Settings.Global.getInt(BA.applicationContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** A secure or global setting; "" when unset. */
    public static String GetSettings(String name) {
        ContentResolver cr = BA.applicationContext.getContentResolver();
        String v = Settings.Secure.getString(cr, name);
        if (v == null)
            v = Settings.Global.getString(cr, name);
        return v == null ? "" : v;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static class Email {
        public String Subject = "";
        public String Body = "";
        /**
         * B4A's Email also has CC and BCC lists, which this stub does not have.
         */
        public List To = newList();
        /** Content Uris or file paths. */
        public List Attachments = newList();

        private static List newList() {
            List l = new List();
            l.Initialize();
            return l;
        }

        public Intent GetIntent() {
            int n = Attachments.getSize();
            Intent i = new Intent(n > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
            i.setType("message/rfc822");
            String[] to = new String[To.getSize()];
            for (int k = 0; k < to.length; k++)
                to[k] = String.valueOf(To.Get(k));
            i.putExtra(Intent.EXTRA_EMAIL, to);
            i.putExtra(Intent.EXTRA_SUBJECT, Subject);
            i.putExtra(Intent.EXTRA_TEXT, Body);
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (int k = 0; k < n; k++) {
                Object a = Attachments.Get(k);
                uris.add(a instanceof Uri ? (Uri) a : Uri.fromFile(new java.io.File(String.valueOf(a))));
            }
            if (n > 1)
                i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            else if (n == 1)
                i.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            return i;
        }
    }

    public static class PhoneIntents {
        public static Intent OpenBrowser(String url) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
    }

    public static class PhoneWakeState {
        private static PowerManager.WakeLock lock;

        /** Keeps the device awake with the screen on (bright or dimmed) until ReleaseKeepAlive. */
        @SuppressWarnings("deprecation")
        public static void KeepAlive(BA ba, boolean brightScreen) {
            ReleaseKeepAlive();
            PowerManager pm = (PowerManager) BA.applicationContext.getSystemService(Context.POWER_SERVICE);
            lock = pm.newWakeLock((brightScreen ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK : PowerManager.SCREEN_DIM_WAKE_LOCK)
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "metameteo:keepalive");
            lock.acquire();
        }

        public static void ReleaseKeepAlive() {
            if (lock != null && lock.isHeld())
                lock.release();
            lock = null;
        }
    }

    /** Sends the runtime's log lines, the buffered ones first, as <event>_LogCatData(bytes, length) until stopped. */
    public static class LogCat {
        private static volatile Thread reader;

        /**
         * The args are ignored here, whereas B4A passes them to the logcat command.
         */
        public static void LogCatStart(final BA ba, String[] args, final String eventName) {
            LogCatStop();
            reader = new Thread(new Runnable() {
                public void run() {
                    String last = null;
                    int lastSize = 0;
                    while (reader == Thread.currentThread()) {
                        ArrayList<String> lines;
                        synchronized (BA.recentLogs) {
                            lines = new ArrayList<String>(BA.recentLogs);
                        }
                        int from = newLinesFrom(lines, last, lastSize);
                        if (from < lines.size()) {
                            StringBuilder sb = new StringBuilder();
                            for (int i = from; i < lines.size(); i++)
                                sb.append(lines.get(i)).append('\n');
                            byte[] data = sb.toString().getBytes(StandardCharsets.UTF_8);
                            ba.raiseEventFromDifferentThread(null, eventName + "_LogCatData", data, data.length);
                            last = lines.get(lines.size() - 1);
                            lastSize = lines.size();
                        }
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }, "LogCat");
            reader.setDaemon(true);
            reader.start();
        }

        /** Index of the first line not sent yet: after the last line sent, found where the buffer left it or, once it drops old lines, by identity. */
        private static int newLinesFrom(ArrayList<String> lines, String last, int lastSize) {
            if (last == null)
                return 0;
            if (lastSize <= lines.size() && lines.get(lastSize - 1) == last)
                return lastSize;
            for (int i = lines.size() - 1; i >= 0; i--) {
                if (lines.get(i) == last)
                    return i + 1;
            }
            return 0;
        }

        public static void LogCatStop() {
            Thread t = reader;
            reader = null;
            if (t != null)
                t.interrupt();
        }
    }
}
