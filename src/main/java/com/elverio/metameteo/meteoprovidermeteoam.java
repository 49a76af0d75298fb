/*
 * Downloads a weather forecast page for one location, parses it, extracts up to four daily entries
 * and saves them to the app database. `_downloadforecast` starts a resumable state machine that
 * waits first for the HTTP job and then for the database write. Between those waits it parses the
 * page with the shared `_htmlparser`, finds the first `tbody` and hands each of its first four
 * children to `_extractmeteoentry`. `_extractmeteoentry` reads the weekday, icon and min/max
 * temperature cells, and `_extracttemperature` reads a number out of each temperature cell.
 * `_initialize` must run before a download, because it creates and initializes the parser.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.List;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class meteoprovidermeteoam extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    
    /**
     * State machine behind `_downloadforecast`: each call to `resume` keeps advancing `state`
     * until a `WaitFor` or a return, so all locals live as fields to survive between calls.
     */
    public static class ResumableSub_DownloadForecast extends BA.ResumableSub {
        /**
         * Fixed list of day offsets walked by states 34 and 35, with the current position in
         * `dayGroupIndex`.
         */
        int[] dayGroup;
        int dayGroupLen,dayGroupIndex;
        String _page = "";
        /**
         * Time the download started; it is passed to the database write as the time of the whole
         * batch.
         */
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
        meteoprovidermeteoam parent;
        String _location;
        public ResumableSub_DownloadForecast(com.elverio.metameteo.meteoprovidermeteoam parent, String _location) {
            this.parent = parent;
            this._location = _location;
        }
        /**
         * `result` carries the event arguments of the event that resumed the sub: the finished
         * `httpjob` in state 33 and the write outcome in state 36.
         */
        @Override
        public void resume(BA ba, Object[] result) throws Exception{

            while (true) {
                try {
                switch (state) {
                    case -1:

                        // Final exit used once state 32 has set `state` to -1; it returns no
                        // value.
                        Common.ReturnFromResumableSub(this,null);
                        return;
                    case 0:
                        this.state = 1;
                        _page = "";
                        // Taken before the download so that every entry saved in this run shares
                        // one batch time.
                        _timestamp = Common.DateTime.getNow();
                        _url = parent._getdownloadurl(_location);
                        parent._writelog("downloading for "+_location+" at "+_url);
                        _j = new httpjob();
                        _j._initialize(ba,"",parent);
                        _j._download(_url);
                        // Suspends until the job raises `jobdone`; state 33 then stores the
                        // finished job before state 1 checks it.
                        Common.WaitFor("jobdone", ba, this, _j);
                        this.state = 33;
                        return;
                    case 1:
                        this.state = 4;
                        // When the download fails, `_page` stays empty and parsing still runs; no
                        // `tbody` is then found and the flow ends at state 31.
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
                        // The job is released as soon as its text has been copied, before any
                        // parsing that could fail.
                        _j._release();
                        parent._writelog("extracting data for "+_location);
                        _root = parent._htmlparser._parse(_page);
                        // Takes the first `tbody` in the tree with no attribute filter; its
                        // children are treated as one row per day.
                        _week = parent._htmlparser._findnode(_root,"tbody",(minihtmlparser._htmlattribute) (Common.Null));
                        break;

                    case 5:
                        this.state = 32;
                        // A missing `tbody` logs the URL at state 31, then dumps the tree and
                        // returns False at state 32.
                        if (_week.IsInitialized) { 
                            this.state = 7;
                        }
                        else {
                            this.state = 31;
                        }
                        break;

                    case 7:
                        this.state = 8;
                        _items = _week;
                        _meteoentries = new List();
                        _meteoentries.Initialize();
                        break;

                    case 8:
                        // errors while collecting the days continue at state 22
                        this.state = 23;
                        // From here on, any exception jumps to state 22 instead of propagating, so
                        // days already collected are still written.
                        this.catchState = 22;
                        this.state = 10;
                        break;

                    case 10:
                        this.state = 11;
                        this.catchState = 22;
                        break;

                    case 11:
                        this.state = 20;
                        // Offsets 0 to 3 give four days; `_extractmeteoentry` itself accepts
                        // offsets up to 5.
                        dayGroup = new int[]{0,1,2,3};
                        dayGroupIndex = 0;
                        dayGroupLen = dayGroup.length;
                        this.state = 34;
                        break;

                    case 13:
                        this.state = 14;
                        // This throws if the table body has no child at the day index,
                        // which ends day collection early through catchState 22.
                        _e = parent._extractmeteoentry((minihtmlparser._htmlnode)(_items.Children.Get(_day)),_day);
                        break;

                    case 14:
                        this.state = 19;
                        // Days that fail to parse are logged and skipped, so the list may hold
                        // fewer than four entries, or none.
                        if (_e!= null) { 
                            this.state = 16;
                        }
                        else {
                            this.state = 18;
                        }
                        break;

                    case 16:
                        this.state = 19;
                        _meteoentries.Add((Object)(_e));
                        break;

                    case 18:
                        this.state = 19;
                        parent._writelog("can't find day "+BA.NumberToString(_day));
                        break;

                    case 19:
                        // Goes to state 35, which increments the index, and then back to state 34
                        // to test the loop bound.
                        this.state = 35;
                        break;

                    case 20:
                        this.state = 23;
                        break;

                    case 22:
                        this.state = 23;
                        this.catchState = 0;
                        // Reached when a row is missing or parsing throws; the list keeps whatever
                        // was added before the failure.
                        parent._writelog("incomplete day collection");
                        break;

                    case 23:
                        this.state = 24;
                        this.catchState = 0;
                        parent._writelog("writing database for "+_location);
                        // The write runs even when the list is empty, and it resumes at state 36
                        // with its Boolean result.
                        Common.WaitFor("complete", ba, this, parent._globals._database._write(_timestamp,_location,_meteoentries));
                        this.state = 36;
                        return;
                    case 24:
                        this.state = 29;
                        if (Common.Not(_success)) {
                            this.state = 26;
                        }
                        else {
                            this.state = 28;
                        }
                        break;

                    case 26:
                        this.state = 29;
                        parent._writelog("error writing");
                        break;

                    case 28:
                        this.state = 29;
                        // The only path that returns True: a successful database write.
                        Common.ReturnFromResumableSub(this,Common.True);
                        return;

                    case 29:
                        this.state = 32;
                        break;

                    case 31:
                        this.state = 32;
                        parent._writelog("week scroll not found at "+_url);
                        break;

                    case 32:
                        this.state = -1;
                        // Every path that does not succeed ends here, dumping the parsed tree to
                        // help diagnose layout changes before returning False.
                        parent._htmlparser._dumphtmltree(_root);
                        Common.ReturnFromResumableSub(this,Common.False);
                        return;
                    case 33:
                        this.state = 1;
                        _j = (httpjob) result[0];
                        break;

                    case 34:
                        this.state = 20;
                        if (dayGroupIndex < dayGroupLen) {
                        	this.state = 13;
                        	_day = dayGroup[dayGroupIndex];
                        }
                        break;

                    case 35:
                        this.state = 34;
                        dayGroupIndex++;
                        break;

                    case 36:
                        this.state = 24;
                        // The `complete` event's single argument is the write outcome.
                        _success = (Boolean) result[0];
                        break;
                }
                } catch (Exception e) {
                    // With catchState 0 no handler is active and the error leaves `resume`;
                    // otherwise the loop continues at the handler state with the exception
                    // recorded.
                    if (this.catchState == 0) {
                        throw e;
                    }
                    this.state = this.catchState;
                    ba.setLastException(e);
                }
            }
        }
    }
