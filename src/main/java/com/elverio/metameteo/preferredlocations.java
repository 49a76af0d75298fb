/*
 * Keeps a bounded list of chosenlocation entries for chosen locations. _initialize must run first
 * to set up the list and fix its maximum size. _add refreshes an entry whose location text
 * matches, or appends a new one and evicts the entry with the smallest timestamp once the list has
 * reached the maximum. _add2 appends an existing entry directly, and the getters return either the
 * live list or a new list of the location strings.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class preferredlocations extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    public List _m_locations = null;
    public int _m_maxsize = 0;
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

    private void innerInitialize(BA _ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(_ba, this, htSubs, "com.elverio.metameteo.preferredlocations");
            if (htSubs == null) {
                this.ba.loadHtSubs(getClass());
                htSubs = this.ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            getClass().getMethod("_class_globals", preferredlocations.class).invoke(this, new Object[]{null});
        } else {
            this.ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
public String  _class_globals() throws Exception{
_m_locations = new List();
_m_maxsize = 0;
return "";
}
public String  _add(String _newlocation) throws Exception{
int _smallesttimestampindex = 0;
long _smallesttimestamp = 0L;
chosenlocation _thislocation = null;
boolean _skipadd = false;
int _i = 0;
_smallesttimestampindex = (int) (0);
// start above any stored timestamp so the first entry becomes the oldest
_smallesttimestamp = DateTime.Add(DateTime.getNow(),(int) (1),(int) (1),(int) (1));
_skipadd = false;
{
final int step8 = 1;
final int limit8 = (int) (_m_locations.getSize()-1);
_i = (int) (0) ;
// A single pass both looks for a match and tracks the index of the smallest timestamp. The scan
// keeps going after a match, and on a tie it keeps the earlier index because the comparison is
// strict.
for (;_i <= limit8 ;_i = _i + step8 ) {
_thislocation = (chosenlocation) _m_locations.Get(_i);
if (_thislocation._getlocation().equals(_newlocation)) {
_writelog(("")+_newlocation+" already present, updating");
_thislocation._refresh();
_skipadd = true;
 };
if (_thislocation._gettimestamp()<_smallesttimestamp) {
_smallesttimestamp = _thislocation._gettimestamp();
_smallesttimestampindex = _i;
 };
 }
};
// For example, with a maximum of 3 and entries stamped 5, 2 and 8, a new location first removes
// the entry stamped 2 and then appends, so the size stays at 3.
if (_skipadd==false) {
// drop the oldest entry when the list is full
if (_m_locations.getSize()>=_m_maxsize) {
_writelog("trimming");
_m_locations.RemoveAt(_smallesttimestampindex);
 };
_writelog(("")+_newlocation+" added");
chosenlocation _l = new chosenlocation();
_l._initialize(ba,_newlocation);
_m_locations.Add((Object)(_l));
 };
return "";
}
/**
 * Appends without checking for duplicates or the size limit.
 */
public String  _add2(chosenlocation _l) throws Exception{
_m_locations.Add((Object)(_l));
return "";
}
/**
 * Returns the internal list itself, so changes made by the caller alter this object's state.
 */
public List  _getlist() throws Exception{
if (true) return _m_locations;
return null;
}
/**
 * Builds a new list of the location strings in stored order, leaving the entries untouched.
 */
public List  _getlocations() throws Exception{
List _l = null;
chosenlocation _thislocation = null;
_l = new List();
_l.Initialize();
{
final int size = _m_locations.getSize();
for (int _i = 0; _i < size; _i++) {
_thislocation = (chosenlocation) _m_locations.Get(_i);
_l.Add((Object)(_thislocation._getlocation()));
 }
};
if (true) return _l;
return null;
}
public int  _getsize() throws Exception{
if (true) return _m_locations.getSize();
return 0;
}
public String  _initialize(BA _ba,int _maxsize) throws Exception{
innerInitialize(_ba);
// The list is initialized after innerInitialize, whose _class_globals run has just replaced it.
_m_locations.Initialize();
_m_maxsize = _maxsize;
return "";
}
public String  _writelog(String _line) throws Exception{
// Logs through the activity context with a PREFLOC prefix.
_logger._writelog(getActivityBA(),("")+"PREFLOC: "+_line);
return "";
}
}
