// Stand-in for the list view class customlistview the app uses (a vertical list of item panels in a ScrollView), written from its callers for this project.
package b4a.example3;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

public class customlistview implements BA.SubDelegator {
    public int _defaulttextcolor = Color.WHITE;
    public int _defaulttextbackgroundcolor = Color.BLACK;
    public B4XViewWrapper _sv;
    private BA ba;
    private Object callback;
    private String eventName;
    private B4XViewWrapper base;
    private ScrollView scroll;
    private LinearLayout items;
    private final ArrayList<Object> values = new ArrayList<Object>();
    private int pendingJump = -1;

    public String _initialize(BA ba, Object callback, String eventName) {
        this.ba = ba;
        this.callback = callback;
        this.eventName = eventName;
        return "";
    }

    public String _designercreateview(Object base, LabelWrapper lbl, Map props) {
        this.base = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), base);
        scroll = new ScrollView(ba.context);
        items = new LinearLayout(ba.context);
        items.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(items, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        items.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                applyJump(true);
            }
        });
        _sv = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), scroll);
        this.base.AddView(scroll, 0, 0, this.base.getWidth(), this.base.getHeight());
        return "";
    }

    public String _base_resize(double width, double height) {
        _sv.SetLayoutAnimated(0, 0, 0, (int) width, (int) height);
        return "";
    }

    public Object callSub(String sub, Object sender, Object[] args) {
        if (BA.fastSubCompare(sub, "BASE_RESIZE"))
            return _base_resize(((Number) args[0]).doubleValue(), ((Number) args[1]).doubleValue());
        return BA.SubDelegator.SubNotFound;
    }

    public B4XViewWrapper _getbase() {
        return base;
    }

    /** Adds the panel as the last item, at its own height and the list's width. */
    public String _add(B4XViewWrapper panel, final Object value) {
        View v = (View) panel.getObject();
        int height = panel.getHeight();
        if (v.getParent() != null)
            ((ViewGroup) v.getParent()).removeView(v);
        items.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        values.add(value);
        final String event = eventName + "_ItemClick";
        if (callback instanceof B4AClass.ImplB4AClass && ((B4AClass.ImplB4AClass) callback).ba.subExists(event)) {
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int index = items.indexOfChild(view);
                    ((B4AClass.ImplB4AClass) callback).ba.raiseEvent(customlistview.this, event, index, values.get(index));
                }
            });
        }
        return "";
    }

    public String _clear() {
        items.removeAllViews();
        values.clear();
        pendingJump = -1;
        return "";
    }

    public int _getsize() {
        return values.size();
    }

    /** The index of the item holding the view, -1 when no item holds it. */
    public int _getitemfromview(B4XViewWrapper view) {
        Object v = view.getObject();
        while (v instanceof View && ((View) v).getParent() != items)
            v = ((View) v).getParent();
        return v instanceof View ? items.indexOfChild((View) v) : -1;
    }

    /** Scrolls so the item is at the top, once the list has its layout. */
    public String _jumptoitem(int index) {
        pendingJump = index;
        applyJump(false);
        return "";
    }

    private void applyJump(boolean laidOut) {
        if (pendingJump < 0 || !laidOut && (items.getHeight() == 0 || items.isLayoutRequested()))
            return;
        View item = items.getChildAt(Math.min(pendingJump, items.getChildCount() - 1));
        pendingJump = -1;
        if (item != null)
            scroll.scrollTo(0, item.getTop());
    }
}
