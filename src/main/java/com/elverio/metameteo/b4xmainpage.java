/*
 * Runs the app's main page. It loads the dashboard layout and builds a four-page tab strip, a
 * scrolling list of twelve day cards around today with one cell per weather provider, a provider
 * statistics screen and a web widget panel, then wires their click handlers. B4XPage_Created
 * builds all of this once. Each B4XPage_Appear rebuilds the cards if the day has changed, fills
 * them from the database for the home location kept in preferences, jumps to today's card and
 * refreshes the statistics. The _scroll array is index-parallel to the list items: each slot holds
 * its card's day and the views of its provider cells, which PopulateItem, the like handler and the
 * history dialog reach through the list index. Dialogs, database reads and icon loads run as
 * resumable state machines, so several card fills can be in flight at the same time.
 */
package com.elverio.metameteo;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;

import b4a.example.dateutils;
import b4a.example3.customlistview;

import java.lang.reflect.Method;
import java.util.HashMap;

import uk.co.martinpearman.b4a.webviewextras.WebViewExtras;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	
	/**
	 * Holds the two stat labels of one provider on the stats screen. CreateStatsScreen stores one
	 * instance per provider name in _providerstatsmap, and RefreshStats writes the like count and
	 * the ripensametei value into them.
	 */
	public static class _providerstatelement {
		public boolean IsInitialized;
		public B4XViewWrapper like;
		public B4XViewWrapper ripensametei;

		public void Initialize() {
			IsInitialized = true;
			like = new B4XViewWrapper();
			ripensametei = new B4XViewWrapper();
		}

		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}
	/**
	 * One day card of the list. timestamp is the day the card shows, and provider maps each
	 * provider name to its _weatherscrollelement, so PopulateItem can find the cell views by name
	 * after the layout fields have been reloaded for later cards.
	 */
	public static class _scrollelement {
		public boolean IsInitialized;
		public long timestamp;
		public Map provider;

		public void Initialize() {
			IsInitialized = true;
			timestamp = 0L;
			provider = new Map();
		}

		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}
	/**
	 * Captures the views of one provider cell right after its layout is loaded. Every later
	 * LoadLayout rebinds page fields such as _lbl_weather, so without this copy they would point
	 * at the last cell built.
	 */
	public static class _weatherscrollelement {
		public boolean IsInitialized;
		public B4XViewWrapper weather;
		public B4XViewWrapper maxt;
		public B4XViewWrapper mint;
		public B4XViewWrapper changes;
		public likegadget like;

		public void Initialize() {
			IsInitialized = true;
			weather = new B4XViewWrapper();
			maxt = new B4XViewWrapper();
			mint = new B4XViewWrapper();
			changes = new B4XViewWrapper();
			like = new likegadget();
		}

		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}

	/**
	 * Map of sub names to methods, shared by all instances through the static field.
	 * innerInitialize fills it from the first BA created and reuses it afterwards.
	 */
	private static HashMap<String, Method> htSubs;
	public Common __c = null;
	public B4XViewWrapper _root = null;
	public B4XViewWrapper.XUI _xui = null;
	/**
	 * _layoutfiles and _layouttitles are index-parallel: entry i gives the layout loaded into page
	 * i and that page's tab icon character, so both arrays must keep the same length.
	 */
	public String[] _layoutfiles = null;
	public String[] _layouttitles = null;
	public int _numpages = 0;
	/**
	 * Day the list was last built for, set by CreateCLV from meteo._today. B4XPage_Appear compares
	 * it with the current day to decide whether the cards must be rebuilt.
	 */
	public long _currentday = 0L;
	public B4XViewWrapper _lbl_appname = null;
	public B4XViewWrapper _lbl_appversion = null;
	public B4XViewWrapper _et_stats = null;
	public B4XViewWrapper _base = null;
	public b4xdialog _dialog = null;
	public b4xlongtexttemplate _longtexttemplate = null;
	public b4xsearchtemplate _searchtemplate = null;
	/**
	 * Set once the search template has received the allowed locations, so CreateLocationIndex
	 * loads that list only for the first search.
	 */
	public boolean _searchtemplateindexbuilt = false;
	public B4XViewWrapper _iv_statsprovider1 = null;
	public B4XViewWrapper _iv_statsprovider2 = null;
	public B4XViewWrapper _iv_statsprovider3 = null;
	public B4XViewWrapper _lbl_provider1like = null;
	public B4XViewWrapper _lbl_provider1rip = null;
	public B4XViewWrapper _lbl_provider2like = null;
	public B4XViewWrapper _lbl_provider2rip = null;
	public B4XViewWrapper _lbl_provider3like = null;
	public B4XViewWrapper _lbl_provider3rip = null;
	public Map _providerstatsmap = null;
	public B4XViewWrapper _iv_provider1 = null;
	public B4XViewWrapper _iv_provider2 = null;
	public B4XViewWrapper _iv_provider3 = null;
	public customlistview _clv_meteo = null;
	public B4XViewWrapper _lbl_month = null;
	public B4XViewWrapper _lbl_dayname = null;
	public B4XViewWrapper _lbl_daynumber = null;
	public B4XViewWrapper _lbl_today = null;
	public B4XViewWrapper _pnl_provider1 = null;
	public B4XViewWrapper _pnl_provider2 = null;
	public B4XViewWrapper _pnl_provider3 = null;
	public B4XViewWrapper _pnl_weatherelement = null;
	public B4XViewWrapper _lbl_weather = null;
	public B4XViewWrapper _lbl_maxt = null;
	public B4XViewWrapper _lbl_mint = null;
	public B4XViewWrapper _lbl_changes = null;
	public likegadget _lbl_like = null;
	/**
	 * Twelve slots, allocated in Class_Globals, one per list item at the same index. Results of
	 * _getitemfromview are used directly as indexes into this array.
	 */
	public _scrollelement[] _scroll = null;
	public WebViewExtras _wve = null;
	/**
	 * _lasturl holds the widget URL last loaded and is used by ProcessHTML to open it externally.
	 * _lastmeteourl gets the same value and is opened by the browser button.
	 */
	public String _lasturl = "";
	public String _lastmeteourl = "";
	public WebViewWrapper _wv_meteowidget = null;
	public B4XViewWrapper _pnl_meteowidget = null;
	public B4XViewWrapper _lbl_home = null;
	public preferencesdialog _prefdialog = null;
	public astabmenu _astm_menu = null;
	public asviewpager _asvp_pager = null;
	public astabstrip _asts_tabstrip = null;
	public ambassador _msg = null;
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
 * Creates the BA context on the first call only and loads the sub table once per class. It then
 * runs Class_Globals, by reflection when the shell-mode check is on and through raiseEvent2
 * otherwise, so every field has its start value before _initialize continues.
 */
private void innerInitialize(BA _ba) throws Exception{
if (ba == null) {
ba = new BA(_ba, this, htSubs, "com.elverio.metameteo.b4xmainpage");
if (htSubs == null) {
ba.loadHtSubs(getClass());
htSubs = ba.htSubs;
}
}
if (BA.isShellModeRuntimeCheck(ba)) {
getClass().getMethod("_class_globals", b4xmainpage.class).invoke(this, new Object[]{null});
} else {
ba.raiseEvent2(null, true, "class_globals", false);
}
}
/**
 * Logs the chosen tab and forwards its index to the tab strip, which keeps the menu and the pager
 * in step.
 */
public String  _astm_menu_tabclick(int _pagenumber) throws Exception{
_writelog(("user selected page "+BA.NumberToString(_pagenumber)));
_asts_tabstrip._tabmenu_tabclick(_pagenumber);
return "";
}
/**
 * BA.switchObjectToInt returns the position of the matching case value, so case 0 is hit only when
 * the page number equals _numpages-1. With four layouts that is page 3, the console.
 */
public String  _asvp_pager_pagechanged(int _pagenumber) throws Exception{
_writelog(("user switched to page "+BA.NumberToString(_pagenumber)));
_asts_tabstrip._viewpager_pagechanged(_pagenumber);
switch (BA.switchObjectToInt(_pagenumber,_numpages-1)) {
case 0: {
_writelog("console page");
break;
}
default:
break;
}
return "";
}
/**
 * Starts the resumable appear routine. The call returns at the routine's first wait, and the rest
 * runs when the awaited call completes.
 */
public void  _b4xpage_appear() throws Exception{
ResumableSub_B4XPage_Appear rsub = new ResumableSub_B4XPage_Appear(this);
rsub.resume(ba, null);
}
/**
 * Runs as a state machine. Each WaitFor stores the next state and returns, and the framework calls
 * resume again with the awaited value in result[0]. catchState 27 sends any exception in the body
 * to the critical handler, and state 28 ends the routine.
 */
