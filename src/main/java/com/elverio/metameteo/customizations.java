/*
 * Holds app-wide settings as static strings: a support address and an encryption key, both
 * assigned in `process_globals`. The module has no usable instance, so `getObject` throws and
 * `_initialize` does nothing. Code that reads these fields before `process_globals` has run gets
 * the empty strings from their declarations.
 */
package com.elverio.metameteo;

public class customizations {
    /**
     * Static single instance through which the module's instance fields, such as `__c`, are
     * reached.
     */
    private static customizations mostCurrent = new customizations();
public static String _supportemail = "";
public static String _encryptionkey = "";
public anywheresoftware.b4a.keywords.Common __c = null;
public b4a.example.dateutils _dateutils = null;
public com.elverio.metameteo.main _main = null;
public com.elverio.metameteo.byteencoder _byteencoder = null;
public com.elverio.metameteo.changelog _changelog = null;
public com.elverio.metameteo.colortools _colortools = null;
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
public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");
}
public static String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
return "";
}
/**
 * The only place in this module where the two settings get their values; to change them, change
 * them here.
 */
public static String  _process_globals() throws Exception{
_supportemail = "support@mail.example";
_encryptionkey = "";
return "";
}
}
