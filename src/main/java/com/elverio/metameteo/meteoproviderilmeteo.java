/*
 * Downloads a location's forecast page from ilmeteo.it, reads its first HTML table into meteo
 * entries and stores them in the database. The caller runs _initialize first, which sets up the BA
 * context and the shared _htmlparser. _downloadforecast then drives a resumable state machine: it
 * builds the URL from the location code, waits for the HTTP job and parses the page. It hands each
 * table row to _extractmeteoentry, which uses _extracttemperature for the two temperature cells.
 * Finally it waits for the database write and returns True on success or False otherwise, logging
 * each step through _writelog.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class meteoproviderilmeteo extends B4AClass.ImplB4AClass implements BA.SubDelegator {
/**
 * Static, so the reflected sub table is loaded once by the first instance and shared by all later
 * ones.
 */
private static HashMap<String, Method> htSubs;
private void innerInitialize(BA _ba) throws Exception {
    // The BA context is created only on the first call, so initializing again keeps the existing
    // context but reruns the globals.
    if (ba == null) {
        ba = new BA(_ba, this, htSubs, "com.elverio.metameteo.meteoproviderilmeteo");
        if (htSubs == null) {
            ba.loadHtSubs(this.getClass());
            htSubs = ba.htSubs;
        }
        
    }
    // In shell mode _class_globals is called by reflection; otherwise it is raised as an event,
    // and either way it resets the parser and _urlheader.
    if (BA.isShellModeRuntimeCheck(ba)) 
			this.getClass().getMethod("_class_globals", meteoproviderilmeteo.class).invoke(this, new Object[] {null});
    else
        ba.raiseEvent2(null, true, "class_globals", false);
}

/**
 * Records the sender and always reports SubNotFound, so no sub of this class is dispatched by name
 * through this path.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
public anywheresoftware.b4a.keywords.Common __c = null;
public minihtmlparser _htmlparser = null;
/**
 * Icon path prefix, used both to pick the forecast image's src attribute and to build icon URLs in
 * _geticonurl.
 */
public String _urlheader = "";
public com.elverio.metameteo.main _main = null;
public com.elverio.metameteo.byteencoder _byteencoder = null;
public com.elverio.metameteo.changelog _changelog = null;
public com.elverio.metameteo.colortools _colortools = null;
public com.elverio.metameteo.customizations _customizations = null;
public com.elverio.metameteo.downloader _downloader = null;
public b4a.example.dateutils _dateutils = null;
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
_htmlparser = new minihtmlparser();
_urlheader = "ico1/";
return "";
}
/**
 * Starts the state machine immediately and returns a wrapper the caller can wait on for the final
 * Boolean result.
 */
