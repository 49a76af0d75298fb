// Stand-in for the text field class b4xfloattextfield the app uses (an EditText with a hint), written from its callers for this project.
package com.elverio.metameteo;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class b4xfloattextfield {
    public String _hinttext = "";
    public int _hintcolor = Color.GRAY;
    public int _nonfocusedhintcolor = Color.LTGRAY;
    private EditText field;

    public String _initialize(BA ba) {
        field = new EditText(ba.context);
        field.setSingleLine(true);
        field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                _update();
            }
        });
        return "";
    }

    public B4XViewWrapper _gettextfield() {
        return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), field);
    }

    /** Applies the hint text and its colour for the focus state. */
    public String _update() {
        // In this stub the hint stays a plain EditText hint inside the field, unlike
        // B4XFloatTextField, which floats it above the text as a small label.
        field.setHint(_hinttext);
        field.setHintTextColor(field.hasFocus() ? _hintcolor : _nonfocusedhintcolor);
        return "";
    }
}
