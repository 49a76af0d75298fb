/*
 * Builds a designer custom view from a round or rounded button and a description label placed
 * beside it inside a base panel. _initialize stores the callback and event name. The designer then
 * calls _designercreateview, which builds both child views from the template label and the
 * property map and lays them out through _base_resize. Later resizes reach _base_resize through
 * callSub. Button clicks go to _pcctextandroundbutton_click, which forwards them to the callback's
 * <EventName>_Click sub, while the enabled and visible setters push state to the base and both
 * children.
 */
package com.elverio.metameteo;

import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.objects.drawable.StateListDrawable;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class pcctextandroundbutton extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Sub lookup table shared by every instance; the first innerInitialize fills it and later
     * instances reuse it.
     */
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    public String _meventname = "";
    public Object _mcallback = null;
    public B4XViewWrapper _mbase = null;
    public B4XViewWrapper.XUI _xui = null;
    public B4XViewWrapper _m_label = null;
    public B4XViewWrapper _m_button = null;
    public boolean _m_left = false;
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
     * Creates this instance's BA only once, then runs _class_globals to reset all fields: directly
     * by reflection in shell mode, otherwise as an event.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(_ba, this, htSubs, "com.elverio.metameteo.pcctextandroundbutton");
            if (htSubs == null) {
                this.ba.loadHtSubs(getClass());
                htSubs = this.ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            getClass().getMethod("_class_globals", pcctextandroundbutton.class).invoke(this, new Object[]{null});
        } else {
            this.ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

/**
 * Places the two children side by side with a 2 dip gap, and the button is always a
 * height-by-height square. With width 200, height 40 and 1 px per dip, text on the left gives the
 * label x 0 width 158 and the button x 160. Text on the right gives the button x 0 and the label x
 * 42 width 158.
 */
public String  _base_resize(double _width,double _height) throws Exception{
if (_m_left) { 
_m_label.SetLayoutAnimated((int) (0),(int) (0),(int) (0),(int) (_width-_height-__c.DipToCurrent((int) (2))),(int) (_height));
_m_button.SetLayoutAnimated((int) (0),(int) (_width-_height),(int) (0),(int) (_height),(int) (_height));
 }else {
_m_button.SetLayoutAnimated((int) (0),(int) (0),(int) (0),(int) (_height),(int) (_height));
_m_label.SetLayoutAnimated((int) (0),(int) (_height+__c.DipToCurrent((int) (2))),(int) (0),(int) (_width-_height-__c.DipToCurrent((int) (2))),(int) (_height));
 };
return "";
}
public String  _class_globals() throws Exception{
_meventname = "";
_mcallback = new Object();
_mbase = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_m_label = new B4XViewWrapper();
_m_button = new B4XViewWrapper();
_m_left = false;
return "";
}
/**
 * Builds the children from the designer's template label _lw and the property map _props, and must
 * run after _initialize so that ba and _xui are set. The template supplies the button's text, font
 * and color. Its text size _ts is the unit for IconSize and DescriptionSize, so IconSize 1.5 with
 * a size of 14 gives 21.
 */
public String  _designercreateview(Object _base,LabelWrapper _lw,Map _props) throws Exception{
int _h = 0;
float _ts = 0f;
int _buttoncolor = 0;
int _cr = 0;
ColorDrawable _cd = null;
ColorDrawable _cd1 = null;
ColorDrawable _cd2 = null;
StateListDrawable _sld = null;
LabelWrapper _lblx = null;
B4XViewWrapper _lb = null;
LabelWrapper _lbl = null;
_mbase = (B4XViewWrapper) (AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _base));
_h = _mbase.getHeight();
_ts = ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lw.getObject())).getTextSize();
_buttoncolor = _xui.PaintOrColorToColor(_props.Get((Object)("ButtonColor")));
// corner radius: half the height for a round button
if (BA.ObjectToBoolean(_props.Get((Object)("RoundButton")))) { 
// A 40 px high base gives radius 20, which turns the square button into a circle; otherwise the
// corners use a fixed 4 dip radius.
_cr = (int) (_h/(double)2);
 }else {
_cr = __c.DipToCurrent((int) (4));
 };
