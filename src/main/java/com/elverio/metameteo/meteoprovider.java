/*
 * Wraps one of three weather forecast provider implementations, chosen by name, and forwards URL
 * lookups and forecast downloads to it. _initialize must run first: it sets up the BA context,
 * which resets every field through _class_globals, then stores the name and creates the matching
 * provider object. Each getter and DownloadForecast picks the target with instanceof checks on
 * _m_providerobject. DownloadForecast runs as a resumable state machine that waits for the
 * provider's "complete" result and stores it in _m_lastdownloadsuccessful, which
 * _getlastdownloadsuccessful returns. Display names come from a map keyed by the provider ids
 * defined in meteo.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class meteoprovider extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the sub lookup table is loaded once from the first instance and then shared by
     * every later instance.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // ba is null only on the first call, so a repeated call reuses the existing context and
        // does not reload htSubs.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.elverio.metameteo.meteoprovider");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }

        }
        // In shell mode _class_globals is called by reflection; otherwise it is raised as the
        // class_globals event. Either way the fields below are reset to their defaults.
        if (BA.isShellModeRuntimeCheck(ba)) {
			this.getClass().getMethod("_class_globals", meteoprovider.class).invoke(this, new Object[] {null});
		}
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public Common __c = null;
public String _m_providername = "";
public Object _m_providerobject = null;
public Map _m_commonname = null;
public boolean _m_lastdownloadsuccessful = false;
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
public com.elverio.metameteo.widget _widget = null;
public com.elverio.metameteo.b4xcollections _b4xcollections = null;
public com.elverio.metameteo.b4xpages _b4xpages = null;
public com.elverio.metameteo.httputils2service _httputils2service = null;
public com.elverio.metameteo.xuiviewsutils _xuiviewsutils = null;
public String  _class_globals() throws Exception{
_m_providername = "";
// A plain Object matches none of the provider types, so the forwarding getters return an empty
// string until _initialize replaces it.
_m_providerobject = new Object();
_m_commonname = new Map();
// provider id -> display name
_m_commonname = Common.createMap(new Object[]{(Object)(meteo._p_ilmeteo),(Object)("iL Meteo"),(Object)(meteo._p_3bmeteo),(Object)("3Bmeteo"),(Object)(meteo._p_meteoam),(Object)("MeteoAM")});
// Overwritten with true by _initialize, which runs after this reset.
_m_lastdownloadsuccessful = Common.False;
return "";
}
/**
 * The state machine runs synchronously up to its first WaitFor, then this returns a wrapper that
 * callers can wait on for the Boolean result.
 */
public Common.ResumableSubWrapper  _downloadforecast(String _location) throws Exception{
ResumableSub_DownloadForecast rsub = new ResumableSub_DownloadForecast(this,_location);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public void _complete(boolean _success) throws Exception{
}
// State machine for DownloadForecast: waits for the active provider's download
// and records whether it succeeded; any exception jumps to state 13.
public static class ResumableSub_DownloadForecast extends BA.ResumableSub {
public ResumableSub_DownloadForecast(com.elverio.metameteo.meteoprovider parent,String _location) {
this.parent = parent;
this._location = _location;
}
com.elverio.metameteo.meteoprovider parent;
String _location;
/**
 * Starts true and is ANDed with the provider's result, so only a reported failure or an exception
 * makes it false.
 */
boolean _rc = false;
com.elverio.metameteo.meteoproviderilmeteo _ilmeteo = null;
boolean _success = false;
com.elverio.metameteo.meteoprovider3bmeteo _meteo3b = null;
com.elverio.metameteo.meteoprovidermeteoam _meteoam = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;
case 0:
this.state = 1;
// From here on, any exception thrown while resuming jumps to state 13 instead of propagating.
this.catchState = 13;
this.state = 3;
_rc = Common.True;
 break;
case 3:
this.state = 4;
this.catchState = 13;
 break;

// If no provider type matches, control goes straight to state 11 and then 14 with _rc unchanged.
case 4:
this.state = 11;
if (parent._m_providerobject instanceof meteoproviderilmeteo) { 
this.state = 6;
}
else if (parent._m_providerobject instanceof meteoprovider3bmeteo) { 
this.state = 8;
}
else if (parent._m_providerobject instanceof meteoprovidermeteoam) { 
this.state = 10;
}
 break;

case 6:
this.state = 11;
_ilmeteo = (meteoproviderilmeteo) (parent._m_providerobject);
// The state is set to 15 before returning so that the next resume, carrying the provider's
// completion result, continues at the case that reads result[0].
Common.WaitFor("complete", ba, this, (_ilmeteo._downloadforecast(_location)));
this.state = 15;
return;
case 15:
this.state = 11;
_success = (Boolean) result[0];
// Example: _rc true and the provider reports false gives false, which is what state 14 stores and
// returns.
_rc = _rc && _success;
 break;

case 8:
this.state = 11;
_meteo3b = (meteoprovider3bmeteo) (parent._m_providerobject);
Common.WaitFor("complete", ba, this, (_meteo3b._downloadforecast(_location)));
this.state = 16;
return;
case 16:
this.state = 11;
_success = (Boolean) result[0];
_rc = _rc && _success;
 break;

case 10:
this.state = 11;
_meteoam = (meteoprovidermeteoam) (parent._m_providerobject);
Common.WaitFor("complete", ba, this, (_meteoam._downloadforecast(_location)));
this.state = 17;
return;
case 17:
this.state = 11;
_success = (Boolean) result[0];
_rc = _rc && _success;
 break;

case 11:
this.state = 14;
 break;

case 13:
this.state = 14;
this.catchState = 0;
// Reports the failure as critical and forces the result to false.
exceptionhandler._manage(parent.getActivityBA(),"DownloadForecast",exceptionhandler._exception_critical);
_rc = Common.False;
 break;

case 14:
this.state = -1;
this.catchState = 0;
// Stored before returning so that _getlastdownloadsuccessful reflects this download even for
// callers that do not wait on the result.
parent._m_lastdownloadsuccessful = _rc;
Common.ReturnFromResumableSub(this, _rc);
return;
default:
 break;
            }
        } catch (Exception e) {
            // catchState 0 means no handler is active, as after state 13 or 14, so the exception
            // propagates to the caller.
            if (this.catchState == 0)
                throw e;
            this.state = this.catchState;
            ba.setLastException(e);
        }
    }
}
}
public String  _getdisplayname() throws Exception{
// Falls back to the fixed unknown label when the stored name is not one of the three provider ids,
// including before _initialize.
return BA.ObjectToString(_m_commonname.GetDefault(_m_providername,(Object)("Sconosciuto")));
}
/**
 * Returns an empty string when the provider object is none of the three known types.
 */
