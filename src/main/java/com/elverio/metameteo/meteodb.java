/*
 * Stores downloaded forecasts, a watchlist of locations, per-day forecast-change statistics and
 * likes in one SQLite file, and derives cached statistics from them. _initialize must run first:
 * it resets the fields, sets the working directory and readies the cached objects, after which
 * _create opens the file and makes the tables. Write queues one insert per forecast entry and runs
 * them as one asynchronous batch. UpdateStats walks the stored days, lets CalcR count how often
 * each provider changed its forecast, and writes those rows in one batch. It then refreshes the
 * cached worst day, per-provider averages and like counts, which the getters return without
 * querying. Methods returning a ResumableSubWrapper are waited on by callers, while the others run
 * synchronously and, on failure, report to the exception handler or the log and return a fallback
 * value.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

/**
 * Extends the B4A class base so the runtime can raise events such as class_globals and the SQL
 * completion events on this instance through its BA.
 */
public class meteodb extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by all instances: the name-to-method table is built by reflection on the first
     * initialization and reused by later ones.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Creates the BA only once per instance, but every call still reruns class_globals, which puts
     * all fields back to their starting values.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            // The BA receives the shared htSubs, which is null for the very first instance and is
            // filled from that instance's BA just below.
            ba = new BA(_ba, this, htSubs, "com.elverio.metameteo.meteodb");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
           
        }
        // In shell mode the globals sub is invoked by reflection, otherwise it is raised as an
        // event; either way _class_globals runs.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", meteodb.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * File name and directory are passed together to SQL.Initialize, File.Size and File.Delete; the
 * name is set by _class_globals.
 */
public String _dbname = "";
/**
 * Empty until _initialize copies _starter._privatedir into it, so _create must not run before
 * _initialize.
 */
public String _workdir = "";
/**
 * Single connection for all queries and batches; AddNonQueryToBatch calls from Write, CalcR, Purge
 * and WriteWatchlist all collect in this connection's pending batch until the next
 * ExecNonQueryBatch runs it.
 */
public anywheresoftware.b4a.sql.SQL _db = null;
/**
 * Cached result of _calcworstday; its value is -1 after _initialize until a stats row has been
 * copied in.
 */
public com.elverio.metameteo.meteodb._daystat _m_worstday = null;
/**
 * Provider name to average change count, filled by _calcprovider; an entry keeps its last value
 * until that provider is computed again.
 */
public anywheresoftware.b4a.objects.collections.Map _m_providerstat = null;
/**
 * Provider name to number of like rows, rebuilt from an empty map by each _countlike.
 */
public anywheresoftware.b4a.objects.collections.Map _m_likestat = null;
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
 * Record of the day with the highest change count: the count, the day value as stored in the day
 * columns, and the provider and location it belongs to.
 */
public static class _daystat{
public boolean IsInitialized;
public int value;
public long day;
public String provider;
public String location;
/**
 * Only resets the fields to zero and empty text; _initialize then overrides value with -1.
 */
public void Initialize() {
IsInitialized = true;
value = 0;
day = 0L;
provider = "";
location = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Averages the stored change counts of one provider over days before today, keeping only days with
 * more than three forecasts, and stores the average in _m_providerstat under the provider name.
 * For example, stats rows with 5, 2 and 4 forecasts and change counts 3, 1 and 2 give the average
 * of 3 and 2, that is 2.5, because the row with 2 forecasts is filtered out. Failures go to the
 * non-critical handler and leave the map as it was.
 */
public String  _calcprovider(String _provname) throws Exception{
try {
		anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
		double _avgr = 0;
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_avgr = 0;
// Today is bound as text and compared with day using less-than, so the current day never enters
// the average.
_rs = (anywheresoftware.b4a.sql.SQL.ResultSetWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.ResultSetWrapper(), _db.ExecQuery2("SELECT AVG(ripensametei) as top FROM stats WHERE day<? AND provider=? AND forecasts>3",new String[]{BA.NumberToString(_meteo._today(getActivityBA())),_provname}));
// An aggregate query without GROUP BY yields a single row, so this loop puts one value for the
// provider.
while (_rs.NextRow()) {
_avgr = _rs.GetDouble("top");
_m_providerstat.Put((Object)(_provname),(Object)(_avgr));
 };
_rs.Close();
 } 
       catch (Exception e6) {
			ba.setLastException(e6);
_exceptionhandler._manage(getActivityBA(),"CalcProvider",_exceptionhandler._exception_noncritical);
 };
return "";
}
/**
 * Starts the change count for one provider, day and location and returns a wrapper that raises
 * complete with True when done, also after a read error or a handled exception. It does not
 * execute the write itself: the stats row is only queued in the connection's batch and reaches the
 * table when a later ExecNonQueryBatch runs.
 */
public Common.ResumableSubWrapper  _calcr(String _provname,long _day,String _location) throws Exception{
ResumableSub_CalcR rsub = new ResumableSub_CalcR(this,_provname,_day,_location);
// The first resume runs synchronously up to the first WaitFor, so the query is already submitted
// when the wrapper is returned.
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Each resume call continues the body from the saved state: a case sets the next state and breaks
 * back into the loop, and a WaitFor case saves the state to resume at and returns, with the event
 * arguments arriving in result. While catchState is non-zero, an exception jumps to that state
 * instead of propagating; state -1 ends the sub.
 */
public static class ResumableSub_CalcR extends BA.ResumableSub {
public ResumableSub_CalcR(com.elverio.metameteo.meteodb parent,String _provname,long _day,String _location) {
this.parent = parent;
this._provname = _provname;
this._day = _day;
this._location = _location;
}
com.elverio.metameteo.meteodb parent;
String _provname;
long _day;
String _location;
/**
 * Object returned by ExecQueryAsync; WaitFor uses it to match the completion event of this query
 * only.
 */
Object _senderfilter = null;
boolean _success = false;
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
String _lastforecast = "";
/**
 * Number of times the forecast text differed from the previous one, taken in timestamp order.
 */
int _ripensametei = 0;
int _forecastscount = 0;
String _forecast = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {

        switch (state) {
            case -1:
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;}

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 24;
this.catchState = 23;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 23;
// ORDER BY timestamp makes the changes count in download order; the result depends on the order in
// which the forecasts are compared.
_senderfilter = parent._db.ExecQueryAsync(ba,"SQL","SELECT timestamp,forecast FROM meteo WHERE day=? AND location=? AND provider=? ORDER BY timestamp"+"",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{BA.NumberToString(_day),_location,_provname}));
anywheresoftware.b4a.keywords.Common.WaitFor("sql_querycomplete", ba, this, _senderfilter);
this.state = 25;
return;
case 25:
this.state = 4;
// The sql_querycomplete event supplies the success flag and the result set; the set is read only
// when success is true.
_success = (Boolean) result[0];
_rs = (anywheresoftware.b4a.sql.SQL.ResultSetWrapper) result[1];
if (true) break;

case 4:
this.state = 21;
if (_success) { 
this.state = 6;
}else {
this.state = 20;
}if (true) break;

case 6:
this.state = 7;
_lastforecast = "";
// starts at -1 so that the first forecast is not counted as a change
_ripensametei = (int) (-1);
_forecastscount = (int) (0);
if (true) break;

case 7:
this.state = 14;
if (_rs.NextRow()) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
_forecastscount = (int) (_forecastscount+1);
_forecast = _rs.GetString("forecast");
if (true) break;

case 10:
this.state = 13;
// For forecasts sun, sun, rain, sun the counter goes from -1 to 0, stays 0, then 1 and 2, so four
// forecasts give two changes.
if ((_forecast).equals(_lastforecast) == false) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
_ripensametei = (int) (_ripensametei+1);
_lastforecast = _forecast;
 if (true) break;

case 13:
this.state = 7;
 if (true) break;

case 14:
this.state = 15;
_rs.Close();
if (true) break;

case 15:
this.state = 18;
// A count still at -1 means the query returned no rows, and then nothing is stored for that day.
if (_ripensametei>=0) { 
this.state = 17;
}if (true) break;

case 17:
this.state = 18;
// REPLACE relies on the unique statsindex on provider, location and day, so a recalculated day
// overwrites its earlier row instead of adding a second one. The statement is only queued here.
parent._db.AddNonQueryToBatch("REPLACE INTO stats (day, provider, location, forecasts, ripensametei) VALUES(?,?,?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{BA.NumberToString(_day),_provname,_location,BA.NumberToString(_forecastscount),BA.NumberToString(_ripensametei)}));
 if (true) break;

case 18:
this.state = 21;
 if (true) break;

case 20:
this.state = 21;
parent._writelog("error reading");
 if (true) break;

case 21:
this.state = 24;
 if (true) break;

case 23:
this.state = 24;
this.catchState = 0;
// Reached when any step above throws; the sub still finishes through state 24 with True.
parent._exceptionhandler._manage(parent.getActivityBA(),"MeteoDB.CalcR",parent._exceptionhandler._exception_critical);
 if (true) break;

case 24:
this.state = -1;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,parent.__c.True);return;
            }
        }
        catch (Exception e0) {
            if (catchState == 0)
                throw e0;
            else {
                state = catchState;
                ba.setLastException(e0);}
        }
    }
}
}
/**
 * Empty body; the name is the event that the WaitFor calls on sql_querycomplete match, and the
 * waiting sub receives the arguments.
 */
