// Stand-in for the dialog template class b4xsearchtemplate the app uses (a search field over a filtered list), written from its callers for this project.
package com.elverio.metameteo;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;

import b4a.example3.customlistview;

public class b4xsearchtemplate extends B4AClass.ImplB4AClass implements b4xdialog.Template {
    /** At most this many matches are listed. */
    private static final int MAX_ITEMS = 100;
    public customlistview _customlistview1;
    public b4xfloattextfield _searchfield;
    public int _itemhightlightcolor = 0xFF007EA9;
    public String _selecteditem = "";
    private final ArrayList<String> items = new ArrayList<String>();
    private B4XViewWrapper base;
    private b4xdialog dialog;

    public String _initialize(BA parentBA) {
        ba = new BA(parentBA, this, null, "com.elverio.metameteo.b4xsearchtemplate");
        ba.loadHtSubs(getClass());
        base = B4XViewWrapper.XUI.CreatePanel(ba, "");
        _searchfield = new b4xfloattextfield();
        _searchfield._initialize(ba);
        ((EditText) _searchfield._gettextfield().getObject()).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                fill(s.toString());
            }
        });
        _customlistview1 = new customlistview();
        _customlistview1._initialize(ba, this, "CustomListView1");
        _customlistview1._designercreateview(B4XViewWrapper.XUI.CreatePanel(ba, "").getObject(), null, null);
        base.AddView((View) _searchfield._gettextfield().getObject(), 0, 0, 0, 0);
        base.AddView((View) _customlistview1._getbase().getObject(), 0, 0, 0, 0);
        return "";
    }

    public String _setitems(List list) {
        items.clear();
        for (int i = 0; i < list.getSize(); i++)
            items.add(BA.ObjectToString(list.Get(i)));
        return "";
    }

    /** Lists the items holding the text, ignoring case; the selected one highlighted. */
    private void fill(String text) {
        text = text.trim().toLowerCase();
        _customlistview1._clear();
        int height = Common.DipToCurrent(40);
        for (String item : items) {
            if (_customlistview1._getsize() == MAX_ITEMS)
                break;
            if (!item.toLowerCase().contains(text))
                continue;
            TextView label = new TextView(ba.context);
            label.setText(item);
            label.setTextSize(16);
            label.setGravity(Gravity.CENTER_VERTICAL);
            label.setPadding(Common.DipToCurrent(10), 0, Common.DipToCurrent(10), 0);
            label.setTextColor(_customlistview1._defaulttextcolor);
            // In this stub _itemhightlightcolor paints the whole row of the current _selecteditem,
            // whereas the library's template uses that colour for the matched part of each item's
            // text.
            label.setBackgroundColor(item.equals(_selecteditem) ? _itemhightlightcolor : _customlistview1._defaulttextbackgroundcolor);
            B4XViewWrapper w = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), label);
            w.SetLayoutAnimated(0, 0, 0, _customlistview1._getbase().getWidth(), height);
            _customlistview1._add(w, item);
        }
    }

    public String _customlistview1_itemclick(int index, Object value) {
        _selecteditem = BA.ObjectToString(value);
        dialog._close(B4XViewWrapper.XUI.DialogResponse_Positive);
        return "";
    }

    public B4XViewWrapper getPanel(b4xdialog dialog) {
        this.dialog = dialog;
        int width = Math.min(dialog.availableWidth(), Common.DipToCurrent(300));
        int height = Math.min(dialog.availableHeight(), Common.DipToCurrent(400));
        int fieldHeight = Common.DipToCurrent(60);
        base.SetLayoutAnimated(0, 0, 0, width, height);
        _searchfield._gettextfield().SetLayoutAnimated(0, 0, 0, width, fieldHeight);
        _customlistview1._getbase().SetLayoutAnimated(0, 0, fieldHeight, width, height - fieldHeight);
        _customlistview1._base_resize(width, height - fieldHeight);
        EditText field = (EditText) _searchfield._gettextfield().getObject();
        if (field.getText().length() == 0)
            fill("");
        else
            field.setText("");
        return base;
    }

    public boolean allowClose(int result) {
        return true;
    }
}
