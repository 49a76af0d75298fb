/*
 * Keeps two text logs in a "Logs" folder under the app's private directory: a debug log whose
 * lines are also echoed to the console, and an optional data log whose lines can be scrambled with
 * a password and Base64 encoded. _process_globals sets the defaults. _initialize then creates the
 * folder, fixes the session timestamp, opens the debug log and purges old files. Callers then use
 * _opendatalog, _writedatalog or _writedebuglog, and finally _closelog. Shared state lives in
 * static fields, and the two open flags guard every write to a file. Most methods catch their own
 * exceptions and only log them to the console.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

public class logger {
    /**
     * Single instance used only to reach the dateutils, b4xutils and byteencoder module objects.
     */
    private static logger mostCurrent = new logger();
    /**
     * Retention limit used by _cleanuplogs; with the default of 30 only the 29 newest files
     * survive a purge.
     */
    public static int _maxlogfiles = 0;
    public static String _logdir = "";
    public static String _logpath = "";
    public static String _logname = "";
    public static textlogger _debuglog = null;
    public static boolean _debuglogopen = false;
    public static String _datalogname = "";
    public static String _datalognameprefix = "";
    public static textlogger _datalog = null;
    public static boolean _datalogopen = false;
    public static boolean _datalogonconsole = false;
    public static String _datalogheader = "";
    public static String _logtag = "";
    /**
     * Session start, truncated to whole seconds; its Base36 form prefixes every file name of the
     * run, so a run's debug and data files share a prefix. It stays 0 until _initialize.
     */
    public static long _sessiontimestamp = 0;
    public static String _password = "";
    /**
     * UTF-8 bytes of _password, handed to the byte encoder for each data line.
     */
    public static byte[] _passwordkey = null;
    public static StringUtils _encoder = null;
    public Common __c = null;
    public dateutils _dateutils = null;
    public main _main = null;
    public byteencoder _byteencoder = null;
    public changelog _changelog = null;
    public colortools _colortools = null;
    public customizations _customizations = null;
    public downloader _downloader = null;
    public b4xutils _b4xutils = null;
    public bootservice _bootservice = null;
    public exceptionhandler _exceptionhandler = null;
    public globals _globals = null;
    public layouttools _layouttools = null;
    public logo _logo = null;
    public meteo _meteo = null;
    public preferences _preferences = null;
    public starter _starter = null;
    public statemanager _statemanager = null;
    public toastmessage _toastmessage = null;
    public widget _widget = null;
    public b4xcollections _b4xcollections = null;
    public b4xpages _b4xpages = null;
    public httputils2service _httputils2service = null;
    public xuiviewsutils _xuiviewsutils = null;
    /**
     * Pairs a file name with its last-modified time so a List can be sorted by age.
     */
    public static class _fileandtime{
        public boolean IsInitialized;
        public String Name;
        public long Time;
        public void Initialize() {
            IsInitialized = true;
            Name = "";
            Time = 0L;
        }
        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    public static Object getObject() {

        // The module is used only through its static methods, so asking for an instance object
        // always fails.
        throw new RuntimeException("Code module does not support this method.");
    }

//Convert long number to Base 36 string (10 digits and 26 letters),
//without using Log and Exp functions.
public static String _base36(anywheresoftware.b4a.BA ba,long _num) throws Exception{
// Recursion emits the most significant digit first, e.g. 71: 71/36 truncates to 1 and 71%36=35
// gives 'Z'; base36(1) gives "1" over base36(0)="", so the result is "1Z". Zero or negative input
// yields an empty string.
String _n = "";
if (_num>0) {
_n = _base36(ba,(long) (_num/(double)36))+BA.ObjectToString(("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").charAt((int) (_num%36)));};
return _n;
}
public static String  _cleanuplogs(anywheresoftware.b4a.BA ba) throws Exception{
try {
		String _logdirectory = "";
		List _loglist = null;
		int _i = 0;
		_fileandtime _oldfile = null;
		_logdirectory = _getlogdirname(ba);
		_loglist = _listlogfilesbydate(ba);
		{
			final int step5 = 1;
			// An empty folder gives a limit of -1, so the loop body never runs.
			final int limit5 = (int) (_loglist.getSize()-1);
			_i = 0 ;
			for (;(step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5) ;_i = ((int)(0 + _i + step5))) {
				_oldfile = (_fileandtime)(_loglist.Get(_i));
				// The list is newest first, so with _maxlogfiles=30 indices 0..28 are kept and
				// index 29 onward is deleted. The just-opened debug file is normally index 0, so
				// it survives.
				if (_i>=_maxlogfiles-1) {
					_writedebuglog(ba,BA.ObjectToString(Common.SmartStringFormatter("",_logtag))+"purging old log "+BA.ObjectToString(Common.SmartStringFormatter("",_oldfile.Name)));
					Common.File.Delete(_logdirectory,_oldfile.Name);
				};
			}
		};
	} 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
			// Failures are only written to the console; the caller always gets "".
			Common.LogImpl("260162063",BA.ObjectToString(Common.LastException(ba)),0);
		};
return "";
}
public static String  _closedatalog(anywheresoftware.b4a.BA ba) throws Exception{
try {
		// The flag makes a second close a no-op and stops writes to a closed file.
		if (_datalogopen) {
			_writedebuglog(ba,BA.ObjectToString(Common.SmartStringFormatter("",_logtag))+"Closing data log");
			_datalog._close();
			_datalogopen = false;
		};
	} 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
			Common.LogImpl("259572232",BA.ObjectToString(Common.LastException(ba)),0);
		};