public static class ResumableSub_B4XPage_Appear extends BA.ResumableSub {
public ResumableSub_B4XPage_Appear(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
boolean _firstrun = false;
boolean _whatsnewalreadydisplayed = false;
int _unused = 0;
int _startingelement = 0;
long _today = 0L;
int _i = 0;
int limit;
int step;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 28;
this.catchState = 27;
this.state = 3;
break;

case 3:
this.state = 4;
this.catchState = 27;
_firstrun = BA.ObjectToBoolean(parent._preferences._get(ba,parent._preferences._opt_firstrun));
break;

case 4:
this.state = 13;
// On first run only the tutorial is shown and the changelog branch is skipped. The flag is then
// cleared, so later appears take the changelog path.
if (_firstrun) { 
this.state = 6;
}else {
this.state = 8;
}
break;

case 6:
this.state = 13;
parent._writelog("first install, show tutorial");
parent._b4xpages._showpage(ba,"TutorialPage");
parent._preferences._put(ba,parent._preferences._opt_firstrun,(Object)(Common.False));
break;

case 8:
this.state = 9;
_whatsnewalreadydisplayed = BA.ObjectToBoolean(parent._preferences._get(ba,parent._preferences._opt_changelog));
break;

case 9:
this.state = 12;
// The changelog box is shown at most once. It appears only when it is not yet flagged as displayed
// and the changelog text is non-empty, and the flag is set after the user closes the box.
if (Common.Not(_whatsnewalreadydisplayed) && parent._changelog._whatsnew.equals("") == false) { 
this.state = 11;
}
break;

case 11:
this.state = 12;
Common.WaitFor("complete", ba, this, parent._msg._showmsgboxasync(parent._changelog._whatsnew,"Novità"));
this.state = 29;
return;
case 29:
this.state = 12;
_unused = (Integer) result[0];
parent._preferences._put(ba,parent._preferences._opt_changelog,(Object)(Common.True));
break;

case 12:
this.state = 13;
break;

case 13:
this.state = 14;
// The widget panel is hidden on every appear, so it never covers the list when the page comes
// back.
parent._pnl_meteowidget.setVisible(Common.False);
break;

case 14:
this.state = 17;
// the list was built on another day and must be rebuilt
if (parent._currentday!=parent._meteo._today(ba)) { 
this.state = 16;
}
break;

case 16:
this.state = 17;
parent._writelog("CLV is from some time ago");
parent._createclv();
break;

case 17:
this.state = 18;
// The cards are filled again on every appear, whether or not they were rebuilt, so the database is
// read each time.
parent._populateclv();
_startingelement = (int) (0);
_today = parent._meteo._today(ba);
break;

case 18:
this.state = 25;
step = 1;
// Searches for the card whose timestamp equals today. With no match the jump goes to card 0, and
// if several cards matched the last one would win. After CreateCLV on the same day, card 5 holds
// _currentday itself (offset 0), so _startingelement becomes 5.
limit = (int) (parent._scroll.length-1);
_i = (int) (0) ;
this.state = 30;
break;

case 20:
this.state = 21;
break;

case 21:
this.state = 24;
if (parent._scroll[_i].timestamp==_today) { 
this.state = 23;
}
break;

case 23:
this.state = 24;
_startingelement = _i;
break;

case 24:
this.state = 31;
break;

case 25:
this.state = 28;
// JumpCLV waits itself before jumping. RefreshStats then rebuilds the like labels and the report
// text.
parent._jumpclv(_startingelement);
parent._refreshstats();
break;

case 27:
this.state = 28;
this.catchState = 0;
parent._exceptionhandler._manage(ba,"Resume",parent._exceptionhandler._exception_critical);
break;

case 28:
this.state = -1;
this.catchState = 0;
break;

case 30:
this.state = 25;
if ((step > 0 && _i <= limit) || (step < 0 && _i >= limit)) this.state = 20;
break;

case 31:
this.state = 30;
_i = ((int)(0 + _i + step)) ;
break;
}
        } catch (Exception e) {
            // An exception raised while catchState is 0 lies outside the try region and is
            // rethrown. Otherwise control jumps to the catch state, and the exception is stored so
            // LastException can read it.
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
}
}
}
public void  _complete(int _result) throws Exception{
}
/**
 * Returns a wrapper the page framework waits on. The value passed to ReturnFromResumableSub
 * decides whether the page may close.
 */
public Common.ResumableSubWrapper  _b4xpage_closerequest() throws Exception{
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
Common.ReturnFromResumableSub(this,null);return;}
case 0:
this.state = 1;
break;

case 1:
this.state = 4;
// If either dialog is visible, both are closed with Cancel and False is returned, so the request
// closes the dialog and keeps the page. Otherwise True lets the page close.
if (parent._dialog._getvisible() || parent._prefdialog._dialog._getvisible()) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
// an open dialog is closed instead of the page
parent._dialog._close(parent._xui.DialogResponse_Cancel);
parent._prefdialog._dialog._close(parent._xui.DialogResponse_Cancel);
Common.ReturnFromResumableSub(this,Common.False);
return;

case 4:
this.state = -1;
Common.ReturnFromResumableSub(this,Common.True);
return;
}
}
}
}
/**
 * Builds the page once. CreateTabstrip loads the four page layouts before the steps that set texts
 * and build the list and stats views.
 */
public String  _b4xpage_created(B4XViewWrapper _root1) throws Exception{
_root = _root1;
_root.LoadLayout("dash",ba);
_layouttools._resetuserfontscale(ba,(PanelWrapper)(AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), (ViewGroup)(_root.getObject()))));
// The tutorial and log pages are registered under fixed ids, so the later ShowPage and GetPage
// calls with those ids find them.
tutorialpage _tutorialpage = new tutorialpage();
_tutorialpage._initialize(ba);
_b4xpages._addpage(ba,"TutorialPage",_tutorialpage);
sendlogspage _sendlogspage = new sendlogspage();
_sendlogspage._initialize(ba);
_b4xpages._addpage(ba,"SendLogsPage",_sendlogspage);
try {
_createtabstrip();
_lbl_appname.setText(BA.ObjectToCharSequence(_b4xutils._appname(ba)));
_lbl_appversion.setText(BA.ObjectToCharSequence("Versione "+_b4xutils._appversion(ba)));
_lbl_home.setText(BA.ObjectToCharSequence(_preferences._get(ba,_preferences._opt_home)));
_createclv();
_createstatsscreen();
_base = _root;
// The shared dialog is anchored to the root view, and this styling is reused by every template
// shown through it. Lbl_home_Click and Pnl_weatherelement_Click change only the title and the
// title-bar height for each use.
_dialog._initialize(ba,_base);
_dialog._titlebarcolor = _meteo._basecolor;
_dialog._titlebarheight = Common.DipToCurrent((int) (60));
_dialog._titlebartextcolor = _xui.Color_Black;
_dialog._backgroundcolor = _xui.Color_White;
_dialog._buttonscolor = _meteo._basecolor;
_dialog._buttonstextcolor = _dialog._titlebartextcolor;
_dialog._bordercolor = _xui.Color_Black;
_dialog._borderwidth = Common.DipToCurrent((int) (1));
_dialog._bordercornersradius = Common.DipToCurrent((int) (5));
_dialog._overlaycolor = _xui.Color_Transparent;
_longtexttemplate._initialize(ba);
_longtexttemplate._customlistview1._defaulttextbackgroundcolor = _xui.Color_White;
_longtexttemplate._customlistview1._defaulttextcolor = _xui.Color_Black;
_searchtemplate._initialize(ba);
_searchtemplate._itemhightlightcolor = _meteo._basecolor;
_searchtemplate._searchfield._gettextfield().setTextColor(_xui.Color_Black);
_searchtemplate._customlistview1._defaulttextcolor = _xui.Color_Black;
_searchtemplate._customlistview1._defaulttextbackgroundcolor = _xui.Color_White;
_searchtemplate._searchfield._hinttext = "Ricerca";
_searchtemplate._searchfield._hintcolor = _xui.Color_Gray;
_searchtemplate._searchfield._nonfocusedhintcolor = _xui.Color_LightGray;
_searchtemplate._searchfield._update();
_initializepreferencesdialog();
// If the app was started by boot but the start-at-boot option is off, Quit stops the services and
// exits. The boot flag is then cleared.
if (_bootservice._startedatboot) { 
if (!BA.ObjectToBoolean(_preferences._get(ba,_preferences._opt_startatboot))) { 
_writelog("we started at boot, but we shouldn't have");
_quit();
 };
_bootservice._startedatboot = Common.False;
 };
 } 
       catch (Exception e) {
			// Any failure during creation goes to the critical handler, and the exception text is
			// also written to the log.
			ba.setLastException(e);
_exceptionhandler._manage(ba,"Create",_exceptionhandler._exception_critical);
Common.LogImpl("21114191",BA.ObjectToString(Common.LastException(ba)),0);
}
return "";
}
/**
 * When the page disappears it closes the shared dialog, saves the preferences and writes the watch
 * list to the database.
 */
