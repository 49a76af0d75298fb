/*
 * Builds a list of locations, keeps the ones a reference provider can resolve to a code, and for
 * each kept location asks each supported provider for a forecast when its newest stored data is
 * old enough. All of this runs in one resumable state machine started by _downloaddata. Waits on
 * provider downloads and on the stats update suspend it without blocking, and the loop positions
 * survive those suspensions as fields. After the home location's providers are handled, the main
 * page is repopulated; after all locations, the database is purged. Any exception in the run goes
 * to the exception handler as critical, and the run then completes with true, as it does on a
 * normal finish.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Downloads forecasts for the home location and every watchlist location from each supported
 * provider. Pairs fetched less than two whole hours ago are skipped. It then refreshes the main page
 * and purges the database.
 */
public class meteodownloader extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	/**
	 * Method table shared by all instances; the first innerInitialize fills it and later instances
	 * reuse it.
	 */
	private static HashMap<String, Method> htSubs;
	public Common __c = null;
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
	 * Creates this instance's BA only once and loads the static method table on first use. It then
	 * runs _class_globals, through reflection in shell mode and as a raised event otherwise.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (this.ba == null) {
			this.ba = new BA(_ba, this, htSubs, "com.elverio.metameteo.meteodownloader");
			if (htSubs == null) {
				this.ba.loadHtSubs(this.getClass());
				htSubs = this.ba.htSubs;
			}
		}
		if (BA.isShellModeRuntimeCheck(this.ba))
			this.getClass().getMethod("_class_globals", meteodownloader.class).invoke(this, new Object[] {null});
		else
			this.ba.raiseEvent2(null, true, "class_globals", false);
	}

	// Resumable state machine for DownloadData
	public static class ResumableSub_DownloadData extends BA.ResumableSub {
		public ResumableSub_DownloadData(meteodownloader parent) {
			this.parent = parent;
		}
		meteodownloader parent;
		/**
		 * Each loop keeps its list, cursor and length as fields rather than locals. resume returns
		 * at every WaitFor and re-enters through the switch, so locals would make the loops
		 * restart.
		 */
		BA.IterableList groupWatchlist;
		int indexWatchlist;
		int groupLenWatchlist;
		BA.IterableList groupLocations;
		int indexLocations;
		int groupLenLocations;
		BA.IterableList groupValidated;
		int indexValidated;
		int groupLenValidated;
		BA.IterableList groupProviders;
		int indexProviders;
		int groupLenProviders;
		List _locationstodownload = null;
		String _home = "";
		String _location = "";
		/**
		 * Used only to test whether a location resolves to a non-empty code; nothing is downloaded
		 * through it.
		 */
		meteoprovider3bmeteo _testprovider = null;
		List _validatedlocations = null;
		String _providername = "";
		long _latest = 0L;
		dateutils._period _elapsed = null;
		long _hours = 0L;
		boolean _downloadnow = false;
		meteoprovider _providerobject = null;
		boolean _success = false;
		Object _sf = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			// After a caught exception, the outer loop re-enters the switch at catchState; while
			// catchState is 0, the exception is rethrown to the caller instead.
			while (true) {
				try {
					while (true) {
						switch (state) {
							case -1:
								Common.ReturnFromResumableSub(this, null);
								break;
							case 0:
								state = 1;
								parent._writelog("starting download");
								continue;
							case 1:
								// From here until state 55 or 56 clears it, any exception is
								// routed to state 55.
								state = 56;
								this.catchState = 55;
								state = 3;
								continue;
							case 3:
								state = 4;
								this.catchState = 55;
								_locationstodownload = new List();
								_locationstodownload.Initialize();
								// Home, read from preferences, is always the first entry, so it is
								// validated and downloaded before any watchlist location.
								_home = BA.ObjectToString(parent._preferences._get(parent.getActivityBA(), parent._preferences._opt_home));
								_locationstodownload.Add((Object) (_home));
								continue;
							case 4:
								state = 11;
								groupWatchlist = parent._globals._watchlist._getlocations();
								indexWatchlist = 0;
								groupLenWatchlist = groupWatchlist.getSize();
								state = 57;
								continue;
							case 6:
								state = 7;
								continue;
							case 7:
								state = 10;
								// Watchlist entries equal to home are dropped so home is not
								// queued twice. Only home is compared, so an entry repeated in the
								// watchlist is queued once per occurrence.
								if ((_location.equals(_home)) == false) {
									state = 9;
								}
								continue;
							case 9:
								state = 10;
								_locationstodownload.Add((Object) (_location));
								continue;
							case 10:
								state = 58;
								continue;
							case 11:
								state = 12;
								_testprovider = new meteoprovider3bmeteo();
								_testprovider._initialize(ba);
								_validatedlocations = new List();
								_validatedlocations.Initialize();
								continue;
							case 12:
								state = 19;
								groupLocations = _locationstodownload;
								indexLocations = 0;
								groupLenLocations = groupLocations.getSize();
								state = 59;
								continue;
							case 14:
								state = 15;
								continue;
							case 15:
								state = 18;
								// A location is kept only when the reference provider returns a
								// non-empty code. If home does not resolve, no validated location
								// equals home, so the display refresh at state 37 never runs.
								if ((_testprovider._getlocationcode(_location).equals("") == false)) {
									state = 17;
								}
								continue;
							case 17:
								state = 18;
								_validatedlocations.Add((Object) (_location));
								continue;
							case 18:
								state = 60;
								continue;
							case 19:
								state = 53;
								groupValidated = _validatedlocations;
								indexValidated = 0;
								groupLenValidated = groupValidated.getSize();
								state = 61;
								continue;
							case 21:
								state = 22;
								continue;
							case 22:
								state = 37;
								groupProviders = parent._meteo._supportedprovidersname;
								indexProviders = 0;
								groupLenProviders = groupProviders.getSize();
								state = 63;
								continue;
							case 24:
								state = 25;
								// Time of the newest stored record for this provider and location;
								// the period from it to now is split into years, months, days and
								// hours.
								_latest = parent._globals._database._latestforproviderlocation(_providername, _location);
								_elapsed = parent._dateutils._periodbetween(parent.getActivityBA(), _latest, DateTime.getNow());
								// Counts 31-day months and 365-day years and drops minutes. For
								// example, 1 month 2 days 3 hours gives 744 + 48 + 3 = 795, and 1
								// h 59 min gives 1.
								_hours = (long) (_elapsed.Hours + _elapsed.Days * 24 + _elapsed.Months * 24 * 31 + _elapsed.Years * 24 * 365);
								_downloadnow = false;
								continue;
							case 25:
								state = 30;
								// Strictly greater than 1: 1 h 59 min counts as fresh, while 2 h 0
								// min triggers a download.
								if (_hours > 1) {
									state = 27;
								}
								continue;
							case 27:
								state = 30;
								_downloadnow = true;
								continue;
							case 30:
								state = 31;
								continue;
							case 31:
								if (_downloadnow) {
									state = 33;
								} else {
									state = 35;
								}
								continue;
							case 33:
								state = 36;
								parent._writelog("dowloading data for " + Common.SmartStringFormatter("", (Object) (_location)) + " provider " + Common.SmartStringFormatter("", (Object) (_providername)));
								// The provider object is looked up in the global provider map
								// under the same name taken from the supported-name list.
								_providerobject = (meteoprovider) (parent._globals._meteoproviders.Get((Object) (_providername)));
								// Suspends until the provider's download raises complete, then
								// resumes at state 65 with the flag in result[0]. Only then does
								// it move to the next provider, so downloads run one at a time.
								Common.WaitFor("complete", ba, this, (Object) (_providerobject._downloadforecast(_location)));
								this.state = 65;
								break;
							case 35:
								state = 36;
								parent._writelog("data is still fresh for " + Common.SmartStringFormatter("", (Object) (_location)) + " provider " + Common.SmartStringFormatter("", (Object) (_providername)));
								continue;
							case 36:
								state = 64;
								continue;
							case 37:
								state = 52;
								// Reached after all providers for the current location, but only
								// for home. Because home is first, the display refresh comes
								// before any watchlist download.
								if ((_location.equals(_home))) {
									state = 39;
								}
								continue;
							case 39:
								state = 40;
								parent._writelog("refreshing display");
								// The stats update starts here; its handle in _sf is awaited only
								// after _populateclv has been called at state 45.
								_sf = (Object) (parent._globals._database._updatestats());
								continue;
							case 40:
								// If pages or the main page are not initialized, the refresh is
								// skipped with a log line and the stats started at 39 are never
								// awaited.
								if (parent._b4xpages._isinitialized(parent.getActivityBA())) {
									state = 42;
								} else {
									state = 50;
								}
								continue;
							case 42:
								state = 43;
								continue;
							case 43:
								if (parent._b4xpages._mainpage(parent.getActivityBA()).IsInitialized()) {
									state = 45;
								} else {
									state = 47;
								}
								continue;
							case 45:
								state = 48;
								parent._writelog("calling main page");
								parent._b4xpages._mainpage(parent.getActivityBA())._populateclv();
								// Waits for the stats update begun at state 39; state 66 then
								// refreshes the stats on the main page.
								Common.WaitFor("complete", ba, this, _sf);
								this.state = 66;
								break;
							case 47:
								state = 48;
								parent._writelog("can't get main page");
								continue;
							case 48:
								state = 51;
								continue;
							case 50:
								state = 51;
								parent._writelog("pages not yet available");
								continue;
							case 51:
								state = 52;
								continue;
							case 52:
								state = 62;
								continue;
							case 53:
								state = 56;
								// Runs once, after every validated location; it is skipped when an
								// exception diverts the run to state 55.
								parent._globals._database._purge();
								continue;
							case 55:
								state = 56;
								this.catchState = 0;
								// catchState is reset before the handler runs, so an exception
								// thrown by the handler itself propagates instead of re-entering
								// state 55.
								parent._exceptionhandler._manage(parent.getActivityBA(), "DownloadData", parent._exceptionhandler._exception_critical);
								continue;
							case 56:
								state = -1;
								this.catchState = 0;
								// Both the normal path and the handled-exception path end here
								// with true.
								Common.ReturnFromResumableSub(this, true);
								break;
							case 57:
								state = 11;
								if (indexWatchlist < groupLenWatchlist) {
									state = 6;
									_location = BA.ObjectToString(groupWatchlist.Get(indexWatchlist));
								}
								continue;
							case 58:
								state = 57;
								indexWatchlist++;
								continue;
							case 59:
								state = 19;
								if (indexLocations < groupLenLocations) {
									state = 14;
									_location = BA.ObjectToString(groupLocations.Get(indexLocations));
								}
								continue;
							case 60:
								state = 59;
								indexLocations++;
								continue;
							case 61:
								state = 53;
								if (indexValidated < groupLenValidated) {
									state = 21;
									_location = BA.ObjectToString(groupValidated.Get(indexValidated));
								}
								continue;
							case 62:
								state = 61;
								indexValidated++;
								continue;
							case 63:
								state = 37;
								if (indexProviders < groupLenProviders) {
									state = 24;
									_providername = BA.ObjectToString(groupProviders.Get(indexProviders));
								}
								continue;
							case 64:
								state = 63;
								indexProviders++;
								continue;
							case 65:
								this.state = 36;
								// The run moves on to state 36 and the next provider whatever the
								// flag holds.
								_success = (Boolean) result[0];
								parent._writelog("download complete");
								continue;
							case 66:
								state = 48;
								parent._b4xpages._mainpage(parent.getActivityBA())._refreshstats();
								continue;
							default:
								continue;
						}
						return;
					}
				} catch (Exception e) {
					if (this.catchState == 0)
						throw e;
					state = this.catchState;
					// The exception is recorded on the BA before the switch is re-entered at the
					// catch state.
					ba.setLastException(e);
				}
			}
		}
	}
public String  _class_globals() throws Exception{
return "";
}
/**
 * Starts the state machine, which runs synchronously up to its first WaitFor or to its end.
 * Returns a wrapper the caller can wait on for the final true.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _downloaddata() throws Exception{
ResumableSub_DownloadData rsub = new ResumableSub_DownloadData(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Has no body; the results of the awaited complete events reach the state machine through its
 * result array.
 */
public void  _complete(boolean _success) throws Exception{
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
return "";
}
public String  _writelog(String _logentry) throws Exception{
// Entries go to the debug log with a fixed prefix naming this class.
_logger._writedebuglog(getActivityBA(),"METEODOWNLOADER: "+_logentry);
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
	// Records the sender, then reports every name as not found, leaving dispatch to the reflected
	// method table.
	BA.senderHolder.set(sender);
	return BA.SubDelegator.SubNotFound;
}
}