public void  _sql_querycomplete(boolean _success,anywheresoftware.b4a.sql.SQL.ResultSetWrapper _resultset) throws Exception{
}
/**
 * Finds the stats row with the largest change count among days before today and copies its count,
 * day, provider and location into _m_worstday. SQLite fills the bare columns next to MAX from the
 * row that holds the maximum, so the four values belong together. On failure the previous values
 * stay.
 */
public String  _calcworstday() throws Exception{
try {
		anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_rs = (anywheresoftware.b4a.sql.SQL.ResultSetWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.ResultSetWrapper(), _db.ExecQuery2("SELECT MAX(ripensametei) as top,day,provider,location FROM stats WHERE day<?",new String[]{BA.NumberToString(_meteo._today(getActivityBA()))}));
while (_rs.NextRow()) {
_m_worstday.value = _rs.GetInt("top");
_m_worstday.location = _rs.GetString("location");
_m_worstday.provider = _rs.GetString("provider");
_m_worstday.day = _rs.GetLong("day");
 };
_rs.Close();
 } 
       catch (Exception e10) {
			ba.setLastException(e10);
_exceptionhandler._manage(getActivityBA(),"WorstDay",_exceptionhandler._exception_noncritical);
 };
return "";
}
/**
 * Sets every field to its starting value; because innerInitialize runs it, each _initialize
 * replaces the connection object and the cached maps with new ones.
 */
public String  _class_globals() throws Exception{
_dbname = "MeteoDB.db";
_workdir = "";
_db = new anywheresoftware.b4a.sql.SQL();
_m_worstday = new com.elverio.metameteo.meteodb._daystat();
_m_providerstat = new anywheresoftware.b4a.objects.collections.Map();
_m_likestat = new anywheresoftware.b4a.objects.collections.Map();
return "";
}
/**
 * Closes the connection without catching; later queries fail until _create opens it again.
 */
public String  _close() throws Exception{
_db.Close();
return "";
}
/**
 * Counts like rows per provider and stores them in _m_likestat, so three rows for one provider
 * store 3 under its name. It runs after every toggle and at the end of UpdateStats.
 */
public String  _countlike() throws Exception{
try {
		anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
int _count = 0;
String _provider = "";
_rs = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_count = 0;
_provider = "";
// A provider whose last like was removed has no row below, so the counts start from an empty map.
_m_likestat.Initialize();
_rs = (anywheresoftware.b4a.sql.SQL.ResultSetWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.ResultSetWrapper(), _db.ExecQuery2("SELECT COUNT(*) as top,provider FROM like GROUP BY provider",new String[0]));
while (_rs.NextRow()) {
_count = _rs.GetInt("top");
_provider = _rs.GetString("provider");
_m_likestat.Put((Object)(_provider),(Object)(_count));
 };
_rs.Close();
 } 
       catch (Exception e14) {
			ba.setLastException(e14);
_exceptionhandler._manage(getActivityBA(),"CountLike",_exceptionhandler._exception_noncritical);
 };
return "";
}
/**
 * Opens or creates the database file in _workdir and makes each table and index only if missing,
 * so it can run on every start. Returns True on success and False after reporting a critical
 * error.
 */
