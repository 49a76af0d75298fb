/*
 * Caches bitmaps by URL at two levels: an in-memory Map of bitmaps, and a SQLite table cache(url,
 * image BLOB) in the starter's private folder. A network download is the last resort. _initialize
 * must run first, because it sets the folders, opens the database in WAL mode and creates the
 * table. _get drives ResumableSub_Get, which checks memory, then the database, then downloads the
 * image through an httpjob, storing each loaded bitmap in the Map. A fresh download is saved to a
 * temporary file and handed to _write, whose ResumableSub_Write inserts it asynchronously and then
 * deletes that file. A failed download falls back to the bundled biglogo.png asset.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;

import java.lang.reflect.Method;
import java.util.HashMap;

public class bitmapcache extends B4AClass.ImplB4AClass implements BA.SubDelegator{
/**
 * Records the sender and reports SubNotFound for every name, so no sub is dispatched through this
 * method.
 */
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
    BA.senderHolder.set(sender);
    return BA.SubDelegator.SubNotFound;
}
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.collections.Map _m_cache = null;
public String _dbname = "";
public String _workdir = "";
public String _tempdir = "";
public anywheresoftware.b4a.sql.SQL _db = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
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
 * Holds the state machine behind _get. The state field is the next resume point, and catchState
 * names the case an exception jumps to, where 0 means rethrow. The locals live as fields so they
 * survive the return at WaitFor.
 */