/**
 * Sub lookup table shared by all instances; it is filled once by the first instance.
 */
private static HashMap<String,Method> htSubs;
    /**
     * Creates this instance's BA only once, then runs `_class_globals` either by reflection in
     * shell mode or as an event.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.elverio.metameteo.meteoprovidermeteoam");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", com.elverio.metameteo.meteoprovidermeteoam.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;
    public minihtmlparser _htmlparser = null;
    /**
     * Path prefix that an image `src` must start with to count as a forecast icon; `_geticonurl`
     * uses it too, to rebuild the full icon address.
     */
    public String _urlheader = "";
    public dateutils _dateutils = null;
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
_htmlparser = new minihtmlparser();
_urlheader = "/images/iconemeteo/giorno/32x32/";
return "";
}
/**
 * The first `resume` runs synchronously up to the download wait; callers wait on the returned
 * wrapper to get True or False.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _downloadforecast(String _location) throws Exception{
ResumableSub_DownloadForecast rsub = new ResumableSub_DownloadForecast(this,_location);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Empty target whose name matches the `jobdone` event that the state machine waits for.
 */
public void  _jobdone(httpjob _j) throws Exception{
}
/**
 * Empty target whose name matches the `complete` event raised by the database write.
 */
public void  _complete(boolean _success) throws Exception{
}
/**
 * Returns null after logging and dumping the row when any required node is missing, the day offset
 * is outside 0 to 5, no icon is found, or either temperature reads as -100.
 */
