// Stand-in for the class astabstrip the app uses (keeps a tab bar and a pager on the same page), written from its callers for this project.
package com.elverio.metameteo;

import android.graphics.Bitmap;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class astabstrip {
    private astabmenu menu;
    private asviewpager pager;

    public String _initialize(BA ba, astabmenu menu, asviewpager pager) {
        this.menu = menu;
        this.pager = pager;
        return "";
    }

    /** A tab with the icon on the colour, and the page in the pager; the texts are not shown. */
    public String _addpage(int color, String text, B4XViewWrapper.B4XBitmapWrapper icon, String selectedText, B4XViewWrapper page, String tag) {
        menu.addTab(color, (Bitmap) icon.getObject());
        pager._addpage(page, tag);
        return "";
    }

    public String _tabmenu_tabclick(int index) {
        menu.select(index);
        pager.show(index);
        return "";
    }

    public String _viewpager_pagechanged(int index) {
        menu.select(index);
        return "";
    }
}