_cd = new ColorDrawable();
_cd1 = new ColorDrawable();
_cd2 = new ColorDrawable();
// The normal background has the chosen color and a 2 dip black border. The pressed one passes both
// fill and border through colortools._halfbrite, and the disabled one is plain gray.
_cd.Initialize2(_buttoncolor,_cr,__c.DipToCurrent((int) (2)),__c.Colors.Black);
_cd1.Initialize2(_colortools._halfbrite(ba,_buttoncolor),_cr,__c.DipToCurrent((int) (2)),_colortools._halfbrite(ba,__c.Colors.Black));
_cd2.Initialize2(android.graphics.Color.GRAY,_cr,__c.DipToCurrent((int) (1)),android.graphics.Color.GRAY);
// disabled, pressed and default backgrounds
_sld = new StateListDrawable();
_sld.Initialize();
// The negative state_enabled entry matches a view that is not enabled. It is added before the
// pressed entry because a state list uses the first entry that matches, so a disabled button never
// shows the pressed look.
_sld.AddState(-android.R.attr.state_enabled,(android.graphics.drawable.Drawable)(_cd2.getObject()));
_sld.AddState(android.R.attr.state_pressed,(android.graphics.drawable.Drawable)(_cd1.getObject()));
_sld.AddCatchAllState((android.graphics.drawable.Drawable)(_cd.getObject()));
_lblx = new LabelWrapper();
// This event prefix routes the button label's click to _pcctextandroundbutton_click.
_lblx.Initialize(ba,"PCCTextAndRoundButton");
_m_button = (B4XViewWrapper) (AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblx.getObject()));
_lb = (B4XViewWrapper) (AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lw.getObject()));
_m_button.setWidth(_h);
_m_button.setHeight(_h);
// Visibility and enabled state start out copied from the base, matching the designer settings.
_m_button.setVisible(_mbase.getVisible());
_m_button.setEnabled(_mbase.getEnabled());
_m_button.setFont(_lb.getFont());
_m_button.setText(BA.ObjectToCharSequence(_lb.getText()));
_m_button.setTextColor(_lb.getTextColor());
_m_button.setTextSize((float) (BA.ObjectToNumber(_props.Get((Object)("IconSize")))*_ts));
_m_button.SetTextAlignment("CENTER","CENTER");
_lblx.setBackground((android.graphics.drawable.Drawable)(_sld.getObject()));
_lbl = new LabelWrapper();
// Unlike the button, the description label is initialized with an empty event name.
_lbl.Initialize(ba,"");
_m_label = (B4XViewWrapper) (AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lbl.getObject()));
// Transparent fill and no border, so only the text shows.
_m_label.SetColorAndBorder(_xui.Color_Transparent,(int) (0),_xui.Color_Transparent,(int) (0));
_m_label.setWidth((int) (_mbase.getWidth()-_h));
_m_label.setHeight(_h);
_m_label.setVisible(_mbase.getVisible());
_m_label.setEnabled(_mbase.getEnabled());
_m_label.setText(BA.ObjectToCharSequence(_props.Get((Object)("Description"))));
_m_label.setTextColor(_xui.PaintOrColorToColor(_props.Get((Object)("DescriptionColor"))));
_m_label.setTextSize((float) (BA.ObjectToNumber(_props.Get((Object)("DescriptionSize")))*_ts));
// LeftText also sets the text gravity: right-aligned when the button is on the right, left-aligned
// when it is on the left, so the text sits against the button side.
_m_left = BA.ObjectToBoolean(_props.Get((Object)("LeftText")));
if (_m_left) { 
_lbl.setGravity(__c.Gravity.RIGHT+__c.Gravity.CENTER_VERTICAL);
 }else {
_lbl.setGravity(__c.Gravity.LEFT+__c.Gravity.CENTER_VERTICAL);
 };
// Both views are added with zero size; the _base_resize call that follows gives them their real
// bounds.
_mbase.AddView((View)(_m_button.getObject()),(int) (0),(int) (0),(int) (0),(int) (0));
_mbase.AddView((View)(_m_label.getObject()),(int) (0),(int) (0),(int) (0),(int) (0));
_base_resize(_mbase.getWidth(),_mbase.getHeight());
return "";
}
public boolean  _getenabled() throws Exception{
// Enabled, visible and tag are read from the base only; the setters keep the base in step with the
// children.
if (true) return _mbase.getEnabled();
return false;
}
public String  _gettag() throws Exception{
if (true) return BA.ObjectToString(_mbase.getTag());
return "";
}
public boolean  _getvisible() throws Exception{
if (true) return _mbase.getVisible();
return false;
}
public String  _initialize(BA _ba,Object _callback,String _eventname) throws Exception{
// innerInitialize must run first because _class_globals clears _meventname and _mcallback; setting
// them afterwards keeps the values.
innerInitialize(_ba);
_meventname = _eventname;
_mcallback = _callback;
return "";
}
public String  _pcctextandroundbutton_click() throws Exception{
// Calls the handler only if the callback has a <EventName>_Click sub with no parameters, and calls
// it delayed, after the current event finishes. A missing handler is simply ignored.
if (_xui.SubExists(ba,_mcallback,_meventname+"_Click",(int) (0))) { 
__c.CallSubDelayed(ba,_mcallback,_meventname+"_Click");
 };
return "";
}
public String  _setenabled(boolean _enabled) throws Exception{
_mbase.setEnabled(_enabled);
_m_label.setEnabled(_enabled);
_m_button.setEnabled(_enabled);
return "";
}
public String  _setvisible(boolean _visible) throws Exception{
_mbase.setVisible(_visible);
_m_label.setVisible(_visible);
_m_button.setVisible(_visible);
return "";
}
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
            BA.senderHolder.set(sender);
            if (BA.fastSubCompare(sub, "BASE_RESIZE"))
                return _base_resize(((Number) args[0]).doubleValue(), ((Number) args[1]).doubleValue());
            return BA.SubDelegator.SubNotFound;
    }
}