public boolean  _create() throws Exception{
try {
_db.Initialize(_workdir,_dbname,anywheresoftware.b4a.keywords.Common.True);
_db.ExecQuery("PRAGMA journal_mode = wal").close();
_db.ExecNonQuery("CREATE TABLE IF NOT EXISTS meteo (timestamp INTEGER,provider TEXT, location TEXT, day INTEGER, forecast TEXT, mint INTEGER, maxt INTEGER )");
// The unique index on timestamp, provider, location and day makes a second insert of the same
// download row fail.
_db.ExecNonQuery("CREATE UNIQUE INDEX IF NOT EXISTS dataregione ON meteo (timestamp, provider, location, day)");
// location is the primary key, so REPLACE in WriteWatchlist keeps one row per location.
_db.ExecNonQuery("CREATE TABLE IF NOT EXISTS watchlist (timestamp INTEGER,location TEXT PRIMARY KEY)");
_db.ExecNonQuery("CREATE TABLE IF NOT EXISTS stats (provider TEXT, location TEXT, day INTEGER, forecasts INTEGER, ripensametei INTEGER )");
_db.ExecNonQuery("CREATE UNIQUE INDEX IF NOT EXISTS statsindex ON stats (provider, location, day)");
_db.ExecNonQuery("CREATE TABLE IF NOT EXISTS like (provider TEXT, location TEXT, day INTEGER )"+"");
_db.ExecNonQuery("CREATE UNIQUE INDEX IF NOT EXISTS likeindex ON stats (provider, location, day)");
return anywheresoftware.b4a.keywords.Common.True;
 } 
       catch (Exception e20) {
			ba.setLastException(e20);
_exceptionhandler._manage(getActivityBA(),"MeteoDB.Create",_exceptionhandler._exception_critical);
 };
return anywheresoftware.b4a.keywords.Common.False;
}
/**
 * Newest download timestamp in meteo. When the query or parsing its text result fails, it reports
 * a non-critical error and returns 0.
 */
public long  _getlatest() throws Exception{
long _latest = 0L;
try {
// The single result comes back as text, so it is parsed as a double and truncated to long.
_latest = (long)(Double.parseDouble(_db.ExecQuerySingleResult("SELECT MAX(timestamp) FROM meteo")));
 } 
       catch (Exception e6) {
			ba.setLastException(e6);
_exceptionhandler._manage(getActivityBA(),"MeteoDB.Latest",_exceptionhandler._exception_noncritical);
 };
return _latest;
}
/**
 * Returns the counts from the last _countlike; it does not query the table.
 */
public anywheresoftware.b4a.objects.collections.Map  _getlikestat() throws Exception{
return _m_likestat;
}
/**
 * Counts distinct location names across all stored forecasts; 0 when the query or parse fails.
 */
public int  _getlocationscount() throws Exception{
int _count = 0;
try {
_count = (int)(Double.parseDouble(_db.ExecQuerySingleResult("SELECT COUNT(DISTINCT location) FROM meteo")));
 } 
       catch (Exception e6) {
			ba.setLastException(e6);
_exceptionhandler._manage(getActivityBA(),"MeteoDB.LocationsCount",_exceptionhandler._exception_noncritical);
 };
return _count;
}
/**
 * Oldest download timestamp in meteo, read the same way as _getlatest; 0 on failure.
 */
public long  _getoldest() throws Exception{
long _oldest = 0L;
try {
_oldest = (long)(Double.parseDouble(_db.ExecQuerySingleResult("SELECT MIN(timestamp) FROM meteo")));
 } 
       catch (Exception e6) {
			ba.setLastException(e6);
_exceptionhandler._manage(getActivityBA(),"MeteoDB.Oldest",_exceptionhandler._exception_noncritical);
 };
return _oldest;
}
/**
 * Counts distinct provider names across all stored forecasts; 0 on failure.
 */
public int  _getproviderscount() throws Exception{
int _count = 0;
try {
_count = (int)(Double.parseDouble(_db.ExecQuerySingleResult("SELECT COUNT(DISTINCT provider) FROM meteo")));
 } 
       catch (Exception e6) {
			ba.setLastException(e6);
_exceptionhandler._manage(getActivityBA(),"MeteoDB.ProvidersCount",_exceptionhandler._exception_noncritical);
 };
return _count;
}
public anywheresoftware.b4a.objects.collections.Map  _getproviderstat() throws Exception{
return _m_providerstat;
}
/**
 * Total number of forecast rows; 0 on failure.
 */
public long  _getrows() throws Exception{
long _rows = 0L;
try {
_rows = (long)(Double.parseDouble(_db.ExecQuerySingleResult("SELECT COUNT(*) FROM meteo")));
 } 
       catch (Exception e6) {
			ba.setLastException(e6);
_exceptionhandler._manage(getActivityBA(),"MeteoDB.Rows",_exceptionhandler._exception_noncritical);
 };
return _rows;
}
/**
 * Size in bytes of the database file as reported by File.Size; 0 when that call fails.
 */
public long  _getsize() throws Exception{
long _size = 0L;
try {
_size = anywheresoftware.b4a.keywords.Common.File.Size(_workdir,_dbname);
 } 
       catch (Exception e6) {
			ba.setLastException(e6);
_exceptionhandler._manage(getActivityBA(),"MeteoDB.Size",_exceptionhandler._exception_noncritical);
 };
return _size;
}
/**
 * Returns the cached record; value -1 means no stats row has been copied in since _initialize.
 */
