/*
 * Provides static helpers for app and device facts: the app label, the version code as text, the
 * package name, the device model and the android_id setting. It also holds or releases a
 * keep-alive wake state, opens a URL in a browser, finds the B4XPages page that owns a view, and
 * builds a URL that a WebView can load for an asset file. Each method takes the caller's BA and
 * calls platform wrappers directly. The methods do not read the module reference fields, and no
 * call order is required between them.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.BA;

public class b4xutils {

private static b4xutils mostCurrent = new b4xutils();
public static Object getObject() {
    // Calling it fails at once with a RuntimeException, so the module cannot be handed out as an
    // object and is used only through its static methods.
    throw new RuntimeException("Code module does not support this method.");
}
public anywheresoftware.b4a.keywords.Common __c = null;
public b4a.example.dateutils _dateutils = null;
public com.elverio.metameteo.main _main = null;
public com.elverio.metameteo.byteencoder _byteencoder = null;
public com.elverio.metameteo.changelog _changelog = null;
public com.elverio.metameteo.colortools _colortools = null;
public com.elverio.metameteo.customizations _customizations = null;
public com.elverio.metameteo.downloader _downloader = null;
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
public b4xcollections _b4xcollections = null;
public b4xpages _b4xpages = null;
public httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;
public static String  _appname(anywheresoftware.b4a.BA _ba) throws Exception{
return anywheresoftware.b4a.keywords.Common.Application.getLabelName();
}
public static String  _appversion(anywheresoftware.b4a.BA _ba) throws Exception{
// The numeric version code is returned as text, so a version code of 12 yields "12".
return BA.NumberToString(anywheresoftware.b4a.keywords.Common.Application.getVersionCode());
}
public static String  _getdevicemodelname(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.phone.Phone _p = null;
_p = new anywheresoftware.b4a.phone.Phone();
return _p.getModel();
}
public static com.elverio.metameteo.b4xpagesmanager._b4xpageinfo  _getpageinfofromview(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.B4XViewWrapper _v) throws Exception{
com.elverio.metameteo.b4xpagesmanager._b4xpageinfo _p = null;
// walk up the view hierarchy until a page root is found
while (_v.IsInitialized() && (_p== null)) {
// Each step asks the page manager whether the current view is a page root. A button inside a panel
// inside a root takes three steps. A view with no root ancestor climbs until a parent is
// uninitialized, and the method then returns null.
_p = com.elverio.metameteo.b4xpages._getmanager(_ba)._getpageinfofromroot(_v);
_v = _v.getParent();
 }
return _p;
}
public static String  _getuniquephoneid(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.phone.Phone _p = null;
_p = new anywheresoftware.b4a.phone.Phone();
// The value is read from the device's android_id setting through the Phone wrapper.
return _p.GetSettings("android_id");
}
public static String  _getwakelock(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.phone.Phone.PhoneWakeState _p = null;
_p = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
// Uses the process-level BA when one exists, otherwise the caller's BA. _releasewakelock is the
// counterpart that calls ReleaseKeepAlive.
_p.KeepAlive(_ba.processBA == null ? _ba : _ba.processBA, anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _openbrowser(anywheresoftware.b4a.BA _ba,String _url) throws Exception{
anywheresoftware.b4a.phone.Phone.PhoneIntents _intent = null;
_intent = new anywheresoftware.b4a.phone.Phone.PhoneIntents();
// Starts the activity described by the browser intent for the URL, using the same BA choice as
// _getwakelock.
anywheresoftware.b4a.keywords.Common.StartActivity(_ba.processBA == null ? _ba : _ba.processBA,(Object)(_intent.OpenBrowser(_url)));
return "";
}
public static String  _packagename(anywheresoftware.b4a.BA _ba) throws Exception{
return anywheresoftware.b4a.keywords.Common.Application.getPackageName();
}
public static String  _process_globals() throws Exception{
return "";
}
public static String  _releasewakelock(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.phone.Phone.PhoneWakeState _p = null;
_p = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
_p.ReleaseKeepAlive();
return "";
}
public static String  _webviewassetfile(anywheresoftware.b4a.BA _ba,String _filename) throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo.InitializeStatic("anywheresoftware.b4a.objects.streams.File");
if (_jo.GetField("virtualAssetsFolder")== null) { 
return "file:///android_asset/"+_filename.toLowerCase();
 }else {
// Otherwise File supplies the name of the unpacked copy, which is joined to the virtual folder. In
// this branch the name keeps its case.
return "file://"+anywheresoftware.b4a.keywords.Common.File.Combine(BA.ObjectToString(_jo.GetField("virtualAssetsFolder")),BA.ObjectToString(_jo.RunMethod("getUnpackedVirtualAssetFile",new Object[]{(Object)(_filename)})));
 }
}
}
