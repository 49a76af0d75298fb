// Stand-in for the pager class asviewpager the app uses (pages shown one at a time in a panel), written from its callers for this project.
package com.elverio.metameteo;

import android.view.View;

import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * In this stub pages change only through NextPage or the tab strip, and there is no swiping,
 * unlike ASViewPager, whose pages the user swipes between.
 */
public class asviewpager implements BA.SubDelegator {
    private Object callback;
    private String eventName;
    private B4XViewWrapper base;
    private final ArrayList<B4XViewWrapper> pages = new ArrayList<B4XViewWrapper>();
    private int current;

    public String _initialize(BA ba, Object callback, String eventName) {
        this.callback = callback;
        this.eventName = eventName;
        return "";
    }

    public String _designercreateview(Object base, LabelWrapper lbl, Map props) {
        this.base = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), base);
        return "";
    }

    /** Pages fill the pager. */
    public String _base_resize(double width, double height) {
        for (B4XViewWrapper p : pages)
            p.SetLayoutAnimated(0, 0, 0, (int) width, (int) height);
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

    public String _addpage(B4XViewWrapper page, Object value) {
        base.AddView((View) page.getObject(), 0, 0, base.getWidth(), base.getHeight());
        page.setVisible(pages.size() == current);
        pages.add(page);
        return "";
    }

    public int _getcurrentindex() {
        return current;
    }

    /** Shows the next page, if any, and raises PageChanged. */
    public String _nextpage() {
        if (current < pages.size() - 1) {
            show(current + 1);
            if (callback instanceof B4AClass.ImplB4AClass)
                ((B4AClass.ImplB4AClass) callback).ba.raiseEvent(this, eventName + "_PageChanged", current);
        }
        return "";
    }

    /** Shows the page without raising PageChanged. */
    void show(int index) {
        current = index;
        for (int i = 0; i < pages.size(); i++)
            pages.get(i).setVisible(i == index);
    }
}
