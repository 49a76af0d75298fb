/*
 * Shows Android toast messages and progress dialogs, and logs each one through logger._writelog
 * with a "TOAST: " prefix. _process_globals sets the three message type codes to 0, 1 and 2. _show
 * maps a type to a short or long toast duration, logs the text, then displays it. The progress
 * methods log a marker text before showing or hiding the dialog. Everything is static, and
 * getObject always throws.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.BA;

public class toastmessage {
    private static toastmessage mostCurrent = new toastmessage();
    public static Object getObject() {
throw new RuntimeException("Code module does not support this method.");}

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Stays 0 until _process_globals assigns it. _show compares the caller's type against these three
 * codes.
 */
public static int _toast_info = 0;
public static int _toast_warn = 0;
public static int _toast_err = 0;
public static anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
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
public com.elverio.metameteo.widget _widget = null;
public com.elverio.metameteo.b4xcollections _b4xcollections = null;
public com.elverio.metameteo.b4xpages _b4xpages = null;
public com.elverio.metameteo.httputils2service _httputils2service = null;
public com.elverio.metameteo.xuiviewsutils _xuiviewsutils = null;
public static String  _hideprogress(anywheresoftware.b4a.BA _ba) throws Exception{
_writelog(_ba,"(hide progress)");
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
return "";
}
public static String  _process_globals() throws Exception{
_toast_info = (int) (0);
_toast_warn = (int) (1);
_toast_err = (int) (2);
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
return "";
}
public static String  _show(anywheresoftware.b4a.BA _ba,String _text,int _type) throws Exception{
boolean _longduration = false;
 // warnings and errors get the long toast duration
switch (BA.switchObjectToInt(_type,_toast_info,_toast_warn,_toast_err)) {
case 0: {
_longduration = anywheresoftware.b4a.keywords.Common.False;
 break; }
case 1: {
_longduration = anywheresoftware.b4a.keywords.Common.True;
 break; }
case 2: {
_longduration = anywheresoftware.b4a.keywords.Common.True;
 break; }
}
;
// The text is logged before the toast is shown.
_writelog(_ba,_text);
_showcustomtoast(_ba,(Object)(_text),_longduration);
return "";
}
public static String  _showcustomtoast(anywheresoftware.b4a.BA _ba,Object _text,boolean _longduration) throws Exception{
// The text arrives as an Object and is converted to a CharSequence for the toast call.
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(_text),_longduration);
return "";
}
public static String  _showprogress(anywheresoftware.b4a.BA _ba,String _progresstext) throws Exception{
// For the text "Loading", the logged line becomes "TOAST: (show progress) Loading".
_writelog(_ba,"(show progress) "+_progresstext);
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(_ba,BA.ObjectToCharSequence(_progresstext));
return "";
}
public static String  _writelog(anywheresoftware.b4a.BA _ba,String _text) throws Exception{
// Every log line in this module goes through here, so each one carries the "TOAST: " prefix.
com.elverio.metameteo.logger._writelog(_ba,"TOAST: "+_text);
return "";
}
}
