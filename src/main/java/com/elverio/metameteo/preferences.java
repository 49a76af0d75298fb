/*
 * Keeps the app's options as a static in-memory map backed by statemanager settings.
 * _process_globals defines the option names and a defaults map. _loaddata fills the options from
 * stored settings, using the defaults as fallbacks; _get and _put read and change the in-memory
 * map, and _savedata writes it back. Only keys present in the defaults are loaded, saved or reset,
 * so any other key put in the map stays in memory only.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import b4a.example.dateutils;

public class preferences{
     /**
      * Instance used only to reach other modules' fields from these static subs.
      */
     private static preferences mostCurrent = new preferences();
public static String _opt_firstrun = "";
public static String _opt_home = "";
public static String _opt_lastversion = "";
public static String _opt_changelog = "";
public static String _opt_startatboot = "";
public static String _opt_reset = "";
public static String _value_autodetect = "";
public static Map _options = null;
public static Map _defaultoptions = null;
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
public logger _logger = null;
public logo _logo = null;
public meteo _meteo = null;
public starter _starter = null;
public statemanager _statemanager = null;
public toastmessage _toastmessage = null;
public widget _widget = null;
public b4xcollections _b4xcollections = null;
public b4xpages _b4xpages = null;
public httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;
/**
 * A code module has no instance object, so this always throws.
 */
public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");
}
public static Object  _get(BA _ba,Object _key) throws Exception{
Object _s = null;
// A missing key falls back to its default, so a key with no default yields null.
_s = _options.GetDefault(_key,_defaultoptions.Get(_key));
// a stored "null" falls back to the default value
if ((_s).equals("null")) { 
_s = _defaultoptions.Get(_key);
// The default is also put into the map so later reads find it directly; it reaches storage only on
// the next _savedata.
_put(_ba,_key,_s);
 };
if (true) return _s;
return null;
}
public static Map  _getmap(BA _ba) throws Exception{
if (true) return _options;
return null;
}
public static String  _loaddata(BA _ba) throws Exception{
int _i = 0;
String _optionname = "";
_writelog(_ba,"Loading");
{
final int step2 = 1;
// Walks the default keys by index. Each setting is read with the default's string form as
// fallback, so _options holds strings such as "true" or "0" rather than the booleans and numbers
// in the defaults.
final int limit2 = (int) (_defaultoptions.Keys().getSize()-1);
_i = (int) (0) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
_optionname = BA.ObjectToString(_defaultoptions.Keys().Get(_i));
_options.Put((Object)(_optionname),(Object)(mostCurrent._statemanager._getsetting2(_ba,_optionname,BA.ObjectToString(_defaultoptions.Get((Object)(_optionname))))));
 }
};
_printoptions(_ba);
return "";
}
public static String  _printoptions(BA _ba) throws Exception{
StringBuilderWrapper _sb = null;
int _i = 0;
String _s = "";
_sb = new StringBuilderWrapper();
_sb.Initialize();
{
final int step2 = 1;
final int limit2 = (int) (_options.Keys().getSize()-1);
_i = (int) (0) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
_s = BA.ObjectToString(_options.Keys().Get(_i));
// Empty keys are left out of the log.
if ((_s).equals("") == false) { 
_writelog(_ba,_s+": "+BA.ObjectToString(_options.Get((Object)(_s))));
 };
 }
};
return "";
}
public static String  _process_globals() throws Exception{
_opt_firstrun = "FirstRun";
_opt_home = "Home";
_opt_lastversion = "LastVersion";
_opt_changelog = "ChangeLog";
_opt_startatboot = "StartAtBoot";
_opt_reset = "Reset";
_value_autodetect = "Automatic";
_options = new Map();
_options = Common.createMap(new Object[]{});
_defaultoptions = new Map();
// Pairs of name and default value; these six keys are the set that _loaddata, _savedata and
// _resetoptions handle.
_defaultoptions = Common.createMap(
new Object[]{_opt_firstrun,(Object)(true),_opt_home,(Object)("Roma"),_opt_lastversion,(Object)(0),_opt_changelog,(Object)(false),_opt_startatboot,(Object)(true),_opt_reset,(Object)(false)});
return "";
}
public static String  _put(BA _ba,Object _key,Object _value) throws Exception{
_options.Put(_key,_value);
return "";
}
public static String  _resetoptions(BA _ba) throws Exception{
int _i = 0;
String _optionname = "";
{
final int step4 = 1;
final int limit4 = (int) (_defaultoptions.Keys().getSize()-1);
_i = (int) (0) ;
for (;_i <= limit4 ;_i = _i + step4 ) {
_optionname = BA.ObjectToString(_defaultoptions.Keys().Get(_i));
// Overwrites each stored setting with its default, then _loaddata reloads so the in-memory map
// matches.
mostCurrent._statemanager._setsetting(_ba,_optionname,BA.ObjectToString(_defaultoptions.Get((Object)(_optionname))));
 }
};
_loaddata(_ba);
return "";
}
public static String  _savedata(BA _ba) throws Exception{
int _i = 0;
String _optionname = "";
_writelog(_ba,"Saving");
// Stores the current app version under LastVersion before copying, so every save records it.
_put(_ba,(Object)(_opt_lastversion),(Object)(mostCurrent._b4xutils._appversion(_ba)));
{
final int step3 = 1;
final int limit3 = (int) (_defaultoptions.Keys().getSize()-1);
_i = (int) (0) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
_optionname = BA.ObjectToString(_defaultoptions.Keys().Get(_i));
mostCurrent._statemanager._setsetting(_ba,_optionname,BA.ObjectToString(_options.Get((Object)(_optionname))));
 }
};
// One save call persists all the settings copied above.
mostCurrent._statemanager._savesettings(_ba);
_printoptions(_ba);
return "";
}
public static String  _writelog(BA _ba,String _line) throws Exception{
mostCurrent._logger._writedebuglog(_ba,"PREFS: "+_line);
return "";
}
}
