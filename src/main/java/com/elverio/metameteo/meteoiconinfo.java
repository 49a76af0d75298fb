/*
 * Holds an image's url and target width and height, all set together by _initialize, and adds no
 * behaviour beyond storing them.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class meteoiconinfo extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	/**
	 * Method table shared by all instances, filled by the first innerInitialize.
	 */
	private static HashMap<String, Method> htSubs;
	public Common __c = null;
	public String _url = "";
	public int _width = 0;
	public int _height = 0;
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
	 * Creates the BA once, loading the shared method table on first use, then runs _class_globals
	 * through reflection in shell mode or as a raised event otherwise.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (this.ba == null) {
			this.ba = new BA(_ba, this, htSubs, "com.elverio.metameteo.meteoiconinfo");
			if (htSubs == null) {
				this.ba.loadHtSubs(this.getClass());
				htSubs = this.ba.htSubs;
			}
		}
		if (BA.isShellModeRuntimeCheck(this.ba))
			this.getClass().getMethod("_class_globals", meteoiconinfo.class).invoke(this, new Object[] {null});
		else
			this.ba.raiseEvent2(null, true, "class_globals", false);
	}
/**
 * Resets the url to empty and both sizes to 0.
 */
public String  _class_globals() throws Exception{
_url = "";
_width = (int) (0);
_height = (int) (0);
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,String _i_url,int _i_width,int _i_height) throws Exception{
// _class_globals runs inside innerInitialize and resets all three fields, so the assignments below
// must come after it. If the order were reversed, they would be cleared back to empty and 0.
innerInitialize(_ba);
_url = _i_url;
_width = _i_width;
_height = _i_height;
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
	// Records the sender, then reports every name as not found, leaving dispatch to the reflected
	// method table.
	BA.senderHolder.set(sender);
	return BA.SubDelegator.SubNotFound;
}
}
