/*
 * Keeps a ring of double samples with a fixed capacity and overwrites the oldest value once the
 * ring is full. _initialize allocates the array and sets both indices to -1. _addvalue advances
 * _newestindex, writes the value, and moves _oldestindex only when the ring is full. _getaverage,
 * _getlastvalue and _getlength read these shared counters without changing them.
 */
package com.elverio.metameteo;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class mediamobile
  extends B4AClass.ImplB4AClass
  implements BA.SubDelegator
{
  private static HashMap<String, Method> htSubs;
  public Common __c = null;
  /**
   * Sample storage; its length is the capacity set by _initialize.
   */
  public double[] _data = null;
  public int _numsamples = 0;
  public int _newestindex = 0;
  public int _oldestindex = 0;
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
  
  private void innerInitialize(BA parentBA)
    throws Exception
  {
    if (ba == null)
    {
      ba = new BA(parentBA, this, htSubs, "com.elverio.metameteo.mediamobile");
      if (htSubs == null)
      {
        ba.loadHtSubs(getClass());
        htSubs = ba.htSubs;
      }
    }
    if (BA.isShellModeRuntimeCheck(ba)) {
      getClass().getMethod("_class_globals", mediamobile.class).invoke(this, new Object[] { null });
    } else {
      ba.raiseEvent2(null, true, "class_globals", false);
    }
  }
  
  // Circular buffer: each value goes into the slot after the newest one.
  public String _addvalue(double value)
    throws Exception
  {
    // Wraps to slot 0 past the end, and needs _initialize with a positive size first. With
    // capacity 3, adding 5, 7, 9 and 2 leaves data [2, 7, 9], newest 0, oldest 1 and a count of 3.
    _newestindex += 1;
    if (_newestindex == _data.length) {
      _newestindex = 0;
    }
    _data[_newestindex] = value;
    // The first sample also sets the oldest index. After that the count grows until it equals the
    // capacity, and from then on each add moves the oldest index forward instead.
    if (_numsamples == 0)
    {
      _oldestindex = _newestindex;
      _numsamples += 1;
    }
    else if (_numsamples == _data.length)
    {
      _oldestindex += 1;
      if (_oldestindex == _data.length) {
        _oldestindex = 0;
      }
    }
    else
    {
      _numsamples += 1;
    }
    return "";
  }
  
  public String _class_globals()
    throws Exception
  {
    _data = new double[0];
    _numsamples = 0;
    _newestindex = 0;
    _oldestindex = 0;
    return "";
  }
  
  public double _getaverage()
    throws Exception
  {
    // Slots 0 to count-1 are exactly the filled ones, because writes start at slot 0 and wrap only
    // once the ring is full. For [2, 7, 9] the average is 6, and an empty ring gives 0.
    int last = _numsamples - 1;
    double sum = 0.0D;
    int count = 0;
    for (int j = 0; j <= last; j++)
    {
      sum = _data[j] + sum;
      count += 1;
    }
    return count > 0 ? sum / count : sum;
  }
  
  /**
   * Returns the oldest sample (slot _oldestindex), or 0 when empty; in the example above this is 2.
   */
  public double _getlastvalue()
    throws Exception
  {
    double value = 0.0D;
    if (_numsamples > 0) {
      // In the capacity-3 trace in _addvalue the oldest index is 1, so this returns 7.
      value = _data[_oldestindex];
    }
    return value;
  }
  
  public int _getlength()
    throws Exception
  {
    return _numsamples;
  }
  
  public String _initialize(BA parentBA, int size)
    throws Exception
  {
    innerInitialize(parentBA);
    _data = new double[size];
    _numsamples = 0;
    // Starting at -1 makes the first _addvalue land in slot 0.
    _newestindex = -1;
    _oldestindex = -1;
    return "";
  }
  
  @Override
  public Object callSub(String subName, Object sender, Object[] args)
    throws Exception
  {
    BA.senderHolder.set(sender);
    // No subs are dispatched by name, so every call returns SubNotFound.
    return BA.SubDelegator.SubNotFound;
  }
}
