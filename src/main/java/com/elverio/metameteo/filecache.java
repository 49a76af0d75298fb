/*
 * Keeps images in an SQLite table keyed by URL and hands each caller a copy in a temporary file,
 * together with an expiry time. Initialization picks the database: it copies a bundled one in when
 * that is larger, keeps the existing one, or creates a new one. Get looks the URL up and writes an
 * unexpired blob to a temp file. Otherwise it downloads the URL with an HTTP job and stores the
 * result through Save. If that fails, it serves an expired blob or the bundled default image. Get
 * depends on Initialize having set the directories and opened the database, and every call draws
 * its temp name from the shared counter.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class filecache extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Creates the BA only once per instance and fills the static sub table only once per class,
     * then runs class_globals to reset every field; in shell mode that sub is invoked by
     * reflection instead of being raised as an event.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.elverio.metameteo.filecache");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", filecache.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
	/**
	 * Result of Get: the name of a file inside the temp directory and the DateTime tick after
	 * which the copy should be refreshed.
	 */
	public static class _cachedfile{
public boolean IsInitialized;
public String filename;
public long expiry;
public void Initialize() {
IsInitialized = true;
filename = "";
expiry = 0L;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public Common __c = null;
public String _defaultfile = "";
public String _dbname = "";
public String _workdir = "";
public String _tempdir = "";
public anywheresoftware.b4a.sql.SQL _db = null;
/**
 * Last number used for temp file names; Initialize sets it to 9999 so that the first name handed
 * out is 1000.tmp.
 */
public int _counter = 0;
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
 * Runs from innerInitialize before Initialize overrides the counter and both directories.
 */
public String  _class_globals() throws Exception{
_defaultfile = "biglogo.png";
_dbname = "filecache.db";
_workdir = "";
_tempdir = "";
_db = new anywheresoftware.b4a.sql.SQL();
_counter = (int) (0);
return "";
}
/**
 * The resumable sub runs synchronously until its first wait (the download) or its end; callers
 * wait on the returned wrapper to get a _cachedfile.
 */
public Common.ResumableSubWrapper  _get(String _url) throws Exception{
ResumableSub_Get rsub = new ResumableSub_Get(this,_url);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_Get extends BA.ResumableSub {
public ResumableSub_Get(com.elverio.metameteo.filecache parent,String _url) {
this.parent = parent;
this._url = _url;
}
com.elverio.metameteo.filecache parent;
String _url;
String _filename = "";
/**
 * An empty buffer means no cached row was read, which later decides whether an expired copy can be
 * served.
 */
byte[] _buffer = null;
long _expiry = 0L;
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
com.elverio.metameteo.httpjob _j = null;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _outstream = null;
b4a.example.dateutils._period _per = null;
com.elverio.metameteo.filecache._cachedfile _rc = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // State machine: each case sets the next state and breaks back into the loop; catchState names
    // the case to jump to on an exception, and 0 means rethrow.
    while (true) {
        try {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_filename = parent._gettempfilename();
_buffer = new byte[(int) (0)];
_expiry = parent.__c.DateTime.getNow();
if (true) break;

case 1:
// remove a leftover temp file with the same name
this.state = 4;
if (parent.__c.File.Exists(parent._tempdir,_filename)) { 
this.state = 3;
;}
if (true) break;

case 3:
this.state = 4;
parent.__c.File.Delete(parent._tempdir,_filename);
if (true) break;

case 4:
// From here on any exception without a narrower handler lands in case 39 and then still reaches
// case 40, so a file is always prepared.
this.state = 40;
this.catchState = 39;
this.state = 6;
if (true) break;

case 6:
this.state = 7;
this.catchState = 39;
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_rs.setObject((android.database.Cursor)(parent._db.ExecQuery2("SELECT url,expiry,image FROM cache WHERE url=?",new String[]{_url})));
if (true) break;

case 7:
this.state = 16;
if (_rs.NextRow()) {
this.state = 9;
}
if (true) break;

case 9:
this.state = 10;
// The stored expiry replaces Now even when it is already past; in that case the expired blob is
// kept in the buffer as a fallback.
_expiry = _rs.GetLong("expiry");
_buffer = _rs.GetBlob("image");
if (true) break;

case 10:
// only a cached copy that has not expired is written to the temp file
this.state = 15;
// Strictly greater, so a row whose expiry equals Now counts as expired.
if (_expiry>parent.__c.DateTime.getNow()) { 
this.state = 12;
;}
else {
this.state = 14;
}if (true) break;

case 12:
this.state = 15;
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_out = parent.__c.File.OpenOutput(parent._tempdir,_filename,parent.__c.False);
_out.WriteBytes(_buffer,(int) (0),_buffer.length);
_out.Close();
 if (true) break;

case 14:
this.state = 15;

if (true) break;

case 15:
// url is the primary key, so only the first row is used
this.state = 16;
 if (true) break;

case 16:
this.state = 17;
_rs.Close();
if (true) break;

case 17:
// nothing valid in the cache: download the file
this.state = 37;
// The temp file is the only signal: any leftover was deleted in case 3, so it exists here only if
// case 12 wrote a valid cached copy.
if (parent.__c.Not(parent.__c.File.Exists(parent._tempdir,_filename))) { 
this.state = 19;
}if (true) break;

case 19:
this.state = 20;
parent._writelog("downloading "+_url);
_j = new com.elverio.metameteo.httpjob();
_j._initialize(ba,"",parent);
if (true) break;

case 20:
this.state = 25;
// An exception while starting the download is logged in case 24, and control then continues to the
// success check on the job.
this.catchState = 24;
this.state = 22;
if (true) break;

case 22:
this.state = 25;
this.catchState = 24;
_j._download(_url);
// Suspends until the jobdone event arrives with this job as sender; case 44 takes the job from the
// result and resumes at case 25.
parent.__c.WaitFor("jobdone", ba, this, (Object)(_j));
this.state = 44;
return;

case 24:
this.state = 25;
this.catchState = 39;
parent._writelog("error downloading "+_url);
 if (true) break;

case 25:
this.state = 36;
this.catchState = 39;
if (_j._success) { 
this.state = 27;
}else {
this.state = 29;
}if (true) break;

case 27:
this.state = 36;
parent._writelog("downloaded successfully "+parent.__c.SmartStringFormatter("",(Object)(_url)));
_outstream = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_outstream = parent.__c.File.OpenOutput(parent._tempdir,_filename,parent.__c.False);
parent.__c.File.Copy2((java.io.InputStream)(_j._getinputstream().getObject()),(java.io.OutputStream)(_outstream.getObject()));
_outstream.Close();
_per = new b4a.example.dateutils._period();
_per.Initialize();
// Fresh downloads live for 8 hours, e.g. fetched at 12:00 they expire at 20:00.
_per.Hours = (int) (8);
_expiry = parent._dateutils._addperiod(parent.getActivityBA(),parent.__c.DateTime.getNow(),_per);
// Save reads back the temp file just written, so the file must be closed first; Save is not
// awaited, and Get can return before the row is stored.
parent._save(_url,_filename,_expiry);
 if (true) break;

case 29:
this.state = 30;
parent._writelog("error downloading "+parent.__c.SmartStringFormatter("",(Object)(_url))+": "+parent.__c.SmartStringFormatter("",(Object)(_j._response.getStatusCode())));
if (true) break;

case 30:
// an expired copy is still better than nothing
this.state = 35;
// The buffer is non-empty only when a row was found in case 9 with a non-empty blob; the returned
// expiry is then the stored past value.
if (_buffer.length>0) { 
this.state = 32;
}else {
this.state = 34;
}if (true) break;

case 32:
this.state = 35;
parent._writelog("serving expired file anyway "+parent.__c.SmartStringFormatter("",(Object)(_url)));
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_out = parent.__c.File.OpenOutput(parent._tempdir,_filename,parent.__c.False);
_out.WriteBytes(_buffer,(int) (0),_buffer.length);
_out.Close();
 if (true) break;

case 34:
this.state = 35;
 if (true) break;

case 35:
this.state = 36;
 if (true) break;

case 36:
this.state = 37;
// Reached after either download outcome, including after an exception in case 24, so the job is
// released on each download path.
_j._release();
 if (true) break;

case 37:
this.state = 40;
 if (true) break;

case 39:
this.state = 40;
this.catchState = 0;
// Reports the failure as critical; state 40 follows, so the caller still gets a file name back.
parent._exceptionhandler._manage(parent.getActivityBA(),"FileCache.Get",parent._exceptionhandler._exception_critical);
 if (true) break;

case 40:
this.state = 43;
this.catchState = 0;
if (parent.__c.Not(parent.__c.File.Exists(parent._tempdir,_filename))) { 
this.state = 42;
}if (true) break;

case 42:
// fall back to the bundled default image with a short expiry
this.state = 43;
parent._writelog("serving default image");
parent.__c.File.Copy(parent.__c.File.getDirAssets(),parent._defaultfile,parent._tempdir,_filename);
_per = new b4a.example.dateutils._period();
_per.Initialize();
_per.Minutes = (int) (10);
// The default image gets only 10 minutes, e.g. served at 12:00 it expires at 12:10, so the caller
// asks again soon.
_expiry = parent._dateutils._addperiod(parent.getActivityBA(),parent.__c.DateTime.getNow(),_per);
 if (true) break;

case 43:
this.state = -1;
// Returned on every path, pointing at whichever of the cached, downloaded, expired or default
// contents ended up in the temp file.
_rc = new com.elverio.metameteo.filecache._cachedfile();
_rc.Initialize();
_rc.filename = _filename;
_rc.expiry = _expiry;
parent.__c.ReturnFromResumableSub(this,(Object)(_rc));
return;

case 44:
this.state = 25;
_j = (com.elverio.metameteo.httpjob) result[0];
if (true) break;
}
        } catch (Exception e) {
            // With catchState 0 the exception escapes resume; otherwise it is recorded and the
            // loop continues in the handler state.
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
    }
}
}
/**
 * Decides how to open the database by comparing sizes. For example, with no existing file (0
 * bytes) and a 500000-byte asset, the asset is copied. With a 600000-byte existing file and the
 * same asset, the existing file is kept. With neither file, a new empty database is created.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
_counter = (int) (9999);
_workdir = _starter._privatedir;
_tempdir = __c.File.getDirInternal();
try {
long _origlength = 0L;
if (__c.File.Exists(_workdir,_dbname)) { 
_origlength = __c.File.Size(_workdir,_dbname);
_writelog("DB already present, size: "+__c.SmartStringFormatter("",(Object)(_origlength)));
 };
long _dbsize = 0L;
if (__c.File.Exists(__c.File.getDirAssets(),_dbname)) { 
// copy the asset out to learn its size
__c.File.Copy(__c.File.getDirAssets(),_dbname,__c.File.getDirInternal(),"tempfile");
_dbsize = __c.File.Size(__c.File.getDirInternal(),"tempfile");
__c.File.Delete(__c.File.getDirInternal(),"tempfile");
_writelog("DB asset size: "+__c.SmartStringFormatter("",(Object)(_dbsize)));
 };
boolean _preseed = __c.True;
// a larger bundled database replaces the existing one
if (_dbsize>_origlength) { 
_writelog("preseeding DB");
__c.File.Copy(__c.File.getDirAssets(),_dbname,_workdir,_dbname);
 }else if(_origlength==0) { 
_writelog("creating new DB");
_preseed = __c.False;
 }else {
_writelog("using existing DB");
_preseed = __c.False;
 };
_db.Initialize(_workdir,_dbname,__c.True);
_db.ExecQuery("PRAGMA journal_mode = wal").close();
_db.ExecNonQuery("CREATE TABLE IF NOT EXISTS cache (url TEXT PRIMARY KEY,expiry integer,image BLOB )");
// give preloaded entries a fresh expiry
if (_preseed) { 
b4a.example.dateutils._period _expire = new b4a.example.dateutils._period();
_expire.Initialize();
_expire.Hours = (int) (8);
// No WHERE clause, so every row copied from the asset gets expiry Now plus 8 hours.
_db.ExecNonQuery2("UPDATE cache SET expiry=?",__c.ArrayToList(new Object[]{(Object)(_dateutils._addperiod(getActivityBA(),__c.DateTime.getNow(),_expire))}));
_writelog("postponed expiration for preloaded objects");
 };
_writelog("cache size: "+BA.NumberToString(_getsize()));
_writelog("file count: "+BA.NumberToString(_getfilecount()));
 } 
       catch (Exception e) {
			ba.setLastException(e);
_exceptionhandler._manage(getActivityBA(),"FileCache.Initialize",_exceptionhandler._exception_critical);
 };
return "";
}
public void  _jobdone(com.elverio.metameteo.httpjob _j) throws Exception{
}
/**
 * COUNT comes back as a string and is parsed as a double; on any error the count reported is 0.
 */
public int  _getfilecount() throws Exception{
double _fc = 0;
try {
_fc = (double)(Double.parseDouble(_db.ExecQuerySingleResult("SELECT COUNT(url) FROM cache")));
 } 
       catch (Exception e) {
			ba.setLastException(e);
_exceptionhandler._manage(getActivityBA(),"FileCache.FileCount",_exceptionhandler._exception_noncritical);
 };
return (int) (_fc);
}
/**
 * Returns the size in bytes of the whole database file, or 0 if reading it fails.
 */
public long  _getsize() throws Exception{
long _s = 0L;
try {
_s = __c.File.Size(_workdir,_dbname);
 } 
       catch (Exception e) {
			ba.setLastException(e);
_exceptionhandler._manage(getActivityBA(),"FileCache.Size",_exceptionhandler._exception_noncritical);
 };
return _s;
}
/**
 * Names cycle through 1000.tmp to 9998.tmp: after 9998 the increment gives 9999, which resets to
 * 1000, so a name repeats after 8999 calls.
 */
public String  _gettempfilename() throws Exception{
_counter = (int) (_counter+1);
// keep names at four digits
if (_counter>=9999) { 
_counter = (int) (1000);};
return BA.NumberToString(_counter)+".tmp";
}
/**
 * Fire-and-forget: the resumable sub returns to the caller as soon as it waits for the batch.
 */
public void  _save(String _url,String _filename,long _expiry) throws Exception{
ResumableSub_Save rsub = new ResumableSub_Save(this,_url,_filename,_expiry);
rsub.resume(ba, null);
}
public static class ResumableSub_Save extends BA.ResumableSub {
public ResumableSub_Save(com.elverio.metameteo.filecache parent,String _url,String _filename,long _expiry) {
this.parent = parent;
this._url = _url;
this._filename = _filename;
this._expiry = _expiry;
}
com.elverio.metameteo.filecache parent;
String _url;
String _filename;
long _expiry;
byte[] _buffer = null;
Object _senderfilter = null;
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 12;
this.catchState = 11;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 11;
_buffer = parent.__c.File.ReadBytes(parent._tempdir,_filename);
// REPLACE overwrites any existing row for the URL, since url is the primary key.
parent._db.AddNonQueryToBatch("REPLACE INTO cache (url, expiry, image) VALUES(?, ?, ?)",parent.__c.ArrayToList(new Object[]{(Object)(_url),(Object)(_expiry),(Object)(_buffer)}));
_senderfilter = parent._db.ExecNonQueryBatch(ba,"SQL");
// Resumes at case 13 when the batch completion event arrives for this sender filter, and stores
// its success flag there.
parent.__c.WaitFor("sql_nonquerycomplete", ba, this, _senderfilter);
this.state = 13;
return;

case 4:
this.state = 9;
if (_success) { 
this.state = 6;
;}
else {
this.state = 8;
}if (true) break;

case 6:
this.state = 9;
 if (true) break;

case 8:
this.state = 9;

if (true) break;

case 9:
this.state = 12;
 if (true) break;

case 11:
this.state = 12;
this.catchState = 0;
// Failures while reading the temp file or queuing the insert are reported as critical.
parent._exceptionhandler._manage(parent.getActivityBA(),"FileCache.Write",parent._exceptionhandler._exception_critical);
 if (true) break;

case 12:
this.state = -1;
this.catchState = 0;
if (true) break;

case 13:
this.state = 4;
_success = (Boolean) result[0];
if (true) break;
}
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
    }
}
}
/**
 * The body is empty; the completion event is consumed by the Wait For in Save.
 */
public void  _sql_nonquerycomplete(boolean _success) throws Exception{
}
/**
 * Prefixes each message so cache entries can be told apart in the shared log.
 */
public String  _writelog(String _msg) throws Exception{
_logger._writelog(getActivityBA(),"FILECACHE: "+_msg);
return "";
}

/**
 * Records the sender and always answers SubNotFound.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