public com.elverio.metameteo.meteodb._daystat  _getworstday() throws Exception{
return _m_worstday;
}
/**
 * Must be called before any other method. innerInitialize runs class_globals first, so the objects
 * initialized below are the fresh ones it just created.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
try {
_workdir = _starter._privatedir;
// The record and both maps must be initialized here before _calcworstday, _calcprovider or the
// getters use them.
_m_worstday.Initialize();
_m_worstday.value = (int) (-1);
_m_providerstat.Initialize();
_m_likestat.Initialize();
 } 
       catch (Exception e9) {
			ba.setLastException(e9);
_exceptionhandler._manage(getActivityBA(),"MeteoDB.Initialize",_exceptionhandler._exception_critical);
 };
return "";
}
/**
 * True when at least one like row matches location, day and provider; False when none does or the
 * query fails.
 */
public boolean  _islike(String _location,long _day,String _provider) throws Exception{
try {
// The count comes back as text and is parsed before comparing with zero.
if ((int)(Double.parseDouble(_db.ExecQuerySingleResult2("SELECT COUNT(*) FROM like WHERE location=? AND day=? AND provider=?",new String[]{_location,BA.NumberToString(_day),_provider})))>0) { 
return anywheresoftware.b4a.keywords.Common.True;
 };
 } 
       catch (Exception e6) {
			ba.setLastException(e6);
_exceptionhandler._manage(getActivityBA(),"IsLike",_exceptionhandler._exception_noncritical);
 };
return anywheresoftware.b4a.keywords.Common.False;
}
/**
 * Newest timestamp stored for one provider. Any failure is only written to the log, not reported
 * to the exception handler, and 0 is returned.
 */
public long  _latestforprovider(String _provider) throws Exception{
long _latest = 0L;
try {
_latest = (long)(Double.parseDouble(_db.ExecQuerySingleResult2("SELECT MAX(timestamp) FROM meteo WHERE provider=?",new String[]{_provider})));
 } 
       catch (Exception e6) {
			ba.setLastException(e6);
_writelog("no entries for provider "+_provider);
 };
return _latest;
}
/**
 * Like _latestforprovider, narrowed to one location as well; failures are logged and give 0.
 */
public long  _latestforproviderlocation(String _provider,String _location) throws Exception{
long _latest = 0L;
try {
_latest = (long)(Double.parseDouble(_db.ExecQuerySingleResult2("SELECT MAX(timestamp) FROM meteo WHERE provider=? AND location=?",new String[]{_provider,_location})));
 } 
       catch (Exception e6) {
			ba.setLastException(e6);
_writelog("no entries for provider "+_provider);
 };
return _latest;
}
/**
 * Deletes data older than one year from meteo, stats and like in one batch. It returns no wrapper,
 * so callers cannot wait for it to finish.
 */
public void  _purge() throws Exception{
ResumableSub_Purge rsub = new ResumableSub_Purge(this);
rsub.resume(ba, null);
}
public static class ResumableSub_Purge extends BA.ResumableSub {
public ResumableSub_Purge(com.elverio.metameteo.meteodb parent) {
this.parent = parent;
}
com.elverio.metameteo.meteodb parent;
long _timestamp = 0L;
Object _senderfilter = null;
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {

        switch (state) {
            // The sub returns nothing, so ending simply leaves resume instead of completing a
            // wrapper.
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
this.catchState = 5;
this.state = 3;
if (true) break;

case 3:
this.state = 6;
this.catchState = 5;
// everything older than one year is removed
_timestamp = anywheresoftware.b4a.keywords.Common.DateTime.Add(anywheresoftware.b4a.keywords.Common.DateTime.getNow(),(int) (-1),(int) (0),(int) (0));
// All three deletes compare against the same cutoff in DateTime ticks; stats and like compare
// their day column with it.
parent._db.AddNonQueryToBatch("DELETE FROM meteo WHERE timestamp<?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_timestamp)}));
parent._db.AddNonQueryToBatch("DELETE FROM stats WHERE day<?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_timestamp)}));
parent._db.AddNonQueryToBatch("DELETE FROM like WHERE day<?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_timestamp)}));
// Runs everything queued on the connection as one batch, including any rows added earlier by other
// methods and not yet executed.
_senderfilter = parent._db.ExecNonQueryBatch(ba,"SQL");
anywheresoftware.b4a.keywords.Common.WaitFor("sql_nonquerycomplete", ba, this, _senderfilter);
this.state = 7;
return;
case 7:
this.state = 6;
_success = (Boolean) result[0];
if (true) break;

case 5:
this.state = 6;
this.catchState = 0;
parent._exceptionhandler._manage(parent.getActivityBA(),"MeteoDB.Purge",parent._exceptionhandler._exception_critical);
 if (true) break;

case 6:
this.state = -1;
this.catchState = 0;
 if (true) break;
            }
        }
        catch (Exception e0) {
            if (catchState == 0)
                throw e0;
            else {
                state = catchState;
                ba.setLastException(e0);}
        }
    }
}
}
public void  _sql_nonquerycomplete(boolean _success) throws Exception{
}
/**
 * Loads every stored forecast for a day and location, across all providers and downloads, and
 * completes with a list of meteo entries. The list is created before the query, so a failed read
 * or a handled exception still yields a list, empty or partly filled.
 */
public Common.ResumableSubWrapper  _read(long _day,String _location) throws Exception{
ResumableSub_Read rsub = new ResumableSub_Read(this,_day,_location);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_Read extends BA.ResumableSub {
public ResumableSub_Read(com.elverio.metameteo.meteodb parent,long _day,String _location) {
this.parent = parent;
this._day = _day;
this._location = _location;
}
com.elverio.metameteo.meteodb parent;
long _day;
String _location;
anywheresoftware.b4a.objects.collections.List _entries = null;
Object _senderfilter = null;
boolean _success = false;
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
com.elverio.metameteo.meteo._meteoentry _entry = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {

        switch (state) {
            case -1:
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;}

case 0:
this.state = 1;
_entries = new anywheresoftware.b4a.objects.collections.List();
_entries.Initialize();
if (true) break;

case 1:
this.state = 16;
this.catchState = 15;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 15;
_senderfilter = parent._db.ExecQueryAsync(ba,"SQL","SELECT timestamp,provider,forecast,mint,maxt FROM meteo WHERE day=? AND location=?"+"",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{BA.NumberToString(_day),_location}));
anywheresoftware.b4a.keywords.Common.WaitFor("sql_querycomplete", ba, this, _senderfilter);
this.state = 17;
return;
case 17:
this.state = 4;
_success = (Boolean) result[0];
_rs = (anywheresoftware.b4a.sql.SQL.ResultSetWrapper) result[1];
if (true) break;

case 4:
this.state = 13;
if (_success) { 
this.state = 6;
;}
else { 
this.state = 12;
;}
if (true) break;

case 6:
this.state = 7;
if (true) break;

case 7:
this.state = 10;
// Each NextRow advances the cursor; when it returns false, state 10 closes the set.
if (_rs.NextRow()) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 7;
// One entry per row; the day comes from the argument because the query does not select it.
_entry = parent._meteo._createmeteoentry(parent.getActivityBA(),_rs.GetLong("timestamp"),_rs.GetString("provider"),_day,_rs.GetString("forecast"),_rs.GetInt("mint"),_rs.GetInt("maxt"));
_entries.Add((Object)(_entry));
 if (true) break;

case 10:
this.state = 13;
_rs.Close();
 if (true) break;

case 12:
this.state = 13;
parent._writelog("error reading");
 if (true) break;

case 13:
this.state = 16;
 if (true) break;

case 15:
this.state = 16;
this.catchState = 0;
parent._exceptionhandler._manage(parent.getActivityBA(),"MeteoDB.Read",parent._exceptionhandler._exception_critical);
 if (true) break;

case 16:
this.state = -1;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_entries);return;
            }
        }
        catch (Exception e0) {
            if (catchState == 0)
                throw e0;
            else {
                state = catchState;
                ba.setLastException(e0);}
        }
    }
}
}
/**
 * Works like Read but only for one provider; the provider name for every entry is taken from the
 * argument rather than from the rows.
 */