public String  _b4xpage_disappear() throws Exception{
_dialog._close(_xui.DialogResponse_Cancel);
_preferences._savedata(ba);
_globals._database._writewatchlist();
return "";
}
/**
 * Sets the start value of every field. It runs from innerInitialize before _initialize goes on.
 */
public String  _class_globals() throws Exception{
_root = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_layoutfiles = new String[]{"opening","help","stats","console"};
_layouttitles = new String[]{BA.ObjectToString(Common.Chr(0xf2c7)),BA.ObjectToString(Common.Chr(0xf05a)),BA.ObjectToString(Common.Chr(0xf201)),BA.ObjectToString(Common.Chr(0xf120))};
// One page per layout name: CreateTabstrip builds pages 0 to 3, the console last.
_numpages = (int) (_layoutfiles.length);
_currentday = (long) (0);
_lbl_appname = new B4XViewWrapper();
_lbl_appversion = new B4XViewWrapper();
_et_stats = new B4XViewWrapper();
_base = new B4XViewWrapper();
_dialog = new b4xdialog();
_longtexttemplate = new b4xlongtexttemplate();
_searchtemplate = new b4xsearchtemplate();
_searchtemplateindexbuilt = Common.False;
_iv_statsprovider1 = new B4XViewWrapper();
_iv_statsprovider2 = new B4XViewWrapper();
_iv_statsprovider3 = new B4XViewWrapper();
_lbl_provider1like = new B4XViewWrapper();
_lbl_provider1rip = new B4XViewWrapper();
_lbl_provider2like = new B4XViewWrapper();
_lbl_provider2rip = new B4XViewWrapper();
_lbl_provider3like = new B4XViewWrapper();
_lbl_provider3rip = new B4XViewWrapper();
_providerstatsmap = new Map();
_iv_provider1 = new B4XViewWrapper();
_iv_provider2 = new B4XViewWrapper();
_iv_provider3 = new B4XViewWrapper();
_clv_meteo = new customlistview();
_lbl_month = new B4XViewWrapper();
_lbl_dayname = new B4XViewWrapper();
_lbl_daynumber = new B4XViewWrapper();
_lbl_today = new B4XViewWrapper();
_pnl_provider1 = new B4XViewWrapper();
_pnl_provider2 = new B4XViewWrapper();
_pnl_provider3 = new B4XViewWrapper();
_pnl_weatherelement = new B4XViewWrapper();
_lbl_weather = new B4XViewWrapper();
_lbl_maxt = new B4XViewWrapper();
_lbl_mint = new B4XViewWrapper();
_lbl_changes = new B4XViewWrapper();
_lbl_like = new likegadget();
// Each slot gets an empty element, so CreateItem can call Initialize on it without a null check.
_scroll = new _scrollelement[(int) (3*4)];
{
int d0 = _scroll.length;
for (int i0 = 0;i0 < d0;i0++) {
_scroll[i0] = new _scrollelement();
}
}
;
_wve = new WebViewExtras();
_lasturl = "";
_lastmeteourl = "";
_wv_meteowidget = new WebViewWrapper();
_pnl_meteowidget = new B4XViewWrapper();
_lbl_home = new B4XViewWrapper();
_prefdialog = new preferencesdialog();
_astm_menu = new astabmenu();
_asvp_pager = new asviewpager();
_asts_tabstrip = new astabstrip();
_msg = new ambassador();
return "";
}
/**
 * Rebuilds the list from scratch. It records today as _currentday, puts the provider icons on the
 * three image views, clears the list and adds twelve cards.
 */
public String  _createclv() throws Exception{
int _i = 0;
String _provider = "";
B4XViewWrapper _iv = null;
List _tempimages = null;
BA.IterableList group2;
int index2;
int groupLen2;
dateutils._period _p = null;

try {
_writelog("creating scroll from scratch");
_currentday = _meteo._today(ba);
// Image views are matched by the provider's position in the supported list, so that list can hold
// at most three names. The tag keeps the provider name for IV_provider_Click.
_tempimages = Common.ArrayToList(new B4XViewWrapper[]{_iv_provider1,_iv_provider2,_iv_provider3});
group2 = _meteo._supportedprovidersname;
index2 = 0;
groupLen2 = group2.getSize();
for (;index2 < groupLen2;index2++){
_provider = BA.ObjectToString(group2.Get(index2));
_iv = new B4XViewWrapper();
_iv = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _tempimages.Get(_meteo._supportedprovidersname.IndexOf((Object)(_provider)))));
_loadmeteoicon(_iv,_provider);
_iv.setTag((Object)(_provider));
 }
;
_clv_meteo._clear();
_p = new dateutils._period();
{
final int step8 = 1;
final int limit8 = (int) (_scroll.length-1);
_i = (int) (0) ;
// With twelve slots, Days = i - 6 + 1 = i - 5, so card 0 is five days before today, card 5 is
// today and card 11 is six days ahead.
for (;(step8 > 0 && _i <= limit8) || (step8 < 0 && _i >= limit8) ;_i = ((int)(0 + _i + step8))  ) {
// the list is centred on the current day
_p.Days = (int) (_i-(_scroll.length/(double)2)+1);
// CreateItem receives index i, so the card, its list value and _scroll[i] all share the same
// index.
_clv_meteo._add(_createitem(_dateutils._addperiod(ba,_currentday,_p),_i),_i);
 }
};
 } 
       catch (Exception e) {
			ba.setLastException(e);
_exceptionhandler._manage(ba,"CreateCLV",_exceptionhandler._exception_critical);
}
return "";
}
/**
 * Builds one card for _day and resets _scroll[_index] to that day with an empty provider map.
 */
public B4XViewWrapper  _createitem(long _day,int _index) throws Exception{
B4XViewWrapper _pnl = null;
BA.IterableList group14;
int index14;
int groupLen14;
String _provider = "";
B4XViewWrapper[] _providerpanels = null;
int _panelindex = 0;
_weatherscrollelement _wse = null;

_writelog("create scroll item "+Common.SmartStringFormatter("",(Object)(_index)));
// Initialize replaces the element's provider map, so cells from an earlier build are dropped.
_scroll[_index].Initialize();
_scroll[_index].provider.Initialize();
_scroll[_index].timestamp = _day;
_pnl = new B4XViewWrapper();
_pnl = _xui.CreatePanel(ba,"");
// The card is as wide as the list and 90/320 of that width tall; for example, 640 px wide gives
// 180 px.
_pnl.SetLayoutAnimated((int) (0),(int) (0),(int) (0),(int) (_clv_meteo._getbase().getWidth()),(int) (_clv_meteo._getbase().getWidth()/(double)320*90.0));
// Loading the layout rebinds _lbl_dayname, _lbl_daynumber, _lbl_today, _lbl_month and the three
// provider panels to this card's views, so the following lines fill this card.
_pnl.LoadLayout("scrollelement",ba);
_layouttools._resetuserfontscale(ba,(PanelWrapper)(AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), (ViewGroup)(_pnl.getObject()))));
_lbl_dayname.setText(BA.ObjectToCharSequence(_dateutils._getdayofweekname(ba,_day)));
_lbl_daynumber.setText(BA.ObjectToCharSequence(DateTime.GetDayOfMonth(_day)));
// The today badge shows only when the card's day is the same calendar day as _currentday.
if (_dateutils._issameday(ba,_day,_currentday)) { 
_lbl_today.setVisible(Common.True);
 }else {
_lbl_today.setVisible(Common.False);
 };
_lbl_month.setText(BA.ObjectToCharSequence(_dateutils._getmonthname(ba,_day)));
// Panels are taken in the order of the supported list, one per provider, up to three.
_providerpanels = new B4XViewWrapper[]{_pnl_provider1,_pnl_provider2,_pnl_provider3};
_panelindex = (int) (0);
group14 = _meteo._supportedprovidersname;
index14 = 0;
groupLen14 = group14.getSize();
for (;index14 < groupLen14;index14++){
_provider = BA.ObjectToString(group14.Get(index14));
// Each provider panel gets its own weatherelement layout, which rebinds _pnl_weatherelement,
// _lbl_weather, _lbl_maxt, _lbl_mint, _lbl_changes and _lbl_like. The panel tag and the like
// gadget's info carry the provider name to the click handlers.
_providerpanels[_panelindex].LoadLayout("weatherelement",ba);
_layouttools._resetuserfontscale(ba,(PanelWrapper)(AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), (ViewGroup)(_pnl.getObject()))));
_pnl_weatherelement.setTag((Object)(_provider));
_lbl_like._setinfo(_provider);
// The like gadget is disabled only for a day later than _currentday that is not on the same
// calendar day, so today and earlier days stay enabled.
if (_day>_currentday) { 
// future days cannot be liked
if (Common.Not(_dateutils._issameday(ba,_day,_currentday))) { 
_lbl_like._setenabled(Common.False);
 }else {
_lbl_like._setenabled(Common.True);
 };
 }else {
_lbl_like._setenabled(Common.True);
 };