public String  _getdownloadurl(String _location) throws Exception{
String _url = "";
if (_m_providerobject instanceof meteoproviderilmeteo) { 
_url = ((meteoproviderilmeteo) _m_providerobject)._getdownloadurl(_location);
 }else 
{ 
if (_m_providerobject instanceof meteoprovider3bmeteo) { 
_url = ((meteoprovider3bmeteo) _m_providerobject)._getdownloadurl(_location);
 }else 
{ 
if (_m_providerobject instanceof meteoprovidermeteoam) { 
_url = ((meteoprovidermeteoam) _m_providerobject)._getdownloadurl(_location);
 }}}
return _url;
}
/**
 * Uses the same type dispatch as _getdownloadurl, passing the icon value through unchanged.
 */
public String  _geticonurl(String _icon) throws Exception{
String _url = "";
if (_m_providerobject instanceof meteoproviderilmeteo) { 
_url = ((meteoproviderilmeteo) _m_providerobject)._geticonurl(_icon);
 }else 
{ 
if (_m_providerobject instanceof meteoprovider3bmeteo) { 
_url = ((meteoprovider3bmeteo) _m_providerobject)._geticonurl(_icon);
 }else 
{ 
if (_m_providerobject instanceof meteoprovidermeteoam) { 
_url = ((meteoprovidermeteoam) _m_providerobject)._geticonurl(_icon);
 }}}
return _url;
}
public boolean  _getlastdownloadsuccessful() throws Exception{
return _m_lastdownloadsuccessful;
}
public String  _getname() throws Exception{
return _m_providername;
}
/**
 * Uses the same type dispatch as _getdownloadurl.
 */
public String  _getwidgeturl(String _location) throws Exception{
String _widgeturl = "";
if (_m_providerobject instanceof meteoproviderilmeteo) { 
_widgeturl = ((meteoproviderilmeteo) _m_providerobject)._getwidgeturl(_location);
 }else 
{ 
if (_m_providerobject instanceof meteoprovider3bmeteo) { 
_widgeturl = ((meteoprovider3bmeteo) _m_providerobject)._getwidgeturl(_location);
 }else 
{ 
if (_m_providerobject instanceof meteoprovidermeteoam) { 
_widgeturl = ((meteoprovidermeteoam) _m_providerobject)._getwidgeturl(_location);
 }}}
return _widgeturl;
}
/**
 * innerInitialize resets all fields, so the name and flag must be assigned after it and not
 * before.
 */
public String  _initialize(BA _ba,String _provider) throws Exception{
innerInitialize(_ba);
_m_providername = _provider;
// Reports success before any download has been attempted.
_m_lastdownloadsuccessful = Common.True;
// pick the provider implementation matching the given name
switch (BA.switchObjectToInt(_m_providername,meteo._p_ilmeteo,meteo._p_3bmeteo,meteo._p_meteoam)) {
case 0: {
meteoproviderilmeteo _ilmeteo = new meteoproviderilmeteo();
_ilmeteo._initialize(ba);
_m_providerobject = _ilmeteo;
 break; }
case 1: {
meteoprovider3bmeteo _meteo3b = new meteoprovider3bmeteo();
_meteo3b._initialize(ba);
_m_providerobject = _meteo3b;
 break; }
case 2: {
meteoprovidermeteoam _meteoam = new meteoprovidermeteoam();
_meteoam._initialize(ba);
_m_providerobject = _meteoam;
 break; }
default: {
// The placeholder object stays in place, so URL getters return empty strings for this instance.
_writelog("unknown provider");
 break; }
}
return "";
}
public String  _writelog(String _data) throws Exception{
// The prefix marks this class's lines in the shared log.
logger._writelog(getActivityBA(),"PROVIDER: "+_data);
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
