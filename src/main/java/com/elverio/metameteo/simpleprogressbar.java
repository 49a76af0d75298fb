/*
 * Draws a horizontal percentage bar from two labels stacked on a base view: a background label
 * sized to the whole view and a bar label whose width is the current value's share of that width.
 * Initialize sets up the runtime context and stores the callback and event name.
 * DesignerCreateView then builds and colours the labels from the designer properties and lays them
 * out. SetValue clamps the new value and relays the labels out. Resize events reach _base_resize
 * through callSub. The stored value in _m_value is the only state these methods share.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class simpleprogressbar extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	/**
	 * Static cache of the class's subs, shared by every instance and filled by the first instance
	 * that initializes.
	 */
	private static HashMap<String, Method> htSubs;
	public Common __c = null;
	public String _meventname = "";
	public Object _mcallback = null;
	public B4XViewWrapper _mbase = null;
	public B4XViewWrapper.XUI _xui = null;
	public LabelWrapper _lbl_bar = null;
	public LabelWrapper _lbl_background = null;
	public int _m_value = 0;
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
	 * Creates the BA context only once per instance, then runs class_globals, which resets every
	 * field; callers must set their own fields after this call, or they are overwritten.
	 */
	private void innerInitialize(BA ba) throws Exception {
		if (this.ba == null) {
			this.ba = new BA(ba, this, htSubs, "com.elverio.metameteo.simpleprogressbar");
			if (htSubs == null) {
				this.ba.loadHtSubs(getClass());
				htSubs = this.ba.htSubs;
			}
		}
		if (BA.isShellModeRuntimeCheck(this.ba)) {
			getClass().getMethod("_class_globals", simpleprogressbar.class).invoke(this, new Object[] { null });
		} else {
			this.ba.raiseEvent2(null, true, "class_globals", false);
		}
	}

	/**
	 * Both labels keep the full height. For example, with _m_value 40 and Width 250, the bar gets
	 * (int)(0.4 * 250) = 100 pixels.
	 */
	public String _base_resize(double Width, double Height) throws Exception {
		_lbl_background.SetLayoutAnimated(0, 0, 0, (int) (Width), (int) (Height));
		// The bar covers m_value percent of the full width.
		_lbl_bar.SetLayoutAnimated(0, 0, 0, (int) (_m_value / 100.0 * Width), (int) (Height));
		return "";
	}

	/**
	 * The labels are fresh wrappers that are not initialized until DesignerCreateView runs.
	 */
	public String _class_globals() throws Exception {
		_meventname = "";
		_mcallback = new Object();
		_mbase = new B4XViewWrapper();
		_xui = new B4XViewWrapper.XUI();
		_lbl_bar = new LabelWrapper();
		_lbl_background = new LabelWrapper();
		_m_value = 0;
		return "";
	}

	/**
	 * The background is added before the bar, so the bar is drawn on top of it.
	 */
	public String _designercreateview(Object base, LabelWrapper lbl,
			Map props) throws Exception {
		_mbase = (B4XViewWrapper) (AbsObjectWrapper
				.ConvertToWrapper(new B4XViewWrapper(), base));
		int oBarColor = B4XViewWrapper.XUI.PaintOrColorToColor(props.Get("BarColor"));
		int oBackgroundColor = B4XViewWrapper.XUI.PaintOrColorToColor(props
				.Get("BackgroundColor"));
		_lbl_bar.Initialize(ba, "");
		_lbl_bar.setColor(oBarColor);
		_lbl_background.Initialize(ba, "");
		_lbl_background.setColor(oBackgroundColor);
		// Both labels start at zero size; the _base_resize call at the end gives them their real
		// bounds.
		_mbase.AddView(_lbl_background.getObject(), 0, 0,
				0, 0);
		_mbase.AddView(_lbl_bar.getObject(), 0, 0, 0, 0);
		// BarValue is truncated to int and not clamped here, unlike in _setvalue.
		_m_value = (int) (BA.ObjectToNumber(props
				.Get("BarValue")));
		_base_resize(_mbase.getWidth(), _mbase.getHeight());
		return "";
	}

	public int _getvalue() throws Exception {
		return _m_value;
	}

	public String _initialize(BA ba, Object CallBack,
			String EventName) throws Exception {
		innerInitialize(ba);

		_meventname = EventName;
		_mcallback = CallBack;
		return "";
	}

	/**
	 * Out-of-range input is clamped, so 150 becomes 100 and -5 becomes 0. The layout reuses the
	 * background label's size, which matches the base after any resize.
	 */
	public String _setvalue(int V) throws Exception {
		if (V < 0) {
			V = 0;
		} else if (V > 100) {
			V = 100;
		}
		_m_value = V;
		_base_resize(_lbl_background.getWidth(),
				_lbl_background.getHeight());
		return "";
	}

	/**
	 * Only the two labels change visibility; the base view keeps its own state.
	 */
	public String _setvisible(boolean visible) throws Exception {
		_lbl_background.setVisible(visible);
		_lbl_bar.setVisible(visible);
		return "";
	}

	@Override
	public Object callSub(String sub, Object sender, Object[] args)
			throws Exception {
		// The sender is stored first so the called sub can read it. Only BASE_RESIZE is
		// dispatched; any other name returns SubNotFound.
		BA.senderHolder.set(sender);
		return BA.fastSubCompare(sub, "BASE_RESIZE")
				? _base_resize(((Number) args[0]).doubleValue(), ((Number) args[1]).doubleValue())
				: BA.SubDelegator.SubNotFound;
	}
}