public com.elverio.metameteo.meteo._meteoentry  _extractmeteoentry(minihtmlparser._htmlnode _row,int _day) throws Exception{
long _timestamp = 0L;
minihtmlparser._htmlnode _day_name = null;
minihtmlparser._htmlnode _image = null;
minihtmlparser._htmlnode _temp_min = null;
minihtmlparser._htmlnode _temp_max = null;
minihtmlparser._htmlnode[] _nodes = null;
boolean _allfound = false;
minihtmlparser._htmlnode _n = null;
long _timestampforecast = 0L;
dateutils._period _p = null;
String _icon = "";
BA.IterableList _attrs = null;
int _i = 0;
minihtmlparser._htmlattribute _attr = null;
int _min_temp = 0;
int _max_temp = 0;
// Time of extraction, stored as the entry's creation time; it is separate from the batch time used
// for the database write.
_timestamp = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
// Only the presence of the weekday cell is checked; its text is never read.
_day_name = _htmlparser._findnode(_row,"td",_htmlparser._createhtmlattribute("class","weekday"));
_image = _htmlparser._findnode(_row,"img",(minihtmlparser._htmlattribute)(anywheresoftware.b4a.keywords.Common.Null));
_temp_min = _htmlparser._findnode(_row,"td",_htmlparser._createhtmlattribute("class","temp-min"));
_temp_max = _htmlparser._findnode(_row,"td",_htmlparser._createhtmlattribute("class","temp-max"));
_nodes = new minihtmlparser._htmlnode[]{_day_name,_image,_temp_min,_temp_max};
_allfound = anywheresoftware.b4a.keywords.Common.True;
{
final anywheresoftware.b4a.BA.IterableList group8 = anywheresoftware.b4a.keywords.Common.ArrayToList(_nodes);
final int groupLen8 = group8.getSize();
for (int index8 = 0;index8 < groupLen8 ;index8++){
_n = (minihtmlparser._htmlnode)(group8.Get(index8));
// One uninitialized node among the four makes `_allfound` false.
_allfound = _allfound && _n.IsInitialized;
 }
};
if (_allfound) { 
if (_day>=0 && _day<=5) { 
// the forecast date is today plus the given number of days
_timestampforecast = _meteo._today(getActivityBA());
_p = new dateutils._period();
_p.Initialize();
_p.Days = _day;
// For example, offset 2 gives today's date plus two days.
_timestampforecast = _dateutils._addperiod(getActivityBA(),_timestampforecast,_p);
_icon = "";
_attrs = _image.Attributes;
{
final int step29 = 1;
final int limit29 = (int) (_attrs.getSize()-1);
for (_i = (int) (0); (step29 > 0 && _i <= limit29) || (step29 < 0 && _i >= limit29); _i = ((int)(0 + _i + step29))) {
_attr = (minihtmlparser._htmlattribute)(_attrs.Get(_i));
// Attributes are scanned in order, and the last matching `src` determines the icon.
if ((_attr.Key).equals("src") && _attr.Value.startsWith(_urlheader)) { 
try { 
// the icon name is the last path segment of the image source
_icon = anywheresoftware.b4a.keywords.Common.Regex.Split("/",_attr.Value)[(int) (anywheresoftware.b4a.keywords.Common.Regex.Split("/",_attr.Value).length-1)];
 } 
       catch (Exception e39) {
			ba.setLastException(e39);
_writelog("error parsing forecast "+_attr.Value);
 };
 };
 }
};
if (_icon.equals("")) { 
_writelog("forecast not found");
 }else {
// Each cell is read separately; one failed read rejects the whole day.
_min_temp = _extracttemperature(_temp_min);
_max_temp = _extracttemperature(_temp_max);
// -100 marks a temperature that could not be read
if (_min_temp!=-100 && _max_temp!=-100) { 
return _meteo._createmeteoentry(getActivityBA(),_timestamp,_meteo._p_meteoam,_timestampforecast,_icon,_min_temp,_max_temp);
 }else {
_writelog("temperatures not found");
 };
 };
 }else {
_writelog("day not found");
 };
 }else {
_writelog("not all nodes were found");
 };
_htmlparser._dumphtmltree(_row);
return (com.elverio.metameteo.meteo._meteoentry)(anywheresoftware.b4a.keywords.Common.Null);
}
/**
 * Returns -100 when the cell has no text node, the node has no attribute, or no number is found.
 */
