/*
 * Android service that starts the process: on its first creation it builds the process-wide BA
 * context, runs main's process-globals setup by reflection and raises service_create. Start
 * requests are routed to service_start, either at once or after layouts finish. service_create
 * sets up directories, the date format, the crash handler, the file provider, the logger and
 * customizations. service_start loads preferences, checks the stored version and home location,
 * flushes the log, then starts the logo and downloader services. Unhandled errors go to
 * _application_error, which flushes the log and writes a crash report.
 */
package com.elverio.metameteo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ServiceHelper;

public class starter extends  Service{
    /**
     * Forwards any received broadcast to the starter service, attaching the original intent as the
     * "b4a_internal_intent" extra when it is present.
     */
    public static class starter_BR extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (starter) OnReceive **");
            android.content.Intent in = new android.content.Intent(context, starter.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, true, BA.class);
        }

    }
    /**
     * Set in onCreate; the static subs reach module fields through it, so they require the service
     * to have been created.
     */
    static starter mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return starter.class;
	}
    @Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // The process context is built only once, so later onCreate calls just rebind the service
        // helper and the service reference.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "com.elverio.metameteo", "com.elverio.metameteo.starter");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Runs before loadHtSubs; any failure is rethrown as a RuntimeException and aborts
                // creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null);
            } catch (Exception e) {
                throw new RuntimeException(e);
			}
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "com.elverio.metameteo.starter", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);		}
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        processBA.raiseEvent(null, "service_create");
        processBA.runHook("oncreate", this, null);
        ServiceHelper.StarterHelper.runWaitForLayouts();
    }
	@Override
	public void onStart(android.content.Intent intent, int startId) {
		// Legacy entry point forwarded with flags and startId both 0.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// When StarterHelper refuses to run now, the start is queued. The queued runnable raises
    	// service_create again, then handles the intent and removes its wait entry. The
    	// onstartcommand hook runs in both cases.
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
        }})) {
            
            ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starter) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
       
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start intents are pending.
        return Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        processBA.raiseEvent(null, "service_taskremoved");
        
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (starter) Start **");
    	// Does nothing if no service_start sub exists. A wrapped intent is passed only when that
    	// sub declares parameters.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
        // Destruction is only logged; service_destroy is not raised from here.
        BA.LogInfo("** Service (starter) Destroy (ignored)**");
    }

    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        return null;
    }
public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4a.objects.RuntimePermissions _rp = null;
public static com.elverio.metameteo.fileprovider _provider = null;
public static String _shareddir = "";
public static String _privatedir = "";
public static com.elverio.metameteo.crashreport _crashhandler = null;
public b4a.example.dateutils _dateutils = null;
public com.elverio.metameteo.main _main = null;
public com.elverio.metameteo.byteencoder _byteencoder = null;
public com.elverio.metameteo.changelog _changelog = null;
public com.elverio.metameteo.colortools _colortools = null;
public com.elverio.metameteo.customizations _customizations = null;
public com.elverio.metameteo.downloader _downloader = null;
public com.elverio.metameteo.b4xutils _b4xutils = null;
public com.elverio.metameteo.bootservice _bootservice = null;
public com.elverio.metameteo.exceptionhandler _exceptionhandler = null;
public com.elverio.metameteo.globals _globals = null;
public com.elverio.metameteo.layouttools _layouttools = null;
public com.elverio.metameteo.logger _logger = null;
public com.elverio.metameteo.logo _logo = null;
public com.elverio.metameteo.meteo _meteo = null;
public com.elverio.metameteo.preferences _preferences = null;
public com.elverio.metameteo.statemanager _statemanager = null;
public com.elverio.metameteo.toastmessage _toastmessage = null;
public com.elverio.metameteo.widget _widget = null;
public com.elverio.metameteo.b4xcollections _b4xcollections = null;
public com.elverio.metameteo.b4xpages _b4xpages = null;
public com.elverio.metameteo.httputils2service _httputils2service = null;
public com.elverio.metameteo.xuiviewsutils _xuiviewsutils = null;
 /**
  * The log is flushed before the crash report is generated.
  */
 public static boolean  _application_error(anywheresoftware.b4a.objects.B4AException _error,String _stacktrace) throws Exception{
mostCurrent._logger._flushlog(processBA);
starter._crashhandler._generatereport(_stacktrace,"");
return true;
}
public static String  _process_globals() throws Exception{
_rp = new anywheresoftware.b4a.objects.RuntimePermissions();
_provider = new com.elverio.metameteo.fileprovider();
_shareddir = "";
_privatedir = "";
_crashhandler = new com.elverio.metameteo.crashreport();
return "";
}

public static String  _service_create() throws Exception{
// The shared directory is a "shared" subfolder of the app's default safe directory; the private
// directory is that directory itself.
_shareddir = _rp.GetSafeDirDefaultExternal("shared");
_privatedir = _rp.GetSafeDirDefaultExternal("");
// Sets the date pattern used process-wide by DateTime parsing and formatting.
DateTime.setDateFormat("dd/MM/yyyy");
_crashhandler._initialize(processBA,mostCurrent._customizations._supportemail);
_provider._initialize(processBA);
// The logger must be initialized before _writelog runs on the last line of this sub.
mostCurrent._logger._initialize(processBA);
mostCurrent._customizations._initialize(processBA);
_writelog("service created");
return "";
}
public static String  _service_destroy() throws Exception{
_writelog("service destroyed");
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
_writelog("service started");
// Preferences must be loaded before any _get or _put below.
mostCurrent._preferences._loaddata(processBA);
// A new app version resets the changelog flag so it is shown again.
if ((mostCurrent._b4xutils._appversion(processBA)).equals(BA.ObjectToString(mostCurrent._preferences._get(processBA,mostCurrent._preferences._opt_lastversion))) == false) { 
// Only the changelog flag is reset here; the stored last version is not updated in this sub.
mostCurrent._preferences._put(processBA,mostCurrent._preferences._opt_changelog,false);
 };
// Globals are initialized first so that _allowedlocations is filled before the lookup below.
mostCurrent._globals._initialize(processBA);
// IndexOf returns -1 when the saved home is not in the allowed list, including when nothing was
// saved; in that case "Roma" is stored as the home.
if (mostCurrent._globals._allowedlocations.IndexOf(BA.ObjectToString(mostCurrent._preferences._get(processBA,mostCurrent._preferences._opt_home)))==-1) { 
_writelog("saved home not found, setting default");
mostCurrent._preferences._put(processBA,mostCurrent._preferences._opt_home,(Object)("Roma"));
 };
mostCurrent._logger._flushlog(processBA);
// Stops the automatic foreground mode before starting the logo service and then the downloader
// service.
mostCurrent._service.StopAutomaticForeground();
anywheresoftware.b4a.keywords.Common.StartService(processBA,(Object)(mostCurrent._logo.getObject()));
anywheresoftware.b4a.keywords.Common.StartService(processBA,(Object)(mostCurrent._downloader.getObject()));
return "";
}
public static String  _service_taskremoved() throws Exception{
_writelog("App removed from tasklist");
// Flushed right away because removing the task may be followed by the process ending.
mostCurrent._logger._flushlog(processBA);
return "";
}
public static String  _writelog(String _txt) throws Exception{
// Prefixes every message with "STARTER: " so this service's lines can be told apart in the shared
// debug log.
mostCurrent._logger._writedebuglog(processBA,"STARTER: "+_txt);
return "";
}
}
