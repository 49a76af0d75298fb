/*
 * Mixes and scales ARGB colours held as ints by pulling out each 8-bit channel with masks and
 * unsigned shifts, working on the channels and repacking them through _xui. _interpolatecolor
 * computes each channel with _linearinterpolation. _xui is created only by _process_globals, which
 * must run before any colour sub is called.
 */
package com.elverio.metameteo;

public class colortools {
	private static colortools mostCurrent = new colortools();

public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public b4a.example.dateutils _dateutils = null;
public com.elverio.metameteo.main _main = null;
public com.elverio.metameteo.byteencoder _byteencoder = null;
public com.elverio.metameteo.changelog _changelog = null;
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
public static Object getObject() {
throw new RuntimeException("Code module does not support this method.");
}
/**
 * Result is always fully opaque and the input alphas are ignored. Each channel is the mean,
 * truncated. Example: 0xFF102030 and 0xFF203040 give red (0x10+0x20)/2 = 0x18, so the result is
 * 0xFF182838.
 */
public static int  _average(anywheresoftware.b4a.BA _ba,int _color1,int _color2) throws Exception{
int _r1 = 0;
int _g1 = 0;
int _b1 = 0;
int _r2 = 0;
int _g2 = 0;
int _b2 = 0;
_r1 = (int) (anywheresoftware.b4a.keywords.Common.Bit.UnsignedShiftRight(anywheresoftware.b4a.keywords.Common.Bit.And(_color1,0xff0000),(int) (16)));
_g1 = (int) (anywheresoftware.b4a.keywords.Common.Bit.UnsignedShiftRight(anywheresoftware.b4a.keywords.Common.Bit.And(_color1,0xff00),(int) (8)));
_b1 = anywheresoftware.b4a.keywords.Common.Bit.And(_color1,0xff);
_r2 = (int) (anywheresoftware.b4a.keywords.Common.Bit.UnsignedShiftRight(anywheresoftware.b4a.keywords.Common.Bit.And(_color2,0xff0000),(int) (16)));
_g2 = (int) (anywheresoftware.b4a.keywords.Common.Bit.UnsignedShiftRight(anywheresoftware.b4a.keywords.Common.Bit.And(_color2,0xff00),(int) (8)));
_b2 = anywheresoftware.b4a.keywords.Common.Bit.And(_color2,0xff);
return _xui.Color_ARGB((int) (0xff),(int) ((_r1+_r2)/(double)2),(int) ((_g1+_g2)/(double)2),(int) ((_b1+_b2)/(double)2));
}
/**
 * Halves each RGB channel, truncating, and forces alpha to 0xff; for example, red 0x7F becomes 63
 * (0x3F).
 */
public static int  _halfbrite(anywheresoftware.b4a.BA _ba,int _color1) throws Exception{
int _r1 = 0;
int _g1 = 0;
int _b1 = 0;
_r1 = (int) (anywheresoftware.b4a.keywords.Common.Bit.UnsignedShiftRight(anywheresoftware.b4a.keywords.Common.Bit.And(_color1,0xff0000),(int) (16)));
_g1 = (int) (anywheresoftware.b4a.keywords.Common.Bit.UnsignedShiftRight(anywheresoftware.b4a.keywords.Common.Bit.And(_color1,0xff00),(int) (8)));
_b1 = anywheresoftware.b4a.keywords.Common.Bit.And(_color1,0xff);
return _xui.Color_ARGB((int) (0xff),(int) (_r1/(double)2),(int) (_g1/(double)2),(int) (_b1/(double)2));
}
public static int  _interpolatecolor(anywheresoftware.b4a.BA _ba,int _color1,int _color2,double _p1,double _p2,double _value) throws Exception{
int _a1 = 0;
int _r1 = 0;
int _g1 = 0;
int _b1 = 0;
int _a2 = 0;
int _r2 = 0;
int _g2 = 0;
int _b2 = 0;
int _alpha = 0;
int _red = 0;
int _green = 0;
int _blue = 0;
// Clamp the position into [p1, p2]
if (_value<_p1) { 
_value = _p1;
 };
if (_value>_p2) { 
_value = _p2;
 };
// The unsigned shift keeps alpha in 0..255; the masked value 0xff000000 is negative as an int, so
// a signed shift would give a negative alpha.
_a1 = (int) (anywheresoftware.b4a.keywords.Common.Bit.UnsignedShiftRight(anywheresoftware.b4a.keywords.Common.Bit.And(_color1,0xff000000),(int) (24)));
_r1 = (int) (anywheresoftware.b4a.keywords.Common.Bit.UnsignedShiftRight(anywheresoftware.b4a.keywords.Common.Bit.And(_color1,0xff0000),(int) (16)));
_g1 = (int) (anywheresoftware.b4a.keywords.Common.Bit.UnsignedShiftRight(anywheresoftware.b4a.keywords.Common.Bit.And(_color1,0xff00),(int) (8)));
_b1 = anywheresoftware.b4a.keywords.Common.Bit.And(_color1,0xff);
_a2 = (int) (anywheresoftware.b4a.keywords.Common.Bit.UnsignedShiftRight(anywheresoftware.b4a.keywords.Common.Bit.And(_color2,0xff000000),(int) (24)));
_r2 = (int) (anywheresoftware.b4a.keywords.Common.Bit.UnsignedShiftRight(anywheresoftware.b4a.keywords.Common.Bit.And(_color2,0xff0000),(int) (16)));
_g2 = (int) (anywheresoftware.b4a.keywords.Common.Bit.UnsignedShiftRight(anywheresoftware.b4a.keywords.Common.Bit.And(_color2,0xff00),(int) (8)));
_b2 = anywheresoftware.b4a.keywords.Common.Bit.And(_color2,0xff);
// Unlike _average and _halfbrite, alpha is interpolated too. With the clamped value, each channel
// stays between its two endpoint values.
_alpha = (int) (_linearinterpolation(_ba,_p1,_a1,_p2,_a2,_value));
_red = (int) (_linearinterpolation(_ba,_p1,_r1,_p2,_r2,_value));
_green = (int) (_linearinterpolation(_ba,_p1,_g1,_p2,_g2,_value));
_blue = (int) (_linearinterpolation(_ba,_p1,_b1,_p2,_b2,_value));
return _xui.Color_ARGB(_alpha,_red,_green,_blue);
}
/**
 * Weights v1 and v2 by the distance of value from the opposite end. Example: p1=0, v1=0, p2=10,
 * v2=200 and value=5 give (200*5 + 0*5)/10 = 100. At value=p1 the result is v1, and at value=p2 it
 * is v2.
 */
public static double  _linearinterpolation(anywheresoftware.b4a.BA _ba,double _p1,double _v1,double _p2,double _v2,double _value) throws Exception{
// Equal positions would divide by zero, so the result is 0 instead. Through _interpolatecolor, all
// four channels then become 0, giving transparent black.
if (_p1-_p2==0) { 
return 0;
 };
return (_v2*(_value-_p1)+_v1*(_p2-_value))/(double)(_p2-_p1);
}
public static String  _process_globals() throws Exception{
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
return "";
}
}
