// Stand-in for the B4A runtime's View wrapper: position and size through the layout parameters of
// an absolute panel (BALayout), tag, visibility, background. Written from its callers for this project.
package anywheresoftware.b4a.objects;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    static final int LEFT = 0, TOP = 1, WIDTH = 2, HEIGHT = 3;

    public int getLeft() {
        return pos(getObject(), LEFT);
    }

    public void setLeft(int left) {
        setPos(getObject(), LEFT, left);
    }

    public int getTop() {
        return pos(getObject(), TOP);
    }

    public void setTop(int top) {
        setPos(getObject(), TOP, top);
    }

    public int getWidth() {
        return pos(getObject(), WIDTH);
    }

    public void setWidth(int width) {
        setPos(getObject(), WIDTH, width);
    }

    public int getHeight() {
        return pos(getObject(), HEIGHT);
    }

    public void setHeight(int height) {
        setPos(getObject(), HEIGHT, height);
    }

    public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
        // The duration is ignored here, so the view moves and resizes at once, whereas B4A
        // animates the change over that many milliseconds.
        place(getObject(), left, top, width, height);
    }

    public Object getTag() {
        return getObject().getTag();
    }

    public void setTag(Object tag) {
        getObject().setTag(tag);
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setColor(int color) {
        setColor(getObject(), color);
    }

    public void setBackground(Drawable drawable) {
        getObject().setBackground(drawable);
    }

    /** Left, top, width or height: the layout parameters when they hold it, else the laid-out size, else the parent's (match parent). */
    static int pos(View v, int which) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (which == LEFT || which == TOP) {
            if (lp instanceof ViewGroup.MarginLayoutParams)
                return which == LEFT ? ((ViewGroup.MarginLayoutParams) lp).leftMargin : ((ViewGroup.MarginLayoutParams) lp).topMargin;
            return which == LEFT ? v.getLeft() : v.getTop();
        }
        int size = lp == null ? -1 : which == WIDTH ? lp.width : lp.height;
        if (size >= 0)
            return size;
        size = which == WIDTH ? v.getWidth() : v.getHeight();
        if (size > 0)
            return size;
        if (v.getParent() instanceof View)
            return pos((View) v.getParent(), which);
        DisplayMetrics dm = v.getResources().getDisplayMetrics();
        return which == WIDTH ? dm.widthPixels : dm.heightPixels;
    }

    static void setPos(View v, int which, int value) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null)
            lp = BALayout.params(0, 0, 0, 0);
        if (which == WIDTH)
            lp.width = Math.max(0, value);
        else if (which == HEIGHT)
            lp.height = Math.max(0, value);
        else if (lp instanceof ViewGroup.MarginLayoutParams) {
            if (which == LEFT)
                ((ViewGroup.MarginLayoutParams) lp).leftMargin = value;
            else
                ((ViewGroup.MarginLayoutParams) lp).topMargin = value;
        }
        v.setLayoutParams(lp);
    }

    static void place(View v, int left, int top, int width, int height) {
        setPos(v, LEFT, left);
        setPos(v, TOP, top);
        setPos(v, WIDTH, width);
        setPos(v, HEIGHT, height);
    }

    /** The background colour; a rounded or bordered background keeps its shape. */
    static void setColor(View v, int color) {
        Drawable d = v.getBackground();
        if (d instanceof GradientDrawable)
            ((GradientDrawable) d.mutate()).setColor(color);
        else
            v.setBackgroundColor(color);
    }

    /** Routes clicks and long clicks to <event>_click / <event>_longclick of the module owning ba (Sender = the view). */
    public static void addEvents(final BA ba, View v, String eventName) {
        if (eventName == null || eventName.length() == 0)
            return;
        final String e = eventName.toLowerCase();
        if (ba.subExists(e + "_click"))
            v.setOnClickListener(view -> ba.raiseEvent(view, e + "_click"));
        if (ba.subExists(e + "_longclick"))
            v.setOnLongClickListener(view -> {
                ba.raiseEvent(view, e + "_longclick");
                return true;
            });
    }
}
