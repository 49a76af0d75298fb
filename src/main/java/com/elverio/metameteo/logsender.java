/*
 * Bundles the app's recent log files into a zip archive and hands it to a mail app as an email
 * attachment. Callers set it up with _initialize, may register extra files with _addfile, then
 * call _send, which runs as a resumable state machine. That machine copies the extra files into
 * the log directory, zips the newest logs asynchronously, and pauses until the zip_zipdone event
 * arrives. It then removes the copied extras and starts an email intent. The resumable sub returns
 * true only when the mail activity was started.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;

import flm.b4a.archiver.ArchiverForB4A;

public class logsender extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so every instance shares one sub table; only the first instance to initialize fills
     * it from its own class.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Creates the BA only on the first call, then always resets fields through _class_globals, so
     * anything set before this call is overwritten.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.elverio.metameteo.logsender");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", com.elverio.metameteo.logsender.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;
    public String _m_basename = "";
    public int _m_numlogs = 0;
    public String _m_emailaddress = "";
    public String _m_dirname = "";
    /**
     * Each entry is a two-element String array holding a source directory and a file name, as
     * built by _addfile.
     */
    public anywheresoftware.b4a.objects.collections.List _m_additionalfiles = null;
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
    public b4xcollections _b4xcollections = null;
    public b4xpages _b4xpages = null;
    public httputils2service _httputils2service = null;
    public xuiviewsutils _xuiviewsutils = null;
/**
 * Only records the pair; nothing is copied until _send runs.
 */
public String  _addfile(String _dirname,String _filename) throws Exception{
String[] _pathname = null;
_pathname = new String[(int) (2)];
;
_pathname[(int) (0)] = _dirname;
_pathname[(int) (1)] = _filename;
_m_additionalfiles.Add((Object)(_pathname));
return "";
}
/**
 * Defaults: base name "logs" and ten logs. The list wrapper is created here but only initialized
 * in _initialize.
 */
public String  _class_globals() throws Exception{
_m_basename = "logs";
_m_numlogs = 10;
_m_emailaddress = "";
_m_dirname = "";
_m_additionalfiles = new anywheresoftware.b4a.objects.collections.List();
return "";
}
/**
 * innerInitialize must run first because it calls _class_globals, which would otherwise reset the
 * values assigned below.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,String _basename,String _dirname,String _emailaddress,int _numlogs) throws Exception{
innerInitialize(_ba);
_m_basename = _basename;
_m_dirname = _dirname;
_m_emailaddress = _emailaddress;
_m_numlogs = _numlogs;
_m_additionalfiles.Initialize();
return "";
}
/**
 * Dispatches nothing itself, so every call reports the sub as not found and the BA falls back to
 * its reflected sub table.
 */
public Object  callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
/**
 * Runs the sub synchronously up to its first WaitFor, then returns a wrapper the caller can wait
 * on for the boolean result.
 */
public Common.ResumableSubWrapper  _send(String _mailsubject,String _mailbody) throws Exception{
ResumableSub_Send rsub = new ResumableSub_Send(this,_mailsubject,_mailbody);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}

/**
 * Locals and loop cursors are fields so they survive the return at the zip WaitFor and are still
 * set when resume is called again.
 */
