/*
 * Collects recent log output and writes it, with a stack trace and device details, to a crash file
 * in the internal cache, then offers that file by email. `_initialize` must run first: it resets
 * the fields through `class_globals`, prepares the buffer and starts a logcat reader.
 * `logcat_logcatdata` appends each chunk to a rolling buffer. `generatereport` stops the reader
 * and saves the buffer. The file's existence is the crashed flag that `getcrashed`, `setcrashed`
 * and `sendfilesbymail` read and clear.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

public class crashreport extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so every instance shares one method table; the first instance to initialize fills it
     * by reflection and later instances reuse it.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The BA is built only on the first call, so a repeated initialize keeps the same BA but
        // still reruns `class_globals` below.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.elverio.metameteo.crashreport");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // Both branches run `_class_globals`, so calling initialize again discards any log lines
        // collected so far.
        if (BA.isShellModeRuntimeCheck(ba)) 	getClass().getMethod("_class_globals", crashreport.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.keywords.StringBuilderWrapper _logs = null;
public String _crashfile = "";
public String _crashemail = "";
public anywheresoftware.b4a.phone.Phone.LogCat _logcat = null;
public String _crashdir = "";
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
/**
 * Sets the report file name, an empty address, a fresh LogCat and the internal cache folder;
 * everything the other methods read or write depends on these values.
 */
public String  _class_globals() throws Exception{
_logs = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_crashfile = "crash.txt";
_crashemail = "";
_logcat = new anywheresoftware.b4a.phone.Phone.LogCat();
_crashdir = __c.File.getDirInternalCache();
return "";
}
/**
 * Does nothing while a report file already exists, so the first crash's report is kept and later
 * ones are dropped until the flag is cleared.
 */
public String  _generatereport(String _error,String _text) throws Exception{
if (_getcrashed()==__c.False) { 
// give logcat time to deliver the last lines before it is stopped
new JavaObject().InitializeStatic("java.lang.Thread").RunMethod("sleep", new Object[]{500L});
// Stopping the reader here means no further log data is collected; only `_initialize` starts it
// again.
_logcat.LogCatStop();
_logs.Append("***** Stack trace: *****"+__c.CRLF);
_logs.Append(_error+__c.CRLF);
_logs.Append("***** Timestamp, App and device info *****"+__c.CRLF);
_logs.Append("Crash report generated on: "+__c.DateTime.Date(__c.DateTime.getNow())+" at: "+__c.DateTime.Time(__c.DateTime.getNow())+__c.CRLF);
_logs.Append("Application informations: "+_b4xutils._appname(getActivityBA())+" "+_b4xutils._appversion(getActivityBA())+__c.CRLF);
_logs.Append("Device informations: "+__c.CRLF);
_logs.Append("Manufacturer: "+Phone.getManufacturer()+__c.CRLF);
_logs.Append("Model: "+_b4xutils._getdevicemodelname(getActivityBA())+__c.CRLF);
_logs.Append("Product: "+Phone.getProduct()+__c.CRLF);
_logs.Append("API: "+BA.NumberToString(Phone.getSdkVersion())+__c.CRLF);
_logs.Append("***** Extra info: *****"+__c.CRLF);
_logs.Append(_text);
// The whole buffer, earlier logcat lines included, goes into the single report file.
__c.File.WriteString(_crashdir,_crashfile,BA.ObjectToString(_logs));
 };
return "";
}
public boolean  _getcrashed() throws Exception{
// a crash is pending as long as the report file exists
if (__c.File.Exists(_crashdir,_crashfile)) { 
return __c.True;};
return __c.False;
}
public String  _getfilename() throws Exception{
return _crashfile;
}
public String  _getpath() throws Exception{
return _crashdir;
}
public String  _initialize(anywheresoftware.b4a.BA _ba,String _email) throws Exception{
innerInitialize(_ba);
_logs.Initialize();
// The arguments ask for raw lines, fatal level for every tag and verbose for the B4A tag; chunks
// arrive through the `logcat_logcatdata` event because of the "logcat" prefix.
_logcat.LogCatStart(ba,new String[]{"-v","raw","*:F","B4A:v"},"logcat");
_crashemail = _email;
return "";
}
public String  _logcat_logcatdata(byte[] _data,int _len) throws Exception{
// Each chunk is decoded as UTF-8, using only the first `_len` bytes of the array.
_logs.Append(__c.BytesToString(_data,(int) (0),_len,"utf8"));
// keep only the most recent 4000 characters
if (_logs.getLength()>5000) { 
// Trimming starts only above 5000 characters and then cuts back to 4000, so it runs once per
// roughly 1000 new characters; at length 5230 it removes 1230 from the front.
_logs.Remove((int) (0),_logs.getLength()-4000);};
return "";
}
/**
 * Expects the report file to exist, since its text becomes the body, so callers should check
 * `getcrashed` first.
 */
public String  _sendfilesbymail() throws Exception{
String _subject = "";
anywheresoftware.b4a.phone.Phone.Email _email = null;
String _text = "";
_subject = "Program crashed: "+_b4xutils._appname(getActivityBA())+" "+_b4xutils._appversion(getActivityBA());
_email = new anywheresoftware.b4a.phone.Phone.Email();
_text = __c.File.ReadString(_crashdir,_crashfile);
// The file is deleted before the mail app opens, so the report is cleared even if the user never
// sends the mail.
_setcrashed(__c.False);
_email.To.Add(_crashemail);
_email.Subject = _subject;
_email.Body = _text;
__c.StartActivity(ba,(Object)(_email.GetIntent()));
return "";
}
/**
 * Only false has an effect; true cannot create the flag, because a report file comes only from
 * `generatereport`.
 */
public String  _setcrashed(boolean _value) throws Exception{
if (_value==__c.False) { 
__c.File.Delete(_crashdir,_crashfile);};
return "";
}

/**
 * Stores the sender in `BA.senderHolder`, then answers `SubNotFound` for every sub name.
 */
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
