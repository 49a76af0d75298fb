/*
 * Presents a fixed series of HTML help pages in a swipeable pager, with a page indicator and a
 * next button. On creation it loads the "tutorial" layout. For each asset file it calls
 * _buildpage, which creates a panel the size of the pager, loads "tutorial_page" into it, adds it
 * to the pager and loads the HTML into _wv_page. The pager's page-changed event moves the
 * indicator and changes the next button's glyph. The next button advances the pager, or closes the
 * page once the last index is reached. Link taps are opened in the external browser.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

public class tutorialpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
	/**
	 * The BA is created once per instance. The static htSubs table is loaded by the first instance
	 * and shared with later ones, after which _class_globals resets the fields.
	 */
	private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.elverio.metameteo.tutorialpage");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", com.elverio.metameteo.tutorialpage.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public Common __c = null;
public B4XViewWrapper _root = null;
public B4XViewWrapper.XUI _xui = null;
/**
 * Counts the pages added by _buildpage. The last page index is _numpages-1, which both navigation
 * handlers compare against.
 */
public int _numpages = 0;
public WebViewWrapper _wv_page = null;
public com.elverio.metameteo.materialroundbutton _lbl_next = null;
public com.elverio.metameteo.b4xpageindicator _b4xpageindicator1 = null;
public com.elverio.metameteo.asviewpager _asvp_tutorial = null;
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
public String  _asvp_tutorial_pagechanged(int _position) throws Exception{
_writelog("user switched to page "+BA.NumberToString(_position));
_b4xpageindicator1._setcurrentpage(_position);
 // the last page shows a different icon on the next button
if (_position==_numpages-1) { 
_lbl_next._settext(""+BA.ObjectToString(__c.Chr((int) (0xe5ca))));
 }else {
_lbl_next._settext(""+BA.ObjectToString(__c.Chr((int) (0xe5cc))));
 };
return "";
}
public String  _b4xpage_created(B4XViewWrapper _root1) throws Exception{
_root = _root1;
_root.LoadLayout("tutorial",ba);
com.elverio.metameteo.layouttools._resetuserfontscale(ba,(anywheresoftware.b4a.objects.PanelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.PanelWrapper(), (android.view.ViewGroup)(_root.getObject())));
// Counting starts from zero, so after the 11 files below _numpages is 11.
_numpages = (int) (0);
{
// The order of this array is the order of the pages in the pager.
final String[] group5 = new String[]{"tutorial_welcome_it.html","tutorial_localita_it.html","tutorial_providers_it.html","tutorial_widget_it.html","tutorial_legenda_it.html","tutorial_ripensa_it.html","tutorial_like_it.html","tutorial_stats_it.html","tutorial_watchlist_it.html","tutorial_homewidget_it.html","tutorial_end_it.html"};
final int groupLen5 = group5.length
;int index5 = 0;
;
for (; index5 < groupLen5;index5++){
_buildpage(_asvp_tutorial,group5[index5]);
}
};
// The count is set only after every page is built, and the indicator starts on the first page.
_b4xpageindicator1._setcount(_numpages);
_b4xpageindicator1._setcurrentpage((int) (0));
return "";
}
public String  _buildpage(com.elverio.metameteo.asviewpager _pager,String _filename) throws Exception{
B4XViewWrapper _p = null;
_p = new B4XViewWrapper();
_p = B4XViewWrapper.XUI.CreatePanel(ba,"");
// The panel is placed at the origin, sized to the pager's base view, with a zero-length animation.
_p.SetLayoutAnimated((int) (0),(int) (0),(int) (0),_pager._getbase().getWidth(),_pager._getbase().getHeight());
_p.LoadLayout("tutorial_page",ba);
com.elverio.metameteo.layouttools._resetuserfontscale(ba,(anywheresoftware.b4a.objects.PanelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.PanelWrapper(), (android.view.ViewGroup)(_p.getObject())));
// The page is added to the pager before its HTML is loaded.
_pager._addpage(_p,"");
_writelog(Common.File.getDirAssets());
_writelog(B4XViewWrapper.XUI.FileUri(Common.File.getDirAssets(),_filename));
 // asset links in the page are rewritten to the WebView asset location
_wv_page.LoadHtml(Common.File.ReadString(Common.File.getDirAssets(),_filename).replace("file:///android_asset/",com.elverio.metameteo.b4xutils._webviewassetfile(ba,"")));
// The counter is incremented only after the page has been added and loaded.
_numpages = (int) (_numpages+1);
return "";
}
public String  _class_globals() throws Exception{
_root = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_numpages = (int) (0);
_wv_page = new WebViewWrapper();
_lbl_next = new com.elverio.metameteo.materialroundbutton();
_b4xpageindicator1 = new com.elverio.metameteo.b4xpageindicator();
_asvp_tutorial = new com.elverio.metameteo.asviewpager();
return "";
}
/**
 * Returns this instance to the caller.
 */
public Object  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
return this;
}
public String  _lbl_next_click() throws Exception{
_writelog("user clicked next");
// On the last index the page is closed through b4xpages; otherwise the pager moves one page
// forward.
if (_asvp_tutorial._getcurrentindex()==_numpages-1) { 
com.elverio.metameteo.b4xpages._closepage(ba,this);
 }else {
_asvp_tutorial._nextpage();
 };
return "";
}
public String  _openbrowser(String _url) throws Exception{
_writelog("opening url "+_url);
com.elverio.metameteo.b4xutils._openbrowser(ba,_url);
return "";
}
public String  _writelog(String _text) throws Exception{
com.elverio.metameteo.logger._writedebuglog(ba,"TUTORIAL: "+_text);
return "";
}
/**
 * Returning true marks the URL as handled, so the WebView does not navigate to it itself.
 */
public boolean  _wv_page_overrideurl(String _url) throws Exception{
 // links are opened in the external browser instead of the page WebView
_openbrowser(_url);
return Common.True;
}

/**
 * Only B4XPAGE_CREATED is dispatched, with args[0] as the root view. Any other name returns
 * SubNotFound.
 */
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		BA.senderHolder.set(sender);
		if (BA.fastSubCompare(sub,"B4XPAGE_CREATED")) {
return _b4xpage_created((B4XViewWrapper) args[(int) (0)]);
}
		return BA.SubDelegator.SubNotFound;
}
}
