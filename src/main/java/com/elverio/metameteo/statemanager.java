/*
 * Stores string settings in a static map backed by settings.properties in the internal folder.
 * Each get, set and save first loads the file if this process has not yet done so. Sets change
 * only the map; only savesettings rewrites the file, with every current key.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.BA;

/**
 * Keeps the app's settings as key/value strings in a file of the internal folder, so they outlive
 * the process. The file is read on the first get or set, and written by savesettings.
 */
public class statemanager {
private static statemanager mostCurrent = new statemanager();
public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4a.objects.collections.Map _settings = null;
public static String _settingsfile = "";
public static String  _process_globals() throws Exception{
// The map starts uninitialized, and its IsInitialized state is the loaded-once flag that
// _loadsettings checks.
_settings = new anywheresoftware.b4a.objects.collections.Map();
_settingsfile = "settings.properties";
return "";
}
/**
 * Reads the settings file once per process; a missing file leaves the settings empty.
 */
public static String  _loadsettings(BA _ba) throws Exception{
if (_settings.IsInitialized()) {
return "";
}
_settings.Initialize();
java.util.Properties _props = new java.util.Properties();
java.io.File _f = new java.io.File(anywheresoftware.b4a.objects.streams.File.getDirInternal(), _settingsfile);
if (_f.exists()) {
java.io.InputStream _in = new java.io.FileInputStream(_f);
try {
// Properties.load reads the stream as ISO 8859-1 with escape sequences, the counterpart of store
// in _savesettings.
_props.load(_in);
} finally {
_in.close();
}
}
for (String _key : _props.stringPropertyNames()) {
_settings.Put((Object)(_key), (Object)(_props.getProperty(_key)));
}
return "";
}
public static String  _getsetting2(BA _ba,String _key,String _defaultvalue) throws Exception{
_loadsettings(_ba);
// A present key wins even when its value is empty; the default is used only for a missing key.
if (_settings.ContainsKey((Object)(_key))) {
return BA.ObjectToString(_settings.Get((Object)(_key)));
}
return _defaultvalue;
}
public static String  _setsetting(BA _ba,String _key,String _value) throws Exception{
_loadsettings(_ba);
_settings.Put((Object)(_key),(Object)(_value));
return "";
}
public static String  _savesettings(BA _ba) throws Exception{
_loadsettings(_ba);
java.util.Properties _props = new java.util.Properties();
for (Object _key : _settings.getObject().keySet()) {
_props.setProperty(BA.ObjectToString(_key), BA.ObjectToString(_settings.Get(_key)));
}
// The file is replaced as a whole; store writes a date comment line even with a null comment.
java.io.OutputStream _out = new java.io.FileOutputStream(new java.io.File(anywheresoftware.b4a.objects.streams.File.getDirInternal(), _settingsfile));
try {
_props.store(_out, null);
} finally {
_out.close();
}
return "";
}
}
