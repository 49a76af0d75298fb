/*
 * Drives a home-screen app widget through the B4A runtime. The nested broadcast receiver forwards
 * each widget intent to this service, and onStartCommand routes it to handleStart, which raises
 * service_start on the shared processBA. The start routine lets the RemoteViews wrapper handle
 * widget events, asks for a redraw when the wrapper does not take the intent, and schedules the
 * next start one hour ahead unless the widget was disabled. A redraw fills the provider logos,
 * then today's row, then tomorrow's row, then the city and the latest-update time, and pushes
 * everything in one UpdateWidget call. State is shared through static fields (processBA,
 * mostCurrent and _rv), so service_create must build _rv before any start can draw. Each routine
 * is a resumable state machine whose resume loop jumps between numbered states and, on an
 * exception, to a catch state that reports to the exception handler.
 */
package com.elverio.metameteo;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.RemoteViewsWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

import b4a.example.dateutils;

import java.lang.reflect.Method;

public class widget extends Service{
	/**
	 * Set in onCreate and cleared in onDestroy; the static routines reach the other modules
	 * through it, so they need a live service instance.
	 */
	static widget mostCurrent;
	/**
	 * Built once per process and kept across service restarts, because onCreate only creates it
	 * while it is still null.
	 */
	public static BA processBA;
	private ServiceHelper _service;