// The captured views are stored in _scroll[_index].provider under the provider name, where
// PopulateItem later finds them.
_wse = new _weatherscrollelement();
_wse.weather = _lbl_weather;
_wse.maxt = _lbl_maxt;
_wse.mint = _lbl_mint;
_wse.changes = _lbl_changes;
_wse.like = _lbl_like;
_scroll[_index].provider.Put((Object)(_provider),(Object)(_wse));
_panelindex = (int) (_panelindex+1);
 }
;
return _pnl;
}
/**
 * Loads the allowed locations into the search template only on the first call, then preselects the
 * current home location every time. Errors are reported as non-critical.
 */
public String  _createlocationindex() throws Exception{
try {
if (_searchtemplateindexbuilt==Common.False) { 
_searchtemplate._setitems(_globals._allowedlocations);
_searchtemplateindexbuilt = Common.True;
 };
_searchtemplate._selecteditem = BA.ObjectToString(_preferences._get(ba,_preferences._opt_home));
 } 
       catch (Exception e) {
			ba.setLastException(e);
_exceptionhandler._manage(ba,"CreateLocationIndex",_exceptionhandler._exception_noncritical);
}
return "";
}
/**
 * Builds the map from provider name to stat labels that RefreshStats uses. As in CreateCLV, views
 * are chosen by the provider's index in the supported list, and each stats icon is loaded and
 * tagged with the provider name.
 */
public String  _createstatsscreen() throws Exception{
_providerstatelement _stat = null;
List _tempimages = null;
List _templike = null;
List _tempripensametei = null;
B4XViewWrapper _iv = null;
B4XViewWrapper _likelbl = null;
B4XViewWrapper _ripensametei = null;
BA.IterableList group14;
int index14;
int groupLen14;
String _provider = "";

try {
// Initialize starts a fresh map, so a second call does not keep stale entries.
_providerstatsmap.Initialize();
_tempimages = Common.ArrayToList(new B4XViewWrapper[]{_iv_statsprovider1,_iv_statsprovider2,_iv_statsprovider3});
_templike = Common.ArrayToList(new B4XViewWrapper[]{_lbl_provider1like,_lbl_provider2like,_lbl_provider3like});
_tempripensametei = Common.ArrayToList(new B4XViewWrapper[]{_lbl_provider1rip,_lbl_provider2rip,_lbl_provider3rip});
group14 = _meteo._supportedprovidersname;
index14 = 0;
groupLen14 = group14.getSize();
for (;index14 < groupLen14;index14++){
_provider = BA.ObjectToString(group14.Get(index14));
_iv = new B4XViewWrapper();
_iv = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _tempimages.Get(_meteo._supportedprovidersname.IndexOf((Object)(_provider)))));
_loadmeteoicon(_iv,_provider);
_iv.setTag((Object)(_provider));
_stat = new _providerstatelement();
_stat.Initialize();
_likelbl = new B4XViewWrapper();
_likelbl = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _templike.Get(_meteo._supportedprovidersname.IndexOf((Object)(_provider)))));
_stat.like = _likelbl;
_ripensametei = new B4XViewWrapper();
_ripensametei = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _tempripensametei.Get(_meteo._supportedprovidersname.IndexOf((Object)(_provider)))));
_stat.ripensametei = _ripensametei;
_providerstatsmap.Put((Object)(_provider),(Object)(_stat));
 }
;
 } 
       catch (Exception e) {
			ba.setLastException(e);
_exceptionhandler._manage(ba,"CreateStatsScreen",_exceptionhandler._exception_critical);
}
return "";
}
/**
 * Builds the tabbed pager. For each layout it creates a white panel the size of the pager, loads
 * the layout, resets the user font scale and adds the panel as a page with its font-icon bitmap.
 */
public String  _createtabstrip() throws Exception{
int _pageindex = 0;
B4XViewWrapper _pg = null;
_writelog("creating tabstrip");
_asts_tabstrip._initialize(ba,_astm_menu,_asvp_pager);
// The pager is moved down by the menu's height, so its pages start directly under the tabs.
_asvp_pager._getbase().setTop(_astm_menu._getbaseview().getHeight());
{
final int step3 = 1;
final int limit3 = (int) (_numpages-1);
_pageindex = (int) (0) ;
for (;(step3 > 0 && _pageindex <= limit3) || (step3 < 0 && _pageindex >= limit3) ;_pageindex = ((int)(0 + _pageindex + step3))  ) {
_pg = new B4XViewWrapper();
_pg = _xui.CreatePanel(ba,"");
_pg.setColor(_xui.Color_White);
_pg.SetLayoutAnimated((int) (0),(int) (0),(int) (0),_asvp_pager._getbase().getWidth(),_asvp_pager._getbase().getHeight());
_pg.LoadLayout(_layoutfiles[_pageindex],ba);
_layouttools._resetuserfontscale(ba,(PanelWrapper)(AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), (ViewGroup)(_pg.getObject()))));
// the tab icon is drawn from an icon font character
_asts_tabstrip._addpage(_meteo._basecolor,"",_astm_menu._fonttobitmap(_layouttitles[_pageindex],Common.False,(float) (28),_xui.Color_Black),"",_pg,"");
 }
};
// Styling: the parting line is black at alpha 128 of 255, the underline gets twice its default
// height, and the underline colour is set to opaque ARGB 255, 0, 47, 255.
_astm_menu._setpartinglinecolor(_xui.Color_ARGB((int) (128),(int) (0),(int) (0),(int) (0)));
_astm_menu._setunderlineheight((float) (_astm_menu._getunderlineheight()*2));
_astm_menu._setunderlinecolor(_xui.Color_ARGB((int) (255),(int) (0),(int) (47),(int) (255)));
// Calling the page-changed handler for page 0 puts the tab strip on the first page and logs it.
_asvp_pager_pagechanged((int) (0));
return "";
}
/**
 * innerInitialize must run first, because it creates ba and runs Class_Globals, which creates _msg
 * before _msg is initialized here.
 */
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
_msg._initialize(ba);
return "";
}
/**
 * The preferences dialog is at most 80% of the screen width and 50% of its height. The listener
 * prefix "prefdialog" routes its events, such as the validity check, to PrefDialog_IsValid. It
 * holds one boolean item, the start-at-boot option, under the "Avvio" separator.
 */
public String  _initializepreferencesdialog() throws Exception{
int _maxwidth = 0;
int _maxheight = 0;
_maxwidth = Common.PerXToCurrent((float) (80),ba);
_maxheight = Common.PerYToCurrent((float) (50),ba);
_prefdialog._initialize(ba,_root,"Impostazioni "+_b4xutils._appname(ba),_maxwidth,_maxheight);
_prefdialog._seteventslistener(this,"prefdialog");
_prefdialog._settheme(_prefdialog._theme_light);
_prefdialog._separatorbackgroundcolor = _meteo._basecolor;
_prefdialog._separatortextcolor = _xui.Color_Black;
_prefdialog._itemsbackgroundcolor = _xui.Color_White;
_prefdialog._textcolor = _xui.Color_Black;
_prefdialog._dialog._blurbackground = Common.False;
_prefdialog._dialog._titlebarcolor = _meteo._basecolor;
_prefdialog._dialog._titlebarheight = Common.DipToCurrent((int) (60));
_prefdialog._dialog._titlebartextcolor = _xui.Color_Black;
_prefdialog._dialog._backgroundcolor = _xui.Color_White;
_prefdialog._dialog._buttonscolor = _meteo._basecolor;
// The button text colour is copied from the main dialog's title text colour, which B4XPage_Created
// has already set to black before calling this.
_prefdialog._dialog._buttonstextcolor = _dialog._titlebartextcolor;
_prefdialog._dialog._bordercolor = _xui.Color_Black;
_prefdialog._dialog._borderwidth = Common.DipToCurrent((int) (1));
_prefdialog._dialog._bordercornersradius = Common.DipToCurrent((int) (5));
_prefdialog._dialog._overlaycolor = _xui.Color_Transparent;
_prefdialog._addseparator("Avvio");
_prefdialog._addbooleanitem(_preferences._opt_startatboot,"All'avvio del telefono");
return "";
}
/**
 * Toggles the web widget for the clicked provider icon. The provider name comes from the ImageView
 * tag set in CreateCLV, and an empty tag does nothing.
 */
