// Stand-in for the dialog template class b4xlongtexttemplate the app uses (a long text in a list), written from its callers for this project.
package com.elverio.metameteo;

import android.view.View;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import b4a.example3.customlistview;

public class b4xlongtexttemplate implements b4xdialog.Template {
    public customlistview _customlistview1;
    public Object _text = "";
    private BA ba;

    public String _initialize(BA ba) {
        this.ba = ba;
        _customlistview1 = new customlistview();
        _customlistview1._initialize(ba, this, "CustomListView1");
        _customlistview1._designercreateview(B4XViewWrapper.XUI.CreatePanel(ba, "").getObject(), null, null);
        return "";
    }

    /** The list holds one label with the text; the list is as tall as the text, within the space left. */
    public B4XViewWrapper getPanel(b4xdialog dialog) {
        int width = Math.min(dialog.availableWidth(), Common.DipToCurrent(400));
        TextView label = new TextView(ba.context);
        label.setText(BA.ObjectToCharSequence(_text));
        label.setTextColor(_customlistview1._defaulttextcolor);
        label.setBackgroundColor(_customlistview1._defaulttextbackgroundcolor);
        label.setTextSize(16);
        int pad = Common.DipToCurrent(8);
        label.setPadding(pad, pad, pad, pad);
        label.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        B4XViewWrapper item = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), label);
        item.SetLayoutAnimated(0, 0, 0, width, label.getMeasuredHeight());
        _customlistview1._clear();
        _customlistview1._add(item, "");
        int height = Math.min(dialog.availableHeight(), label.getMeasuredHeight());
        _customlistview1._getbase().SetLayoutAnimated(0, 0, 0, width, height);
        _customlistview1._base_resize(width, height);
        return _customlistview1._getbase();
    }

    public boolean allowClose(int result) {
        return true;
    }
}