	public static Class<?> getObject() {
		return widget.class;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mostCurrent = this;
        // Only the first creation in a process builds the runtime, runs the main module's process
        // globals by reflection and loads the sub table; later creations reuse all of it.
        if (processBA == null) {
			processBA = new BA(this, null, null, "com.elverio.metameteo", "com.elverio.metameteo.widget");
            if (BA.isShellModeRuntimeCheck(processBA))
				processBA.raiseEvent2(null, true, "SHELL", false);
            try {
				// The class is found by package name plus ".main"; any reflection failure stops
				// service creation as a RuntimeException.
				Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// Fills processBA.htSubs, which handleStart reads to find a service_start sub and its
			// parameter count.
			processBA.loadHtSubs(this.getClass());
	        ServiceHelper.init();
        }
		_service = new ServiceHelper(this);
		processBA.service = this;
		
        if (BA.isShellModeRuntimeCheck(processBA))
			processBA.raiseEvent2(null, true, "CREATE", true, "com.elverio.metameteo.widget", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		// service_create is raised here only when the starter helper allows it; otherwise the
		// deferred runnable in onStartCommand raises it just before the first start.
		if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
			processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (widget) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
		
	}
		@Override
	public void onStart(Intent intent, int startId) {
		// The legacy callback forwards to onStartCommand with zero flags and start id, so both
		// entry points share one path.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
    	// When the helper does not run the start right away, the queued runnable raises
    	// service_create, handles the start and then removes itself from the wait list, keeping
    	// create before start.
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }
        })) {
			ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (widget) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// With START_NOT_STICKY the system does not restart a killed service by itself; restarts
		// come from the hourly StartServiceAt schedule or from new widget broadcasts.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (widget) Start **");
    	Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// A service_start that takes a parameter gets the intent wrapped by the starter
    		// helper; a parameterless one is raised without it, and with no such sub nothing is
    		// raised.
    		if (startEvent.getParameterTypes().length > 0) {
    			IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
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
    	BA.LogInfo("** Service (widget) Destroy **");
		// The destroy event is raised before service and mostCurrent are cleared, so its handler
		// still runs with them set.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public IBinder onBind(android.content.Intent intent) {return null;
	}public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Static so every routine draws on the same RemoteViews; _process_globals resets it to an empty
 * wrapper and service_create builds the real views.
 */
public static anywheresoftware.b4a.objects.RemoteViewsWrapper _rv = null;
public dateutils _dateutils = null;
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
public com.elverio.metameteo.starter _starter = null;
public com.elverio.metameteo.statemanager _statemanager = null;
public com.elverio.metameteo.toastmessage _toastmessage = null;
public com.elverio.metameteo.b4xcollections _b4xcollections = null;
public com.elverio.metameteo.b4xpages _b4xpages = null;
public com.elverio.metameteo.httputils2service _httputils2service = null;
public com.elverio.metameteo.xuiviewsutils _xuiviewsutils = null;
/**
 * Builds the views from widget_layout with the event prefix "rv", which matches the
 * rv_RequestUpdate and rv_Disabled routines; a failure is reported as critical.
 */
public static String  _service_create() throws Exception{
try {
_writelog("configuring");
_rv = RemoteViewsWrapper.createRemoteViews(processBA,R.layout.widget_layout,"widget","rv");
 } 
       catch (Exception e5) {
			processBA.setLastException(e5);
mostCurrent._exceptionhandler._manage(processBA,"widget create",mostCurrent._exceptionhandler._exception_critical);
 };
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
/**
 * The resumable sub runs synchronously right away until it reaches its Sleep, then returns to the
 * caller.
 */
public static void  _service_start(final anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
ResumableSub_Service_Start rsub = new ResumableSub_Service_Start(null,_startingintent);
rsub.resume(processBA, null);
}
public static class ResumableSub_Service_Start extends BA.ResumableSub {
public ResumableSub_Service_Start(widget parent,anywheresoftware.b4a.objects.IntentWrapper _startingintent) {
this.parent = parent;
this._startingintent = _startingintent;
}
widget parent;
anywheresoftware.b4a.objects.IntentWrapper _startingintent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 16;
// catchState 15 covers states 3 to 12, so any exception in the start logic jumps to state 15 and
// is reported as critical.
this.catchState = 15;
this.state = 3;
break;

case 3:
this.state = 4;
this.catchState = 15;
_writelog("start");
break;

case 4:
this.state = 7;
// A deleted widget only logs and returns; nothing is redrawn, rescheduled or taken out of
// automatic foreground.
if (_startingintent.getAction().equals("android.appwidget.action.APPWIDGET_DELETED")) { 
this.state = 6;
}break;

case 6:
this.state = 7;
_writelog("no widget");
return;

case 7:
this.state = 10;
// When the wrapper does not take the intent as a widget event, a redraw is requested directly, so
// plain starts such as the hourly alarm still refresh the widget.
if (!_rv.HandleWidgetEvents(processBA,_startingintent.getObject())) {
this.state = 9;
}break;

case 9:
this.state = 10;
_rv_requestupdate();
break;

case 10:
this.state = 13;
// Every action except APPWIDGET_DISABLED reschedules; skipping it there keeps the cancel done in
// rv_Disabled from being undone.
if (!_startingintent.getAction().equals("android.appwidget.action.APPWIDGET_DISABLED")) {
this.state = 12;
}break;

case 12:
this.state = 13;
// TicksPerHour is 3,600,000 ms, so the next start comes one hour from now; false as the last
// argument means the alarm does not wake a sleeping device.
_writelog("scheduling next update");
// next refresh in one hour
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,getObject(),DateTime.getNow()+DateTime.TicksPerHour,false);
break;

case 13:
this.state = 16;
// Sleep(0) gives the message loop one turn before the service leaves automatic foreground, and
// resumes at state 17.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,0);
this.state = 17;
return;
case 17:
this.state = 16;
parent.mostCurrent._service.StopAutomaticForeground();
break;

case 15:
this.state = 16;
this.catchState = 0;
parent.mostCurrent._exceptionhandler._manage(processBA,"widget start",parent.mostCurrent._exceptionhandler._exception_critical);
break;

case 16:
this.state = -1;
this.catchState = 0;
break;

            }
        } catch (Exception e) {
            // catchState 0 means no handler covers this state, so the exception goes to the
            // caller; otherwise the state machine moves to the catch state and records the
            // exception for the handler to read.
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            processBA.setLastException(e);
        }
        }
    }
}
/**
 * Cancels the hourly schedule first and then stops the service, so no pending start brings the
 * widget back.
 */
