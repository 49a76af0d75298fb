/*
 * Downloads a seven-day forecast page for a named location, turns it into meteo entries and writes
 * them to the shared database. _downloadforecast starts a resumable sub whose state machine waits
 * for the HTTP job, parses the page with the mini HTML parser, and passes up to seven day nodes to
 * _extractmeteoentry. That method reads a day number, an icon name and two temperatures (via
 * _extracttemperature) from each node. The sub then waits for the database write and completes
 * with true only when the write reports success; otherwise it dumps the parsed tree and completes
 * with false. _initialize must run first, because it builds the BA, the class globals and the
 * parser.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.List;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class meteoprovider3bmeteo extends B4AClass.ImplB4AClass implements BA.SubDelegator{

        /**
         * Static map of sub names to methods, loaded from the class once and then shared by every
         * instance.
         */
        private static HashMap<String, Method> htSubs;
        private void innerInitialize(BA _ba) throws Exception {
            // The null check keeps a repeated initialize from building a second BA.
            if (ba == null) {
                ba = new BA(_ba, this, htSubs, "com.elverio.metameteo.meteoprovider3bmeteo");
                if (htSubs == null) {
                    ba.loadHtSubs(this.getClass());
                    htSubs = ba.htSubs;
                }
            }
            // Either branch runs _class_globals, which creates the parser and sets the icon url
            // prefix before _initialize initializes that parser.
            if (BA.isShellModeRuntimeCheck(ba)) {
                getClass().getMethod("_class_globals", meteoprovider3bmeteo.class).invoke(this, new Object[]{null});
            } else {
                ba.raiseEvent2(null, true, "class_globals", false);
            }
        }

public Common __c = null;
public minihtmlparser _htmlparser = null;
public String _urlheader = "";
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

public String _class_globals() throws Exception{
_htmlparser = new minihtmlparser();
// Prefix used to recognise icon images inside style attributes, and joined back to an icon name by
// _geticonurl.
_urlheader = "https://www.3bmeteo.com/images/set_icone/7/40-40/";
return "";
}

public Common.ResumableSubWrapper _downloadforecast(String _location) throws Exception{
// The sub runs synchronously up to its first WaitFor, and the wrapper is returned at that point;
// later steps run when events resume it.
ResumableSub_DownloadForecast rsub = new ResumableSub_DownloadForecast(this,_location);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}

public static class ResumableSub_DownloadForecast extends BA.ResumableSub {
/**
 * Bookkeeping for the loop over the fixed day indexes 0 to 6.
 */
int[] group21;
int groupLen21;
int index21;
String _page = "";
long _timestamp = 0L;
String _url = "";
httpjob _j = null;
minihtmlparser._htmlnode _root = null;
minihtmlparser._htmlnode _week = null;
minihtmlparser._htmlnode _items = null;
List _meteoentries = null;
int _day = 0;
meteo._meteoentry _e = null;
boolean _success = false;
meteoprovider3bmeteo parent;
String _location;

public ResumableSub_DownloadForecast(meteoprovider3bmeteo parent,String _location) {
this.parent = parent;
this._location = _location;
}