public Common.ResumableSubWrapper  _readprovider(String _provider,long _day,String _location) throws Exception{
ResumableSub_ReadProvider rsub = new ResumableSub_ReadProvider(this,_provider,_day,_location);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_ReadProvider extends BA.ResumableSub {
public ResumableSub_ReadProvider(com.elverio.metameteo.meteodb parent,String _provider,long _day,String _location) {
this.parent = parent;
this._provider = _provider;
this._day = _day;
this._location = _location;
}
com.elverio.metameteo.meteodb parent;
String _provider;
long _day;
String _location;
anywheresoftware.b4a.objects.collections.List _entries = null;
Object _senderfilter = null;
boolean _success = false;
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
com.elverio.metameteo.meteo._meteoentry _entry = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {

        switch (state) {
            case -1:
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;}

case 0:
this.state = 1;
_entries = new anywheresoftware.b4a.objects.collections.List();
_entries.Initialize();
if (true) break;

case 1:
this.state = 16;
this.catchState = 15;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 15;
_senderfilter = parent._db.ExecQueryAsync(ba,"SQL","SELECT timestamp,forecast,mint,maxt FROM meteo WHERE day=? AND location=? AND provider=?"+"",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{BA.NumberToString(_day),_location,_provider}));
anywheresoftware.b4a.keywords.Common.WaitFor("sql_querycomplete", ba, this, _senderfilter);
this.state = 17;
return;
case 17:
this.state = 4;
_success = (Boolean) result[0];
_rs = (anywheresoftware.b4a.sql.SQL.ResultSetWrapper) result[1];
if (true) break;

case 4:
this.state = 13;
if (_success) { 
this.state = 6;
;}
else { 
this.state = 12;
;}
if (true) break;

case 6:
this.state = 7;
if (true) break;

case 7:
this.state = 10;
if (_rs.NextRow()) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 7;
_entry = parent._meteo._createmeteoentry(parent.getActivityBA(),_rs.GetLong("timestamp"),_provider,_day,_rs.GetString("forecast"),_rs.GetInt("mint"),_rs.GetInt("maxt"));
_entries.Add((Object)(_entry));
 if (true) break;

case 10:
this.state = 13;
_rs.Close();
 if (true) break;

case 12:
this.state = 13;
parent._writelog("error reading");
 if (true) break;

case 13:
this.state = 16;
 if (true) break;

case 15:
this.state = 16;
this.catchState = 0;
parent._exceptionhandler._manage(parent.getActivityBA(),"MeteoDB.ReadProvider",parent._exceptionhandler._exception_critical);
 if (true) break;

case 16:
this.state = -1;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_entries);return;
            }
        }
        catch (Exception e0) {
            if (catchState == 0)
                throw e0;
            else {
                state = catchState;
                ba.setLastException(e0);}
        }
    }
}
}
/**
 * Rebuilds the in-memory watchlist in _globals from the watchlist table, sorted by location name,
 * and completes with True when the rows were read and False when the query failed or threw.
 */
