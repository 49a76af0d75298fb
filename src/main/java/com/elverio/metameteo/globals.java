/*
 * Holds process-wide shared state (allowed locations, watchlist, weather database, locations
 * database, provider map, icon cache) and sets it up in a fixed order. _process_globals must run
 * first to create the static objects, since _initialize calls methods on them. _initialize then
 * sets up the meteo module, creates the database, registers one provider per supported name,
 * builds the locations list, logs the allowed-location count, sets up the icon cache and reads the
 * watchlist. Log messages go through the logger module with a "GLOBALS: " prefix.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

public class globals {
/**
 * Single instance whose fields point at other modules; the static methods reach _meteo and _logger
 * through it.
 */
private static globals mostCurrent = new globals();
public static Object getObject() {
    // Always throws, so no object can be obtained from this module.
    throw new RuntimeException("Code module does not support this method.");
}
public static List _allowedlocations = null;
public static preferredlocations _watchlist = null;
public static meteodb _database = null;
public static locationdb _locationsdb = null;
public static Map _meteoproviders = null;
public static meteoiconcache _iconscache = null;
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
public com.elverio.metameteo.exceptionhandler _exceptionhandler = null;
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
public static String  _initialize(anywheresoftware.b4a.BA ba) throws Exception{
String _meteop = "";
com.elverio.metameteo.meteoprovider _provider = null;
mostCurrent._meteo._initialize(ba);
// Uses the process-level BA when one exists, otherwise the BA passed in; the later initializers
// repeat this choice.
_database._initialize(ba.processBA == null ? ba : ba.processBA);
// _create runs only after _initialize has set up the database object.
_database._create();
_meteoproviders.Initialize();
// one provider instance per supported provider name
{
final anywheresoftware.b4a.BA.IterableList group9 = mostCurrent._meteo._supportedprovidersname;
final int groupLen9 = group9.getSize()
;int index9 = 0;
;
// Each supported name gets its own provider, keyed by that name; with two names the map ends with
// two entries, and a repeated name replaces the earlier provider.
for (; index9 < groupLen9;index9++){
_meteop = BA.ObjectToString(group9.Get(index9));
_provider = new com.elverio.metameteo.meteoprovider();
_provider._initialize(ba.processBA == null ? ba : ba.processBA,_meteop);
_meteoproviders.Put((Object)(_meteop),(Object)(_provider));
 }
};
_locationsdb._initialize(ba.processBA == null ? ba : ba.processBA);
_locationsdb._buildlocationslist();
// With 120 entries the logged text is "120 locations supported".
_writelog(ba,(Common.SmartStringFormatter("",(Object)(_allowedlocations.getSize()))+" locations supported"));
_iconscache._initialize(ba.processBA != null ? ba.processBA : ba);
// Reading the watchlist is the last step, after the database has been initialized and created.
_database._readwatchlist();
return "";
}
public static String  _process_globals() throws Exception{
// Replaces all six shared objects with fresh uninitialized ones, so calling this after _initialize
// discards the set-up state.
_allowedlocations = new anywheresoftware.b4a.objects.collections.List();
_watchlist = new com.elverio.metameteo.preferredlocations();
_database = new com.elverio.metameteo.meteodb();
_locationsdb = new com.elverio.metameteo.locationdb();
_meteoproviders = new anywheresoftware.b4a.objects.collections.Map();
_iconscache = new com.elverio.metameteo.meteoiconcache();
return "";
}
public static String  _writelog(anywheresoftware.b4a.BA ba,String _m) throws Exception{
// Prefixes every message so entries from this module can be told apart in the log.
mostCurrent._logger._writelog(ba,"GLOBALS: "+_m);
return "";
}
}
