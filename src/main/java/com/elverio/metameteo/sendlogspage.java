/*
 * B4XPage that loads the sendlogs layout when created and undoes the font scale; Cancel logs and
 * closes it, Send runs a resumable sub. That sub builds a logsender from the zip base name, the
 * log folder, the support address and _numlogs, adds the crash file when the crash handler reports
 * one, waits for the sender's complete event and closes the page whatever the outcome.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * A page that sends the newest log files to the support address: Send zips them (with the crash
 * report when there is one) and opens an e-mail with the zip attached; Cancel closes the page.
 */
public class sendlogspage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
	private void innerInitialize(BA _ba) throws Exception {
        // The BA is made once per instance; the sub table is loaded once per class and shared
        // through the static htSubs, so later pages skip the reflection.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.elverio.metameteo.sendlogspage");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        // class_globals is raised on every initialize, so each call returns the fields to their
        // defaults: base name "logs", 10 logs and new buttons.
        ba.raiseEvent2(null, true, "class_globals", false);
    }

public Common __c = null;
public B4XViewWrapper _root = null;
public String _basenameforzip = "";
public int _numlogs = 0;
public com.elverio.metameteo.pcctextandroundbutton _pcctrb_send = null;
public com.elverio.metameteo.pcctextandroundbutton _pcctrb_cancel = null;
public String  _class_globals() throws Exception{
_root = new B4XViewWrapper();
_basenameforzip = "logs";
_numlogs = (int) (10);
_pcctrb_send = new com.elverio.metameteo.pcctextandroundbutton();
_pcctrb_cancel = new com.elverio.metameteo.pcctextandroundbutton();
return "";
}
public Object  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
return this;
}
public String  _b4xpage_created(B4XViewWrapper _root1) throws Exception{
_root = _root1;
_root.LoadLayout("sendlogs",ba);
// Runs after LoadLayout, since only views already in the tree get reset.
com.elverio.metameteo.layouttools._resetuserfontscale(ba,(anywheresoftware.b4a.objects.PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.PanelWrapper(), (android.view.ViewGroup)(_root.getObject())));
return "";
}
public String  _pcctrb_cancel_click() throws Exception{
_writelog("user cancelled");
com.elverio.metameteo.b4xpages._closepage(ba,this);
return "";
}
public void  _pcctrb_send_click() throws Exception{
// Each click starts its own resumable sub at state 0; this first resume runs it up to its wait.
ResumableSub_Send rsub = new ResumableSub_Send(this);
rsub.resume(ba, null);
}
public static class ResumableSub_Send extends BA.ResumableSub {
public ResumableSub_Send(com.elverio.metameteo.sendlogspage parent) {
this.parent = parent;
}
com.elverio.metameteo.sendlogspage parent;
com.elverio.metameteo.logsender _sender = null;
boolean _sent = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{
    // State machine: each case sets the next state before its work and state -1 ends the loop; a
    // return inside a case suspends the sub until resume is called again.
    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = -1;
parent._writelog("sending logs");
_sender = new com.elverio.metameteo.logsender();
_sender._initialize(ba,parent._basenameforzip,com.elverio.metameteo.logger._getlogdirname(ba),com.elverio.metameteo.customizations._supportemail,parent._numlogs);
// The crash report goes along when the last run ended with one.
if (com.elverio.metameteo.starter._crashhandler._getcrashed()) {
_sender._addfile(com.elverio.metameteo.starter._crashhandler._getpath(),com.elverio.metameteo.starter._crashhandler._getfilename());
}
// WaitFor registers this sub for the complete event of the object _send returns; state becomes 1,
// the return suspends, and the event's arguments come back as result.
Common.WaitFor("complete", ba, this, _sender._send(com.elverio.metameteo.b4xutils._appname(ba)+" logs",""));
this.state = 1;
return;
case 1:
this.state = -1;
// A null first result counts as not sent.
_sent = result[0] != null && (Boolean) result[0];
parent._writelog("logs sent: "+BA.ObjectToString(_sent));
// The page closes whether or not sending worked; break leaves the switch and the loop then ends at
// state -1.
com.elverio.metameteo.b4xpages._closepage(ba,parent);
break;
        }
    }
}
}
public String  _writelog(String _text) throws Exception{
com.elverio.metameteo.logger._writedebuglog(ba,"SENDLOGS: "+_text);
return "";
}
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		BA.senderHolder.set(sender);
		// Only B4XPAGE_CREATED is dispatched here; any other name reports SubNotFound.
		if (BA.fastSubCompare(sub,"B4XPAGE_CREATED")) {
return _b4xpage_created((B4XViewWrapper) args[(int) (0)]);
}
		return BA.SubDelegator.SubNotFound;
}
}