    @Override
	public void resume(BA ba, Object[] result) throws Exception{
// The state field selects the next step. A continue moves on within the same call, while a break
// followed by return suspends until WaitFor resumes the sub. An exception jumps to catchState,
// unless catchState is 0.
while (true) {
    try {
        while (true) {
			switch (state) {
		case -1:
Common.ReturnFromResumableSub(this, null);
break;

		case 0:
this.state = 1;
_page = "";
_timestamp = DateTime.getNow();
_url = parent._getdownloadurl(_location);
parent._writelog("downloading for "+_location+" at "+_url);
_j = new httpjob();
_j._initialize(ba,"",parent);
_j._download(_url);
Common.WaitFor("jobdone", ba, this, _j);
// State 33 reads the finished job from result[0] when jobdone resumes the sub.
this.state = 33;
break;

case 1:
this.state = 4;
// If the download failed, _page stays empty and is still released and parsed.
if (_j._success) {
this.state = 3;
}
continue;

case 3:
this.state = 4;
_page = _j._getstring();
continue;

case 4:
this.state = 5;
// The page text is already copied into _page, so the job can be released before parsing.
_j._release();
parent._writelog("extracting data for "+_location);
_root = parent._htmlparser._parse(_page);
_week = parent._htmlparser._findnode(_root,"div",parent._htmlparser._createhtmlattribute("class","tab_container"));
continue;

case 5:
this.state = 32;
// If the container is missing, the sub logs this and goes straight to completing with false.
if (_week.IsInitialized) {
this.state = 7;
continue;
}
this.state = 31;
continue;

case 7:
this.state = 8;
// The container's children are taken, in order, as the day nodes.
_items = _week;
_meteoentries = new List();
_meteoentries.Initialize();
continue;

case 8:
//try
this.state = 23;
// Any exception in the day loop, such as the container having fewer than seven children, jumps to
// state 22. Entries collected so far are kept and still written.
this.catchState = 22;
this.state = 10;
continue;

case 10:
this.state = 11;
this.catchState = 22;
continue;

case 11:
//for each day of the week
this.state = 20;
group21 = new int[]{0,1,2,3,4,5,6};
index21 = 0;
groupLen21 = group21.length;
this.state = 34;
continue;

case 13:
this.state = 14;
_e = parent._extractmeteoentry((minihtmlparser._htmlnode) _items.Children.Get(_day));
continue;

case 14:
this.state = 19;
// A null entry skips that day, so the list may hold fewer than seven entries.
if (_e != null) {
this.state = 16;
continue;
}
this.state = 18;
continue;

case 16:
this.state = 19;
_meteoentries.Add(_e);
continue;

case 18:
this.state = 19;
parent._writelog("can't find day "+BA.NumberToString(_day));
continue;

case 19:
this.state = 35;
continue;

case 20:
this.state = 23;
continue;

case 22:
this.state = 23;
this.catchState = 0;
parent._writelog("incomplete day collection");
continue;

case 23:
this.state = 24;
// With catchState reset, an exception raised during the write is rethrown out of resume.
this.catchState = 0;
parent._writelog("writing database for "+_location);
// When the database raises complete, state 36 takes its success flag from result[0].
Common.WaitFor("complete", ba, this, globals._database._write(_timestamp,_location,_meteoentries));
this.state = 36;
break;

case 24:
this.state = 29;
if (Common.Not(_success)) {
this.state = 26;
continue;
}
this.state = 28;
continue;

case 26:
this.state = 29;
parent._writelog("error writing");
continue;

case 28:
this.state = 29;
Common.ReturnFromResumableSub(this, true);
break;

case 29:
this.state = 32;
continue;

case 31:
this.state = 32;
parent._writelog("week scroll not found at "+_url);
continue;

case 32:
this.state = -1;
// Reached on every outcome except a successful write.
parent._htmlparser._dumphtmltree(_root);
Common.ReturnFromResumableSub(this, false);
break;

case 33:
//resumed after JobDone
this.state = 1;
_j = (httpjob) result[0];
continue;

case 34:
this.state = 20;
// index21 goes 0 to 6. After the seventh day, state 20 leads on to the database write.
if (index21 < groupLen21) {
this.state = 13;
_day = group21[index21];
}
continue;

case 35:
this.state = 34;
index21++;
continue;

case 36:
//resumed after Complete
this.state = 24;
_success = (Boolean) result[0];
continue;

default:
continue;
        }
        return;
        }
    }
       catch (Exception e) {
	if (catchState == 0)
    throw e;
	state = catchState;
	ba.setLastException(e);
   }
}
	}
}

public void _jobdone(httpjob _j) throws Exception{
}

public void _complete(boolean _success) throws Exception{
}