public Common.ResumableSubWrapper  _readwatchlist() throws Exception{
ResumableSub_ReadWatchlist rsub = new ResumableSub_ReadWatchlist(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_ReadWatchlist extends BA.ResumableSub {
public ResumableSub_ReadWatchlist(com.elverio.metameteo.meteodb parent) {
this.parent = parent;
}
com.elverio.metameteo.meteodb parent;
Object _senderfilter = null;
boolean _success = false;
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
com.elverio.metameteo.chosenlocation _chosenlocation = null;
com.elverio.metameteo.meteoprovider3bmeteo _testprovider = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {

        switch (state) {
            case -1:
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;}

case 0:
this.state = 1;
// The in-memory list is reset before reading, sized by _meteo._watchlistsize, so rows are not
// added on top of an older list.
parent._globals._watchlist._initialize(ba,parent._meteo._watchlistsize);
if (true) break;

case 1:
this.state = 22;
this.catchState = 21;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 21;
// A Null list is passed because the query has no parameters.
_senderfilter = parent._db.ExecQueryAsync(ba,"SQL","SELECT timestamp,location FROM watchlist ORDER BY location ASC"+"",(anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(anywheresoftware.b4a.keywords.Common.Null)));
anywheresoftware.b4a.keywords.Common.WaitFor("sql_querycomplete", ba, this, _senderfilter);
this.state = 23;
return;
case 23:
this.state = 4;
_success = (Boolean) result[0];
_rs = (anywheresoftware.b4a.sql.SQL.ResultSetWrapper) result[1];
if (true) break;

case 4:
this.state = 19;
if (_success) { 
this.state = 6;
}else {
this.state = 18;
}if (true) break;

case 6:
this.state = 7;
if (true) break;

case 7:
this.state = 16;
if (_rs.NextRow()) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
_chosenlocation = new com.elverio.metameteo.chosenlocation();
_chosenlocation._initialize2(_rs.GetLong("timestamp"),_rs.GetString("location"));
// A new provider object is made for each row and is used only to look up the location code.
_testprovider = new com.elverio.metameteo.meteoprovider3bmeteo();
_testprovider._initialize(ba);
if (true) break;

case 10:
// only locations known to the provider are kept
this.state = 15;
// An empty code sends the row to the log branch; the dropped location also leaves the table the
// next time WriteWatchlist rewrites it from the in-memory list.
if ((_testprovider._getlocationcode(_chosenlocation._getlocation())).equals("") == false) { 
this.state = 12;
}else {
this.state = 14;
}if (true) break;

case 12:
this.state = 15;
// Only here does a row from the table reach the in-memory watchlist.
parent._globals._watchlist._add2(_chosenlocation);
 if (true) break;

case 14:
this.state = 15;
parent._writelog("found invalid location "+_chosenlocation._getlocation());
 if (true) break;

case 15:
this.state = 7;
 if (true) break;

case 16:
this.state = 19;
_rs.Close();
parent._writelog(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",parent._globals._watchlist._getsize())+" in watchlist");
// Returns here on the success path, so state 22 and its False are never reached after a good read.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_success);return;

case 18:
this.state = 19;
parent._writelog("error reading watchlist");
 if (true) break;

case 19:
this.state = 22;
 if (true) break;

case 21:
this.state = 22;
this.catchState = 0;
parent._exceptionhandler._manage(parent.getActivityBA(),"MeteoDB.ReadWatchlist",parent._exceptionhandler._exception_critical);
 if (true) break;

case 22:
this.state = -1;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,parent.__c.False);return;
            }
        }
        catch (Exception e0) {
            if (catchState == 0)
                throw e0;
            else {
                state = catchState;
                ba.setLastException(e0);}
        }
    }
}
}
/**
 * Deletes the matching like rows; it does not refresh _m_likestat, which _togglelike does
 * afterwards.
 */