public Common.ResumableSubWrapper  _downloadforecast(String _location) throws Exception{
ResumableSub_DownloadForecast rsub = new ResumableSub_DownloadForecast(this,_location);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_DownloadForecast extends BA.ResumableSub {
public ResumableSub_DownloadForecast(com.elverio.metameteo.meteoproviderilmeteo parent,String _location) {
this.parent = parent;
this._location = _location;
}
com.elverio.metameteo.meteoproviderilmeteo parent;
String _location;
String _page = "";
long _timestamp = 0L;
String _url = "";
httpjob _j = null;
minihtmlparser._htmlnode _root = null;
minihtmlparser._htmlnode _week = null;
minihtmlparser._htmlnode _items = null;
anywheresoftware.b4a.objects.collections.List _meteoentries = null;
int _day = 0;
minihtmlparser._htmlnode _daynode = null;
com.elverio.metameteo.meteo._meteoentry _e = null;
boolean _success = false;
BA.IterableList group1;
int index1;
int groupLen1;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
parent.__c.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
_page = "";
_timestamp = DateTime.getNow();
_url = parent._getdownloadurl(_location);
parent._writelog("downloading for "+_location+" at "+_url);
_j = new httpjob();
_j._initialize(ba,"",parent);
_j._download(_url);
// Suspends until the job raises "jobdone"; resumption enters state 41 with the finished job in
// result[0].
parent.__c.WaitFor("jobdone", ba, this, (Object)(_j));
this.state = 41;
return;

case 41:
this.state = 1;
_j = (httpjob) result[0];
break;

case 1:
this.state = 4;
// On a failed download _page stays empty, so parsing continues on an empty string and the table
// lookup below fails.
if (_j._success) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
_page = _j._getstring();
break;

case 4:
this.state = 5;
_j._release();
parent._writelog("extracting data for "+_location);
_root = parent._htmlparser._parse(_page);
// Only the first table in the document is used; if it is missing, state 39 logs it and the method
// returns False.
_week = parent._htmlparser._findnode(_root,"table",(minihtmlparser._htmlattribute) (parent.__c.Null));
break;

case 5:
this.state = 40;
if (_week.IsInitialized) { 
this.state = 7;
}else {
this.state = 39;
}
break;

case 7:
this.state = 8;
_items = _week;
_meteoentries = new anywheresoftware.b4a.objects.collections.List();
_meteoentries.Initialize();
// _day counts every tr row, including the skipped first one, and it decides both skipping and the
// stop.
_day = (int) (0);
break;

case 8:
this.state = 31;
group1 = _items.Children;
index1 = 0;
groupLen1 = group1.getSize();
this.state = 42;
break;

case 42:
this.state = 31;
// States 42 and 43 form the for-each loop over the table's children, and state 31 is the exit
// after the last child.
if (index1 < groupLen1) {
this.state = 10;
_daynode = (minihtmlparser._htmlnode)(group1.Get(index1));}
break;

case 43:
this.state = 42;
index1++;
break;

case 10:
this.state = 11;
break;

case 11:
this.state = 30;
// Children that are not tr, such as text nodes, are ignored and do not advance _day.
if ((_daynode.Name).equals("tr")) { 
this.state = 13;
}
break;

case 13:
this.state = 14;
break;

case 14:
// the first row is skipped
this.state = 25;
if (_day==0) { 
this.state = 16;
}else {
this.state = 18;
}
break;

case 16:
this.state = 25;
break;

case 18:
this.state = 19;
// A null result only logs the row's index, so a bad row is dropped without aborting the other
// days.
_e = parent._extractmeteoentry(_daynode);
break;

case 19:
this.state = 24;
if (_e!= null) { 
this.state = 21;
}else {
this.state = 23;
}
break;

case 21:
this.state = 24;
_meteoentries.Add((Object)(_e));
break;

case 23:
this.state = 24;
parent._writelog("can't extract day "+BA.NumberToString(_day));
break;

case 24:
this.state = 25;
break;

case 25:
this.state = 26;
_day = (int) (_day+1);
break;

case 26:
// stop after seven rows
this.state = 29;
// With rows 0 to 6 counted, row 0 is skipped and rows 1 to 6 are extracted, which gives at most
// six entries, matching days=6 in the URL.
if (_day==7) { 
this.state = 28;
}
break;

case 28:
this.state = 29;
// Jumping straight to state 31 leaves the loop early and goes on to the database write.
this.state = 31;
break;

case 29:
this.state = 30;
break;

case 30:
this.state = 43;
break;

case 31:
this.state = 32;
parent._writelog("writing database for "+_location);
// Entries are written even when the list is empty; the same _timestamp taken before the download
// is passed along.
parent.__c.WaitFor("complete", ba, this, (Object)(parent._globals._database._write(_timestamp,_location,(anywheresoftware.b4a.objects.collections.List)(_meteoentries))));
this.state = 44;
return;

case 44:
this.state = 32;
_success = (Boolean) result[0];
break;

case 32:
this.state = 37;
// A failed write falls through states 37 and 40, which dump the parse tree and return False.
if (parent.__c.Not(_success)) { 
this.state = 34;
}else {
this.state = 36;
}
break;

case 34:
this.state = 37;
parent._writelog("error writing");
break;

case 36:
this.state = 37;
// This is the only path that returns True.
parent.__c.ReturnFromResumableSub(this,(Object)(_success));
return;

case 37:
this.state = 40;
break;

case 39:
this.state = 40;
parent._writelog("week scroll not found at "+_url);
break;

case 40:
this.state = -1;
// Reached only on failure paths; the dumped tree is the whole page.
parent._htmlparser._dumphtmltree(_root);
parent.__c.ReturnFromResumableSub(this,(Object)(parent.__c.False));
return;

}
}
}
}
/**
 * Event targets named by the WaitFor calls; their results reach the resumable sub through resume's
 * result array, so the bodies stay empty.
 */
