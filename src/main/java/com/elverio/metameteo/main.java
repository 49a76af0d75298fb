/*
 * Launcher activity that builds the process's BA on first create, runs every module's process
 * globals once and hands a FrameLayout to b4xpages to fill. Pages are created only once the
 * starter service is ready: otherwise the creation is queued and the starter started. Resume and
 * pause reach the pages under the same readiness check, and the back key goes to them before the
 * default handling.
 */
package com.elverio.metameteo;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

/**
 * The launcher activity. It hosts the B4XPages: once the starter service has run its setup, the
 * pages manager creates and shows the main page; resume, pause and the back key go on to the pages.
 */
public class main extends Activity {
    public static main mostCurrent;
    public static BA processBA;
    /**
     * Set before the calls run, so a reentrant or later call returns at once; being static, it
     * holds for the life of the process.
     */
    private static boolean processGlobalsDone;
    private FrameLayout content;

    public static Class<?> getObject() {
        return main.class;
    }

    /** Runs every module's process globals, once per process. */
    public static void initializeProcessGlobals() {
        if (processGlobalsDone)
            return;
        processGlobalsDone = true;
        // If a module's globals throw, the modules after it are skipped and the error is rethrown
        // unchecked; the flag is already set, so they are not retried in this process.
        try {
            b4a.example.dateutils._process_globals();
            main._process_globals();
            starter._process_globals();
            byteencoder._process_globals();
            changelog._process_globals();
            colortools._process_globals();
            customizations._process_globals();
            downloader._process_globals();
            b4xutils._process_globals();
            bootservice._process_globals();
            exceptionhandler._process_globals();
            globals._process_globals();
            layouttools._process_globals();
            logger._process_globals();
            logo._process_globals();
            meteo._process_globals();
            preferences._process_globals();
            statemanager._process_globals();
            toastmessage._process_globals();
            widget._process_globals();
            b4xcollections._process_globals();
            b4xpages._process_globals();
            httputils2service._process_globals();
            xuiviewsutils._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String _process_globals() throws Exception {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        BA.currentActivity = this;
        // processBA is built once per process; a recreated activity, after a rotation for
        // instance, reuses it and only updates its context.
        if (processBA == null) {
            processBA = new BA(this, null, null, "com.elverio.metameteo", "com.elverio.metameteo.main");
            initializeProcessGlobals();
            processBA.loadHtSubs(this.getClass());
        }
        processBA.context = this;
        content = new FrameLayout(this);
        setContentView(content);
        // The pages read the preferences and globals that the starter sets up, so they wait for it.
        if (ServiceHelper.StarterHelper.isStarterReady()) {
            b4xpages._activitycreate(processBA, content);
        } else {
            ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                public void run() {
                    // A newer instance may have been created while the starter was still working;
                    // only the instance still current gets the pages, so none is built into a
                    // discarded layout.
                    if (mostCurrent == main.this)
                        b4xpages._activitycreate(processBA, content);
                }
            });
            startService(new android.content.Intent(this, starter.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BA.currentActivity = this;
        processBA.setActivityPaused(false);
        // Same readiness check as creation, so the pages never get resume or pause before the
        // starter is ready.
        if (ServiceHelper.StarterHelper.isStarterReady())
            b4xpages._activityresume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ServiceHelper.StarterHelper.isStarterReady())
            b4xpages._activitypause();
        // The paused flag is set only after the pages' pause handler, so that handler still runs
        // as active.
        processBA.setActivityPaused(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press the pages consume ends here; otherwise the default handling applies, which
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && b4xpages._activitybackpressed())
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // During recreation the new instance's onCreate can run before the old one's onDestroy;
        // the check keeps the old instance from clearing the new one's references.
        if (mostCurrent == this) {
            mostCurrent = null;
            BA.currentActivity = null;
        }
    }
}