public String  _removelike(String _location,long _day,String _provider) throws Exception{
try {
_db.ExecNonQuery2("DELETE FROM like WHERE location=? AND day=? AND provider=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{_location,BA.NumberToString(_day),_provider}));
 } 
       catch (Exception e5) {
			ba.setLastException(e5);
_exceptionhandler._manage(getActivityBA(),"RemoveLike",_exceptionhandler._exception_noncritical);
 };
return "";
}
/**
 * Closes the connection, deletes the database file and recreates empty tables; the cached
 * statistics keep their values until the next UpdateStats.
 */
public String  _reset() throws Exception{
try {
_close();
// The connection is closed first so the file is not deleted while it is open.
anywheresoftware.b4a.keywords.Common.File.Delete(_workdir,_dbname);
_create();
 } 
       catch (Exception e6) {
			ba.setLastException(e6);
_exceptionhandler._manage(getActivityBA(),"MeteoDB.Reset",_exceptionhandler._exception_critical);
 };
return "";
}
/**
 * Adds one like row; _togglelike calls it only when _islike found no matching row.
 */
public String  _setlike(String _location,long _day,String _provider) throws Exception{
try {
_db.ExecNonQuery2("INSERT INTO like (location,day,provider) VALUES(?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{_location,BA.NumberToString(_day),_provider}));
 } 
       catch (Exception e5) {
			ba.setLastException(e5);
_exceptionhandler._manage(getActivityBA(),"SetLike",_exceptionhandler._exception_noncritical);
 };
return "";
}
/**
 * Flips the like state for a location, day and provider by removing the existing rows or inserting
 * one, recounts all likes, and returns the state read back from the table. A failed write
 * therefore returns the unchanged state rather than the requested one.
 */
public boolean  _togglelike(String _location,long _day,String _provider) throws Exception{
boolean _likes = false;
_likes = _islike(_location,_day,_provider);
try {
if (_likes) { 
_removelike(_location,_day,_provider);
 }else {
_setlike(_location,_day,_provider);
 };
// Counts are rebuilt whichever branch ran, so _m_likestat follows the table after each toggle.
_countlike();
 } 
       catch (Exception e10) {
			ba.setLastException(e10);
_exceptionhandler._manage(getActivityBA(),"ToggleLike",_exceptionhandler._exception_noncritical);
 };
return _islike(_location,_day,_provider);
}
/**
 * Recomputes the statistics and completes with True, also after a handled exception. Order
 * matters: past days lacking stats are counted one at a time, then today and later days, then the
 * queued stats rows are written in one batch, and only after that are the worst day, provider
 * averages and like counts read back.
 */
public Common.ResumableSubWrapper  _updatestats() throws Exception{
ResumableSub_UpdateStats rsub = new ResumableSub_UpdateStats(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_UpdateStats extends BA.ResumableSub {
public ResumableSub_UpdateStats(com.elverio.metameteo.meteodb parent) {
this.parent = parent;
}
com.elverio.metameteo.meteodb parent;
anywheresoftware.b4a.objects.collections.List _entries = null;
Object _senderfilter = null;
boolean _success = false;
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
long _day = 0L;
String _provider = "";
String _location = "";
boolean _unused = false;
String _providername = "";
BA.IterableList group20;
int index20;
int groupLen20;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {

        switch (state) {
            case -1:
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;}

case 0:
this.state = 1;
_entries = new anywheresoftware.b4a.objects.collections.List();
_entries.Initialize();
if (true) break;

case 1:
this.state = 30;
this.catchState = 29;
this.state = 3;
if (true) break;

case 3:
// past days without statistics are calculated one after the other
this.state = 4;
this.catchState = 29;
// The LEFT JOIN keeps meteo rows whose day has no stats row; today's value is bound as text.
_senderfilter = parent._db.ExecQueryAsync(ba,"SQL","SELECT DISTINCT t1.day, t1.provider, t1.location FROM Meteo t1 LEFT JOIN stats t2 ON t2.day=t1.day WHERE t1.day<? AND t2.day IS NULL"+"",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{BA.NumberToString(parent._meteo._today(parent.getActivityBA()))}));
anywheresoftware.b4a.keywords.Common.WaitFor("sql_querycomplete", ba, this, _senderfilter);
this.state = 31;
return;
case 31:
this.state = 4;
_success = (Boolean) result[0];
_rs = (anywheresoftware.b4a.sql.SQL.ResultSetWrapper) result[1];
if (true) break;

case 4:
this.state = 13;
if (_success) { 
this.state = 6;
}else {
this.state = 12;
}if (true) break;

case 6:
this.state = 7;
if (true) break;

case 7:
this.state = 10;
if (_rs.NextRow()) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 7;
// Columns are read by the t1-qualified names this query returns.
_day = _rs.GetLong("t1.day");
_provider = _rs.GetString("t1.provider");
_location = _rs.GetString("t1.location");
// WaitFor on complete suspends until this CalcR finishes, so each past day's stats row is queued
// before the next one starts.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._calcr(_provider,_day,_location));
this.state = 32;
return;
case 32:
this.state = 7;
// CalcR completes with True in every path, so this value carries no information.
_unused = (Boolean) result[0];
 if (true) break;

case 10:
this.state = 13;
_rs.Close();
 if (true) break;

case 12:
this.state = 13;
parent._writelog("error reading past days");
 if (true) break;

case 13:
// today and the following days are recalculated every time
this.state = 14;
// Selects each distinct day, provider and location from today on, whether or not stats exist,
// because these days may still receive new forecasts.
_senderfilter = parent._db.ExecQueryAsync(ba,"SQL","SELECT DISTINCT t1.day, t1.provider, t1.location FROM Meteo t1 WHERE t1.day>=?"+"",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{BA.NumberToString(parent._meteo._today(parent.getActivityBA()))}));
anywheresoftware.b4a.keywords.Common.WaitFor("sql_querycomplete", ba, this, _senderfilter);
this.state = 33;
return;
case 33:
this.state = 14;
_success = (Boolean) result[0];
_rs = (anywheresoftware.b4a.sql.SQL.ResultSetWrapper) result[1];
if (true) break;

case 14:
this.state = 23;
if (_success) { 
this.state = 16;
}else {
this.state = 22;
}if (true) break;

case 16:
this.state = 17;
if (true) break;

case 17:
this.state = 20;
if (_rs.NextRow()) { 
this.state = 19;
}if (true) break;

case 19:
this.state = 17;
_day = _rs.GetLong("t1.day");
_provider = _rs.GetString("t1.provider");
_location = _rs.GetString("t1.location");
// Each call starts a CalcR for one current or future day, and the loop moves on to the next row.
parent._calcr(_provider,_day,_location);
 if (true) break;

case 20:
this.state = 23;
_rs.Close();
 if (true) break;

case 22:
this.state = 23;
parent._writelog("error reading future days");
 if (true) break;

case 23:
this.state = 24;
// Runs the queued stats REPLACE statements in one batch before the reads below.
_senderfilter = parent._db.ExecNonQueryBatch(ba,"SQL");
anywheresoftware.b4a.keywords.Common.WaitFor("sql_nonquerycomplete", ba, this, _senderfilter);
this.state = 34;
return;
case 34:
this.state = 24;
_success = (Boolean) result[0];
// Runs after the batch completes so the worst day is searched in the rows just written.
parent._calcworstday();
if (true) break;

case 24:
this.state = 27;
// Averages are computed for each name in _meteo._supportedprovidersname, one synchronous query per
// provider.
group20 = parent._meteo._supportedprovidersname;
index20 = 0;
groupLen20 = group20.getSize();
this.state = 35;
if (true) break;

case 35:
this.state = 27;
if (index20 < groupLen20) {
this.state = 26;
// The name at the current index is read before the call in state 26, and state 36 advances the
// index.
_providername = BA.ObjectToString(group20.Get(index20));
}if (true) break;

case 26:
this.state = 36;
parent._calcprovider(_providername);
 if (true) break;

case 36:
this.state = 35;
index20++;
if (true) break;

case 27:
this.state = 30;
parent._countlike();
 if (true) break;

case 29:
this.state = 30;
this.catchState = 0;
parent._exceptionhandler._manage(parent.getActivityBA(),"MeteoDB.UpdateStats",parent._exceptionhandler._exception_critical);
 if (true) break;

case 30:
this.state = -1;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,parent.__c.True);return;
            }
        }
        catch (Exception e0) {
            if (catchState == 0)
                throw e0;
            else {
                state = catchState;
                ba.setLastException(e0);}
        }
    }
}
}
/**
 * Empty body; named after the event that WaitFor on CalcR's wrapper matches.
 */
public void  _complete(boolean _value) throws Exception{
}
/**
 * Queues one insert per entry using the shared download timestamp and location, runs them as one
 * batch, and completes with the batch's success flag. An empty list completes with False without
 * touching the database, as does a handled exception.
 */