public void  _jobdone(httpjob _j) throws Exception{
}
public void  _complete(boolean _success) throws Exception{
}
/**
 * Returns an entry only when the day link, the image and both temperature cells are found and all
 * of them parse; otherwise it dumps the row and returns null.
 */
public com.elverio.metameteo.meteo._meteoentry  _extractmeteoentry(minihtmlparser._htmlnode _row) throws Exception{
long _timestamp = DateTime.getNow();
minihtmlparser._htmlnode _datenumbernode = _htmlparser._findnode(_row,"a",_htmlparser._createhtmlattribute("class","day"));
minihtmlparser._htmlnode _forecastnode = _htmlparser._findnode(_row,"img",(minihtmlparser._htmlattribute) (__c.Null));
minihtmlparser._htmlnode _mintemperaturenode = _htmlparser._findnode(_row,"td",_htmlparser._createhtmlattribute("class","dati tMin"));
minihtmlparser._htmlnode _maxtemperaturenode = _htmlparser._findnode(_row,"td",_htmlparser._createhtmlattribute("class","dati tMax"));
boolean _allfound = true;
for (minihtmlparser._htmlnode _node : new minihtmlparser._htmlnode[]{_datenumbernode,_forecastnode,_mintemperaturenode,_maxtemperaturenode}) {
_allfound = _allfound && _node.IsInitialized;
}
if (__c.Not(_allfound)) { 
_writelog("not all nodes were found");
 }else {
String _daynumbertext = _htmlparser._gettextfromnode(_datenumbernode,(int) (0));
anywheresoftware.b4a.keywords.Regex.MatcherWrapper _m = new anywheresoftware.b4a.keywords.Regex.MatcherWrapper();
_m = __c.Regex.Matcher("\\d+",_daynumbertext);
int _dd = (int) (-1);
// Each match overwrites _dd, so the last number in the text wins; for example, "Mar 14" gives 14,
// and text with no digits leaves -1.
while (_m.Find()) {
try {
_dd = (int)(Double.parseDouble(_m.getMatch()));
 } 
       catch (Exception e) {
			ba.setLastException(e);
_writelog("error parsing day "+_daynumbertext);
 }
 }
if (_dd<1 || _dd>31) { 
_writelog("day not found");
 }else {
int _currentday = DateTime.GetDayOfMonth(_timestamp);
int _currentmonth = DateTime.GetMonth(_timestamp);
int _currentyear = DateTime.GetYear(_timestamp);
long _today = _meteo._today(getActivityBA());
dateutils._period _offset = new dateutils._period();
_offset.Initialize();
// Example: on the 10th, _dd=12 gives an offset of 2 days, and _dd=10 gives 0.
if (_dd>=_currentday) { 
_offset.Days = (int) (_dd-_currentday);
 }else if(_dd<_currentday) { 
// the day belongs to the next month
_offset.Days = (int) (_dateutils._numberofdaysinmonth(getActivityBA(),_currentmonth,_currentyear)-_currentday+_dd);
 }
// The offset is added to _meteo._today rather than to _timestamp, so the entry date follows that
// function's notion of today.
long _entrydate = _dateutils._addperiod(getActivityBA(),_today,_offset);
String _weatherid = "";
{
final anywheresoftware.b4a.BA.IterableList group41 = _forecastnode.Attributes;
final int groupLen41 = group41.getSize();
int index41 = 0;
for (; index41 < groupLen41;index41++){
minihtmlparser._htmlattribute _a = (minihtmlparser._htmlattribute)(group41.Get(index41));
// The weather id is the last path segment of the src value; if several attributes match, the last
// one wins.
if ((_a.Key).equals("src") && _a.Value.startsWith(_urlheader)) { 
try {
String[] _fields = __c.Regex.Split("/",_a.Value);
_weatherid = _fields[_fields.length-1];
 } 
       catch (Exception e) {
			ba.setLastException(e);
_writelog("error parsing forecast "+_a.Value);
 }
 }
 }
}
if (_weatherid.equals("")) { 
_writelog("forecast not found");
 }else {
if (_dd>0) { 
int _mintemperature = _extracttemperature(_mintemperaturenode);
int _maxtemperature = _extracttemperature(_maxtemperaturenode);
// -100 is _extracttemperature's failure value, so either cell failing rejects the whole row.
if (_mintemperature!=-100 && _maxtemperature!=-100) { 
return _meteo._createmeteoentry(getActivityBA(),_timestamp,_meteo._p_ilmeteo,_entrydate,_weatherid,_mintemperature,_maxtemperature);
 }else {
_writelog("temperatures not found");
 }
 }
 }
 }
 }
_htmlparser._dumphtmltree(_row);
return (com.elverio.metameteo.meteo._meteoentry) (__c.Null);
}
public int  _extracttemperature(minihtmlparser._htmlnode _node) throws Exception{
anywheresoftware.b4a.keywords.Regex.MatcherWrapper _m = null;
minihtmlparser._htmlattribute _a = null;
try {
// The temperature is read from the first attribute of the first "text" node in the cell; a missing
// node or attribute throws and is caught by the outer handler.
_a = (minihtmlparser._htmlattribute) _htmlparser._findnode(_node,"text",(minihtmlparser._htmlattribute) (__c.Null)).Attributes.Get((int) (0));
_m = new anywheresoftware.b4a.keywords.Regex.MatcherWrapper();
// The pattern matches an optional minus sign followed by a number without leading zeros, or a lone
// 0; for example, "-3°" gives -3 and "12°" gives 12.
_m = __c.Regex.Matcher("-?[1-9]\\d*|0",_a.Value);
while (_m.Find()) {
try {
// Returns on the first match that parses; if no match is found, or a parse fails for every match,
// the result is -100.
return (int)(Double.parseDouble(_m.getMatch()));
 } 
       catch (Exception e) {
			ba.setLastException(e);
_writelog("error parsing temperature "+_a.Value);
 }
 }
 } 
       catch (Exception e) {
			ba.setLastException(e);
_writelog("error extracting temperature "+(_a == null ? "" : _a.Value));
 }
return (int) (-100);
}
public String  _getdownloadurl(String _location) throws Exception{
// The location code comes from the locations database for the ilmeteo provider; its result is
// concatenated into the URL without escaping.
return ("https://www.ilmeteo.it/box/previsioni.php?citta="+_getlocationcode(_location)+"&type=day1&ico=1&lang=ita&days=6");
}
public String  _geticonurl(String _iconname) throws Exception{
return ("https://www.ilmeteo.it/box/"+_urlheader+_iconname);
}
public String  _getlocationcode(String _location) throws Exception{
return _globals._locationsdb._read(_meteo._p_ilmeteo,_location);
}
public String  _getwidgeturl(String _location) throws Exception{
// Same request as _getdownloadurl, with extra display parameters for font and colours.
return ("https://www.ilmeteo.it/box/previsioni.php?citta="+_getlocationcode(_location)+"&type=day1&ico=1&lang=ita&days=6&font=Arial&fontsize=12&bg=FFFFFF&fg=000000&bgtitle=FF9D1C&fgtitle=FFFFFF&bgtab=F0F0F0&fglink=1773C2");
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
// Must run after innerInitialize, because the parser is created in _class_globals and needs ba.
_htmlparser._initialize(ba);
return "";
}
public String  _writelog(String _message) throws Exception{
// The prefix marks every log line from this provider.
_logger._writelog(getActivityBA(),"ILMETEO: "+_message);
return "";
}
}
