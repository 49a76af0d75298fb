/*
 * Pairs a location string with a millisecond timestamp of when it was chosen. _initialize binds
 * the object to a BA, stores the location and stamps it with the current time. _initialize2
 * restores both values from the caller, and _refresh re-stamps the entry with the current time.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class chosenlocation extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the sub table is loaded by the first instance and shared by all later ones.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
	private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.elverio.metameteo.chosenlocation");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // Either path runs _class_globals, which resets the timestamp to 0 and the location to
        // empty. It must therefore run before _initialize assigns the location, or the reset would
        // wipe it.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", chosenlocation.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public long _m_timestamp = 0L;
public String _m_location = "";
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
public com.elverio.metameteo.starter _starter = null;
public com.elverio.metameteo.statemanager _statemanager = null;
public com.elverio.metameteo.toastmessage _toastmessage = null;
public com.elverio.metameteo.widget _widget = null;
public com.elverio.metameteo.b4xcollections _b4xcollections = null;
public com.elverio.metameteo.b4xpages _b4xpages = null;
public com.elverio.metameteo.httputils2service _httputils2service = null;
public com.elverio.metameteo.xuiviewsutils _xuiviewsutils = null;
public String  _class_globals() throws Exception{
_m_timestamp = (long) (0);
_m_location = "";
return "";
}
public String  _getlocation() throws Exception{
return _m_location;
}
public long  _gettimestamp() throws Exception{
return _m_timestamp;
}
public String  _initialize(anywheresoftware.b4a.BA _ba,String _location) throws Exception{
innerInitialize(_ba);
// Stored after innerInitialize so the class-globals reset does not overwrite it; _refresh then
// sets the timestamp to now.
_m_location = _location;
_refresh();
return "";
}
public String  _initialize2(long _timestamp,String _location) throws Exception{
// Takes the timestamp as given rather than the current time, so a saved entry keeps its original
// moment.
_m_timestamp = _timestamp;
_m_location = _location;
return "";
}
public String  _refresh() throws Exception{
_m_timestamp = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
return "";
}
/**
 * Records the sender but always reports SubNotFound, since this class exposes no subs by name.
 */
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
