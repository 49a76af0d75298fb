// Stand-in for the B4A runtime's ServiceHelper: foreground handling of a service, and the starter
// rule (the starter service runs its Service_Start before any other service is created or started).
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    /**
     * This stub never reads this field, unlike B4A, where it sets whether a started service is put
     * in the foreground automatically.
     */
    public int AutomaticForegroundMode;
    private final Service service;

    public ServiceHelper(Service service) {
        this.service = service;
    }

    public static void init() {
    }

    public void StartForeground(int id, Notification notification) {
        service.startForeground(id, notification);
    }

    public void StopForeground(int id) {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }

    /** No automatic foreground notification is shown by this runtime, so there is none to stop. */
    public void StopAutomaticForeground() {
    }

    public static class StarterHelper {
        private static final ArrayList<Runnable> waiting = new ArrayList<Runnable>();
        private static boolean starterReady;

        private static boolean isStarter(BA ba) {
            return ba.className.endsWith(".starter");
        }

        /** Forgets that the starter ran, as a new process would. */
        public static void reset() {
            starterReady = false;
            waiting.clear();
        }

        public static void startServiceFromReceiver(Context context, Intent intent, boolean starter, Class<?> unused) {
            context.startService(intent);
        }

        /** True when service_create may be raised now; else the starter is started first. */
        public static boolean startFromServiceCreate(BA ba, boolean unused) {
            if (starterReady || isStarter(ba))
                return true;
            ba.context.startService(new Intent(ba.context, starterClass()));
            return false;
        }

        /** Runs the start now when the starter is ready (the starter itself always is). */
        public static boolean onStartCommand(BA ba, Runnable handleStart) {
            if (isStarter(ba)) {
                handleStart.run();
                starterReady = true;
                runWaitForLayouts();
                return true;
            }
            if (!starterReady)
                return false;
            handleStart.run();
            return true;
        }

        public static void addWaitForLayout(Runnable r) {
            waiting.add(r);
        }

        public static void removeWaitForLayout() {
        }

        /** Runs the starts queued before the starter was ready; false while it is not. */
        public static boolean runWaitForLayouts() {
            if (!starterReady)
                return false;
            ArrayList<Runnable> list = new ArrayList<Runnable>(waiting);
            waiting.clear();
            for (Runnable r : list)
                r.run();
            return true;
        }

        public static boolean isStarterReady() {
            return starterReady;
        }

        private static Class<?> starterClass() {
            try {
                return Class.forName(BA.applicationContext.getPackageName() + ".starter");
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
            if (intent != null && intent.hasExtra("b4a_internal_intent"))
                intent = (Intent) intent.getParcelableExtra("b4a_internal_intent");
            IntentWrapper iw = new IntentWrapper();
            iw.setObject(intent == null ? new Intent() : intent);
            return iw;
        }
    }
}
