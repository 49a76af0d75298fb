/*
 * Two-level cache for images. Decoded, resized bitmaps are held in a memory map keyed by url and
 * size, and misses or expired entries are filled through a file cache that supplies a file name
 * and an expiry. _initialize must run before _get, because the file cache is initialized only
 * there. Get runs as a resumable state machine: a file-cache fetch suspends it, and the bitmap is
 * returned once complete fires. File count and size are reported from the file cache alone.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class meteoiconcache extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	/**
	 * Method table shared by all instances, filled by the first innerInitialize.
	 */
	private static HashMap<String, Method> htSubs;
	public Common __c = null;
	/**
	 * Maps icon key to _cachedbitmap. Entries are replaced on reload and are not removed anywhere
	 * in this class.
	 */
	public Map _m_cache = null;
	public filecache _m_filecache = null;
	public B4XViewWrapper.XUI _xui = null;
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
	 * Creates the BA once, then runs _class_globals, which builds the map, the file cache object
	 * and the XUI helper.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (this.ba == null) {
			this.ba = new BA(_ba, this, htSubs, "com.elverio.metameteo.meteoiconcache");
			if (htSubs == null) {
				this.ba.loadHtSubs(this.getClass());
				htSubs = this.ba.htSubs;
			}
		}
		if (BA.isShellModeRuntimeCheck(this.ba))
			this.getClass().getMethod("_class_globals", meteoiconcache.class).invoke(this, new Object[] {null});
		else
			this.ba.raiseEvent2(null, true, "class_globals", false);
	}

	// Resumable state machine for Get: serves from memory while fresh, otherwise reloads through the file cache
	public static class ResumableSub_Get extends BA.ResumableSub {
		public ResumableSub_Get(meteoiconcache parent,String _url,int _width,int _height) {
			this.parent = parent;
			this._url = _url;
			this._width = _width;
			this._height = _height;
		}
		meteoiconcache parent;
		/**
		 * Arguments are kept as fields so they survive the suspension at the file-cache wait.
		 */
		String _url;
		int _width;
		int _height;
		String _iconkey = "";
		meteoiconcache._cachedbitmap _cachedbitmap = null;
		filecache._cachedfile _cachedfile = null;
		String _tempdir = "";
		anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper _bitmap = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{
			while (true) {
				switch (state) {
					case -1:
						Common.ReturnFromResumableSub(this, null);
						break;
					case 0:
						state = 1;
						// For example, url "u" at 64 by 48 gives the key "u/64/48"; the same url
						// at another size is a separate entry.
						_iconkey = parent._createmeteoiconkey(_url,_width,_height);
						continue;
					case 1:
						state = 10;
						if (parent._m_cache.ContainsKey((Object)(_iconkey))) {
							state = 3;
						}
						continue;
					case 3:
						state = 4;
						_cachedbitmap = (meteoiconcache._cachedbitmap)(parent._m_cache.Get((Object)(_iconkey)));
						continue;
					case 4:
						// Expiry must be strictly later than now; an entry whose expiry equals now
						// is reloaded.
						if (_cachedbitmap.expiry > DateTime.getNow()) {
							state = 6;
						} else {
							state = 8;
						}
						continue;
					case 6:
						state = 9;
						Common.ReturnFromResumableSub(this, _cachedbitmap.image);
						break;
					case 8:
						state = 9;
						// The expired entry stays in the map until the reload below overwrites it
						// under the same key.
						parent._writelog("cache expired, reloading");
						continue;
					case 9:
						state = 10;
						continue;
					case 10:
						state = -1;
						// Reached on a miss or an expiry. Suspends until the file cache raises
						// complete, then resumes at state 11 with the cached file in result[0].
						Common.WaitFor("complete", ba, this, (Object)(parent._m_filecache._get(_url)));
						this.state = 11;
						break;
					case 11:
						this.state = -1;
						_cachedfile = (filecache._cachedfile) result[0];
						_tempdir = "";
						_tempdir = File.getDirInternal();
						_bitmap = new anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper();
						// Reads the file from the internal directory and scales it to fit the
						// requested width and height while keeping aspect ratio, so one dimension
						// may come out smaller.
						_bitmap = parent._xui.LoadBitmapResize(_tempdir,_cachedfile.filename,_width,_height,true);
						// The file is deleted as soon as it is decoded, so afterwards the bitmap
						// exists only in memory.
						File.Delete(_tempdir,_cachedfile.filename);
						// The memory entry takes the file cache's expiry rather than computing a
						// new one.
						_cachedbitmap = parent._createcachedbitmap(_bitmap,_cachedfile.expiry);
						parent._m_cache.Put((Object)(_iconkey),(Object)(_cachedbitmap));
						Common.ReturnFromResumableSub(this, _cachedbitmap.image);
						break;
					default:
						continue;
				}
				return;
			}
		}

	}
public String  _class_globals() throws Exception{
_m_cache = new anywheresoftware.b4a.objects.collections.Map();
_m_cache = Common.createMap(new Object[] {});
_m_filecache = new filecache();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
return "";
}
public meteoiconcache._cachedbitmap  _createcachedbitmap(anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper _image,long _expiry) throws Exception{
meteoiconcache._cachedbitmap _newbitmap = new meteoiconcache._cachedbitmap();
_newbitmap.Initialize();
_newbitmap.image = _image;
_newbitmap.expiry = _expiry;
return _newbitmap;
}
public String  _createmeteoiconkey(String _url,int _width,int _height) throws Exception{
return _url+"/"+BA.NumberToString(_width)+"/"+BA.NumberToString(_height);
}
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _get(String _url,int _width,int _height) throws Exception{
ResumableSub_Get rsub = new ResumableSub_Get(this,_url,_width,_height);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public void  _complete(filecache._cachedfile _cachedfile) throws Exception{
}
/**
 * Counts files held by the file cache; bitmaps held only in the memory map are not included.
 */
public int  _getfilecount() throws Exception{
return _m_filecache._getfilecount();
}
public long  _getsize() throws Exception{
return _m_filecache._getsize();
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
// Must follow innerInitialize, because _class_globals is what creates _m_filecache.
_m_filecache._initialize(ba);
return "";
}
public String  _writelog(String _logentry) throws Exception{
// Uses the regular log, not the debug log, with a prefix naming this class.
_logger._writelog(getActivityBA(),"METEOICONCACHE: "+_logentry);
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
	BA.senderHolder.set(sender);
	return BA.SubDelegator.SubNotFound;
}
/**
 * A memory-cache entry. Initialize sets expiry to 0, so a freshly initialized entry already counts
 * as expired for any positive current time.
 */
public static class _cachedbitmap{
public boolean IsInitialized;
public long expiry;
public anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper image;
public void Initialize() {
IsInitialized = true;
image = new anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper();
expiry = 0L;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
}
