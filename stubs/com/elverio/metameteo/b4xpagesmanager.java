// Stand-in for the pages manager class b4xpagesmanager (the pages, their roots and the shown stack), written from its callers for this project.
package com.elverio.metameteo;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import anywheresoftware.b4a.objects.B4XViewWrapper;

public class b4xpagesmanager {
    /** One page: its id, the class instance, its root panel and whether B4XPage_Created ran. */
    public static class _b4xpageinfo {
        public String Id;
        public Object B4XPage;
        public B4XViewWrapper Root;
        public boolean IsCreated;
    }

    /** By lower-case id. */
    final LinkedHashMap<String, _b4xpageinfo> pages = new LinkedHashMap<String, _b4xpageinfo>();
    /** Shown pages, the top one last. */
    final ArrayList<_b4xpageinfo> stack = new ArrayList<_b4xpageinfo>();
    ViewGroup content;
    /** The first resume after the main page was shown raises no second Appear. */
    boolean skipResume;

    public _b4xpageinfo _getpageinfofromroot(B4XViewWrapper root) {
        for (_b4xpageinfo p : pages.values()) {
            if (p.Root.getObject() == root.getObjectOrNull())
                return p;
        }
        return null;
    }

    _b4xpageinfo top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }
}
