// Stand-in for the tab bar class astabmenu the app uses (icon tabs with an underline under the selected one), written from its callers for this project.
package com.elverio.metameteo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

public class astabmenu implements BA.SubDelegator {
    private BA ba;
    private Object callback;
    private String eventName;
    private B4XViewWrapper base;
    private LinearLayout tabs;
    private final Paint paint = new Paint();
    private float underlineHeight = Common.DipToCurrent(2);
    private int underlineColor = Color.WHITE;
    private int partingLineColor = Color.TRANSPARENT;
    private int selected;

    public String _initialize(BA ba, Object callback, String eventName) {
        this.ba = ba;
        this.callback = callback;
        this.eventName = eventName;
        return "";
    }

    /**
     * The label and the designer properties are ignored here, so nothing set in the designer
     * reaches this tab bar, while the public class reads its designer properties.
     */
    public String _designercreateview(Object base, LabelWrapper lbl, Map props) {
        this.base = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), base);
        tabs = new LinearLayout(ba.context) {
            @Override
            protected void dispatchDraw(Canvas c) {
                super.dispatchDraw(c);
                int n = getChildCount();
                paint.setColor(partingLineColor);
                c.drawRect(0, getHeight() - Common.DipToCurrent(1), getWidth(), getHeight(), paint);
                if (n == 0)
                    return;
                float w = getWidth() / (float) n;
                paint.setColor(underlineColor);
                c.drawRect(selected * w, getHeight() - underlineHeight, (selected + 1) * w, getHeight(), paint);
            }
        };
        tabs.setWillNotDraw(false);
        this.base.AddView(tabs, 0, 0, this.base.getWidth(), this.base.getHeight());
        return "";
    }

    public String _base_resize(double width, double height) {
        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), tabs)).SetLayoutAnimated(0, 0, 0, (int) width, (int) height);
        return "";
    }

    public Object callSub(String sub, Object sender, Object[] args) {
        if (BA.fastSubCompare(sub, "BASE_RESIZE"))
            return _base_resize(((Number) args[0]).doubleValue(), ((Number) args[1]).doubleValue());
        return BA.SubDelegator.SubNotFound;
    }

    public B4XViewWrapper _getbaseview() {
        return base;
    }

    public float _getunderlineheight() {
        return underlineHeight;
    }

    public String _setunderlineheight(float height) {
        underlineHeight = height;
        tabs.invalidate();
        return "";
    }

    public String _setunderlinecolor(int color) {
        underlineColor = color;
        tabs.invalidate();
        return "";
    }

    public String _setpartinglinecolor(int color) {
        partingLineColor = color;
        tabs.invalidate();
        return "";
    }

    /** The text drawn in the icon font (size as a text size) on a transparent bitmap of its size. */
    public B4XViewWrapper.B4XBitmapWrapper _fonttobitmap(String text, boolean bold, float size, int color) {
        // The tab glyphs are FontAwesome code points, drawn with that icon font.
        Typeface tf;
        try {
            tf = anywheresoftware.b4a.keywords.LayoutBuilder.typeface(ba.context, "FontAwesome");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTypeface(Typeface.create(tf, bold ? Typeface.BOLD : Typeface.NORMAL));
        p.setTextSize(size * ba.context.getResources().getDisplayMetrics().scaledDensity);
        p.setColor(color);
        Paint.FontMetrics fm = p.getFontMetrics();
        int w = Math.max(1, (int) Math.ceil(p.measureText(text)));
        int h = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawText(text, 0, -fm.ascent, p);
        B4XViewWrapper.B4XBitmapWrapper bw = new B4XViewWrapper.B4XBitmapWrapper();
        bw.setObject(b);
        return bw;
    }

    /** Adds a tab showing the icon on the colour; a click selects it and raises TabClick. */
    void addTab(int color, Bitmap icon) {
        ImageView iv = new ImageView(ba.context);
        iv.setImageBitmap(icon);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setBackgroundColor(color);
        int pad = Common.DipToCurrent(6);
        iv.setPadding(pad, pad, pad, pad);
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int index = tabs.indexOfChild(v);
                select(index);
                if (callback instanceof B4AClass.ImplB4AClass)
                    ((B4AClass.ImplB4AClass) callback).ba.raiseEvent(astabmenu.this, eventName + "_TabClick", index);
            }
        });
        tabs.addView(iv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    void select(int index) {
        selected = index;
        tabs.invalidate();
    }
}