public String  _iv_provider_click() throws Exception{
ImageViewWrapper _iv = null;
String _provider = "";
meteoprovider _mp = null;
String _url = "";

_iv = new ImageViewWrapper();
_iv = (ImageViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper(), (ImageView)(Common.Sender(ba))));
_provider = BA.ObjectToString(_iv.getTag());
if ((_provider).equals("") == false) { 
_mp = (meteoprovider)(_globals._meteoproviders.Get((Object)(_provider)));
// a second click on the same provider hides the widget
if (_pnl_meteowidget.getVisible() && (_wv_meteowidget.getTag()).equals((Object)(_provider))) { 
_pnl_meteowidget.setVisible(Common.False);
 }else {
// The provider builds the widget URL for the home location stored in preferences.
_url = _mp._getwidgeturl(BA.ObjectToString(_preferences._get(ba,_preferences._opt_home)));
_writelog("loading widget "+_url);
_lasturl = _url;
// Registers the "B4A" JavaScript object, so the script run in the page-finished handler can call
// ProcessHTML.
WebViewExtras.addJavascriptInterface(ba,(WebView)(_wv_meteowidget.getObject()),"B4A");
// The tag records which provider is shown, for the second-click test above.
_wv_meteowidget.setTag((Object)(_provider));
_wv_meteowidget.LoadUrl(_url);
_lastmeteourl = _url;
_pnl_meteowidget.setVisible(Common.True);
 };
 };
return "";
}
/**
 * Starts the resumable jump to card _startingelement and returns at its first wait.
 */
public void  _jumpclv(int _startingelement) throws Exception{
ResumableSub_JumpCLV rsub = new ResumableSub_JumpCLV(this,_startingelement);
rsub.resume(ba, null);
}
public static class ResumableSub_JumpCLV extends BA.ResumableSub {
public ResumableSub_JumpCLV(b4xmainpage parent,int _startingelement) {
this.parent = parent;
this._startingelement = _startingelement;
}
b4xmainpage parent;
int _startingelement;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
// lets the list lay out before jumping
Common.Sleep(ba,this,(int) (0));
this.state = 1;
return;
case 1:
this.state = -1;
parent._clv_meteo._jumptoitem(_startingelement);
break;
            }
        }
    }
}
/**
 * Lets the user pick a new home location from the search dialog.
 */
public void  _lbl_home_click() throws Exception{
ResumableSub_Lbl_home_Click rsub = new ResumableSub_Lbl_home_Click(this);
rsub.resume(ba, null);
}
public static class ResumableSub_Lbl_home_Click extends BA.ResumableSub {
public ResumableSub_Lbl_home_Click(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
Object _sf = null;
int _result = 0;
String _home = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
parent._pnl_meteowidget.setVisible(Common.False);
parent._dialog._title = (Object)("Localita");
// The title bar is set to 40 dip here. Every other use of the shared dialog sets it back to 60
// before showing.
parent._dialog._titlebarheight = Common.DipToCurrent((int) (40));
parent._createlocationindex();
_sf = parent._dialog._showtemplate(parent._searchtemplate,"","","Annulla");
// result[0] is the dialog response. Only Positive applies the selection; Cancel leaves the home
// location and the services unchanged.
Common.WaitFor("complete", ba, this, (Object)(_sf));
this.state = 5;
return;
case 5:
this.state = 1;
_result = (Integer) result[0];
break;

case 1:
this.state = 4;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
_home = parent._searchtemplate._selecteditem;
parent._writelog("località selezionata "+Common.SmartStringFormatter("",(Object)(_home)));
parent._lbl_home.setText(BA.ObjectToCharSequence(_home));
parent._preferences._put(ba,parent._preferences._opt_home,(Object)(_home));
// The new home is also added to the watch list, which RefreshStats lists under the watched
// locations.
parent._globals._watchlist._add(_home);
parent._populateclv();
// restart the downloader for the new location
Common.StopService(ba,(Object)(parent._downloader.getObject()));
Common.StartService(ba,(Object)(parent._downloader.getObject()));
// The widget service is started five seconds after the downloader restarts. The routine returns
// here and resumes at state 6.
Common.Sleep(ba,this,(int) (5000));
this.state = 6;
return;
case 6:
this.state = 4;
Common.StartService(ba,(Object)(parent._widget.getObject()));
break;

case 4:
this.state = -1;
break;
}
}
}
}
/**
 * Toggles a like. The card index comes from the list item that contains the gadget's view, which
 * gives the day through _scroll. The database toggle returns the new status shown on the gadget,
 * and the stats are refreshed. Errors are non-critical.
 */
public String  _lbl_like_click() throws Exception{
likegadget _l = null;
int _panelindex = 0;
long _timestamp = 0L;
String _provider = "";
String _home = "";

try {
_l = (likegadget)(Common.Sender(ba));
_panelindex = _clv_meteo._getitemfromview(_l._getbase());
_timestamp = _scroll[_panelindex].timestamp;
_provider = _l._getinfo();
_home = BA.ObjectToString(_preferences._get(ba,_preferences._opt_home));
_l._setstatus(_globals._database._togglelike(_home,_timestamp,_provider));
_refreshstats();
 } 
       catch (Exception e) {
			ba.setLastException(e);
_exceptionhandler._manage(ba,"Like",_exceptionhandler._exception_noncritical);
}
return "";
}
/**
 * Loads the provider's icon from the assets, resized to the view's current width and height with
 * its aspect ratio kept, so the view should already have its final size.
 */
public String  _loadmeteoicon(B4XViewWrapper _iv,String _iconname) throws Exception{
_iv.SetBitmap(_xui.LoadBitmapResize(File.getDirAssets(),_meteo._geticonfilename(ba,_iconname),_iv.getWidth(),_iv.getHeight(),Common.True).getObject());
return "";
}
/**
 * Opens the last loaded widget URL in the external browser. Failures are reported as non-critical.
 */
public String  _mrb_browser_click() throws Exception{
try {
_b4xutils._openbrowser(ba,_lastmeteourl);
 } 
       catch (Exception e) {
			ba.setLastException(e);
_exceptionhandler._manage(ba,"MRB_browser_Click",_exceptionhandler._exception_noncritical);
}
return "";
}
public String  _mrb_exit_click() throws Exception{
_pnl_meteowidget.setVisible(Common.False);
return "";
}
/**
 * Starts the resumable settings dialog and returns at its first wait.
 */
public void  _opensettingsdialog() throws Exception{
ResumableSub_OpenSettingsDialog rsub = new ResumableSub_OpenSettingsDialog(this);
rsub.resume(ba, null);
}
/**
 * State machine like the others. catchState 13 reports any error as non-critical and then resets
 * the options to their defaults.
 */
public static class ResumableSub_OpenSettingsDialog extends BA.ResumableSub {
public ResumableSub_OpenSettingsDialog(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 14;
this.catchState = 13;
this.state = 3;
break;

case 3:
this.state = 4;
this.catchState = 13;
// The dialog edits the map returned by preferences getmap, with Ok and Annulla buttons.
_sf = parent._prefdialog._showdialog(parent._preferences._getmap(ba),"Ok","Annulla");
Common.WaitFor("complete", ba, this, (Object)(_sf));
this.state = 15;
return;
case 15:
this.state = 4;
_result = (Integer) result[0];
break;

case 4:
this.state = 11;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
break;

case 7:
this.state = 10;
// The reset option is checked only after a positive close. A reset restores the defaults, restarts
// the logo service and queues OpenSettingsDialog again. State 9 then goes on to state 10, so the
// options are printed and saved after a reset too.
if ((parent._preferences._get(ba,parent._preferences._opt_reset)).equals((Object)(Common.True))) { 
this.state = 9;
}
break;

case 9:
this.state = 10;
parent._writelog("Reset Options");
parent._preferences._resetoptions(ba);
parent._toastmessage._show(ba,"Resetting options...",parent._toastmessage._toast_info);
Common.StopService(ba,(Object)(parent._logo.getObject()));
Common.StartService(ba,(Object)(parent._logo.getObject()));
// reopens the dialog with the default options
Common.CallSubDelayed(ba,parent,"OpenSettingsDialog");
break;

case 10:
this.state = 11;
parent._writelog("Options changed");
parent._preferences._printoptions(ba);
parent._preferences._savedata(ba);
break;

case 11:
this.state = 14;
break;

case 13:
this.state = 14;
this.catchState = 0;
parent._exceptionhandler._manage(ba,"OpenSettingsDialog",parent._exceptionhandler._exception_noncritical);
parent._preferences._resetoptions(ba);
break;

case 14:
this.state = -1;
this.catchState = 0;
break;
}
        } catch (Exception e) {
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
 * Shows the tutorial page registered in B4XPage_Created.
 */
public String  _pcctrb_help_click() throws Exception{
_b4xpages._showpage(ba,"TutorialPage");
return "";
}
/**
 * Asks for confirmation before quitting; only the positive answer, "Si", calls Quit.
 */
public void  _pcctrb_quit_click() throws Exception{
ResumableSub_PCCTRB_quit_Click rsub = new ResumableSub_PCCTRB_quit_Click(this);
rsub.resume(ba, null);
}
public static class ResumableSub_PCCTRB_quit_Click extends BA.ResumableSub {
public ResumableSub_PCCTRB_quit_Click(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The message box has "Si" as positive, no cancel button and "No" as negative.
Common.WaitFor("complete", ba, this, parent._msg._showmsgbox2async("Sicuro di voler uscire?"+Common.CRLF+"Le previsioni non saranno più aggiornate automaticamente",parent._b4xutils._appname(ba),"Si","","No"));
this.state = 5;
return;
case 5:
this.state = 1;
_result = (Integer) result[0];
break;

case 1:
this.state = 4;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
parent._writelog("cancelling scheduled service");
parent._quit();
break;

case 4:
this.state = -1;
break;
}
}
}
}
/**
 * The zip base name is set to the package name before the logs page is shown, so the page uses it
 * when it builds the archive.
 */
