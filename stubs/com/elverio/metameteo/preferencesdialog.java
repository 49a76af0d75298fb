// Stand-in for the settings dialog class preferencesdialog the app uses (edits a Map of options), written from its callers for this project.
package com.elverio.metameteo;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

public class preferencesdialog implements b4xdialog.Template {
    public b4xdialog _dialog;
    public int _theme_light = 1;
    public int _separatorbackgroundcolor;
    public int _separatortextcolor;
    public int _itemsbackgroundcolor;
    public int _textcolor;
    private BA ba;
    private int width, height;
    private Object listener;
    private String eventName;
    /** Items in order: {key, title}; a null key is a separator. */
    private final ArrayList<String[]> items = new ArrayList<String[]>();
    private final ArrayList<CheckBox> boxes = new ArrayList<CheckBox>();
    private Map data;

    public String _initialize(BA ba, B4XViewWrapper parent, Object title, int width, int height) {
        this.ba = ba;
        this.width = width;
        this.height = height;
        _dialog = new b4xdialog();
        _dialog._initialize(ba, parent);
        _dialog._title = title;
        return "";
    }

    public String _seteventslistener(Object callback, String eventName) {
        listener = callback;
        this.eventName = eventName;
        return "";
    }

    /** Light: dark text on light items, grey separators. */
    public String _settheme(int theme) {
        // The argument is ignored and the light colours are always applied, unlike the library's
        // preferences dialog, which sets dark or light colours according to the theme passed.
        _separatorbackgroundcolor = 0xFFC0C0C0;
        _separatortextcolor = Color.BLACK;
        _itemsbackgroundcolor = Color.WHITE;
        _textcolor = Color.BLACK;
        _dialog._backgroundcolor = Color.WHITE;
        _dialog._titlebarcolor = 0xFFE0E0E0;
        _dialog._titlebartextcolor = Color.BLACK;
        _dialog._buttonscolor = Color.WHITE;
        _dialog._buttonstextcolor = Color.BLACK;
        return "";
    }

    public String _addseparator(String title) {
        items.add(new String[]{null, title});
        return "";
    }

    public String _addbooleanitem(String key, String title) {
        items.add(new String[]{key, title});
        return "";
    }

    /** Shows the items with the values of data; Ok writes them back into it (as Booleans). */
    public Common.ResumableSubWrapper _showdialog(Map data, Object yes, Object cancel) {
        this.data = data;
        return _dialog._showtemplate(this, yes, "", cancel);
    }

    public B4XViewWrapper getPanel(b4xdialog dialog) {
        LinearLayout list = new LinearLayout(ba.context);
        list.setOrientation(LinearLayout.VERTICAL);
        boxes.clear();
        int total = 0;
        for (String[] item : items) {
            int h = Common.DipToCurrent(item[0] == null ? 30 : 50);
            total += h;
            if (item[0] == null) {
                TextView t = new TextView(ba.context);
                t.setText(item[1]);
                t.setTextColor(_separatortextcolor);
                t.setBackgroundColor(_separatorbackgroundcolor);
                t.setGravity(Gravity.CENTER_VERTICAL);
                t.setPadding(Common.DipToCurrent(10), 0, 0, 0);
                list.addView(t, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
                continue;
            }
            CheckBox c = new CheckBox(ba.context);
            c.setText(item[1]);
            c.setTextColor(_textcolor);
            c.setBackgroundColor(_itemsbackgroundcolor);
            c.setTextSize(16);
            c.setChecked(data.ContainsKey(item[0]) && BA.ObjectToBoolean(data.Get(item[0])));
            boxes.add(c);
            list.addView(c, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        }
        ScrollView sv = new ScrollView(ba.context);
        sv.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        B4XViewWrapper panel = B4XViewWrapper.XUI.CreatePanel(ba, "");
        panel.setColor(_itemsbackgroundcolor);
        int w = Math.min(width, dialog.availableWidth()), h = Math.min(Math.min(height, total), dialog.availableHeight());
        panel.SetLayoutAnimated(0, 0, 0, w, h);
        panel.AddView(sv, 0, 0, w, h);
        return panel;
    }

    /** Ok: the listener's IsValid sees the new values first; only valid values reach data. */
    public boolean allowClose(int result) {
        if (result != B4XViewWrapper.XUI.DialogResponse_Positive)
            return true;
        Map values = new Map();
        values.Initialize();
        values.getObject().putAll(data.getObject());
        int i = 0;
        for (String[] item : items) {
            if (item[0] != null)
                values.Put(item[0], boxes.get(i++).isChecked());
        }
        String sub = eventName + "_IsValid";
        if (listener instanceof B4AClass.ImplB4AClass && ((B4AClass.ImplB4AClass) listener).ba.subExists(sub)
                && !BA.ObjectToBoolean(((B4AClass.ImplB4AClass) listener).ba.raiseEvent(this, sub, values)))
            return false;
        data.getObject().putAll(values.getObject());
        return true;
    }
}
