/*
 * Android service that refreshes weather data in the background and reschedules itself every four
 * hours. A broadcast receiver or the system starts it; `onCreate` builds the shared process BA
 * once per process and loads its process globals. On start it shows an ongoing notification, runs
 * in the foreground, schedules the next run, then starts a resumable download. The download waits
 * for the runner's "complete" event and then stops both the foreground state and the service. The
 * static subs reach the running instance through `mostCurrent`, so they only work while the
 * service is alive.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;

public class downloader extends  android.app.Service{
	/**
	 * Passes the received intent on as the "b4a_internal_intent" extra, so the service can get at
	 * the broadcast that triggered it.
	 */
	public static class downloader_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
            BA.LogInfo("** Receiver (downloader) OnReceive **");
            android.content.Intent in = new android.content.Intent(context, downloader.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    /**
     * Set in `onCreate` and cleared in `onDestroy`; static subs use it to reach `_service` and the
     * logger.
     */
    static downloader mostCurrent;
	/**
	 * Static and created only once per process, so it outlives each service instance and keeps its
	 * loaded sub table.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return downloader.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
		    processBA = new BA(this, null, null, "com.elverio.metameteo", "com.elverio.metameteo.downloader");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Loads process globals through the main class by reflection; any failure is
                // rethrown as a `RuntimeException`, which aborts service creation.
                Class<?> c = Class.forName(BA.applicationContext.getPackageName() + ".main");
                c.getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "com.elverio.metameteo.downloader", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
        }
        // Raises `service_create` right away only when the starter service allows it; otherwise
        // the deferred runnable in `onStartCommand` raises it.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (downloader) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
	}
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// The legacy callback is forwarded with zero flags and start id, so both entry points
		// share one path.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
            // the starter service is not ready yet: create and start once the layout is available
            ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (downloader) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// The system is told not to restart the service after killing it; the next run comes from
		// the alarm set in `service_start`.
		return android.app.Service.START_NOT_STICKY;
    }
	
	@Override
	public void onTaskRemoved(android.content.Intent rootIntent) {
       super.onTaskRemoved(rootIntent);
    }
    /**
     * Looks the start sub up by name: if it declares parameters it receives the wrapped intent,
     * and if no such sub exists nothing is raised.
     */
    private void handleStart(android.content.Intent intent) {
        BA.LogInfo("** Service (downloader) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
	    	if (startEvent.getParameterTypes().length > 0) {
                IntentWrapper startingIntent = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
				processBA.raiseEvent(null, "service_start", startingIntent);
			}
	    	else {
	    		processBA.raiseEvent(null, "service_start");
	    	}

    	}
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (downloader) Destroy **");
		// Raised before `mostCurrent` is cleared, so `service_destroy` can still log through the
		// instance.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Null means clients cannot bind; the service is used only through start requests.
		return null;
	}public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Shared download runner, created in `process_globals` and initialized in `service_create`;
 * `_downloaddata` needs both done.
 */
public static com.elverio.metameteo.meteodownloader _runner = null;
/**
 * The same id is used to start and to stop the foreground notification.
 */
public static int _nid = 0;
public b4a.example.dateutils _dateutils = null;
public com.elverio.metameteo.main _main = null;
public com.elverio.metameteo.byteencoder _byteencoder = null;
public com.elverio.metameteo.changelog _changelog = null;
public com.elverio.metameteo.colortools _colortools = null;
public com.elverio.metameteo.customizations _customizations = null;
public com.elverio.metameteo.b4xutils _b4xutils = null;
public com.elverio.metameteo.bootservice _bootservice = null;
public com.elverio.metameteo.exceptionhandler _exceptionhandler = null;
public com.elverio.metameteo.globals _globals = null;
public com.elverio.metameteo.layouttools _layouttools = null;
public com.elverio.metameteo.logger _logger = null;
public com.elverio.metameteo.logo _logo = null;
public com.elverio.metameteo.meteo _meteo = null;
public com.elverio.metameteo.preferences _preferences = null;
public com.elverio.metameteo.starter _starter = null;
public com.elverio.metameteo.statemanager _statemanager = null;
public com.elverio.metameteo.toastmessage _toastmessage = null;
public com.elverio.metameteo.widget _widget = null;
public com.elverio.metameteo.b4xcollections _b4xcollections = null;
public com.elverio.metameteo.b4xpages _b4xpages = null;
public com.elverio.metameteo.httputils2service _httputils2service = null;
public com.elverio.metameteo.xuiviewsutils _xuiviewsutils = null;
public static void  _complete(boolean _success) throws Exception{
}
public static void  _downloaddata() throws Exception{
// The state machine gets a null parent because it only uses static members.
ResumableSub_DownloadData rsub = new ResumableSub_DownloadData(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_DownloadData extends BA.ResumableSub {
public ResumableSub_DownloadData(com.elverio.metameteo.downloader parent) {
this.parent = parent;
}
com.elverio.metameteo.downloader parent;
boolean _success = false;

/**
 * State 0 logs, starts the runner and suspends; state 2 runs when "complete" arrives; state 1
 * moves to -1, and the next pass returns.
 */
@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
return;}
case 0:
this.state = 1;
_writelog("starting download");
// resumes in state 2 once the runner raises its "complete" event
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _runner._downloaddata());
this.state = 2;
return;
case 2:
this.state = 1;
// The first argument of the "complete" event is read as the success flag.
_success = (Boolean) result[0];
mostCurrent._service.StopForeground(_nid);
// Stopping foreground mode first removes the ongoing notification, and then the service itself is
// stopped whatever the result.
anywheresoftware.b4a.keywords.Common.StopService(processBA,downloader.getObject());
 if (true) break;

case 1:
this.state = -1;
if (true) break;
}
}
}
}
public static String  _process_globals() throws Exception{
_runner = new com.elverio.metameteo.meteodownloader();
_nid = 1;
return "";
}
public static String  _service_create() throws Exception{
mostCurrent._service.AutomaticForegroundMode = 1;
_runner._initialize(processBA);
return "";
}
public static String  _service_destroy() throws Exception{
_writelog("stopping");
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
anywheresoftware.b4a.objects.NotificationWrapper _n = null;
long _nextrun = 0L;
_writelog("starting");
_n = new anywheresoftware.b4a.objects.NotificationWrapper();
_n.Initialize();
_n.setIcon("ombrello");
_n.setSound(anywheresoftware.b4a.keywords.Common.False);
_n.setVibrate(anywheresoftware.b4a.keywords.Common.False);
_n.setLight(anywheresoftware.b4a.keywords.Common.False);
_n.setOnGoingEvent(anywheresoftware.b4a.keywords.Common.True);
// Tapping the notification opens the main activity.
_n.SetInfoNew(processBA,BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.Application.getLabelName()),BA.ObjectToCharSequence("Aggiornamento dati..."),(Object)(mostCurrent._main.getObject()));
mostCurrent._service.StartForeground(_nid,(android.app.Notification)(_n.getObject()));
// next run in four hours
_nextrun = anywheresoftware.b4a.keywords.Common.DateTime.getNow()+4*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerHour;
_writelog("scheduling next run at "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("time",_nextrun));
// Scheduled before the download starts, so the next run is set even if this one never completes.
// False means the device is not woken for it.
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,(Object)(downloader.getObject()),_nextrun,anywheresoftware.b4a.keywords.Common.False);
_downloaddata();
return "";
}
public static String  _writelog(String _txt) throws Exception{
// Prefixes each message with the service's name so its lines can be told apart in the shared log.
mostCurrent._logger._writelog(processBA,"DOWNLOADER: "+_txt);
return "";
}
}