public static class ResumableSub_Get extends BA.ResumableSub {
public ResumableSub_Get(com.elverio.metameteo.bitmapcache parent,String _url,int _width,int _height) {
this.parent = parent;
this._url = _url;
this._width = _width;
this._height = _height;
}
com.elverio.metameteo.bitmapcache parent;
String _url;
int _width;
int _height;
anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper _rc = null;
boolean _foundimage = false;
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
byte[] _buffer = null;
String _tempfilename = "";
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
httpjob _j = null;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _outstream = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_rc = new anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper();
if (true) break;

case 1:
this.state = 24;
// The memory entry holds the bitmap at the size of the request that first loaded it. A later call
// for the same URL at another width or height gets that same bitmap back.
if (parent._m_cache.ContainsKey((Object)(_url))) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 24;
parent._writelog("found memory cached image "+_url);
_rc = (anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper(), (android.graphics.Bitmap)(parent._m_cache.Get((Object)(_url))));
 if (true) break;

case 5:
this.state = 6;
_foundimage = parent.__c.False;
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
// url is the table's primary key, so this parameterized query returns at most one row.
_rs = (anywheresoftware.b4a.sql.SQL.ResultSetWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.ResultSetWrapper(), parent._db.ExecQuery2("SELECT url,image FROM cache WHERE url = ?", new String[]{_url}));
if (true) break;

case 6:
this.state = 9;
// A row moves control to state 8. With no rows the loop ends, state stays 9 and _foundimage stays
// false, which leads to the download.
while (_rs.NextRow()) {
this.state = 8;
if (true) break;
}
if (true) break;

case 8:
this.state = 6;
_foundimage = parent.__c.True;
parent._writelog("found disk cached image "+_url);
_buffer = _rs.GetBlob("image");
_tempfilename = parent._gettempfilename();
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
// The blob goes through a temporary file because LoadBitmapResize reads from a folder and file
// name. The True argument keeps the aspect ratio while fitting the width and height.
_out = parent.__c.File.OpenOutput(parent._tempdir,_tempfilename,parent.__c.False);
_out.WriteBytes(_buffer,(int) (0),_buffer.length);
_out.Close();
_rc = parent._xui.LoadBitmapResize(parent._tempdir,_tempfilename,_width,_height,parent.__c.True);
parent._m_cache.Put((Object)(_url),_rc.getObject());
// The temporary file is removed once decoded. A disk hit only refills the memory Map and does not
// write to the table again.
parent.__c.File.Delete(parent._tempdir,_tempfilename);
// leave the loop after the first row
this.state = 9;
 if (true) break;

case 9:
this.state = 23;
if (parent.__c.Not(_foundimage)) { 
this.state = 11;
}if (true) break;

case 11:
this.state = 12;
parent._writelog("downloading "+_url);
// The job gets an empty name and this cache as its target, which is the object whose jobdone event
// is awaited.
_j = new httpjob();
_j._initialize(ba,"",parent);
if (true) break;

case 12:
this.state = 17;
// catchState 16 covers both the download call and the wait, so an exception in either is logged in
// case 16 and control continues to the _success check in case 17.
this.catchState = 16;
this.state = 14;
if (true) break;

case 14:
this.state = 17;
this.catchState = 16;
_j._download(_url);
// Passing _j as the sender filter means only this job's completion resumes this sub. Execution
// continues in case 25, where result[0] is the finished job.
parent.__c.WaitFor("jobdone", ba, this, (Object)(_j));
this.state = 25;
return;
case 25:
this.state = 17;
_j = (httpjob) result[0];
 if (true) break;

case 16:
this.state = 17;
this.catchState = 0;
parent._writelog("error downloading "+_url);
 if (true) break;

case 17:
this.state = 22;
this.catchState = 0;
if (_j._success) { 
this.state = 19;
}else {
this.state = 21;
}if (true) break;

case 19:
this.state = 22;
_tempfilename = parent._gettempfilename();
_outstream = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_outstream = parent.__c.File.OpenOutput(parent._tempdir,_tempfilename,parent.__c.False);
parent.__c.File.Copy2(_j._getinputstream().getObject(),_outstream.getObject());
_outstream.Close();
parent._writelog("content length "+parent.__c.SmartStringFormatter("",(Object)(_j._response.getContentLength()))+" filesize "+parent.__c.SmartStringFormatter("",(Object)(parent.__c.File.Size(parent._tempdir,_tempfilename))));
_rc = parent._xui.LoadBitmapResize(parent._tempdir,_tempfilename,_width,_height,parent.__c.True);
parent._m_cache.Put((Object)(_url),_rc.getObject());
// _write takes over the temporary file and deletes it after the insert, so it must not be deleted
// here. The insert is not awaited, and _get can finish before the row exists.
parent._write(_url,_tempfilename);
 if (true) break;

case 21:
this.state = 22;
parent._writelog("status code "+BA.NumberToString(_j._response.getStatusCode())+" for "+_url);
parent._writelog("using default image");
// The fallback image goes neither into the Map nor into the table, so the next request for this
// URL tries the download again.
_rc = parent._xui.LoadBitmapResize(parent.__c.File.getDirAssets(),"biglogo.png",_width,_height,parent.__c.True);
 if (true) break;

case 22:
this.state = 23;
// Only the download path reaches this state, so _release never runs on a null job from a memory or
// disk hit.
_j._release();
 if (true) break;

case 23:
this.state = 24;
// Only the disk and download paths reach this state, because a memory hit jumps straight to 24.
// That keeps _rs from being closed when no query ran.
_rs.Close();
 if (true) break;

case 24:
this.state = -1;
Common.ReturnFromResumableSub(this,_rc);
return;

            }
        }
        catch (Exception e0) {
            if (this.catchState == 0)
                throw e0;
            this.state = this.catchState;
            ba.setLastException(e0);
        }
    }
}
}
/**
 * Holds the state machine behind _write. It reads the temporary file, queues one INSERT, waits for
 * the batch to finish, logs the outcome and deletes the file.
 */
public static class ResumableSub_Write extends BA.ResumableSub {
public ResumableSub_Write(com.elverio.metameteo.bitmapcache parent,String _url,String _filename) {
this.parent = parent;
this._url = _url;
this._filename = _filename;
}
com.elverio.metameteo.bitmapcache parent;
String _url;
String _filename;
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
// The whole file is read into memory, and this array becomes the BLOB parameter.
_buffer = parent.__c.File.ReadBytes(parent._tempdir,_filename);
parent._db.AddNonQueryToBatch("INSERT INTO cache (url, image) VALUES(?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_url),(Object)(_buffer)}));
// The batch runs in the background under the event prefix "SQL". The returned object is the sender
// filter, so only this batch's completion event resumes the sub, with result[0] holding the
// success flag.
_senderfilter = parent._db.ExecNonQueryBatch(ba,"SQL");
parent.__c.WaitFor("sql_nonquerycomplete", ba, this, _senderfilter);
this.state = 13;
return;
case 13:
this.state = 4;
_success = (Boolean) result[0];
if (true) break;

case 4:
this.state = 9;
// An insert can also fail on a duplicate url. That happens if two downloads of the same URL both
// reach this point, because the primary key rejects the second row.
if (_success) { 
this.state = 6;
}else {
this.state = 8;
}if (true) break;

case 6:
this.state = 9;
parent._writelog("saved "+parent.__c.SmartStringFormatter("",(Object)(_buffer.length))+" bytes for "+parent.__c.SmartStringFormatter("",(Object)(_url)));
 if (true) break;

case 8:
this.state = 9;
parent._writelog("error saving "+_url);
 if (true) break;

case 9:
this.state = 12;
// The temporary file is deleted after a successful or failed insert, and after an exception in
// state 11.
parent.__c.File.Delete(parent._tempdir,_filename);
 if (true) break;

case 11:
this.state = 12;
this.catchState = 0;
// Control reaches this case when reading the file or queuing the batch throws. The file is still
// deleted before the error is reported as critical under the name "BitmapCache.Write".
parent.__c.File.Delete(parent._tempdir,_filename);
parent._exceptionhandler._manage(parent.getActivityBA(),"BitmapCache.Write",parent._exceptionhandler._exception_critical);
 if (true) break;

case 12:
this.state = -1;
this.catchState = 0;
if (true) break;

            }
        }
        catch (Exception e0) {
            if (this.catchState == 0)
                throw e0;
            this.state = this.catchState;
            ba.setLastException(e0);
        }
    }
}
}
/**
 * Shared by every instance: the first instance to initialize loads the sub table, and later
 * instances reuse it.
 */
