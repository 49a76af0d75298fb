/*
 * Logs the last exception recorded on a module's BA, tagged with the caller's name. For critical
 * cases it also hands the exception to the starter's crash handler. The two process globals give
 * callers named values for the `_critical` argument.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class exceptionhandler {
    private static exceptionhandler mostCurrent = new exceptionhandler();
public static boolean _exception_critical = false;
public static boolean _exception_noncritical = false;
public anywheresoftware.b4a.keywords.Common __c = null;
public b4a.example.dateutils _dateutils = null;
public com.elverio.metameteo.main _main = null;
public com.elverio.metameteo.byteencoder _byteencoder = null;
public com.elverio.metameteo.changelog _changelog = null;
public com.elverio.metameteo.colortools _colortools = null;
public com.elverio.metameteo.customizations _customizations = null;
public com.elverio.metameteo.downloader _downloader = null;
public com.elverio.metameteo.b4xutils _b4xutils = null;
public com.elverio.metameteo.bootservice _bootservice = null;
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
public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");
}
/**
 * Reads the module's last exception inside a try; a failure there is recorded as the new last
 * exception and only the caller is logged, and no report is made.
 */
public static String  _manage(anywheresoftware.b4a.BA _modba,String _caller,boolean _critical) throws Exception{
anywheresoftware.b4a.objects.B4AException _lastexception = null;
boolean _succ = false;
_lastexception = new anywheresoftware.b4a.objects.B4AException();
_succ = false;
try {
_lastexception = Common.LastException(_modba);
_succ = Common.True;
 } 
       catch (Exception e) {
			(_modba.processBA == null ? _modba : _modba.processBA).setLastException(e);
_succ = Common.False;
_writelog(_modba,"HandleException from "+_caller);
 };
// An uninitialized wrapper means no exception was recorded, so nothing is logged.
if (_succ && _lastexception.IsInitialized()) { 
_writelog(_modba,_caller+": "+BA.ObjectToString(_lastexception));
// critical exceptions are also written to the crash report
if (_critical) { 
// The crash handler writes a file only if no report exists yet, so after the first critical
// exception later ones are only logged.
mostCurrent._starter._crashhandler._generatereport(BA.ObjectToString(_lastexception),"This is an exception from "+_caller);};
 };
return "";
}
/**
 * Callers pass these constants as `_critical`: true asks for a crash report and false only logs.
 */
public static String  _process_globals() throws Exception{
_exception_critical = true;
_exception_noncritical = false;
return "";
}
public static String  _writelog(anywheresoftware.b4a.BA _modba,String _txt) throws Exception{
mostCurrent._logger._writelog(_modba,_txt);
return "";
}
}
