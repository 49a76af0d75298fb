/*
 * Manages a SQLite database that maps location names to per-provider codes, one table per
 * provider. _initialize copies locations.db from the assets into the starter's private directory
 * and opens that copy. The read and write methods then query it using table names derived by
 * _tablename. _buildlocationslist fills the shared globals list with the locations found in every
 * supported provider's table. Errors are caught in each method and passed to the exception
 * handler, and the method returns a neutral value instead of throwing.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.sql.SQL;

import java.lang.reflect.Method;
import java.util.HashMap;

public class locationdb extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    public anywheresoftware.b4a.keywords.Common __c = null;
public String _dbname = "";
public String _workdir = "";
public anywheresoftware.b4a.sql.SQL _db = null;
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
 * The BA wrapper and the shared sub table are set up only on first use. The class globals are then
 * run, which resets the file name and creates a fresh SQL object.
 */
private void innerInitialize(BA _ba) throws Exception{
if (ba == null) {
ba = new BA(_ba, this, htSubs, "com.elverio.metameteo.locationdb");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
if (BA.isShellModeRuntimeCheck(ba)) {
this.getClass().getMethod("_class_globals", locationdb.class).invoke(this, new Object[] {null});
} else {
ba.raiseEvent2(null, true, "class_globals", false);
}
}
/**
 * Builds a single INTERSECT query over all provider tables, so a location is kept only if every
 * provider knows it.
 */
public String  _buildlocationslist() throws Exception{
StringBuilderWrapper _cmd = null;
String _supportedprovider = "";
SQL.ResultSetWrapper _rs = null;
String _loc = "";
_writelog("building locations list");
// The shared list is cleared before querying. If the query fails, the list stays empty or only
// partly filled and the error is reported as critical.
globals._allowedlocations.Initialize();
try {
_cmd = new StringBuilderWrapper();
_cmd.Initialize();
// keep only the locations present in every provider table
BA.IterableList _providers = meteo._supportedprovidersname;
int _providercount = _providers.getSize();
for (int _index = 0; _index < _providercount; _index++) {
_supportedprovider = BA.ObjectToString(_providers.Get(_index));
_cmd.Append("SELECT location FROM "+Common.SmartStringFormatter("",_tablename(_supportedprovider))+" ");
_cmd.Append("INTERSECT ");
}
// drop the trailing "INTERSECT "
_cmd.Remove(_cmd.getLength()-10,_cmd.getLength());
_cmd.Append(("ORDER BY location"));
_rs = new SQL.ResultSetWrapper();
_rs = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), (android.database.Cursor)(_db.ExecQuery(_cmd.ToString())));
while (_rs.NextRow()) {
_loc = _rs.GetString("location");
globals._allowedlocations.Add((Object)(_loc));
}
_rs.Close();
 } 
       catch (Exception e) {
			ba.setLastException(e);
exceptionhandler._manage(getActivityBA(),"LocationDB.BuildLocationsList",exceptionhandler._exception_critical);
 };
return "";
}
public String  _class_globals() throws Exception{
_dbname = "locations.db";
_workdir = "";
_db = new anywheresoftware.b4a.sql.SQL();
return "";
}
public String  _close() throws Exception{
_db.Close();
return "";
}
/**
 * SQLite's single COUNT result comes back as text and is parsed through a double into a long. On
 * any error the method returns 0 and the error is reported as non-critical.
 */
public long  _getrows() throws Exception{
long _nr = 0L;
try {
_nr = (long)(Double.parseDouble(_db.ExecQuerySingleResult(("SELECT COUNT(*) FROM locations"))));
 } 
       catch (Exception e) {
			ba.setLastException(e);
exceptionhandler._manage(getActivityBA(),"LocationDB.Rows",exceptionhandler._exception_noncritical);
 };
return _nr;
}
/**
 * Reports the byte size of the working copy of the database, or 0 if the size lookup fails.
 */
public long  _getsize() throws Exception{
long _nr = 0L;
try {
_nr = anywheresoftware.b4a.keywords.Common.File.Size(_workdir,_dbname);
 } 
       catch (Exception e) {
			ba.setLastException(e);
exceptionhandler._manage(getActivityBA(),"LocationDB.Size",exceptionhandler._exception_noncritical);
 };
return _nr;
}
/**
 * Must run before any query, because it sets the working directory and opens the database.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
try {
_workdir = starter._privatedir;
// The bundled database is copied from the assets folder on each initialization. The False flag on
// opening means the file is not created if the copy is missing, so a failed copy makes the open
// fail as well.
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_dbname,_workdir,_dbname);
_db.Initialize(_workdir,_dbname,anywheresoftware.b4a.keywords.Common.False);
 } 
       catch (Exception e) {
			ba.setLastException(e);
exceptionhandler._manage(getActivityBA(),"LocationDB.Initialize",exceptionhandler._exception_critical);
 };
return "";
}
/**
 * Returns the code from the first matching row and closes the cursor before returning. If no row
 * matches or the query fails, it returns an empty string.
 */
public String  _read(String _provider,String _loc) throws Exception{
String _cmd = "";
SQL.ResultSetWrapper _rs = null;
String _code = "";
try {
_cmd = ("SELECT code FROM "+_tablename(_provider)+" WHERE location=?");
_rs = new SQL.ResultSetWrapper();
_rs = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), (android.database.Cursor)(_db.ExecQuery2(_cmd,new String[]{_loc})));
while (_rs.NextRow()) {
_code = _rs.GetString("code");
_rs.Close();
return _code;
 }
_rs.Close();
 } 
       catch (Exception e) {
			ba.setLastException(e);
exceptionhandler._manage(getActivityBA(),"LocationDB.Read",exceptionhandler._exception_critical);
 };
return "";
}
/**
 * Maps a provider name to its table name by turning dots into underscores and each "3" into "tre".
 * For example, "a.b3" becomes "a_btre".
 */
public String  _tablename(String _provider) throws Exception{
return _provider.replace(".","_").replace("3","tre");
}
/**
 * The location and code are bound as parameters, but the table name is concatenated into the SQL
 * text. SQLite's REPLACE swaps out any row that clashes on a unique constraint. Returns true on
 * success and false after a critical error report.
 */
public boolean  _write(String _provider,String _loc,String _code) throws Exception{
String _cmd = "";
try {
_cmd = ("REPLACE INTO "+_tablename(_provider)+" (location, code) VALUES (?, ?)");
_db.ExecNonQuery2(_cmd,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_loc),(Object)(_code)}));
return anywheresoftware.b4a.keywords.Common.True;
 } 
       catch (Exception e) {
			ba.setLastException(e);
exceptionhandler._manage(getActivityBA(),"LocationDB.Write",exceptionhandler._exception_critical);
 };
return anywheresoftware.b4a.keywords.Common.False;
}
/**
 * Prefixes each message with "LOCDB: " so entries from this class can be told apart in the shared
 * logger output.
 */
public String  _writelog(String _string) throws Exception{
logger._writelog(getActivityBA(),"LOCDB: "+_string);
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
