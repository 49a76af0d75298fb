/*
 * Appends UTF-8 text lines to a file through the single output stream kept in _m_stream.
 * _initialize must run first: it sets up the BA context, resets the fields, stores the directory
 * and file name and opens the stream. _writeline writes a line's bytes followed by the newline
 * bytes. _flush closes the stream and reopens the same file in append mode so later writes
 * continue it, and _close releases the stream.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class textlogger extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
	/**
	 * The BA is built only once per instance. htSubs is static, so the sub table is read from the
	 * class by the first instance and reused by every later one.
	 */
	private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new anywheresoftware.b4a.BA(_ba, this, htSubs, "com.elverio.metameteo.textlogger");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // Either branch runs _class_globals, which resets every field to its default.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", com.elverio.metameteo.textlogger.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _m_stream = null;
/**
 * Empty until _initialize stores the UTF-8 bytes of "\n", which is a single byte.
 */
public byte[] _eol = null;
public String _m_dirname = "";
public String _m_filename = "";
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
 * Runs from innerInitialize, before _initialize assigns the real values, so those assignments are
 * not overwritten.
 */
public String  _class_globals() throws Exception{
_m_stream = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_eol = new byte[(int) (0)];
;
_m_dirname = "";
_m_filename = "";
return "";
}
public String  _close() throws Exception{
_m_stream.Close();
return "";
}
/**
 * The data is flushed before the handle is closed so nothing buffered is lost. The reopen keeps
 * _m_dirname and _m_filename pointing at the same file.
 */
public String  _flush() throws Exception{
_m_stream.Flush();
_m_stream.Close();
 // reopen in append mode so further lines go to the same file
_m_stream = anywheresoftware.b4a.keywords.Common.File.OpenOutput(_m_dirname,_m_filename,anywheresoftware.b4a.keywords.Common.True);
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,String _dirname,String _filename,boolean _append) throws Exception{
// This must come first, because it runs _class_globals and would otherwise clear the values set
// below.
innerInitialize(_ba);
_eol = "\n".getBytes("UTF8");
_m_dirname = _dirname;
_m_filename = _filename;
// With _append true, existing content is kept; with false, the file starts empty.
_m_stream = anywheresoftware.b4a.keywords.Common.File.OpenOutput(_dirname,_filename,_append);
return "";
}
public String  _writeline(String _t) throws Exception{
byte[] _b = null;
// Length comes from the encoded bytes, not the characters: "é" is one character but two UTF-8
// bytes.
_b = _t.getBytes("UTF8");
_m_stream.WriteBytes(_b,(int) (0),_b.length);
_m_stream.WriteBytes(_eol,(int) (0),_eol.length);
return "";
}

/**
 * The sender is recorded, but every name is reported as not found, so no sub is reached by name
 * through this path.
 */
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		BA.senderHolder.set(sender);
		return BA.SubDelegator.SubNotFound;
}
}