public String  _pcctrb_sendlogs_click() throws Exception{
sendlogspage _sendlogspage = (sendlogspage)(_b4xpages._getpage(ba,"SendLogsPage"));
_sendlogspage._basenameforzip = _b4xutils._packagename(ba);
_b4xpages._showpage(ba,"SendLogsPage");
return "";
}
public String  _pcctrb_settings_click() throws Exception{
_opensettingsdialog();
return "";
}
/**
 * Opens the URL stored in the tag of the clicked button.
 */
public String  _pcctrb_web_click() throws Exception{
pcctextandroundbutton _pcctb = null;

_pcctb = (pcctextandroundbutton)(Common.Sender(ba));
_b4xutils._openbrowser(ba,_pcctb._gettag());
return "";
}
/**
 * Opens the forecast history dialog for the tapped provider cell.
 */
public void  _pnl_weatherelement_click() throws Exception{
ResumableSub_Pnl_weatherelement_Click rsub = new ResumableSub_Pnl_weatherelement_Click(this);
rsub.resume(ba, null);
}
public static class ResumableSub_Pnl_weatherelement_Click extends BA.ResumableSub {
public ResumableSub_Pnl_weatherelement_Click(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
B4XViewWrapper _panel = null;
String _providername = "";
int _selectedindex = 0;
long _day = 0L;
meteoprovider _provider = null;
List _entries = null;
CSBuilder _cstext = null;
CSBuilder _cstitle = null;
String _oldformat = "";
meteo._meteoentry _met = null;
BA.IterableList entriesGroup;
int entriesIndex;
int entriesLen;
B4XViewWrapper.B4XBitmapWrapper _forecasticon = null;
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 16;
this.catchState = 15;
this.state = 3;
break;

case 3:
this.state = 4;
this.catchState = 15;
parent._pnl_meteowidget.setVisible(Common.False);
_panel = new B4XViewWrapper();
// The sender is the weatherelement panel, whose tag holds the provider name set in CreateItem. Its
// list index selects the day from _scroll.
_panel = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(ba)));
_providername = BA.ObjectToString(_panel.getTag());
parent._writelog("opening weather history for "+Common.SmartStringFormatter("",(Object)(_providername)));
_selectedindex = parent._clv_meteo._getitemfromview(_panel);
_day = parent._scroll[_selectedindex].timestamp;
_provider = (meteoprovider)(parent._globals._meteoproviders.Get((Object)(_providername)));
// Reads the provider's entries for the day and the home location. An empty result only logs "empty
// history" and shows no dialog.
Common.WaitFor("complete", ba, this, (Object)(parent._globals._database._readprovider(_providername,_day,BA.ObjectToString(parent._preferences._get(ba,parent._preferences._opt_home)))));
this.state = 17;
return;
case 17:
this.state = 4;
_entries = (List) result[0];
break;

case 4:
this.state = 13;
if (_entries.getSize()>0) { 
this.state = 6;
}else {
this.state = 12;
}
break;

case 6:
this.state = 7;
_cstext = new CSBuilder();
_cstitle = new CSBuilder();
_cstext.Initialize().Typeface(TypefaceWrapper.DEFAULT);
// the date format is changed only while the history is built
_oldformat = DateTime.getDateFormat();
// With this format the "date" formatter prints only day and month on each line. The old format is
// restored in state 10, after all lines are built.
DateTime.setDateFormat("dd/MM");
break;

case 7:
this.state = 10;
entriesGroup = _entries;
entriesIndex = 0;
entriesLen = entriesGroup.getSize();
this.state = 18;
break;

case 18:
this.state = 10;
if (entriesIndex < entriesLen) {
this.state = 9;
_met = (meteo._meteoentry) entriesGroup.Get(entriesIndex);
}
break;

case 19:
this.state = 18;
entriesIndex++;
break;

case 9:
this.state = 19;
// Icons are fetched one at a time, and each wait resumes at state 20, so the lines keep the order
// of the entries. Each icon is 25 dip square.
Common.WaitFor("complete", ba, this, (Object)(parent._globals._iconscache._get(_provider._geticonurl(_met.forecast),Common.DipToCurrent((int) (25)),Common.DipToCurrent((int) (25)))));
this.state = 20;
return;
case 20:
this.state = 19;
_forecasticon = (B4XViewWrapper.B4XBitmapWrapper) result[0];
// Each line reads date, " - ", time, " :", the forecast icon, then a newline.
_cstext.Append(BA.ObjectToCharSequence(Common.SmartStringFormatter("date",(Object)(_met.timestamp))+" - "+Common.SmartStringFormatter("time",(Object)(_met.timestamp))+" :   ")).Image((Bitmap)(_forecasticon.getObject()),Common.DipToCurrent((int) (25)),Common.DipToCurrent((int) (25)),Common.False).Append(BA.ObjectToCharSequence("\n"));
break;

case 10:
this.state = 13;
// PopAll closes the typeface span opened at Initialize before the text is used.
_cstext.PopAll();
DateTime.setDateFormat(_oldformat);
// The title reads "Ripensametei di", the provider's display name in bold, a line break, then "per"
// with the weekday and the day of month.
parent._dialog._title = (Object)(_cstitle.Initialize().Typeface(TypefaceWrapper.DEFAULT).Append(BA.ObjectToCharSequence("Ripensametei di ")).Bold().Append(BA.ObjectToCharSequence(_provider._getdisplayname())).Pop().Append(BA.ObjectToCharSequence(Common.CRLF)).Append(BA.ObjectToCharSequence("per "+Common.SmartStringFormatter("",(Object)(parent._dateutils._getdayofweekname(ba,_day)))+" "+Common.SmartStringFormatter("",(Object)(DateTime.GetDayOfMonth(_day))))).PopAll().getObject());
parent._dialog._titlebarheight = Common.DipToCurrent((int) (60));
parent._longtexttemplate._text = _cstext.getObject();
_sf = parent._dialog._showtemplate(parent._longtexttemplate,"Ok","","");
// Sleep(0) lets the dialog build its list before the scroll offset is set.
Common.Sleep(ba,this,(int) (0));
this.state = 21;
return;
case 21:
this.state = 13;
// scroll to the most recent entry
parent._longtexttemplate._customlistview1._sv.setScrollViewOffsetY(parent._longtexttemplate._customlistview1._sv.getScrollViewContentHeight());
Common.WaitFor("complete", ba, this, (Object)(_sf));
this.state = 22;
return;
case 22:
this.state = 13;
_result = (Integer) result[0];
break;

case 12:
this.state = 13;
parent._writelog("empty history");
break;

case 13:
this.state = 16;
break;

case 15:
this.state = 16;
this.catchState = 0;
parent._exceptionhandler._manage(ba,"Pnl_weatherelement_Click",parent._exceptionhandler._exception_noncritical);
break;

case 16:
this.state = -1;
this.catchState = 0;
break;
}
        } catch (Exception e) {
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
 * Fills every card currently in the list for the home location. Each PopulateItem call returns at
 * its first database wait, so the cards fill as their reads complete, not one after another.
 */
public String  _populateclv() throws Exception{
String _home = "";
int _i = 0;

try {
_writelog("populating scroll");
_home = BA.ObjectToString(_preferences._get(ba,_preferences._opt_home));
{
final int step3 = 1;
// With an empty list the limit is -1 and the loop body never runs.
final int limit3 = (int) (_clv_meteo._getsize()-1);
_i = (int) (0) ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3) ;_i = ((int)(0 + _i + step3))  ) {
_populateitem(_i,_home);
 }
};
 } 
       catch (Exception e) {
			ba.setLastException(e);
_exceptionhandler._manage(ba,"PopulateCLV",_exceptionhandler._exception_critical);
}
return "";
}
/**
 * Starts the resumable fill of card _index for _location and returns at its first wait.
 */
