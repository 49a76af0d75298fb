/*
 * Builds a circular push button inside a base view placed in the designer, and passes its clicks
 * on to a caller. _designercreateview reads the base, the designer label and the ButtonColor and
 * BorderColor properties. It styles a native button with a rounded background that changes with
 * its state, then adds the button to the base panel, which becomes a white, elevated,
 * outline-clipped circle. Position, size and visibility act on the base, while enabled state, text
 * and text size act on the inner button. Clicks reach _materialroundbutton_click and are forwarded
 * to the callback's eventName_Click sub.
 */
package com.elverio.metameteo;

import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.objects.drawable.StateListDrawable;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class materialroundbutton
  extends B4AClass.ImplB4AClass
  implements BA.SubDelegator
{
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
  /**
   * The native button inside _mbase; it receives the enabled, text and text-size changes.
   */
  public B4XViewWrapper _m_button = null;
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
   * Creates this instance's BA only once and loads the sub table only for the first instance. It
   * then runs _class_globals, by reflection in shell mode and as an event otherwise, which resets
   * every field, so callers must set their own values afterwards.
   */
  private void innerInitialize(BA parentBA)
    throws Exception
  {
    if (ba == null)
    {
      ba = new BA(parentBA, this, htSubs, "com.elverio.metameteo.materialroundbutton");
      if (htSubs == null)
      {
        ba.loadHtSubs(getClass());
        htSubs = ba.htSubs;
      }
    }
    if (BA.isShellModeRuntimeCheck(ba)) {
      getClass().getMethod("_class_globals", materialroundbutton.class).invoke(this, new Object[] { null });
    } else {
      ba.raiseEvent2(null, true, "class_globals", false);
    }
  }
  
  public String _base_resize(double width, double height)
    throws Exception
  {
    // Stretches the inner button to the full base size at the origin; the int cast truncates, so a
    // width of 120.7 becomes 120.
    _m_button.SetLayoutAnimated(0, 0, 0, (int)width, (int)height);
    return "";
  }
  
  public String _class_globals()
    throws Exception
  {
    _meventname = "";
    // Placeholder until _initialize stores the real callback.
    _mcallback = new Object();
    _mbase = new B4XViewWrapper();
    _xui = new B4XViewWrapper.XUI();
    _m_button = new B4XViewWrapper();
    return "";
  }
  
  public String _designercreateview(Object base, LabelWrapper label, Map props)
    throws Exception
  {
    _mbase = ((B4XViewWrapper)AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), base));
    // The base height drives the whole shape: the corner radius is size / 2 and the button starts
    // at size × size, so a base 48 pixels high gives radius 24, which is a full circle when width
    // equals height.
    int size = _mbase.getHeight();
    int buttonColor = B4XViewWrapper.XUI.PaintOrColorToColor(props.Get("ButtonColor"));
    int borderColor = B4XViewWrapper.XUI.PaintOrColorToColor(props.Get("BorderColor"));
    ColorDrawable normalDrawable = new ColorDrawable();
    ColorDrawable pressedDrawable = new ColorDrawable();
    ColorDrawable disabledDrawable = new ColorDrawable();
    normalDrawable.Initialize2(buttonColor, size / 2, Common.DipToCurrent(1), borderColor);
    // The pressed state uses half-brightness versions of both the fill and the border, computed by
    // colortools.
    int pressedColor = colortools._halfbrite(ba, buttonColor);
    int borderWidth = Common.DipToCurrent(1);
    pressedDrawable.Initialize2(pressedColor, size / 2, borderWidth, colortools._halfbrite(ba, borderColor));
    // gray background and border while disabled
    disabledDrawable.Initialize2(android.graphics.Color.GRAY, size / 2, borderWidth, android.graphics.Color.GRAY);
    StateListDrawable stateDrawable = new StateListDrawable();
    stateDrawable.Initialize();
    // A StateListDrawable uses the first entry that matches, so the negated enabled state comes
    // first: a disabled button shows gray even while pressed, and the catch-all normal look
    // applies only when neither earlier state matches.
    stateDrawable.AddState(-android.R.attr.state_enabled, disabledDrawable.getObject());
    stateDrawable.AddState(android.R.attr.state_pressed, pressedDrawable.getObject());
    stateDrawable.AddCatchAllState(normalDrawable.getObject());
    ButtonWrapper button = new ButtonWrapper();
    B4XViewWrapper designerLabel = (B4XViewWrapper)AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), label.getObject());
    // The event prefix MaterialRoundButton routes this button's clicks to
    // _materialroundbutton_click.
    button.Initialize(ba, "MaterialRoundButton");
    _m_button = ((B4XViewWrapper)AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), button.getObject()));
    _m_button.setWidth(size);
    _m_button.setHeight(size);
    // Visibility and enabled state start out copied from the designer base, so the button matches
    // what the layout declared.
    _m_button.setVisible(_mbase.getVisible());
    _m_button.setEnabled(_mbase.getEnabled());
    // Font, text, color and size all come from the designer label, which carries the text
    // properties set in the designer.
    _m_button.setFont(designerLabel.getFont());
    _m_button.setText(BA.ObjectToCharSequence(designerLabel.getText()));
    _m_button.setTextColor(designerLabel.getTextColor());
    _m_button.setTextSize(designerLabel.getTextSize());
    button.setBackground(stateDrawable.getObject());
    _m_button.SetTextAlignment("CENTER", "CENTER");
    int baseBorderWidth = Common.DipToCurrent(0);
    // white background, white border, fully rounded corners
    _mbase.SetColorAndBorder(android.graphics.Color.WHITE, baseBorderWidth, android.graphics.Color.WHITE, size / 2);
    PanelWrapper panel = (PanelWrapper)AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), (ViewGroup)_mbase.getObject());
    // The elevation gives the panel a shadow; the outline clip applied next keeps the shadow and
    // the children on the rounded shape.
    panel.setElevation(Common.DipToCurrent(6));
    _setcircleclip(_mbase);
    // The button is added with zero size, and _base_resize then sizes it to fill the base.
    _mbase.AddView((View)_m_button.getObject(), 0, 0, 0, 0);
    _base_resize(_mbase.getWidth(), _mbase.getHeight());
    return "";
  }
  
  public boolean _getenabled()
    throws Exception
  {
    return _m_button.getEnabled();
  }
  
  public int _getheight()
    throws Exception
  {
    return _mbase.getHeight();
  }
  
  public int _getleft()
    throws Exception
  {
    return _mbase.getLeft();
  }
  
  public float _gettextsize()
    throws Exception
  {
    return _m_button.getTextSize();
  }
  
  public int _gettop()
    throws Exception
  {
    return _mbase.getTop();
  }
  
  public boolean _getvisible()
    throws Exception
  {
    return _mbase.getVisible();
  }
  
  public int _getwidth()
    throws Exception
  {
    return _mbase.getWidth();
  }
  
  public String _initialize(BA parentBA, Object callback, String eventName)
    throws Exception
  {
    // innerInitialize resets the fields through _class_globals, so the event name and callback
    // must be stored after it.
    innerInitialize(parentBA);
    _meventname = eventName;
    _mcallback = callback;
    return "";
  }
  
  public String _materialroundbutton_click()
    throws Exception
  {
    // For event name Ok this looks for an Ok_Click sub with no parameters, and the click is
    // dropped if the callback has none. CallSubDelayed runs the sub after the current event
    // finishes.
    String subName = _meventname + "_Click";
    if (B4XViewWrapper.XUI.SubExists(ba, _mcallback, subName, 0))
    {
      Common.CallSubDelayed(ba, _mcallback, subName);
    }
    return "";
  }
  
  public String _setcircleclip(B4XViewWrapper view)
    throws Exception
  {
    JavaObject javaView = (JavaObject)AbsObjectWrapper.ConvertToWrapper(new JavaObject(), view.getObject());
    // Clips the children to the view's outline, which follows its rounded background, so the
    // button cannot draw outside the circle.
    javaView.RunMethod("setClipToOutline", new Object[] { true });
    return "";
  }
  
  public String _setenabled(boolean enabled)
    throws Exception
  {
    _m_button.setEnabled(enabled);
    return "";
  }
  
  public String _setheight(int height)
    throws Exception
  {
    _mbase.setHeight(height);
    return "";
  }
  
  public String _setleft(int left)
    throws Exception
  {
    _mbase.setLeft(left);
    return "";
  }
  
  public String _settext(String text)
    throws Exception
  {
    _m_button.setText(BA.ObjectToCharSequence(text));
    return "";
  }
  
  public String _settextsize(float textSize)
    throws Exception
  {
    _m_button.setTextSize(textSize);
    return "";
  }
  
  public String _settop(int top)
    throws Exception
  {
    _mbase.setTop(top);
    return "";
  }
  
  public String _setvisible(boolean visible)
    throws Exception
  {
    // Both views are updated so their visibility flags stay in step, as they were when the view
    // was created.
    _mbase.setVisible(visible);
    _m_button.setVisible(visible);
    return "";
  }
  
  public String _setwidth(int width)
    throws Exception
  {
    _mbase.setWidth(width);
    return "";
  }
  
  @Override
  public Object callSub(String subName, Object sender, Object[] args)
    throws Exception
  {
    BA.senderHolder.set(sender);
    // Only BASE_RESIZE is dispatched here, with its two numeric arguments converted to double; any
    // other name returns SubNotFound.
    return BA.fastSubCompare(subName, "BASE_RESIZE") ? _base_resize(((Number)args[0]).doubleValue(), ((Number)args[1]).doubleValue()) : BA.SubDelegator.SubNotFound;
  }
}