return "";
}
public static String  _closelog(anywheresoftware.b4a.BA ba) throws Exception{
try {
		// Purges first, then closes the data log, then the debug log last, so the close messages
		// of both still reach the debug file and buffered lines are flushed before the file is
		// closed.
		_cleanuplogs(ba);
		_closedatalog(ba);
		if (_debuglogopen) {
			_writedebuglog(ba,BA.ObjectToString(Common.SmartStringFormatter("",_logtag))+"Log closed");
			_flushlog(ba);
			_debuglog._close();
			_debuglogopen = false;
		};
	} 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
			Common.LogImpl("259768845",BA.ObjectToString(Common.LastException(ba)),0);
		};
return "";
}
/**
 * Flushes whichever logs are open; a closed log is skipped rather than touched.
 */
public static String  _flushlog(anywheresoftware.b4a.BA ba) throws Exception{
try {
		if (_debuglogopen) {
			_debuglog._flush();
		};
		if (_datalogopen) {
			_datalog._flush();
		};
	} 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
			Common.LogImpl("259834377",BA.ObjectToString(Common.LastException(ba)),0);
		};
return "";
}
public static String  _formatlogline(anywheresoftware.b4a.BA ba,String _message) throws Exception{
String _currenttimeformat = "";
String _messageforlog = "";
// DateTime formats are global, so the caller's format is saved and restored around the call, e.g.
// "14:05:09.123" + tab + message.
_currenttimeformat = anywheresoftware.b4a.keywords.Common.DateTime.getTimeFormat();
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm:ss.SSS");
_messageforlog = anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+BA.ObjectToString(Common.Chr((int) (9)))+_message;
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat(_currenttimeformat);
return _messageforlog;
}
public static String  _generatefilename(anywheresoftware.b4a.BA ba,String _filename,long _timestamp,String _extension) throws Exception{
// The name follows the pattern <Base36 session>_<name>_<yyMMdd_HHmmss><extension>.
return _base36(ba,_sessiontimestamp)+"_"+_filename+"_"+_timestampforfilename(ba,_timestamp)+_extension;
}
public static String  _generatelogname(anywheresoftware.b4a.BA ba,String _filename,long _timestamp) throws Exception{
return _generatefilename(ba,_filename,_timestamp,".txt");
}
public static String  _getdatalogname(anywheresoftware.b4a.BA ba) throws Exception{
return _datalogname;
}
public static String  _getlogdirname(anywheresoftware.b4a.BA ba) throws Exception{
return _logpath;
}
public static String  _getlogname(anywheresoftware.b4a.BA ba) throws Exception{
return _logname;
}
//////////////////////////////////////////////////////////
////////                MAIN LOG OPERATIONS           ///////
//////////////////////////////////////////////////////////
public static String  _initialize(anywheresoftware.b4a.BA ba) throws Exception{
long _now = 0L;
// Order matters: _logpath must be set before _opendebuglog, because _getlogdirname just returns
// it.
Common.File.MakeDir(starter._privatedir /*String*/ ,_logdir);
_logpath = Common.File.Combine(starter._privatedir /*String*/ ,_logdir);
_now = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
// Only the components down to seconds are passed, so the milliseconds of now are dropped from the
// session stamp.
_sessiontimestamp = mostCurrent._dateutils._setdateandtime /*long*/ (ba,anywheresoftware.b4a.keywords.Common.DateTime.GetYear(_now),anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(_now),anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(_now),anywheresoftware.b4a.keywords.Common.DateTime.GetHour(_now),anywheresoftware.b4a.keywords.Common.DateTime.GetMinute(_now),anywheresoftware.b4a.keywords.Common.DateTime.GetSecond(_now));
_opendebuglog(ba);
// Runs after the debug log is opened, so the new file is counted among the kept ones.
_cleanuplogs(ba);
return "";
}
//Returns a list of _fileandtime objects containing back a list of the
//files into the logs directory, ordered by modification time.
//The most recent files will be first
//Skip directories
public static List  _listlogfilesbydate(anywheresoftware.b4a.BA ba) throws Exception{
List _filelist = null;
String _logdirectory = "";
List _l = null;
int _i = 0;
_fileandtime _f = null;
try {
		_logdirectory = _getlogdirname(ba);
		_filelist = new List();
		_filelist.Initialize();
		_l = new List();
		//get log list and sort by time
		_l = Common.File.ListFiles(_logdirectory);
		{
			final int step5 = 1;
			final int limit5 = (int) (_l.getSize()-1);
			_i = 0 ;
			for (;(step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5) ;_i = ((int)(0 + _i + step5))) {
				//skip directories
				if (Common.Not(Common.File.IsDirectory(_logdirectory,BA.ObjectToString(_l.Get(_i))))) {
					_f = new _fileandtime();
					_f.Name = BA.ObjectToString(_l.Get(_i));
					_f.Time = Common.File.LastModified(_logdirectory,_f.Name);
					_filelist.Add((Object)(_f));
				};
			}
		};
		// Sorting on Time in descending order puts the newest file at index 0.
		_filelist.SortType("Time",false);
	} 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
			Common.LogImpl("260096530",BA.ObjectToString(Common.LastException(ba)),0);
		};