public meteo._meteoentry _extractmeteoentry(minihtmlparser._htmlnode _entry) throws Exception{
// _now supplies the current date parts and also the creation time of the entry.
long _now = DateTime.getNow();
minihtmlparser._htmlnode _dayn = _htmlparser._findnode(_entry,"div",_htmlparser._createhtmlattribute("class","day"));
minihtmlparser._htmlnode _iconn = _htmlparser._findnode(_entry,"div",(minihtmlparser._htmlattribute) Common.Null);
minihtmlparser._htmlnode _desc = _htmlparser._findnode(_entry,"div",_htmlparser._createhtmlattribute("class","desc"));
minihtmlparser._htmlnode[] _nodes = {_dayn,_iconn,_desc};
boolean _allfound = true;
for (minihtmlparser._htmlnode _n : _nodes) {
// All three nodes must be initialized, or the entry is rejected.
_allfound = _allfound && _n.IsInitialized;
}
if (_allfound) {
String _daytext = _htmlparser._gettextfromnode(_dayn,0);
Regex.MatcherWrapper _mr = Regex.Matcher("\\d+",_daytext);
int _day = -1;
// The last run of digits wins. For example, "Lun 14" yields 14.
while (_mr.Find()) {
try {
_day = (int) Double.parseDouble(_mr.getMatch());
}
catch (Exception e) {
ba.setLastException(e);
_writelog("error parsing day "+_daytext);
}
}
if (_day >= 1 && _day <= 31) {
int _year = DateTime.GetYear(_now);
int _month = DateTime.GetMonth(_now);
int _mday = DateTime.GetDayOfMonth(_now);
long _today = meteo._today(getActivityBA());
dateutils._period _p = new dateutils._period();
_p.Initialize();
//a day number lower than today's belongs to the next month
if (_day >= _mday) {
_p.Days = _day-_mday;
} else if (_day < _mday) {
_p.Days = dateutils._numberofdaysinmonth(getActivityBA(),_month,_year)-_mday+_day;
}
long _ts = dateutils._addperiod(getActivityBA(),_today,_p);
String _icon = "";
BA.IterableList _iconchildren = _iconn.Children;
int _iconchildcount = _iconchildren.getSize();
for (int _i = 0; _i < _iconchildcount; _i++) {
BA.IterableList _attributes = ((minihtmlparser._htmlnode) _iconchildren.Get(_i)).Attributes;
int _attrcount = _attributes.getSize();
for (int _k = 0; _k < _attrcount; _k++) {
minihtmlparser._htmlattribute _atr = (minihtmlparser._htmlattribute) _attributes.Get(_k);
// Only style attributes that contain the icon prefix are parsed. If several match, the last one
// wins.
if (_atr.Key.equals("style") && _atr.Value.contains(_urlheader)) {
try {
//the icon name is the last path segment, up to the closing quote
String[] _parts = Regex.Split("/",_atr.Value);
// Example: a style value ending in "40-40/abc.png')" yields "abc.png". If there is no quote,
// substring throws; the error is logged and _icon stays empty.
_icon = _parts[_parts.length-1].substring(0,_parts[_parts.length-1].indexOf("'"));
}
catch (Exception e) {
ba.setLastException(e);
_writelog("error parsing forecast "+_atr.Value);
}
}
}
}
if (!_icon.equals("")) {
if (_day > 0) {
// The first two children of the desc node hold the two temperatures, and they reach
// _createmeteoentry in that order.
int _t1 = _extracttemperature((minihtmlparser._htmlnode) _desc.Children.Get(0));
int _t2 = _extracttemperature((minihtmlparser._htmlnode) _desc.Children.Get(1));
// If either temperature is -100, the entry is rejected and the failure is logged.
if (_t1 != -100 && _t2 != -100) {
return meteo._createmeteoentry(getActivityBA(),_now,meteo._p_3bmeteo,_ts,_icon,_t1,_t2);
}
_writelog("temperatures not found");
}
} else {
_writelog("forecast not found");
}
} else {
_writelog("day not found");
}
} else {
_writelog("not all nodes were found");
}
// Every rejection path ends here, dumping the entry node before returning null.
_htmlparser._dumphtmltree(_entry);
return (meteo._meteoentry) Common.Null;
}

public int _extracttemperature(minihtmlparser._htmlnode _tn) throws Exception{
//-100 marks a temperature that could not be read
int _temp = -100;
minihtmlparser._htmlattribute _tattr = null;
try {
// The value comes from the first attribute of the first text node. Any failure, such as a missing
// node or attribute, is caught and the method returns -100.
_tattr = (minihtmlparser._htmlattribute) _htmlparser._findnode(_tn,"text",(minihtmlparser._htmlattribute) Common.Null).Attributes.Get(0);
// The pattern needs a decimal part, and the cast truncates toward zero. For example, "+12.5" gives
// 12 and "-3.7" gives -3. Text with only integers leaves -100. The last match wins.
Regex.MatcherWrapper _m1 = Regex.Matcher("(\\+|-)?([0-9]+(\\.[0-9]+))",_tattr.Value);
while (_m1.Find()) {
try {
_temp = (int) Double.parseDouble(_m1.getMatch());
}
catch (Exception e) {
ba.setLastException(e);
_writelog("error parsing temperature "+_tattr.Value);
}
}
}
catch (Exception e) {
ba.setLastException(e);
_writelog("error extracting temperature "+(_tattr == null ? "" : _tattr.Value));
}
return _temp;
}

public String _getdownloadurl(String _location) throws Exception{
// The location code is read from the location database under this provider's key.
return "https://www.3bmeteo.com/moduli_esterni/localita_7_giorni_compatto/"+_getlocationcode(_location)+"/ffffff/fc9b2a/5e5e5e/ffffff/it";
}

public String _geticonurl(String _icon) throws Exception{
return _urlheader+_icon;
}

public String _getlocationcode(String _location) throws Exception{
locationdb _locations = globals._locationsdb;
return _locations._read(meteo._p_3bmeteo,_location);
}

public String _getwidgeturl(String _location) throws Exception{
// Same as the download url except for one path segment.
return "https://www.3bmeteo.com/moduli_esterni/localita_7_giorni_compatto/"+_getlocationcode(_location)+"/ffffff/2b6afd/5e5e5e/ffffff/it";
}

public String _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
// This must follow innerInitialize, which creates the parser.
_htmlparser._initialize(this.ba);
return "";
}

public String _writelog(String _msg) throws Exception{
// Prefixes each message so this provider's lines can be told apart in the shared log.
logger._writelog(getActivityBA(),"3BMETEO: "+_msg);
return "";
}

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// No sub is dispatched by name here; the sender is recorded and SubNotFound is returned.
return BA.SubDelegator.SubNotFound;
}
}