public static String  _rv_disabled() throws Exception{
_writelog("disabling");
anywheresoftware.b4a.keywords.Common.CancelScheduledService(processBA,getObject());
anywheresoftware.b4a.keywords.Common.StopService(processBA,getObject());
return "";
}
public static void  _rv_requestupdate() throws Exception{
ResumableSub_rv_RequestUpdate rsub = new ResumableSub_rv_RequestUpdate(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_rv_RequestUpdate extends BA.ResumableSub {
public ResumableSub_rv_RequestUpdate(widget parent) {
this.parent = parent;
}
widget parent;
anywheresoftware.b4a.objects.collections.List _logos = null;
String _providername = "";
String _iv = "";
boolean _unused = false;
String _oldtimeformat = "";
BA.IterableList group4;
int index4;
int groupLen4;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 10;
this.catchState = 9;
this.state = 3;
break;

case 3:
this.state = 4;
this.catchState = 9;
_writelog("updating");
_logos = new anywheresoftware.b4a.objects.collections.List();
// Position i in this list pairs with position i in _supportedprovidersname, so the list order must
// follow the provider order.
_logos = anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"IV_widgetprovider1","IV_widgetprovider2","IV_widgetprovider3"});
break;

case 4:
this.state = 7;
group4 = parent.mostCurrent._meteo._supportedprovidersname;
index4 = 0;
groupLen4 = group4.getSize();
this.state = 11;
break;

case 6:
this.state = 12;
// The view is chosen by the provider's index; for example, the second supported provider draws
// into IV_widgetprovider2.
_iv = BA.ObjectToString(_logos.Get(parent.mostCurrent._meteo._supportedprovidersname.IndexOf((Object)(_providername))));
// The logo comes from the assets and is scaled to fit a 55 dip square, keeping its aspect ratio.
_rv.SetImage(processBA,_iv,(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmapResize(File.getDirAssets(),parent.mostCurrent._meteo._geticonfilename(processBA,_providername),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (55)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (55)),true).getObject()));
break;

case 7:
this.state = 10;
// Waits for today's row to finish before tomorrow's starts, so the two rows fill one after the
// other; the result arrives in state 13.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _populaterow(parent.mostCurrent._meteo._today(processBA),anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"IV_widgetweathertoday1","IV_widgetweathertoday2","IV_widgetweathertoday3"})));
this.state = 13;
return;

case 9:
this.state = 10;
this.catchState = 0;
parent.mostCurrent._exceptionhandler._manage(processBA,"rv_RequestUpdate",parent.mostCurrent._exceptionhandler._exception_noncritical);
break;

case 10:
this.state = -1;
this.catchState = 0;
break;

case 11:
this.state = 7;
if (index4 < groupLen4) {
this.state = 6;
_providername = BA.ObjectToString(group4.Get(index4));}
break;

case 12:
this.state = 11;
index4++;
break;

case 13:
this.state = 10;
_unused = (Boolean) result[0];
// Adding zero years, zero months and one day to today gives tomorrow's date for the second row.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _populaterow(DateTime.Add(parent.mostCurrent._meteo._today(processBA),0,0,1),anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"IV_widgetweathertomorrow1","IV_widgetweathertomorrow2","IV_widgetweathertomorrow3"})));
this.state = 14;
return;
case 14:
this.state = 10;
_unused = (Boolean) result[0];
_rv.SetText(processBA,"Lbl_widgetcity",BA.ObjectToCharSequence(parent.mostCurrent._preferences._get(processBA,parent.mostCurrent._preferences._opt_home)));
// The time format is set to HH:mm only for the smart-string time formatting of the latest database
// timestamp, then restored for the rest of the app.
_oldtimeformat = DateTime.getTimeFormat();
DateTime.setTimeFormat("HH:mm");
_rv.SetText(processBA,"Lbl_widgetdate",BA.ObjectToCharSequence(("")+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("time",(Object)(parent.mostCurrent._globals._database._getlatest()))));
DateTime.setTimeFormat(_oldtimeformat);
// All text and image changes made above reach the home screen only with this call.
_rv.UpdateWidget(processBA);
break;

            }
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            processBA.setLastException(e);
        }
        }
    }
}
public static void  _complete(anywheresoftware.b4a.objects.collections.List _unused) throws Exception{
}
/**
 * Starts the row routine right away and returns its wrapper, so callers can WaitFor its "complete"
 * result.
 */