private static HashMap<String, Method> htSubs;
private void innerInitialize(BA _ba) throws Exception {
  if (ba == null) {
    ba = new BA(_ba, this, htSubs, "com.elverio.metameteo.bitmapcache");
    if (htSubs == null) {
      ba.loadHtSubs(this.getClass());
      htSubs = ba.htSubs;
    }
    
}
        // In shell mode _class_globals is invoked by reflection; otherwise it runs as the
        // class_globals event.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", com.elverio.metameteo.bitmapcache.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    
   }

/**
 * resume runs synchronously until the first WaitFor or the end of the sub. A memory or disk hit is
 * therefore complete before this returns, while a download finishes later through the returned
 * wrapper.
 */
public Common.ResumableSubWrapper _get(String _url,int _width,int _height) throws Exception{
ResumableSub_Get rsub = new ResumableSub_Get(this,_url,_width,_height);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Runs from innerInitialize, which resets the folders to "" before _initialize sets them, and
 * gives each instance an empty Map and an unopened database wrapper.
 */
public String  _class_globals() throws Exception{
_m_cache = new anywheresoftware.b4a.objects.collections.Map();
_m_cache.Initialize();
_dbname = "BitmapCache.db";
_workdir = "";
_tempdir = "";
_db = new anywheresoftware.b4a.sql.SQL();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
return "";
}
public String  _gettempfilename() throws Exception{
// Combines the current ticks with a random number from 0 to 999. Ticks 123456 and a random value
// of 42 give "123456_42.tmp". Two names collide only within the same tick and with the same random
// value.
return BA.NumberToString(DateTime.getNow())+"_"+BA.NumberToString(__c.Rnd((int) (0),(int) (1000)))+".tmp";
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
// The database lives in the starter's private folder, while temporary files go to the internal
// folder.
_workdir = _starter._privatedir;
_tempdir = __c.File.getDirInternal();
try {
// The True argument creates the database file if it is missing.
_db.Initialize(_workdir,_dbname,__c.True);
_db.ExecQuery("PRAGMA journal_mode = wal").close();
_db.ExecNonQuery("CREATE TABLE IF NOT EXISTS cache (url TEXT PRIMARY KEY,image BLOB )");
 } 
       catch (Exception e1) {
			ba.setLastException(e1);
_exceptionhandler._manage(getActivityBA(),"BitmapCache.Initialize",_exceptionhandler._exception_critical);
 }
return "";
}
/**
 * This method and _sql_nonquerycomplete carry the event names that the two state machines wait
 * for; their bodies are empty.
 */
public void  _jobdone(httpjob _j) throws Exception{
}
public void  _sql_nonquerycomplete(boolean _success) throws Exception{
}
public void  _write(String _url,String _filename) throws Exception{
// Unlike _get, no wrapper is returned, so callers cannot wait for the insert to finish.
ResumableSub_Write rsub = new ResumableSub_Write(this,_url,_filename);
rsub.resume(ba, null);
}
public String  _writelog(String _text) throws Exception{
// Prefixes each message with "BCACHE: " so cache entries can be picked out of the shared log.
_logger._writelog(getActivityBA(),"BCACHE: "+_text);
return "";
}
}