// If an exception occurs, the list holds whatever was collected before it, and it may be unsorted.
return _filelist;
}
public static String  _opendatalog(anywheresoftware.b4a.BA ba,String _password) throws Exception{
String _datalogdir = "";
String _datalogfile = "";
String _message = "";
try {
		// While a data log is open, further calls are ignored, including a different password.
		if (Common.Not(_datalogopen)) {
			logger._password = _password;
			// The key is set before the header is written, so the header is encoded the same way
			// as later lines.
			logger._passwordkey = _password.getBytes("UTF8");
			_datalogdir = _getlogdirname(ba);
			_datalogfile = _generatelogname(ba,_datalognameprefix,anywheresoftware.b4a.keywords.Common.DateTime.getNow());
			_datalog._initialize(ba.processBA == null ? ba : ba.processBA,_datalogdir,_datalogfile,true);
			_datalogname = _datalogfile;
			_datalogopen = true;
			_message = _logtag+"Data Log opened: "+_datalogname;
			// An empty password means lines are stored unencoded, and the debug log notes this.
			if (_password.length()==0) {
				_message = _message+" (clear text)";};
			_writedebuglog(ba,_message);
			// The header becomes the first line of each new data log, when one was set.
			if (Common.Not(_datalogheader.equals(""))) {
				_writeencryptedline(ba,_datalogheader);};
		};
	} 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
			Common.LogImpl("259375646",BA.ObjectToString(Common.LastException(ba)),0);
		};