public static Common.ResumableSubWrapper _populaterow(long _forecastday,anywheresoftware.b4a.objects.collections.List _imageviews) throws Exception{
ResumableSub_PopulateRow rsub = new ResumableSub_PopulateRow(null,_forecastday,_imageviews);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_PopulateRow extends BA.ResumableSub {
public ResumableSub_PopulateRow(widget parent,long _forecastday,anywheresoftware.b4a.objects.collections.List _imageviews) {
this.parent = parent;
this._forecastday = _forecastday;
this._imageviews = _imageviews;
}
widget parent;
long _forecastday;
anywheresoftware.b4a.objects.collections.List _imageviews;
anywheresoftware.b4a.objects.collections.List _entries = null;
String _providername = "";
String _iv = "";
long _latesttimestamp = 0L;
com.elverio.metameteo.meteo._meteoentry _mentry = null;
boolean _found = false;
com.elverio.metameteo.meteoprovider _mp = null;
String _url = "";
B4XViewWrapper.B4XBitmapWrapper _icon = null;
BA.IterableList group3;
int index3;
int groupLen3;
BA.IterableList group6;
int index6;
int groupLen6;
BA.IterableList group14;
int index14;
int groupLen14;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 33;
this.catchState = 32;
this.state = 3;
break;

case 3:
this.state = 4;
this.catchState = 32;
// Reads the stored entries for the given day and the home location set in the preferences,
// resuming at state 34 with the list.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, parent.mostCurrent._globals._database._read(_forecastday,BA.ObjectToString(parent.mostCurrent._preferences._get(processBA,parent.mostCurrent._preferences._opt_home))));
this.state = 34;
return;
case 34:
this.state = 4;
_entries = (anywheresoftware.b4a.objects.collections.List) result[0];
break;

case 4:
this.state = 30;
group3 = parent.mostCurrent._meteo._supportedprovidersname;
index3 = 0;
groupLen3 = group3.getSize();
this.state = 35;
break;

case 6:
this.state = 7;
_iv = BA.ObjectToString(_imageviews.Get(parent.mostCurrent._meteo._supportedprovidersname.IndexOf((Object)(_providername))));
// Reset for each provider; 0 stands for no entry found, since a later pass only takes timestamps
// strictly greater than it.
_latesttimestamp = (long) (0);
break;

case 7:
// first pass: find the most recent entry of this provider
this.state = 18;
group6 = _entries;
index6 = 0;
groupLen6 = group6.getSize();
this.state = 37;
break;

case 9:
this.state = 10;
break;

case 10:
this.state = 17;
if (_mentry.provider.equals(_providername)) { 
this.state = 12;
}break;

case 12:
this.state = 13;
break;

case 13:
this.state = 16;
// Only a strictly greater value replaces the current one; for example, timestamps 100, 300 and 200
// leave 300 as the latest.
if (_mentry.timestamp>_latesttimestamp) { 
this.state = 15;
}break;

case 15:
this.state = 16;
_latesttimestamp = _mentry.timestamp;
break;

case 16:
this.state = 17;
break;

case 17:
this.state = 38;
break;

case 18:
this.state = 19;
_found = false;
break;

case 19:
// second pass: show the icon of that entry
this.state = 26;
group14 = _entries;
index14 = 0;
groupLen14 = group14.getSize();
this.state = 39;
break;

case 21:
this.state = 22;
break;

case 22:
this.state = 25;
// The second pass picks the entry of this provider whose timestamp equals the latest one found in
// the first pass.
if (_mentry.provider.equals(_providername) && _mentry.timestamp == _latesttimestamp) {
this.state = 24;
}break;

case 24:
this.state = 25;
_found = true;
// The provider object is looked up by name in a global map, gives an icon URL for the forecast,
// and the icon cache returns a 35 dip bitmap asynchronously.
_mp = (com.elverio.metameteo.meteoprovider)(parent.mostCurrent._globals._meteoproviders.Get((Object)(_mentry.provider)));
_url = _mp._geticonurl(_mentry.forecast);
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, parent.mostCurrent._globals._iconscache._get(_url,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (35)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (35))));
this.state = 41;
return;
case 41:
this.state = 25;
_icon = (B4XViewWrapper.B4XBitmapWrapper) result[0];
_rv.SetImage(processBA,_iv,(Bitmap)(_icon.getObject()));
// Jumping to state 26 leaves the loop, so only the first matching entry sets the icon.
this.state = 26;
break;