public void  _populateitem(int _index,String _location) throws Exception{
ResumableSub_PopulateItem rsub = new ResumableSub_PopulateItem(this,_index,_location);
rsub.resume(ba, null);
}
/**
 * For each supported provider it counts the entries and the forecast changes, finds the latest
 * entry, loads its icon and fills that provider's cell. catchState 39 sends errors to the critical
 * handler.
 */
public static class ResumableSub_PopulateItem extends BA.ResumableSub {
public ResumableSub_PopulateItem(b4xmainpage parent,int _index,String _location) {
this.parent = parent;
this._index = _index;
this._location = _location;
}
b4xmainpage parent;
int _index;
String _location;
long _forecastday = 0L;
List _entries = null;
String _providername = "";
int _total = 0;
int _changes = 0;
String _lastforecast = "";
long _latesttimestamp = 0L;
meteo._meteoentry _mentry = null;
BA.IterableList providersGroup;
int providersIndex;
int providersLen;
BA.IterableList countGroup;
int countIndex;
int countLen;
BA.IterableList latestGroup;
int latestIndex;
int latestLen;
_weatherscrollelement _wse = null;
boolean _found = false;
meteoprovider _mp = null;
String _url = "";
B4XViewWrapper.B4XBitmapWrapper _icon = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 40;
this.catchState = 39;
this.state = 3;
break;

case 3:
this.state = 4;
this.catchState = 39;
_forecastday = parent._scroll[_index].timestamp;
// One read returns the entries of all providers for the day and location; they are filtered per
// provider below.
Common.WaitFor("complete", ba, this, (Object)(parent._globals._database._read(_forecastday,_location)));
this.state = 41;
return;
case 41:
this.state = 4;
_entries = (List) result[0];
break;

case 4:
this.state = 37;
providersGroup = parent._meteo._supportedprovidersname;
providersIndex = 0;
providersLen = providersGroup.getSize();
this.state = 42;
break;

case 42:
this.state = 37;
if (providersIndex < providersLen) {
this.state = 6;
_providername = BA.ObjectToString(providersGroup.Get(providersIndex));
}
break;

case 43:
this.state = 42;
providersIndex++;
break;

case 6:
this.state = 7;
// The counters restart for each provider, so one provider's entries never affect another's cell.
_total = (int) (0);
_changes = (int) (0);
_lastforecast = "";
_latesttimestamp = (long) (0);
break;

case 7:
this.state = 25;
countGroup = _entries;
countIndex = 0;
countLen = countGroup.getSize();
this.state = 44;
break;

case 44:
this.state = 25;
if (countIndex < countLen) {
this.state = 9;
_mentry = (meteo._meteoentry) countGroup.Get(countIndex);
}
break;

case 45:
this.state = 44;
countIndex++;
break;

case 9:
this.state = 10;
break;

case 10:
this.state = 24;
if ((_mentry.provider).equals(_providername)) { 
this.state = 12;
}
break;

case 12:
this.state = 13;
_total = (int) (_total+1);
break;

case 13:
this.state = 16;
// The first matching entry seeds _lastforecast with its own forecast, so it never counts as a
// change. Forecasts sun, sun, rain, sun in the order returned give total 4 and changes 2.
if (_total==1) { 
this.state = 15;
}
break;

case 15:
this.state = 16;
_lastforecast = _mentry.forecast;
break;

case 16:
this.state = 19;
// counts how many times the forecast changed
if ((_mentry.forecast).equals(_lastforecast)==false) { 
this.state = 18;
}
break;

case 18:
this.state = 19;
_changes = (int) (_changes+1);
break;

case 19:
this.state = 20;
_lastforecast = _mentry.forecast;
break;

case 20:
this.state = 23;
// The latest timestamp starts at 0 and keeps the largest timestamp seen for this provider.
if (_mentry.timestamp>_latesttimestamp) { 
this.state = 22;
}
break;

case 22:
this.state = 23;
_latesttimestamp = _mentry.timestamp;
break;

case 23:
this.state = 24;
break;

case 24:
this.state = 45;
break;

case 25:
this.state = 26;
// These are the cell views that CreateItem stored for this provider.
_wse = (_weatherscrollelement)(parent._scroll[_index].provider.Get((Object)(_providername)));
_found = Common.False;
break;

case 26:
this.state = 33;
latestGroup = _entries;
latestIndex = 0;
latestLen = latestGroup.getSize();
this.state = 46;
break;

case 46:
this.state = 33;
if (latestIndex < latestLen) {
this.state = 28;
_mentry = (meteo._meteoentry) latestGroup.Get(latestIndex);
}
break;

case 47:
this.state = 46;
latestIndex++;
break;

case 28:
this.state = 29;
break;

case 29:
this.state = 32;
// The first entry of this provider with the latest timestamp is shown. After it the loop is left
// through state 33, so a second entry with the same timestamp is ignored.
if ((_mentry.provider).equals(_providername) && _mentry.timestamp==_latesttimestamp) { 
this.state = 31;
}
break;

case 31:
this.state = 32;
_found = Common.True;
_mp = (meteoprovider)(parent._globals._meteoproviders.Get((Object)(_mentry.provider)));
_url = _mp._geticonurl(_mentry.forecast);
// The icon is requested at the size of the cell's weather view.
Common.WaitFor("complete", ba, this, (Object)(parent._globals._iconscache._get(_url,_wse.weather.getWidth(),_wse.weather.getHeight())));
this.state = 48;
return;
case 48:
this.state = 32;
_icon = (B4XViewWrapper.B4XBitmapWrapper) result[0];
parent._populateweatherscrollelement(_wse,_icon,_mentry.mint,_mentry.maxt,_changes,_total,_forecastday,_providername);
// only the latest forecast is shown
this.state = 33;
break;

case 32:
this.state = 47;
break;

case 33:
this.state = 36;
// If the provider had no entries, the cell is filled with a null bitmap and zero counts, which
// PopulateWeatherScrollElement shows as dashes.
if (Common.Not(_found)) { 
this.state = 35;
}
break;

case 35:
this.state = 36;
parent._populateweatherscrollelement(_wse,(B4XViewWrapper.B4XBitmapWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), (Bitmap)(Common.Null))),(int) (0),(int) (0),(int) (0),(int) (0),_forecastday,_providername);
break;

case 36:
this.state = 43;
break;

case 37:
this.state = 40;
break;

case 39:
this.state = 40;
this.catchState = 0;
parent._exceptionhandler._manage(ba,"PopulateItem",parent._exceptionhandler._exception_critical);
break;

