// Stand-in for the pages code module b4xpages (pages of one activity, each a class with a root panel), written from its callers for this project.
package com.elverio.metameteo;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class b4xpages {
    /** Process-wide; null until the activity first hosts the pages. */
    private static b4xpagesmanager manager;

    public static String _process_globals() {
        return "";
    }

    /** First call: creates and shows MainPage in content; later calls (a new activity) move the roots there. */
    public static void _activitycreate(BA ba, ViewGroup content) {
        try {
            if (manager == null) {
                manager = new b4xpagesmanager();
                manager.content = content;
                b4xmainpage main = new b4xmainpage();
                main._initialize(ba);
                _addpage(ba, "MainPage", main);
                _showpage(ba, "MainPage");
                manager.skipResume = true;
                return;
            }
            manager.content = content;
            for (b4xpagesmanager._b4xpageinfo p : manager.pages.values()) {
                ((B4AClass.ImplB4AClass) p.B4XPage).ba.context = ba.context;
                if (!p.IsCreated)
                    continue;
                View root = (View) p.Root.getObject();
                if (root.getParent() != null)
                    ((ViewGroup) root.getParent()).removeView(root);
                attach(p);
            }
            if (manager.top() != null)
                ((View) manager.top().Root.getObject()).bringToFront();
        } catch (Exception e) {
            throw BA.uncaught(e);
        }
    }

    public static void _activityresume() {
        if (manager == null || manager.top() == null)
            return;
        if (manager.skipResume)
            manager.skipResume = false;
        else
            raise(manager.top(), "b4xpage_appear");
    }

    /**
     * This stub raises no B4XPage_Background or B4XPage_Foreground on pause and resume, unlike
     * B4XPages, which raises them when the app goes to the background and comes back.
     */
    public static void _activitypause() {
        if (manager == null || manager.top() == null)
            return;
        manager.skipResume = false;
        raise(manager.top(), "b4xpage_disappear");
    }

    /** The top page's CloseRequest decides (True closes it); a page without one closes at once. */
    public static boolean _activitybackpressed() {
        if (manager == null || manager.top() == null)
            return false;
        final b4xpagesmanager._b4xpageinfo p = manager.top();
        BA pageBA = ((B4AClass.ImplB4AClass) p.B4XPage).ba;
        if (!pageBA.subExists("b4xpage_closerequest")) {
            close(p);
            return true;
        }
        Object request = pageBA.raiseEvent(null, "b4xpage_closerequest");
        BA.registerWaiter("complete", pageBA, new BA.ResumableSub() {
            public void resume(BA ba, Object[] result) {
                if (Boolean.TRUE.equals(result[0]))
                    close(p);
            }
        }, request);
        return true;
    }

    /** Forgets every page. */
    public static void _reset() {
        manager = null;
    }

    public static String _addpage(BA ba, String id, Object page) {
        b4xpagesmanager._b4xpageinfo p = new b4xpagesmanager._b4xpageinfo();
        p.Id = id;
        p.B4XPage = page;
        p.Root = B4XViewWrapper.XUI.CreatePanel(ba, "");
        p.Root.setColor(Color.WHITE);
        manager.pages.put(id.toLowerCase(), p);
        return "";
    }

    /** Puts the page on top: the shown one disappears; the new one is created on its first show, then appears. */
    public static String _showpage(BA ba, String id) throws Exception {
        b4xpagesmanager._b4xpageinfo p = manager.pages.get(id.toLowerCase());
        b4xpagesmanager._b4xpageinfo top = manager.top();
        if (p == top)
            return "";
        if (top != null) {
            top.Root.setVisible(false);
            raise(top, "b4xpage_disappear");
        }
        manager.stack.remove(p);
        manager.stack.add(p);
        if (!p.IsCreated) {
            p.IsCreated = true;
            attach(p);
            ((BA.SubDelegator) p.B4XPage).callSub("B4XPAGE_CREATED", null, new Object[]{p.Root});
        }
        p.Root.setVisible(true);
        ((View) p.Root.getObject()).bringToFront();
        raise(p, "b4xpage_appear");
        return "";
    }

    public static String _closepage(BA ba, Object page) {
        for (b4xpagesmanager._b4xpageinfo p : manager.pages.values()) {
            if (p.B4XPage == page)
                close(p);
        }
        return "";
    }

    public static Object _getpage(BA ba, String id) {
        b4xpagesmanager._b4xpageinfo p = manager.pages.get(id.toLowerCase());
        return p == null ? null : p.B4XPage;
    }

    public static b4xpagesmanager _getmanager(BA ba) {
        return manager;
    }

    public static boolean _isinitialized(BA ba) {
        return manager != null;
    }

    public static b4xmainpage _mainpage(BA ba) {
        return (b4xmainpage) _getpage(ba, "MainPage");
    }

    /** Closing MainPage ends the activity; another page leaves the stack, the one below appears. */
    private static void close(b4xpagesmanager._b4xpageinfo p) {
        if (p.Id.equalsIgnoreCase("MainPage")) {
            if (BA.currentActivity != null)
                BA.currentActivity.finish();
            return;
        }
        boolean wasTop = p == manager.top();
        manager.stack.remove(p);
        if (!p.IsCreated)
            return;
        p.Root.setVisible(false);
        if (wasTop) {
            raise(p, "b4xpage_disappear");
            b4xpagesmanager._b4xpageinfo next = manager.top();
            next.Root.setVisible(true);
            ((View) next.Root.getObject()).bringToFront();
            raise(next, "b4xpage_appear");
        }
    }

    /** The root fills the content, or the screen while the content has no size yet. */
    private static void attach(b4xpagesmanager._b4xpageinfo p) {
        ViewGroup content = manager.content;
        int w = content.getWidth(), h = content.getHeight();
        if (w == 0 || h == 0) {
            DisplayMetrics dm = content.getResources().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
        }
        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), content)).AddView((View) p.Root.getObject(), 0, 0, w, h);
    }

    private static void raise(b4xpagesmanager._b4xpageinfo p, String event) {
        ((B4AClass.ImplB4AClass) p.B4XPage).ba.raiseEvent(null, event);
    }
}
