/*
 * Implements a tappable text toggle for the B4A designer. _initialize stores the callback and
 * event name, and it must run first because _designercreateview needs the BA it sets up.
 * _designercreateview reads the OnColor, OffColor and State properties and copies font, text and
 * size from the designer label onto a new transparent label inside the container mBase. Each tap
 * on that label flips the boolean state, recolours the text and queues the callback's
 * "<eventname>_Click" sub. The position and size accessors act on mBase, not on the inner label.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

public class likegadget extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * One sub lookup table is shared by all instances; the first instance to initialize fills it
     * by scanning this class, and later instances reuse it.
     */
    private static HashMap<String, Method> htSubs;
    public anywheresoftware.b4a.keywords.Common __c = null;
public String _meventname = "";
public Object _mcallback = null;
public B4XViewWrapper _mbase = null;
public B4XViewWrapper.XUI _xui = null;
public B4XViewWrapper _m_button = null;
public int _m_oncolor = 0;
public int _m_offcolor = 0;
public boolean _m_state = false;
public String _m_info = "";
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
 * The BA wrapper is created only once per instance, so a repeated call keeps the existing one. The
 * class globals are then reset either by reflection in shell mode or by raising the class_globals
 * event.
 */
private void innerInitialize(BA _ba) throws Exception{
if (ba == null) {
ba = new BA(_ba, this, htSubs, "com.elverio.metameteo.likegadget");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
if (BA.isShellModeRuntimeCheck(ba)) {
this.getClass().getMethod("_class_globals", likegadget.class).invoke(this, new Object[] {null});
} else {
ba.raiseEvent2(null, true, "class_globals", false);
}
}
/**
 * Stretches the inner label to fill the container from its top-left corner, with a zero-length
 * animation so the change is immediate; callSub routes the BASE_RESIZE event here.
 */
public String  _base_resize(double _width,double _height) throws Exception{
_m_button.SetLayoutAnimated((int) (0),(int) (0),(int) (0),(int) (_width),(int) (_height));
return "";
}
public String  _class_globals() throws Exception{
_meventname = "";
_mcallback = new Object();
_mbase = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_m_button = new B4XViewWrapper();
_m_oncolor = 0;
_m_offcolor = 0;
_m_state = false;
_m_info = "";
return "";
}
/**
 * Builds the view from designer data. The props map must contain OnColor, OffColor and State,
 * because their values are converted without any default.
 */
public String  _designercreateview(Object _base,anywheresoftware.b4a.objects.LabelWrapper _lbl,anywheresoftware.b4a.objects.collections.Map _props) throws Exception{
anywheresoftware.b4a.objects.B4XViewWrapper _b = null;
anywheresoftware.b4a.objects.LabelWrapper _l = null;
_mbase = (B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), (Object)(_base));
_m_oncolor = _xui.PaintOrColorToColor(_props.Get((Object)("OnColor")));
_m_offcolor = _xui.PaintOrColorToColor(_props.Get((Object)("OffColor")));
_m_state = BA.ObjectToBoolean(_props.Get((Object)("State")));
_b = new B4XViewWrapper();
// the designer label only supplies font, text and size
_b = (B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), (Object)(_lbl.getObject()));
_l = new anywheresoftware.b4a.objects.LabelWrapper();
// The "LikeGadget" event prefix makes taps on this label reach _likegadget_click.
_l.Initialize(ba,"LikeGadget");
_m_button = (B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), (Object)(_l.getObject()));
_m_button.setColor(_xui.Color_Transparent);
// mBase is the container
_m_button.setWidth(_mbase.getWidth());
_m_button.setHeight(_mbase.getHeight());
// The label stays hidden while it is configured, added and sized, and is shown only in the last
// step.
_m_button.setVisible(__c.False);
_m_button.setEnabled(__c.True);
_m_button.setFont(_b.getFont());
_m_button.setText(BA.ObjectToCharSequence(_b.getText()));
_m_button.setTextSize((float) (_b.getTextSize()));
_m_button.SetTextAlignment("CENTER","LEFT");
// This applies the designer State by choosing the starting text colour; it does not fire the click
// callback.
_setstatus(_m_state);
_m_info = "";
// The label is added at zero size and then sized through _base_resize, so the initial layout and
// later resizes follow the same path.
_mbase.AddView((android.view.View)(_m_button.getObject()),(int) (0),(int) (0),(int) (0),(int) (0));
_base_resize(_mbase.getWidth(),_mbase.getHeight());
_m_button.setVisible(__c.True);
return "";
}
public B4XViewWrapper  _getbase() throws Exception{
return _mbase;
}
public boolean  _getenabled() throws Exception{
return _mbase.getEnabled();
}
public int  _getheight() throws Exception{
return _mbase.getHeight();
}
public String  _getinfo() throws Exception{
return _m_info;
}
public int  _getleft() throws Exception{
return _mbase.getLeft();
}
public boolean  _getstatus() throws Exception{
return _m_state;
}
public int  _gettop() throws Exception{
return _mbase.getTop();
}
public int  _getwidth() throws Exception{
return _mbase.getWidth();
}
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _callback,String _eventname) throws Exception{
innerInitialize(_ba);
_meventname = _eventname;
_mcallback = _callback;
return "";
}
/**
 * The state is toggled before the callback is queued. Because CallSubDelayed runs the handler
 * after this click returns, a handler that calls _getstatus sees the new value. If the callback
 * has no matching sub, nothing is raised.
 */
public String  _likegadget_click() throws Exception{
_togglestatus();
if (__c.SubExists(ba,_mcallback,_meventname+"_Click")) {
__c.CallSubDelayed(ba,_mcallback,_meventname+"_Click");};
return "";
}
/**
 * Disabling also hides the whole container, and enabling shows it again.
 */
public String  _setenabled(boolean _e) throws Exception{
_mbase.setEnabled(_e);
_mbase.setVisible(_e);
return "";
}
public String  _setheight(int _h) throws Exception{
_mbase.setHeight(_h);
return "";
}
public String  _setinfo(String _t) throws Exception{
_m_info = _t;
return "";
}
public String  _setleft(int _l) throws Exception{
_mbase.setLeft(_l);
return "";
}
/**
 * Stores the flag and sets the text colour: OnColor when the flag is true, OffColor when it is
 * false.
 */
public String  _setstatus(boolean _b) throws Exception{
_m_state = _b;
if (_m_state) { 
_m_button.setTextColor(_m_oncolor);
 }else {
_m_button.setTextColor(_m_offcolor);
 };
return "";
}
public String  _settext(String _message) throws Exception{
_m_button.setText(BA.ObjectToCharSequence(_message));
return "";
}
public String  _settop(int _t) throws Exception{
_mbase.setTop(_t);
return "";
}
public String  _setwidth(int _w) throws Exception{
_mbase.setWidth(_w);
return "";
}
/**
 * Returns the state after the flip. For example, a true state becomes false, the text takes
 * OffColor, and false is returned.
 */
public boolean  _togglestatus() throws Exception{
_setstatus(__c.Not(_getstatus()));
return _getstatus();
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "BASE_RESIZE"))
	return _base_resize(((Number)args[0]).doubleValue(), ((Number)args[1]).doubleValue());
return BA.SubDelegator.SubNotFound;
}
}
