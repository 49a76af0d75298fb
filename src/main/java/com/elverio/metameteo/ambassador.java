/*
 * Wraps XUI message boxes so that each dialog's text and the user's answer are written to the app
 * logger. Each show method builds a resumable state machine and runs it at once until it suspends
 * on WaitFor for msgbox_result. It then hands the caller a ResumableSubWrapper to wait on. When
 * the dialog closes, resume runs again with the response, logs it and returns it. _initialize must
 * run first: it creates the BA and runs class_globals, which creates the _xui both dialogs use.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class ambassador extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so it is shared by every instance; it is filled from this class's methods on the
     * first initialize and reused afterwards.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The BA is created only once; a second initialize keeps it but still reruns class_globals
        // below, which replaces _xui.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.elverio.metameteo.ambassador");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell-mode runtime the globals sub is invoked by reflection with a null argument;
        // otherwise it is raised as the class_globals event.
        if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", ambassador.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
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

public String  _class_globals() throws Exception{
// Both dialog methods call Msgbox through this object, so it must exist before either is used.
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
return "";
}
/**
 * Returns as soon as the first resume suspends at WaitFor; the caller waits on the wrapper for the
 * integer dialog response.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _showmsgbox2async(Object _message,Object _title,String _positive,String _cancel,String _negative) throws Exception{
ResumableSub_ShowMsgbox2Async rsub = new ResumableSub_ShowMsgbox2Async(this,_message,_title,_positive,_cancel,_negative);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_ShowMsgbox2Async extends BA.ResumableSub {
public ResumableSub_ShowMsgbox2Async(com.elverio.metameteo.ambassador parent,Object _message,Object _title,String _positive,String _cancel,String _negative) {
this.parent = parent;
this._message = _message;
this._title = _title;
this._positive = _positive;
this._cancel = _cancel;
this._negative = _negative;
}
com.elverio.metameteo.ambassador parent;
Object _message;
Object _title;
String _positive;
String _cancel;
String _negative;
String _msg = "";
Object _sf = null;
/**
 * Stays 0 until the dialog answers.
 */
int _result = 0;

// Shows the dialog, waits for msgbox_result, logs the answer and returns it.
@Override
public void resume(BA ba, Object[] result) throws Exception{


    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
// Line breaks become "|" so the logged text stays on one line, e.g. "a\nb" is logged as "MESSAGE:
// a|b".
_msg = BA.ObjectToString(_message);
parent._writelog(_msg.replace("\n","|"));
_sf = new Object();
// The BitmapWrapper wraps Null, so the dialog is shown with no icon.
_sf = parent._xui.Msgbox2Async(ba,BA.ObjectToCharSequence(_message),BA.ObjectToCharSequence(_title),_positive,_cancel,_negative,(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null))));
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, _sf);
// State 11 makes the next resume read the response before branching.
this.state = 11;
return;
case 11:
this.state = 1;
// result[0] holds the response delivered with msgbox_result.
_result = (Integer) result[0];
;
if (true) break;

case 1:
// Each branch logs its answer and then moves to state 10, so all paths end at the same return.
this.state = 10;
// Any other value is logged as unknown but still returned.
switch (_result) {
case anywheresoftware.b4a.objects.B4XViewWrapper.XUI.DialogResponse_Positive: {
this.state = 3;
;
 break; }
case anywheresoftware.b4a.objects.B4XViewWrapper.XUI.DialogResponse_Negative: {
this.state = 5;
;
 break; }
case anywheresoftware.b4a.objects.B4XViewWrapper.XUI.DialogResponse_Cancel: {
this.state = 7;
;
 break; }
default: {
this.state = 9;
;
 break; }
}
;
if (true) break;

case 3:
this.state = 10;
parent._writelog("user answer positive");
 if (true) break;

case 5:
this.state = 10;
parent._writelog("user answer negative");
 if (true) break;

case 7:
this.state = 10;
parent._writelog("user answer cancel");
 if (true) break;

case 9:
this.state = 10;
parent._writelog("Unknown user answer");
 if (true) break;

case 10:
this.state = -1;
;
if (true) {
// Hands the raw response back to whoever waits on the wrapper.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_result);
return;};
 if (true) break;
}
}
}
}
/**
 * Has an empty body; the answer reaches the state machines through WaitFor on msgbox_result, not
 * through this sub.
 */
public void  _msgbox_result(int _result) throws Exception{
}
/**
 * Single-button variant; its state machine has no branches and logs only an acknowledgement.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _showmsgboxasync(Object _message,Object _title) throws Exception{
ResumableSub_ShowMsgboxAsync rsub = new ResumableSub_ShowMsgboxAsync(this,_message,_title);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_ShowMsgboxAsync extends BA.ResumableSub {
public ResumableSub_ShowMsgboxAsync(com.elverio.metameteo.ambassador parent,Object _message,Object _title) {
this.parent = parent;
this._message = _message;
this._title = _title;
}
com.elverio.metameteo.ambassador parent;
Object _message;
Object _title;
String _msg = "";
Object _sf = null;
int _result = 0;

// Shows the dialog, waits for msgbox_result and returns the result.
@Override
public void resume(BA ba, Object[] result) throws Exception{


    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_msg = BA.ObjectToString(_message);
parent._writelog(_msg.replace("\n","|"));
_sf = new Object();
_sf = parent._xui.MsgboxAsync(ba,BA.ObjectToCharSequence(_message),BA.ObjectToCharSequence(_title));
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, _sf);
// State 1 is reused here as the resume point after the dialog closes.
this.state = 1;
return;
case 1:
this.state = -1;
// The response is not checked; any value is logged as an acknowledgement and returned.
_result = (Integer) result[0];
;
parent._writelog("user acknowledge");
if (true) {
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_result);
return;};
if (true) break;
}
}
}
}
public String  _writelog(String _message) throws Exception{
// Prefixes "MESSAGE: " and passes the activity BA to the logger module.
_logger._writelog(getActivityBA(),"MESSAGE: "+_message);
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender, then reports SubNotFound for every sub name, so this class resolves no subs
// by name here.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