return "";
}
public static String  _opendebuglog(anywheresoftware.b4a.BA ba) throws Exception{
String _logdirectory = "";
String _debuglogfile = "";
try {
		if (Common.Not(_debuglogopen)) {
			_logdirectory = _getlogdirname(ba);
			_debuglogfile = _generatelogname(ba,"debug",anywheresoftware.b4a.keywords.Common.DateTime.getNow());
			_debuglog._initialize(ba.processBA == null ? ba : ba.processBA,_logdirectory,_debuglogfile,true);
			_logname = _debuglogfile;
			// The flag is raised before the headings, because _writedebuglog only writes to the
			// file while it is true.
			_debuglogopen = true;
			//write headings
			_writedebuglog(ba,BA.ObjectToString(Common.SmartStringFormatter("",_logtag))+"start new run at "+BA.ObjectToString(Common.SmartStringFormatter("time",_sessiontimestamp /*long*/ )));
			_writedebuglog(ba,BA.ObjectToString(Common.SmartStringFormatter("",_logtag))+"app "+BA.ObjectToString(Common.SmartStringFormatter("",mostCurrent._b4xutils._appname /*String*/ (ba)))+" version "+BA.ObjectToString(Common.SmartStringFormatter("",mostCurrent._b4xutils._appversion /*String*/ (ba))));
			_writedebuglog(ba,BA.ObjectToString(Common.SmartStringFormatter("",_logtag))+"logging at "+BA.ObjectToString(Common.SmartStringFormatter("",_logdirectory)));
			_printphoneconfig(ba);
		};
	} 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
			Common.LogImpl("259310096","OpenLog: "+BA.ObjectToString(Common.LastException(ba)),0);
		};