case 40:
this.state = -1;
this.catchState = 0;
break;
}
        } catch (Exception e) {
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
 * Writes one cell. With _total 0 every label shows "-" and the like gadget is disabled. Otherwise
 * it shows the icon, both temperatures with a degree sign and "R: changes/total"; changes 2 and
 * total 4 give "R: 2/4".
 */
public String  _populateweatherscrollelement(_weatherscrollelement _wse,B4XViewWrapper.B4XBitmapWrapper _img,int _mint,int _maxt,int _changes,int _total,long _forecastday,String _providername) throws Exception{
String _home = "";

try {
_home = BA.ObjectToString(_preferences._get(ba,_preferences._opt_home));
if (_total==0) { 
_wse.weather.SetBitmap((Bitmap)(Common.Null));
_wse.maxt.setText(BA.ObjectToCharSequence("-"));
_wse.mint.setText(BA.ObjectToCharSequence("-"));
_wse.changes.setText(BA.ObjectToCharSequence("R: -/-"));
_wse.like._setenabled(Common.False);
 }else {
_wse.weather.SetBitmap(_img.getObject());
_wse.maxt.setText(BA.ObjectToCharSequence(BA.NumberToString(_maxt)+"°"));
_wse.mint.setText(BA.ObjectToCharSequence(BA.NumberToString(_mint)+"°"));
_wse.changes.setText(BA.ObjectToCharSequence("R: "+Common.SmartStringFormatter("",(Object)(_changes))+"/"+Common.SmartStringFormatter("",(Object)(_total))));
// A day later than today that is not on the same calendar day cannot be liked. Otherwise the like
// status is read from the database for the home location, the day and the provider.
if (_forecastday>_meteo._today(ba) && Common.Not(_dateutils._issameday(ba,_forecastday,_meteo._today(ba)))) { 
// you can't like a future forecast
_wse.like._setenabled(Common.False);
 }else {
_wse.like._setenabled(Common.True);
_wse.like._setstatus(_globals._database._islike(_home,_forecastday,_providername));
 };
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
_exceptionhandler._manage(ba,"PopulateWeatherScrollElement",_exceptionhandler._exception_critical);
}
return "";
}
/**
 * Validation hook for the preferences dialog; every option map is accepted.
 */
public boolean  _prefdialog_isvalid(Map _opt) throws Exception{
return Common.True;
}
/**
 * Receives the widget page's HTML from its JavaScript callback. If the HTML holds the permission
 * error text, the last widget URL opens in the external browser; otherwise the whole HTML is
 * written to the debug log.
 */
public String  _processhtml(String _html) throws Exception{
Phone.PhoneIntents _pi = null;

_writelog("checking meteoam");
if (_html.contains("permessi necessari per accedere")) { 
_writelog("found error");
// the widget cannot be shown inside the app, open it in the browser
_pi = new Phone.PhoneIntents();
Common.StartActivity(ba,(Object)(_pi.OpenBrowser(_lasturl)));
 }else {
_writelog(_html);
 };
return "";
}
/**
 * Stops the downloader and logo services, cancels the downloader's scheduled start, closes the
 * page, then exits the process.
 */
public String  _quit() throws Exception{
_writelog("cancelling scheduled service and forcing exit");
Common.StopService(ba,(Object)(_downloader.getObject()));
Common.StopService(ba,(Object)(_logo.getObject()));
Common.CancelScheduledService(ba,(Object)(_downloader.getObject()));
_b4xpages._closepage(ba,this);
Common.ExitApplication();
return "";
}
/**
 * Rebuilds the stats screen. Like counts and ripensametei values go into each provider's labels,
 * and a text report goes into _et_stats. Errors are non-critical.
 */
public String  _refreshstats() throws Exception{
StringBuilderWrapper _sb = null;
Map _likemap = null;
BA.IterableList group2;
int index2;
int groupLen2;
String _provider = "";
int _like = 0;
Map _providersripensametei = null;
double _ripensametei = 0;
meteodb._daystat _ds = null;
meteoprovider _mp = null;
chosenlocation _cl = null;

try {
_sb = new StringBuilderWrapper();
_sb.Initialize();
_likemap = new Map();
_likemap = _globals._database._getlikestat();
group2 = _meteo._supportedprovidersname;
index2 = 0;
groupLen2 = group2.getSize();
for (;index2 < groupLen2;index2++){
_provider = BA.ObjectToString(group2.Get(index2));
_like = (int) (0);
// A provider missing from the like stats shows 0.
if (_likemap.ContainsKey((Object)(_provider))) { 
_like = (int) (BA.ObjectToNumber(_likemap.Get((Object)(_provider))));};
((_providerstatelement)(_providerstatsmap.Get((Object)(_provider)))).like.setText(BA.ObjectToCharSequence(_like));
_writelog(Common.SmartStringFormatter("",(Object)(_provider))+": "+Common.SmartStringFormatter("",(Object)(_like))+" like");
 }
;
_providersripensametei = new Map();
_providersripensametei = _globals._database._getproviderstat();
group2 = _meteo._supportedprovidersname;
index2 = 0;
groupLen2 = group2.getSize();
for (;index2 < groupLen2;index2++){
_provider = BA.ObjectToString(group2.Get(index2));
_ripensametei = 0;
// The "1.2" format prints at least one integer digit and at most two decimals, so 0.333 gives
// "0.33".
if (_providersripensametei.ContainsKey((Object)(_provider))) { 
_ripensametei = BA.ObjectToNumber(_providersripensametei.Get((Object)(_provider)));};
((_providerstatelement)(_providerstatsmap.Get((Object)(_provider)))).ripensametei.setText(BA.ObjectToCharSequence(""+Common.SmartStringFormatter("1.2",(Object)(_ripensametei))));
_writelog(Common.SmartStringFormatter("",(Object)(_provider))+": "+Common.SmartStringFormatter("1.2",(Object)(_ripensametei))+" ripensametei");
 }
;
_ds = _globals._database._getworstday();
// The most-rethought-day section appears only when its value is above zero. The provider must be
// in meteoproviders to get its display name.
if (_ds.value>0) { 
_mp = (meteoprovider)(_globals._meteoproviders.Get((Object)(_ds.provider)));
_sb.Append(("Giorno più ripensato:"+Common.CRLF));
_sb.Append(Common.SmartStringFormatter("",(Object)(_dateutils._getdayofweekname(ba,_ds.day)))+" "+Common.SmartStringFormatter("",(Object)(DateTime.GetDayOfMonth(_ds.day)))+" "+Common.SmartStringFormatter("",(Object)(_dateutils._getmonthname(ba,_ds.day)))+", "+Common.SmartStringFormatter("",(Object)(_ds.value))+" ripensametei su "+Common.SmartStringFormatter("",(Object)(_ds.location))+" per "+Common.SmartStringFormatter("",(Object)(_mp._getdisplayname()))+Common.CRLF);
_sb.Append(Common.CRLF);
 };
_sb.Append(("Località sotto osservazione:"+Common.CRLF));
{
// Lists each watched location with the date it has been watched since.
final BA.IterableList group30 = _globals._watchlist._getlist();
final int groupLen30 = group30.getSize()
;int index30 = 0;
;
for (; index30 < groupLen30;index30++){
_cl = (chosenlocation)(group30.Get(index30));
_sb.Append("- "+Common.SmartStringFormatter("",(Object)(_cl._getlocation()))+", dal "+Common.SmartStringFormatter("date",(Object)(_cl._gettimestamp()))+Common.CRLF);
 }
};
_sb.Append(Common.CRLF);
// Database totals, with the oldest and newest forecasts in datetime format.
_sb.Append("Dimensione Database: "+Common.SmartStringFormatter("",(Object)(_globals._database._getsize()))+" bytes"+Common.CRLF+"Letture meteo: "+Common.SmartStringFormatter("",(Object)(_globals._database._getrows()))+Common.CRLF+"Fornitori meteo: "+Common.SmartStringFormatter("",(Object)(_globals._database._getproviderscount()))+Common.CRLF+"Località: "+Common.SmartStringFormatter("",(Object)(_globals._database._getlocationscount()))+Common.CRLF+"Previsione più vecchia: "+Common.SmartStringFormatter("datetime",(Object)(_globals._database._getoldest()))+Common.CRLF+"Previsione più recente: "+Common.SmartStringFormatter("datetime",(Object)(_globals._database._getlatest()))+Common.CRLF);
_sb.Append(Common.CRLF);
// Icon cache size in bytes and the number of cached weather symbols.
_sb.Append("Dimensione cache: "+Common.SmartStringFormatter("",(Object)(_globals._iconscache._getsize()))+" bytes"+Common.CRLF+"Numero simboli meteo: "+Common.SmartStringFormatter("",(Object)(_globals._iconscache._getfilecount()))+Common.CRLF);
_et_stats.setText(BA.ObjectToCharSequence(_sb.ToString()));
 } 
       catch (Exception e) {
			ba.setLastException(e);
_exceptionhandler._manage(ba,"RefreshStats",_exceptionhandler._exception_noncritical);
}
return "";
}
/**
 * Prefixes each line with "DASH: " so this page's lines can be told apart in the shared debug log.
 */
public String  _writelog(String _l) throws Exception{
_logger._writedebuglog(ba,"DASH: "+_l);
return "";
}
/**
 * Returning True tells the WebView not to load the URL itself.
 */
public boolean  _wv_meteowidget_overrideurl(String _url) throws Exception{
// links are opened in the external browser
_b4xutils._openbrowser(ba,_url);
return Common.True;
}
/**
 * After a page from the host checked here finishes loading, its outer HTML is sent to ProcessHTML
 * through the "B4A" interface registered in IV_provider_Click.
 */
public String  _wv_meteowidget_pagefinished(String _url) throws Exception{
WebViewWrapper _wv = null;

_writelog("meteowidget loaded "+_url);
if (_url.contains("meteoam.it")) { 
_writelog("loaded meteoam");
_wv = new WebViewWrapper();
_wv = (WebViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new WebViewWrapper(), (WebView)(Common.Sender(ba))));
// hands the page HTML back to ProcessHTML
WebViewExtras.executeJavascript((WebView)(_wv.getObject()),"B4A.CallSub('ProcessHTML', false, document.documentElement.outerHTML)");
 };
return "";
}
/**
 * Dispatches B4XPage_Created directly. The sender is stored first so Sender works inside the sub,
 * and any other name returns the SubNotFound marker.
 */
@Override
public Object callSub(String _sub, Object _sender, Object[] _args) throws Exception {
BA.senderHolder.set(_sender);
return BA.fastSubCompare(_sub, "B4XPAGE_CREATED") ? _b4xpage_created((B4XViewWrapper) _args[0]) : BA.SubDelegator.SubNotFound;
}
}