public int  _extracttemperature(minihtmlparser._htmlnode _cell) throws Exception{
int _temp = 0;
minihtmlparser._htmlattribute _textattr = null;
Regex.MatcherWrapper _m = null;
// -100 marks a temperature that could not be read
_temp = -100;
try { 
// The text is taken from the first attribute of the first "text" node under the cell.
_textattr = (minihtmlparser._htmlattribute)(_htmlparser._findnode(_cell,"text",(minihtmlparser._htmlattribute)(anywheresoftware.b4a.keywords.Common.Null)).Attributes.Get((int) (0)));
// Matches integers with an optional minus sign, for example "-4" in "-4°"; leading zeros are split
// off, so "05" yields "0" and then "5".
_m = anywheresoftware.b4a.keywords.Common.Regex.Matcher("-?[1-9]\\d*|0",_textattr.Value);
// the last number found in the text wins
while (_m.Find()) {
try { 
// A failed parse of one match is logged, and the earlier value is kept.
_temp = (int) (Double.parseDouble(_m.getMatch()));
 } 
       catch (Exception e17) {
			ba.setLastException(e17);
_writelog("error parsing temperature "+_textattr.Value);
 };
 }
;
 } 
       catch (Exception e22) {
			ba.setLastException(e22);
// Any failure while locating the text node leaves the result at -100; the log shows the text only
// if it was already read.
_writelog("error extracting temperature "+(_textattr == null ? "" : _textattr.Value));
 };
return _temp;
}
public String  _getdownloadurl(String _location) throws Exception{
// The forecast is downloaded from the widget page built by `_getwidgeturl`.
return _getwidgeturl(_location);
}
public String  _geticonurl(String _urlsuffix) throws Exception{
return "http://www.meteoam.it"+_urlheader+_urlsuffix;
}
public String  _getlocationcode(String _location) throws Exception{
// The location code is looked up in the locations database by this provider's constant and the
// location name; the widget address depends on it.
return _globals._locationsdb._read(_meteo._p_meteoam,_location);
}
public String  _getwidgeturl(String _location) throws Exception{
return "http://www.meteoam.it/widget/localita/"+_getlocationcode(_location);
}
/**
 * `innerInitialize` must come first, because it runs `_class_globals`, which creates the parser
 * that is initialized next.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
_htmlparser._initialize(ba);
return "";
}
public String  _writelog(String _message) throws Exception{
// The prefix tags every log line from this provider.
_logger._writelog(getActivityBA(),"METEOAM: "+_message);
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender, then reports that no sub is handled here.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
