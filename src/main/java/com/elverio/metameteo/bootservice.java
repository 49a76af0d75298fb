/*
 * Runs a short-lived service when a broadcast arrives; the nested receiver forwards the broadcast
 * to this service. onCreate builds the shared processBA only once per process, and later creations
 * reuse it. onStartCommand then passes the start through StarterHelper to handleStart, which
 * raises service_start. _service_start marks _startedatboot. If the start-at-boot preference is
 * off, it cancels and stops the downloader and logo services and quits the main page. In every
 * case it then stops this service itself. The static subs reach everything through the static
 * mostCurrent and processBA.
 */
package com.elverio.metameteo;

import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class bootservice extends Service {
	/**
	 * Forwards any broadcast it receives to bootservice, packing the received intent under the
	 * extra key b4a_internal_intent so the start handling can recover it.
	 */
	public static class bootservice_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (bootservice) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, bootservice.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; the static subs below dereference it, so they must
     * only run while the service is alive.
     */
    static bootservice mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;

    public static Class<?> getObject() {
		return bootservice.class;
	}

	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Only the first creation in the process builds processBA, runs the main module's process
        // globals and loads the sub table; a recreated service skips all of that and keeps the
        // existing state.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "com.elverio.metameteo", "com.elverio.metameteo.bootservice");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);			    
            }
            try {
                // Calls main.initializeProcessGlobals by reflection; any failure is rethrown
                // unchecked, so service creation aborts rather than running with uninitialised
                // globals.
                Class<?> rp = Class.forName(BA.applicationContext.getPackageName() + ".main");
                rp.getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
		        throw new RuntimeException(e);
            }
            // Fills processBA.htSubs, which handleStart uses to find service_start and its
            // parameter list.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "com.elverio.metameteo.bootservice", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When this returns false, service_create is not raised here; the runnable queued in
        // onStartCommand raises it just before the first start.
        if (!ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
			
		} else {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (bootservice) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
	}
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// Forwards to onStartCommand with flags and startId of zero, which that method only passes
		// on to the hook.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// If StarterHelper does not accept the start runnable, a waiting runnable is queued
    	// instead. That runnable raises service_create and then handleStart, so create always
    	// comes before start.
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (bootservice) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// With START_NOT_STICKY, Android does not recreate this service after killing it unless
		// new start intents are pending.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (bootservice) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// The parameter count of service_start decides whether the intent is wrapped and
    		// passed; _service_start takes one parameter, so it gets the IntentWrapper.
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		} else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (bootservice) Destroy **");
		// service_destroy is raised before mostCurrent is cleared, because _service_destroy reads
		// preferences and downloader through mostCurrent.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Reset to false by _process_globals and set to true on every service_start; nothing in this file
 * reads it back.
 */
public static boolean _startedatboot = false;
public b4a.example.dateutils _dateutils = null;
public com.elverio.metameteo.main _main = null;
public com.elverio.metameteo.byteencoder _byteencoder = null;
public com.elverio.metameteo.changelog _changelog = null;
public com.elverio.metameteo.colortools _colortools = null;
public com.elverio.metameteo.customizations _customizations = null;
public com.elverio.metameteo.downloader _downloader = null;
public com.elverio.metameteo.b4xutils _b4xutils = null;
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
public static String _process_globals() throws Exception{
_startedatboot = false;
return "";
}
public static String  _service_create() throws Exception{
// Only logs; the real work happens on start.
_writelog("service created");
return "";
}
public static String  _service_destroy() throws Exception{
_writelog("service destroyed");
// The downloader that starter started re-arms its schedule after Service_Start cancelled it, so
// the schedule is cancelled again once bootservice goes.
if (!BA.ObjectToBoolean(mostCurrent._preferences._get(processBA,mostCurrent._preferences._opt_startatboot))) { 
anywheresoftware.b4a.keywords.Common.CancelScheduledService(processBA,(Object)(mostCurrent._downloader.getObject()));
 };
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
try { _writelog("service started");
_startedatboot = anywheresoftware.b4a.keywords.Common.True;
// Starting at boot is disabled: shut down the background services and the main page
if (!BA.ObjectToBoolean(mostCurrent._preferences._get(processBA,mostCurrent._preferences._opt_startatboot))) { 
anywheresoftware.b4a.keywords.Common.CancelScheduledService(processBA,(Object)(mostCurrent._downloader.getObject()));
anywheresoftware.b4a.keywords.Common.StopService(processBA,(Object)(mostCurrent._downloader.getObject()));
anywheresoftware.b4a.keywords.Common.StopService(processBA,(Object)(mostCurrent._logo.getObject()));
if (mostCurrent._b4xpages._isinitialized(processBA)) { 
((com.elverio.metameteo.b4xmainpage)(mostCurrent._b4xpages._getpage(processBA,"MainPage")))._quit();
 };
 };
// Leaves automatic foreground mode and then stops bootservice whatever the preference is, so each
// start ends with this service stopping itself.
mostCurrent._service.StopAutomaticForeground();
anywheresoftware.b4a.keywords.Common.StopService(processBA,(Object)(com.elverio.metameteo.bootservice.getObject()));
 } 
       catch (Exception e13) {
			// Any failure above is stored as the last exception and handed to the exception
			// handler as non-critical, so the error does not leave _service_start.
			processBA.setLastException(e13);
mostCurrent._exceptionhandler._manage(processBA,"bootservice.Service_Start",mostCurrent._exceptionhandler._exception_noncritical);
 };
return "";
}
public static String  _writelog(String _msg) throws Exception{
// Prefixes each message with BOOT: so these entries can be told apart in the shared debug log.
mostCurrent._logger._writedebuglog(processBA,"BOOT: "+_msg);
return "";
}
}
