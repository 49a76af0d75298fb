/*
 * Static module holding the weather providers the app knows, their icon files, and a record type
 * for one forecast from one provider. _process_globals fills in the provider names, the list of
 * names and the map from provider to icon, which _geticonfilename reads. _initialize sets the
 * shared base color. _createmeteoentry builds records, _meteoentry2string prints them, and _today
 * gives a date-only value that can be compared with a record's day field.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import b4a.example.dateutils;

public class meteo
{
  private static meteo mostCurrent = new meteo();
  public static int _basecolor = 0;
  public static int _watchlistsize = 0;
  public static String _p_ilmeteo = "";
  public static String _p_3bmeteo = "";
  public static String _p_meteoam = "";
  public static List _supportedprovidersname = null;
  public static Map _weathericons = null;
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
  public preferences _preferences = null;
  public starter _starter = null;
  public statemanager _statemanager = null;
  public toastmessage _toastmessage = null;
  public widget _widget = null;
  public b4xcollections _b4xcollections = null;
  public b4xpages _b4xpages = null;
  public httputils2service _httputils2service = null;
  public xuiviewsutils _xuiviewsutils = null;
  
  public static Object getObject()
  {
    // A code module exposes no instance, so this always throws.
    throw new RuntimeException("Code module does not support this method.");
  }
  
  public static meteo._meteoentry _createmeteoentry(BA ba, long timestamp, String provider, long day, String forecast, int mint, int maxt)
    throws Exception
  {
    _meteoentry entry = new _meteoentry();
    entry.Initialize();
    entry.timestamp = timestamp;
    entry.provider = provider;
    entry.day = day;
    entry.forecast = forecast;
    entry.mint = mint;
    entry.maxt = maxt;
    return entry;
  }
  
  public static String _geticonfilename(BA ba, String provider)
    throws Exception
  {
    // Any provider absent from the map falls back to biglogo.png.
    return BA.ObjectToString(_weathericons.GetDefault(provider, "biglogo.png"));
  }
  
  public static String _initialize(BA ba)
    throws Exception
  {
    // An opaque color with red 226, green 252 and blue 255, since XUI takes the alpha argument
    // first.
    _basecolor = B4XViewWrapper.XUI.Color_ARGB(255, 226, 252, 255);
    return "";
  }
  
  public static String _meteoentry2string(BA ba, meteo._meteoentry entry)
    throws Exception
  {
    String provider = Common.SmartStringFormatter("", entry.provider);
    // Day, month and year are taken from the tick value in entry.day without zero padding, so the
    // result reads Provider: name d/m/yyyy, then the forecast, mint and maxt separated by spaces.
    String dayOfMonth = Common.SmartStringFormatter("", DateTime.GetDayOfMonth(entry.day));
    String month = Common.SmartStringFormatter("", DateTime.GetMonth(entry.day));
    return "Provider: " + provider + " " + dayOfMonth + "/" + month + "/" + Common.SmartStringFormatter("", DateTime.GetYear(entry.day)) + " " + Common.SmartStringFormatter("", entry.forecast) + " " + Common.SmartStringFormatter("", entry.mint) + " " + Common.SmartStringFormatter("", entry.maxt);
  }
  
  public static String _process_globals()
    throws Exception
  {
    _basecolor = 0;
    _watchlistsize = 10;
    _p_ilmeteo = "ilmeteo.it";
    _p_3bmeteo = "3bmeteo";
    _p_meteoam = "meteoam";
    _supportedprovidersname = new List();
    // The three provider constants above, in this order, become the list of supported names.
    _supportedprovidersname = Common.ArrayToList(new String[] { _p_ilmeteo, _p_3bmeteo, _p_meteoam });
    _weathericons = new Map();
    // The keys are the provider constants and the values are the icon file names that
    // _geticonfilename returns.
    _weathericons = Common.createMap(new Object[] { _p_ilmeteo, "ilmeteo.png", _p_3bmeteo, "3bmeteo.png", _p_meteoam, "meteoam.png" });
    return "";
  }
  
  // Current date at midnight.
  public static long _today(BA ba)
    throws Exception
  {
    long now = DateTime.getNow();
    int year = DateTime.GetYear(now);
    int month = DateTime.GetMonth(now);
    int day = DateTime.GetDayOfMonth(now);
    // Rebuilding the value from year, month and day through dateutils drops the time of day, so
    // two calls on the same day return equal values.
    return dateutils._setdate(ba, year, month, day);
  }
  
  /**
   * Record built by _createmeteoentry; day and timestamp hold tick values, and day is what
   * _meteoentry2string formats.
   */
  public static class _meteoentry
  {
    public boolean IsInitialized;
    public long day;
    public String forecast;
    public int maxt;
    public int mint;
    public String provider;
    public long timestamp;
    
    public void Initialize()
    {
      // Marks the record as initialized and sets every other field to empty or zero.
      IsInitialized = true;
      timestamp = 0L;
      provider = "";
      day = 0L;
      forecast = "";
      mint = 0;
      maxt = 0;
    }
    
    @Override
    public String toString()
    {
      // Delegates to BA.TypeToString for a text form of the record's fields.
      return BA.TypeToString(this, false);
    }
  }
}
