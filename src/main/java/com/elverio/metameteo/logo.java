/*
 * Android service whose create, start and destroy each raise the matching script event, and those
 * handlers only write a "LOGO: " line to the debug log. Its receiver turns any broadcast into a
 * start of the service. On its first create in a process it builds its own BA and runs all process
 * globals through main. When the starter helper does not take a start at once, the create event
 * and that start are queued to run later together.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;

/**
 * The app's background presence: started by the starter once setup is done, stopped on quit and
 * when the app must not run after boot, restarted after an options reset. It only logs its life.
 */
public class logo extends android.app.Service {
    public static class logo_BR extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            BA.LogInfo("** Receiver (logo) OnReceive **");
            android.content.Intent in = new android.content.Intent(context, logo.class);
            // The broadcast that woke the receiver travels inside the start intent under
            // b4a_internal_intent; without one the service gets a bare start intent.
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
        }
    }
    static logo mostCurrent;
    public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
        return logo.class;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // processBA is static, so the BA, the process globals and the sub table are set up once
        // per process; later creates only attach this instance.
        if (processBA == null) {
            processBA = new BA(this, null, null, "com.elverio.metameteo", "com.elverio.metameteo.logo");
            try {
                // main is looked up by the runtime package name and called reflectively, so a
                // process started by an alarm or broadcast, with no activity, still gets every
                // module's globals; any failure aborts the create.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        // service_create is raised here only when the starter helper allows it; otherwise the
        // queued path in onStartCommand raises it just before the first start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (logo) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
        // On the queued path the runnable raises service_create before handleStart, so the create
        // handler still runs first, then calls removeWaitForLayout.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }
        }))
            ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (logo) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        // Not sticky: after the process is killed Android does not restart the service by itself;
        // only a new start brings it back.
        return android.app.Service.START_NOT_STICKY;
    }
    private void handleStart(android.content.Intent intent) {
        BA.LogInfo("** Service (logo) Start **");
        processBA.raiseEvent(null, "service_start", ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (logo) Destroy **");
        processBA.raiseEvent(null, "service_destroy");
        // The service reference and mostCurrent are cleared only after the destroy event, so its
        // handler still sees them; processBA stays for the next create in this process.
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
    }
    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        // Not bindable; the service only runs through starts.
        return null;
    }
public anywheresoftware.b4a.keywords.Common __c = null;
public static String  _process_globals() throws Exception{
return "";
}
public static String  _service_create() throws Exception{
_writelog("service created");
return "";
}
public static String  _service_start(IntentWrapper _startingintent) throws Exception{
_writelog("service started");
return "";
}
public static String  _service_destroy() throws Exception{
_writelog("service destroyed");
return "";
}
public static String  _writelog(String _txt) throws Exception{
logger._writedebuglog(processBA,"LOGO: "+_txt);
return "";
}
}