public Common.ResumableSubWrapper  _write(long _timestamp,String _location,anywheresoftware.b4a.objects.collections.List _entries) throws Exception{
ResumableSub_Write rsub = new ResumableSub_Write(this,_timestamp,_location,_entries);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_Write extends BA.ResumableSub {
public ResumableSub_Write(com.elverio.metameteo.meteodb parent,long _timestamp,String _location,anywheresoftware.b4a.objects.collections.List _entries) {
this.parent = parent;
this._timestamp = _timestamp;
this._location = _location;
this._entries = _entries;
}
com.elverio.metameteo.meteodb parent;
long _timestamp;
String _location;
anywheresoftware.b4a.objects.collections.List _entries;
com.elverio.metameteo.meteo._meteoentry _entry = null;
Object _senderfilter = null;
boolean _success = false;
BA.IterableList group3;
int index3;
int groupLen3;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {

        switch (state) {
            case -1:
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;}

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 14;
this.catchState = 13;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 13;
if (true) break;

case 4:
this.state = 11;
// With no entries, state 11 leads straight to state 14, which completes with False.
if (_entries.getSize()!=0) { 
this.state = 6;
;}
if (true) break;

case 6:
this.state = 7;
 if (true) break;

case 7:
this.state = 10;
group3 = _entries;
index3 = 0;
groupLen3 = group3.getSize();
this.state = 15;
if (true) break;

case 15:
this.state = 10;
if (index3 < groupLen3) {
this.state = 9;
_entry = (com.elverio.metameteo.meteo._meteoentry) group3.Get(index3);
}if (true) break;

case 9:
this.state = 16;
// Provider, day, forecast and temperatures come from the entry; timestamp and location are the
// same for every row of one call, so a repeat of the same download hits the unique index
// dataregione.
parent._db.AddNonQueryToBatch("INSERT INTO meteo (timestamp, provider, location, day, forecast, mint, maxt) VALUES(?, ?, ?, ?, ?, ?, ?)"+"",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_timestamp),_entry.provider,_location,(Object)(_entry.day),_entry.forecast,(Object)(_entry.mint),(Object)(_entry.maxt)}));
// Logs each queued row, formatting the day as a date.
parent._writelog("writing "+""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_entry.provider)+", "+""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_location)+", @ "+""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("date",_entry.day)+", "+""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_entry.forecast)+", "+""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_entry.mint)+" "+""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_entry.maxt));
 if (true) break;

case 16:
this.state = 15;
index3++;
 if (true) break;

case 10:
this.state = 11;
_senderfilter = parent._db.ExecNonQueryBatch(ba,"SQL");
anywheresoftware.b4a.keywords.Common.WaitFor("sql_nonquerycomplete", ba, this, _senderfilter);
this.state = 17;
return;
case 17:
this.state = 11;
_success = (Boolean) result[0];
// Returns the batch result here, so the fall-through to state 14 and its False is not reached on
// this path.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_success);return;

case 11:
this.state = 14;
 if (true) break;

case 13:
this.state = 14;
this.catchState = 0;
parent._exceptionhandler._manage(parent.getActivityBA(),"MeteoDB.Write",parent._exceptionhandler._exception_critical);
 if (true) break;

case 14:
this.state = -1;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,parent.__c.False);return;
            }
        }
        catch (Exception e0) {
            if (catchState == 0)
                throw e0;
            else {
                state = catchState;
                ba.setLastException(e0);}
        }
    }
}
}
/**
 * Prefixes every message with DB: before handing it to the logger module.
 */
public String  _writelog(String _data) throws Exception{
_logger._writelog(getActivityBA(),"DB: "+_data);
return "";
}
/**
 * Replaces the stored watchlist with the in-memory one from _globals in one batch and completes
 * with the batch result. An empty in-memory list leaves the table untouched and completes with
 * False.
 */
public Common.ResumableSubWrapper  _writewatchlist() throws Exception{
ResumableSub_WriteWatchlist rsub = new ResumableSub_WriteWatchlist(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_WriteWatchlist extends BA.ResumableSub {
public ResumableSub_WriteWatchlist(com.elverio.metameteo.meteodb parent) {
this.parent = parent;
}
com.elverio.metameteo.meteodb parent;
com.elverio.metameteo.chosenlocation _chosenlocation = null;
Object _senderfilter = null;
boolean _success = false;
BA.IterableList group5;
int index5;
int groupLen5;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {

        switch (state) {
            case -1:
{
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;}

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 14;
this.catchState = 13;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 13;
if (true) break;

case 4:
this.state = 11;
// An empty in-memory list skips the delete as well, so the stored rows survive it.
if (parent._globals._watchlist._getsize()!=0) { 
this.state = 6;
;}
if (true) break;

case 6:
// the stored watchlist is replaced as a whole
this.state = 7;
parent._writelog(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",parent._globals._watchlist._getsize())+" in watchlist");
// The DELETE and the REPLACE rows go into the same batch and run together.
parent._db.AddNonQueryToBatch("DELETE FROM watchlist",(anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(anywheresoftware.b4a.keywords.Common.Null)));
 if (true) break;

case 7:
this.state = 10;
group5 = parent._globals._watchlist._getlist();
index5 = 0;
groupLen5 = group5.getSize();
this.state = 15;
if (true) break;

case 15:
this.state = 10;
if (index5 < groupLen5) {
this.state = 9;
_chosenlocation = (com.elverio.metameteo.chosenlocation) group5.Get(index5);
}if (true) break;

case 9:
this.state = 16;
// Timestamp and location are taken from each chosen location in list order.
parent._db.AddNonQueryToBatch("REPLACE INTO watchlist (timestamp, location) VALUES(?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_chosenlocation._gettimestamp()),(Object)(_chosenlocation._getlocation())}));
 if (true) break;

case 16:
this.state = 15;
index5++;
 if (true) break;

case 10:
this.state = 11;
_senderfilter = parent._db.ExecNonQueryBatch(ba,"SQL");
anywheresoftware.b4a.keywords.Common.WaitFor("sql_nonquerycomplete", ba, this, _senderfilter);
this.state = 17;
return;
case 17:
this.state = 11;
_success = (Boolean) result[0];
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_success);return;

case 11:
this.state = 14;
 if (true) break;

case 13:
this.state = 14;
this.catchState = 0;
parent._exceptionhandler._manage(parent.getActivityBA(),"MeteoDB.WriteWatchlist",parent._exceptionhandler._exception_critical);
 if (true) break;

case 14:
this.state = -1;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,parent.__c.False);return;
            }
        }
        catch (Exception e0) {
            if (catchState == 0)
                throw e0;
            else {
                state = catchState;
                ba.setLastException(e0);}
        }
    }
}
}
/**
 * Stores the sender for the current call and returns SubNotFound for every name.
 */
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
