// Stand-in for the page indicator class b4xpageindicator the app uses (a row of dots marking the current page), written from its callers for this project.
package com.elverio.metameteo;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

public class b4xpageindicator implements BA.SubDelegator {
    private BA ba;
    private View dots;
    private int count, current;

    public String _initialize(BA ba, Object callback, String eventName) {
        this.ba = ba;
        return "";
    }

    public String _designercreateview(Object base, LabelWrapper lbl, Map props) {
        B4XViewWrapper b = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), base);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dots = new View(ba.context) {
            @Override
            protected void onDraw(Canvas c) {
                if (count == 0)
                    return;
                float step = Math.min(getWidth() / (float) count, getHeight() * 1.5f);
                float r = Math.min(step, getHeight()) / 4;
                float x = (getWidth() - step * count) / 2 + step / 2;
                for (int i = 0; i < count; i++) {
                    paint.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
                    c.drawCircle(x + i * step, getHeight() / 2f, r, paint);
                }
            }
        };
        b.AddView(dots, 0, 0, b.getWidth(), b.getHeight());
        return "";
    }

    public String _base_resize(double width, double height) {
        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), dots)).SetLayoutAnimated(0, 0, 0, (int) width, (int) height);
        return "";
    }

    public Object callSub(String sub, Object sender, Object[] args) {
        if (BA.fastSubCompare(sub, "BASE_RESIZE"))
            return _base_resize(((Number) args[0]).doubleValue(), ((Number) args[1]).doubleValue());
        return BA.SubDelegator.SubNotFound;
    }

    public String _setcount(int count) {
        this.count = count;
        dots.invalidate();
        return "";
    }

    public String _setcurrentpage(int page) {
        current = page;
        dots.invalidate();
        return "";
    }
}
