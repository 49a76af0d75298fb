/*
 * Scrambles a byte array in place by XOR with a repeating key, one byte at a time. Applying
 * _encode twice with the same key restores the original bytes, so the same call both encodes and
 * decodes. The module has no state of its own.
 */
package com.elverio.metameteo;

public class byteencoder {
	private static byteencoder mostCurrent = new byteencoder();

public anywheresoftware.b4a.keywords.Common __c = null;
public b4a.example.dateutils _dateutils = null;
public com.elverio.metameteo.main _main = null;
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
 * The module only has static subs, so any request for an instance object fails at once.
 */
public static Object getObject() {
throw new RuntimeException("Code module does not support this method.");
}
/**
 * The array is modified in place and the returned string is always empty. Example: five bytes with
 * a two-byte key use key indices 0,1,0,1,0. An empty key leaves the bytes untouched.
 */
public static String  _encode(anywheresoftware.b4a.BA _ba,byte[] _bytes,byte[] _rotatekey) throws Exception{
int _j = 0;
int _i = 0;
// XORs the bytes in place with the key, repeating the key as needed
if (_rotatekey.length>0) { 
_j = (int) (0);
{
final int step = 1;
final int limit = (int) (_bytes.length-1);
_i = (int) (0) ;
for (;_i <= limit ;_i = _i + step ) {
_bytes[_i] = (byte) (anywheresoftware.b4a.keywords.Common.Bit.Xor(_bytes[_i],_rotatekey[_j]));
// Wrapping _j back to zero at the key length lets a short key cover data of any length.
_j = (int) (_j+1);
if (_j==_rotatekey.length) { 
_j = (int) (0);};
 }
};
 };
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
}