case 25:
this.state = 40;
break;

case 26:
this.state = 29;
// With no matching entry the view is cleared, so an icon from an earlier draw is not left showing.
if (anywheresoftware.b4a.keywords.Common.Not(_found)) {
this.state = 28;
}break;

case 28:
this.state = 29;
_rv.SetImage(processBA,_iv,(Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
break;

case 29:
this.state = 36;
break;

case 30:
this.state = 33;
break;

// Errors are reported as non-critical, and state 33 still returns true, so the caller's WaitFor
// resumes either way.
case 32:
this.state = 33;
this.catchState = 0;
parent.mostCurrent._exceptionhandler._manage(processBA,"PopulateRow",parent.mostCurrent._exceptionhandler._exception_noncritical);
break;

case 33:
this.state = -1;
this.catchState = 0;
// The routine returns true on success and on failure alike; callers only store it in _unused.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
return;

case 35:
this.state = 30;
if (index3 < groupLen3) {
this.state = 6;
_providername = BA.ObjectToString(group3.Get(index3));}
break;

case 36:
this.state = 35;
index3++;
break;

case 37:
this.state = 18;
if (index6 < groupLen6) {
this.state = 9;
_mentry = (com.elverio.metameteo.meteo._meteoentry) group6.Get(index6);}
break;

case 38:
this.state = 37;
index6++;
break;

case 39:
this.state = 26;
if (index14 < groupLen14) {
this.state = 21;
_mentry = (com.elverio.metameteo.meteo._meteoentry) group14.Get(index14);}
break;

case 40:
this.state = 39;
index14++;
break;

            }
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            processBA.setLastException(e);
        }
        }
    }
}
public static void  _pnl_widgetbackground_click() throws Exception{
ResumableSub_Pnl_widgetbackground_Click rsub = new ResumableSub_Pnl_widgetbackground_Click(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_Pnl_widgetbackground_Click extends BA.ResumableSub {
public ResumableSub_Pnl_widgetbackground_Click(widget parent) {
this.parent = parent;
}
widget parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 6;
this.catchState = 5;
this.state = 3;
break;

case 3:
this.state = 6;
this.catchState = 5;
_writelog("click");
// Opens the main activity, waits five seconds and then redraws the widget.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(parent.mostCurrent._main.getObject()));
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (5000));
this.state = 7;
return;
case 7:
this.state = 6;
_rv_requestupdate();
break;

case 5:
this.state = 6;
this.catchState = 0;
parent.mostCurrent._exceptionhandler._manage(processBA,"Pnl_widgetbackground_Click",parent.mostCurrent._exceptionhandler._exception_noncritical);
break;

case 6:
this.state = -1;
this.catchState = 0;
break;

            }
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            processBA.setLastException(e);
        }
        }
    }
}
public static String  _process_globals() throws Exception{
// Gives _rv an empty wrapper; service_create replaces it with the built views.
_rv = new anywheresoftware.b4a.objects.RemoteViewsWrapper();
return "";
}
public static String  _writelog(String _text) throws Exception{
// Every widget log line gets the "WIDGET: " prefix before going to the shared logger.
mostCurrent._logger._writelog(processBA,"WIDGET: "+_text);
return "";
}
public static class widget_BR extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BA.LogInfo("** Receiver (widget) OnReceive **");
        // The received intent rides along as the "b4a_internal_intent" extra on an intent that
        // starts this service, which is how widget broadcasts reach service_start.
        Intent in = new Intent(context, widget.class);
        if (intent != null) {
            in.putExtra("b4a_internal_intent", intent);
        }
        ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
    }
}
}