return "";
}
//writes on log phone configuration data
public static String  _printphoneconfig(anywheresoftware.b4a.BA ba) throws Exception{
anywheresoftware.b4a.phone.Phone _ph = null;
anywheresoftware.b4j.object.JavaObject _system = null;
String _localelanguage = "";
long _msuptime = 0L;
//configurations
_ph = new anywheresoftware.b4a.phone.Phone();
_system = new anywheresoftware.b4j.object.JavaObject();
// Reads Locale.getDefault().getLanguage() through reflection.
_localelanguage = BA.ObjectToString(((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _system.InitializeStatic("java.util.Locale").RunMethod("getDefault", (Object[])(Common.Null)))).RunMethod("getLanguage", (Object[])(Common.Null)));
_writedebuglog(ba,"PHONE: Manufacturer: "+_ph.getManufacturer());
_writedebuglog(ba,"PHONE: Model: "+mostCurrent._b4xutils._getdevicemodelname /*String*/ (ba));
_writedebuglog(ba,"PHONE: SDK: "+BA.NumberToString(_ph.getSdkVersion()));
_writedebuglog(ba,"PHONE: Locale: "+_localelanguage);
_writedebuglog(ba,"PHONE: Airplane: "+BA.ObjectToString(_ph.IsAirplaneModeOn()));
_writedebuglog(ba,"PHONE: WiFi: "+_ph.GetSettings("wifi_on"));
_writedebuglog(ba,"PHONE: Bluetooth: "+_ph.GetSettings("bluetooth_on"));
_writedebuglog(ba,"PHONE: Unique ID: "+mostCurrent._b4xutils._getuniquephoneid /*String*/ (ba));
_msuptime = _uptime(ba);
// Splits the milliseconds into days and h:m:s, e.g. 90061000: /86400000 gives 1 day, then the
// remainder 3661000 /3600000 gives 1, 61000 /60000 gives 1 and 1000 /1000 gives 1, printed as "1
// days 01:01:01" since "2.0" pads to two digits.
_writedebuglog(ba,BA.ObjectToString(Common.SmartStringFormatter("","PHONE: "))+"Uptime      : "+BA.ObjectToString(Common.SmartStringFormatter("",(int) (_msuptime/(double)anywheresoftware.b4a.keywords.Common.DateTime.TicksPerDay)))+" days "+BA.ObjectToString(Common.SmartStringFormatter("2.0",(int) ((_msuptime%anywheresoftware.b4a.keywords.Common.DateTime.TicksPerDay)/(double)anywheresoftware.b4a.keywords.Common.DateTime.TicksPerHour)))+":"+BA.ObjectToString(Common.SmartStringFormatter("2.0",(int) ((_msuptime%anywheresoftware.b4a.keywords.Common.DateTime.TicksPerHour)/(double)anywheresoftware.b4a.keywords.Common.DateTime.TicksPerMinute)))+":"+BA.ObjectToString(Common.SmartStringFormatter("2.0",(int) ((_msuptime%anywheresoftware.b4a.keywords.Common.DateTime.TicksPerMinute)/(double)anywheresoftware.b4a.keywords.Common.DateTime.TicksPerSecond))));
return "";
}
public static String  _process_globals() throws Exception{
 //variables
_maxlogfiles = 30;
_logdir = "Logs";
_logpath = "";
_logname = "";
_debuglog = new textlogger();
_debuglogopen = false;
_datalogname = "";
_datalognameprefix = "data";
_datalog = new textlogger();
_datalogopen = false;
_datalogonconsole = false;
_datalogheader = "";
_logtag = "LOG: ";
_sessiontimestamp = 0L;
_password = "";
// Empty key until _opendatalog sets a password.
_passwordkey = new byte[(int) (0)];
_encoder = new StringUtils();
return "";
}
public static String  _setdatalogheader(anywheresoftware.b4a.BA ba,String _datalogheaderstring) throws Exception{
if (_datalogheaderstring.equals("") == false) {
// Adds a "Time" column so the header lines up with the tab-separated timestamp that _formatlogline
// puts on each data line.
_datalogheader = "Time"+BA.ObjectToString(Common.Chr((int) (9)))+_datalogheaderstring;
}else {
_datalogheader = "";};
return "";
}
public static String  _setdatalogprefix(anywheresoftware.b4a.BA ba,String _datalogprefix) throws Exception{
// Only affects the next _opendatalog; an open data log keeps its name.
_datalognameprefix = _datalogprefix;
return "";
}
public static String  _timestampforfilename(anywheresoftware.b4a.BA ba,long _timestamp) throws Exception{
String _oldfmtdate = "";
String _oldfmttime = "";
String _result = "";
//formats the timestamp (now if 0) as yyMMdd_HHmmss for file names,
//then restores the previous date and time formats
if (_timestamp==0) {
_timestamp = anywheresoftware.b4a.keywords.Common.DateTime.getNow();};
_oldfmtdate = anywheresoftware.b4a.keywords.Common.DateTime.getDateFormat();
_oldfmttime = anywheresoftware.b4a.keywords.Common.DateTime.getTimeFormat();
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyMMdd");
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HHmmss");
_result = anywheresoftware.b4a.keywords.Common.DateTime.Date(_timestamp)+"_"+anywheresoftware.b4a.keywords.Common.DateTime.Time(_timestamp);
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat(_oldfmtdate);
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat(_oldfmttime);
return _result;
}
////returns system uptime in milliseconds
public static long  _uptime(anywheresoftware.b4a.BA ba) throws Exception{
anywheresoftware.b4j.object.JavaObject _system = null;
_system = new anywheresoftware.b4j.object.JavaObject();
// Android's SystemClock.uptimeMillis counts time since boot, not counting deep sleep.
_system.InitializeStatic("android.os.SystemClock");
return BA.ObjectToLongNumber((_system.RunMethod("uptimeMillis", (Object[])(Common.Null))));
}
public static String  _writedatalog(anywheresoftware.b4a.BA ba,String _message) throws Exception{
String _messageforlog = "";
// Console echo works even when the data file is closed; in that case the line reaches only the
// console.
if (_datalogonconsole) {
Common.LogImpl("259703298",_message,0);};
_messageforlog = _formatlogline(ba,_message);
if (_datalogopen) {
_writeencryptedline(ba,_messageforlog);};
return "";
}
public static String  _writedebuglog(anywheresoftware.b4a.BA ba,String _message) throws Exception{
// Every message reaches the console, but it reaches the file only while the debug log is open.
Common.LogImpl("260030977",_message,0);
if (_debuglogopen) {
_debuglog._writeline(_formatlogline(ba,_message));};
return "";
}
public static String  _writeencryptedline(anywheresoftware.b4a.BA ba,String _datalogline) throws Exception{
byte[] _encoded = null;
// With a password, the UTF-8 bytes and key go to byteencoder._encode, and that same byte array is
// then Base64 encoded, so each data line stays one printable text line.
if (_password.length()>0) {
_encoded = _datalogline.getBytes("UTF8");
mostCurrent._byteencoder._encode /*String*/ (ba,_encoded,_passwordkey);
_datalog._writeline(_encoder.EncodeBase64(_encoded));
}else {
_datalog._writeline(_datalogline);};
return "";
}
//////////////////////////////////////////////////////////
////////                DEBUG LOG FUNCTIONS           ///////
//////////////////////////////////////////////////////////
public static String  _writelog(anywheresoftware.b4a.BA ba,String _message) throws Exception{
// Plain alias kept as the general entry point for debug messages.
_writedebuglog(ba,_message);
return "";
}
}