public static class ResumableSub_Send extends BA.ResumableSub {
public ResumableSub_Send(com.elverio.metameteo.logsender parent,String _mailsubject,String _mailbody) {
this.parent = parent;
this._mailsubject = _mailsubject;
this._mailbody = _mailbody;
}
com.elverio.metameteo.logsender parent;
String _mailsubject;
String _mailbody;
BA.IterableList group8;
int index8;
int groupLen8;
int step19;
int limit19;
BA.IterableList group39;
int index39;
int groupLen39;
boolean _rc = false;
anywheresoftware.b4a.objects.IntentWrapper _in = null;
ArchiverForB4A _arc = null;
String _zipfile = "";
boolean _oktosend = false;
String[] _pathname = null;
anywheresoftware.b4a.objects.collections.List _files = null;
int _numlogs = 0;
String[] _tozip = null;
int _i = 0;
com.elverio.metameteo.logger._fileandtime _fs = null;
boolean _completedwithouterror = false;
int _nboffiles = 0;
String _subject = "";
long _filesize = 0L;
String _body = "";
anywheresoftware.b4a.phone.Phone.Email _email = null;
String _filename = "";

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    // Each case sets the next state and breaks back to the switch. An exception jumps to
    // catchState, or is rethrown when catchState is 0.
    while (true) {
try {

        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);return;

case 0:
//C
this.state = 1;
// Stays false on every path except a successful StartActivity.
_rc = false;
if (true) break;

case 1:
//try
this.state = 70;
// Until the matching catch is reached, any unhandled failure in the body lands in state 69, the
// non-critical handler.
this.catchState = 69;
this.state = 3;
if (true) break;

case 3:
//C
this.state = 4;
this.catchState = 69;
parent._logger._flushlog(parent.getActivityBA());
_arc = new ArchiverForB4A();
// With base name "logs" this yields "logs_" plus the logger's timestamp plus ".zip"; the archive
// is written to the starter's private directory.
_zipfile = parent._m_basename+"_"+parent._logger._timestampforfilename(parent.getActivityBA(),DateTime.getNow())+".zip";
_oktosend = parent.__c.False;
if (true) break;

case 4:
//if
this.state = 44;
// With no logs requested and no extra files, the zip steps are skipped and state 43 marks the mail
// as ready to send.
if (parent._m_numlogs>0 || parent._m_additionalfiles.getSize()>0) { 
this.state = 6;
}else 
{this.state = 43;
}if (true) break;

case 6:
//C
this.state = 7;
if (true) break;

case 7:
//for
this.state = 16;
group8 = parent._m_additionalfiles;
index8 = 0;
groupLen8 = group8.getSize();
this.state = 71;
if (true) break;

case 71:
//C
this.state = 16;
if (index8 < groupLen8) {
this.state = 9;
_pathname = (String[])(group8.Get(index8));}
if (true) break;

case 72:
//C
this.state = 71;
index8++;
if (true) break;

case 9:
//C
this.state = 10;
if (true) break;

case 10:
//try
this.state = 15;
// Per-file catch: a failed copy is logged and the loop continues with the next entry.
this.catchState = 14;
this.state = 12;
if (true) break;

case 12:
//C
this.state = 15;
this.catchState = 14;
// Copies the file under its own name into the log directory.
parent.__c.File.Copy(_pathname[(int) (0)],_pathname[(int) (1)],parent._m_dirname,_pathname[(int) (1)]);
 if (true) break;

case 14:
//C
this.state = 15;
// Restores the outer catch target so later failures go to state 69 again.
this.catchState = 69;
parent._writelog("additional file not found "+parent.__c.SmartStringFormatter("",(Object)(_pathname[(int) (0)]))+"/"+parent.__c.SmartStringFormatter("",(Object)(_pathname[(int) (1)])));
 if (true) break;

case 15:
//C
this.state = 72;
this.catchState = 69;
;
if (true) break;

case 16:
//C
this.state = 17;
;
_files = new anywheresoftware.b4a.objects.collections.List();
_files = parent._logger._listlogfilesbydate(parent.getActivityBA());
// Caps the count at what exists. For example, m_numlogs 10 with 4 listed files gives 4; m_numlogs
// 0 gives an empty array.
_numlogs = (int) (parent.__c.Min(parent._m_numlogs,_files.getSize()));
_tozip = new String[_numlogs];
// Missing logs leave their slot as an empty string instead of null.
java.util.Arrays.fill(_tozip,"");
if (true) break;

case 17:
//for
this.state = 26;
step19 = 1;
limit19 = (int) (_numlogs-1);
_i = (int) (0) ;
this.state = 73;
if (true) break;

case 73:
//C
this.state = 26;
// Only ascending steps occur here. With _numlogs 4, the limit is 3 and _i runs 0..3; with 0, the
// limit is -1 and the body never runs.
if ((step19 > 0 && _i <= limit19) || (step19 < 0 && _i >= limit19)) this.state = 19;
if (true) break;

case 74:
//C
this.state = 73;
_i = ((int)(0 + _i + step19)) ;
if (true) break;

case 19:
//C
this.state = 20;
_fs = new com.elverio.metameteo.logger._fileandtime();
_fs = (com.elverio.metameteo.logger._fileandtime)(_files.Get(_i));
if (true) break;

case 20:
//if
this.state = 25;
// Files are taken in the order _listlogfilesbydate returns them, and each is checked in m_dirname.
if (parent.__c.Not(parent.__c.File.Exists(parent._m_dirname,_fs.Name))) { 
this.state = 22;
}else {
this.state = 24;
}if (true) break;

case 22:
//C
this.state = 25;
parent._writelog("Missing file "+_fs.Name);
 if (true) break;

case 24:
//C
this.state = 25;
_tozip[_i] = _fs.Name;
parent._writelog("Adding file "+_fs.Name);
 if (true) break;

case 25:
//C
this.state = 74;
;
if (true) break;

case 26:
//C
this.state = 27;
;
parent._toastmessage._showprogress(parent.getActivityBA(),"Zipping files...");
// The "Zip" event prefix routes completion to zip_zipdone and progress to zip_zipprogression.
_arc.AsyncZipFiles(ba,parent._m_dirname,_tozip,parent._starter._privatedir,_zipfile,"Zip");
// Returns from resume here; the BA resumes at state 75 with the zip_zipdone arguments in result.
parent.__c.WaitFor("zip_zipdone", ba, this, null);
this.state = 75;
return;
case 75:
//C
this.state = 27;
// result[0] and result[1] are the completion flag and file count passed to zip_zipdone.
_completedwithouterror = (Boolean) result[0];
_nboffiles = (Integer) result[1];
;
parent._toastmessage._hideprogress(parent.getActivityBA());
;
if (true) break;

case 27:
//if
this.state = 32;
if (_completedwithouterror) { 
this.state = 29;
}else {
this.state = 31;
}if (true) break;

case 29:
//C
this.state = 32;
_oktosend = parent.__c.True;
 if (true) break;

case 31:
//C
this.state = 32;
parent._writelog("Error zipping logs "+BA.NumberToString(_nboffiles));
_oktosend = parent.__c.False;
 if (true) break;

case 32:
//for
this.state = 41;
// Removes the copies made earlier from the log directory whether or not zipping succeeded; each
// failed delete is only logged.
group39 = parent._m_additionalfiles;
index39 = 0;
groupLen39 = group39.getSize();
this.state = 76;
if (true) break;

case 76:
//C
this.state = 41;
if (index39 < groupLen39) {
this.state = 34;
_pathname = (String[])(group39.Get(index39));}
if (true) break;

case 77:
//C
this.state = 76;
index39++;
if (true) break;

case 34:
//C
this.state = 35;
if (true) break;

case 35:
//try
this.state = 40;
this.catchState = 39;
this.state = 37;
if (true) break;

case 37:
//C
this.state = 40;
this.catchState = 39;
parent.__c.File.Delete(parent._m_dirname,_pathname[(int) (1)]);
 if (true) break;

case 39:
//C
this.state = 40;
this.catchState = 69;
parent._writelog("additional file not deleted "+parent.__c.SmartStringFormatter("",(Object)(parent._m_dirname))+"/"+parent.__c.SmartStringFormatter("",(Object)(_pathname[(int) (1)])));
 if (true) break;

case 40:
//C
this.state = 77;
this.catchState = 69;
;
if (true) break;

case 41:
//C
this.state = 44;
if (true) break;

case 43:
//C
this.state = 44;
// Nothing to zip, but the mail is still sent.
_oktosend = parent.__c.True;
 if (true) break;

case 44:
//if
this.state = 67;
if (_oktosend) { 
this.state = 46;
}else {
this.state = 66;
}if (true) break;

case 46:
//C
this.state = 47;
// The default subject is the app name followed by " Logs"; a non-empty _mailsubject replaces it.
_subject = parent._b4xutils._appname(parent.getActivityBA())+" Logs";
if (true) break;

case 47:
//if
this.state = 50;
if (!_mailsubject.equals("")) { 
this.state = 49;
}if (true) break;

case 49:
//C
this.state = 50;
_subject = _mailsubject;
 if (true) break;

case 50:
//C
this.state = 51;
;
_filesize = (long) (parent.__c.File.Size(parent._starter._privatedir,_zipfile));
// For example, "Generated at <date> <time> size 2048 bytes", where the size is read from the zip
// in the private directory.
_body = "Generated at "+DateTime.Date(DateTime.getNow())+" "+DateTime.Time(DateTime.getNow())+" size "+BA.NumberToString(_filesize)+" bytes";
if (true) break;

case 51:
//if
this.state = 54;
if (!_mailbody.equals("")) { 
this.state = 53;
}if (true) break;

case 53:
//C
this.state = 54;
// The caller's text goes first, followed by a line break and the generated summary.
_body = _mailbody+parent.__c.CRLF+_body;
 if (true) break;

case 54:
//C
this.state = 55;
;
_email = new anywheresoftware.b4a.phone.Phone.Email();
_email.To.Add((Object)(parent._m_emailaddress));
_email.Subject = _subject;
_email.Body = _body;
if (true) break;

case 55:
//if
this.state = 58;
// The archive is attached only when logs were requested.
if (parent._m_numlogs>0) { 
this.state = 57;
}if (true) break;

case 57:
//C
this.state = 58;
_filename = _zipfile;
// The zip moves to the provider's shared folder so that a content URI can be issued; the private
// copy is then deleted.
parent.__c.File.Copy(parent._starter._privatedir,_filename,parent._starter._provider._sharedfolder,_filename);
parent.__c.File.Delete(parent._starter._privatedir,_filename);
_email.Attachments.Add((Object)(parent._starter._provider._getfileuri(_filename)));
 if (true) break;

case 58:
//C
this.state = 59;
;
_in = new anywheresoftware.b4a.objects.IntentWrapper();
_in = (anywheresoftware.b4a.objects.IntentWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.IntentWrapper(), _email.GetIntent());
// the mail app may read the shared attachment
_in.setFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
if (true) break;

case 59:
//try
this.state = 64;
this.catchState = 63;
this.state = 61;
if (true) break;

case 61:
//C
this.state = 64;
this.catchState = 63;
// _rc becomes true only when the activity starts without throwing.
parent.__c.StartActivity(ba,_in.getObject());
_rc = parent.__c.True;
 if (true) break;

case 63:
//C
this.state = 64;
this.catchState = 69;
// A failure to start the mail activity is reported as critical, and _rc stays false.
parent._exceptionhandler._manage(parent.getActivityBA(),"Send",parent._exceptionhandler._exception_critical);
 if (true) break;

case 64:
//C
this.state = 67;
this.catchState = 69;
;
 if (true) break;

case 66:
//C
this.state = 67;
parent._writelog("Error sending logs");
 if (true) break;

case 67:
//C
this.state = 70;
;
 if (true) break;

case 69:
//C
this.state = 70;
this.catchState = 0;
// catchState is cleared first, so an exception inside the handler is rethrown instead of looping
// back here.
parent._exceptionhandler._manage(parent.getActivityBA(),"Send",parent._exceptionhandler._exception_noncritical);
 if (true) break;

case 70:
//C
this.state = -1;
this.catchState = 0;
;
// The boolean is handed to whoever waits on the wrapper returned by _send.
parent.__c.ReturnFromResumableSub(this,_rc);return;
}
} catch (Exception e0) {
// Otherwise the exception is stored on the BA and the loop continues at the catch state.
if (catchState == 0) throw e0;
else { state = catchState; ba.setLastException(e0);}
}
        }
    }
    
   
}
/**
 * Every message gets the "LOGSEND: " prefix in the logger's debug log.
 */
public String  _writelog(String _msg) throws Exception{
_logger._writedebuglog(getActivityBA(),"LOGSEND: "+_msg);
return "";
}
/**
 * Its body is empty because the WaitFor in ResumableSub_Send consumes this event's arguments.
 */
public void  _zip_zipdone(boolean _completedwithouterror,int _nboffiles) throws Exception{
}
public String  _zip_zipprogression(int _percent,String _filename) throws Exception{
// The percent is formatted as a whole number ahead of the file name.
_writelog("Zipping file "+__c.SmartStringFormatter("1.0",(Object)(_percent))+": "+__c.SmartStringFormatter("",(Object)(_filename)));
return "";
}
}
