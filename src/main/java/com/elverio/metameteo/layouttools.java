/*
 * Walks a view tree and sets each text view's size again in dip, from the size the B4X view
 * wrapper reports, so text stops following the font scale. A weak map keeps the pixel size each
 * view had right after its reset; a later walk uses it to skip views left unchanged, and drops
 * entries once views are collected.
 */
package com.elverio.metameteo;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.WeakHashMap;

/**
 * Layout helpers. Layouts set text sizes in sp, which the user's font scale enlarges; this module
 * turns them back into the designer's sizes.
 */
public class layouttools {
	private static layouttools mostCurrent = new layouttools();
	/** Each text view already reset, with the pixel size it was given then. */
	private static final WeakHashMap<TextView, Float> _resetsizes = new WeakHashMap<TextView, Float>();

public anywheresoftware.b4a.keywords.Common __c = null;
public static Object getObject() {
throw new RuntimeException("Code module does not support this method.");
}
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Gives every text view under the panel its size in dip instead of sp, so the font scale no
 * longer applies. A view already reset and not resized since is skipped, so running it again on
 * the same panel changes nothing.
 */
public static String  _resetuserfontscale(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.PanelWrapper _p) throws Exception{
_reset(_p.getObject());
return "";
}
private static void _reset(View _v) {
// Groups are only descended into, depth first; leaves that are not text views are left alone.
if (_v instanceof ViewGroup) {
for (int i = 0; i < ((ViewGroup) _v).getChildCount(); i++) {
_reset(((ViewGroup) _v).getChildAt(i));
}
} else if (_v instanceof TextView) {
TextView _tv = (TextView) _v;
Float _done = _resetsizes.get(_tv);
// The Float unboxes, so pixel values are compared; a different size means the view was resized
// since and is reset again.
if (_done != null && _done == _tv.getTextSize()) {
return;
}
// the designer size is the size in sp
_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ((anywheresoftware.b4a.objects.B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), _tv)).getTextSize());
_resetsizes.put(_tv, _tv.getTextSize());
}
}
}
