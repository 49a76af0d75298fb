// Stand-in for the B4A runtime's cross-platform view wrapper and its XUI helpers, written
// from their callers for this project on the Android API.
package anywheresoftware.b4a.objects;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

public class B4XViewWrapper extends AbsObjectWrapper<Object> {
    private View view() {
        return (View) getObject();
    }

    private TextView textView() {
        return (TextView) getObject();
    }

    public boolean getVisible() {
        return view().getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        view().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean getEnabled() {
        return view().isEnabled();
    }

    public void setEnabled(boolean enabled) {
        view().setEnabled(enabled);
    }

    public int getLeft() {
        return ViewWrapper.pos(view(), ViewWrapper.LEFT);
    }

    public void setLeft(int left) {
        ViewWrapper.setPos(view(), ViewWrapper.LEFT, left);
    }

    public int getTop() {
        return ViewWrapper.pos(view(), ViewWrapper.TOP);
    }

    public void setTop(int top) {
        ViewWrapper.setPos(view(), ViewWrapper.TOP, top);
    }

    public int getWidth() {
        return ViewWrapper.pos(view(), ViewWrapper.WIDTH);
    }

    public void setWidth(int width) {
        ViewWrapper.setPos(view(), ViewWrapper.WIDTH, width);
    }

    public int getHeight() {
        return ViewWrapper.pos(view(), ViewWrapper.HEIGHT);
    }

    public void setHeight(int height) {
        ViewWrapper.setPos(view(), ViewWrapper.HEIGHT, height);
    }

    /**
     * The duration is ignored and the view moves at once, unlike B4A, which animates to the new
     * layout over the duration.
     */
    public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
        ViewWrapper.place(view(), left, top, width, height);
    }

    /** The parent view; uninitialized at the top of the tree. */
    public B4XViewWrapper getParent() {
        B4XViewWrapper p = new B4XViewWrapper();
        if (view().getParent() instanceof View)
            p.setObject(view().getParent());
        return p;
    }

    public String getText() {
        return textView().getText().toString();
    }

    public void setText(CharSequence text) {
        textView().setText(text);
    }

    public B4XFont getFont() {
        return new B4XFont(textView().getTypeface(), getTextSize());
    }

    public void setFont(B4XFont font) {
        textView().setTypeface(font.typeface);
        setTextSize(font.size);
    }

    public int getTextColor() {
        return textView().getCurrentTextColor();
    }

    public void setTextColor(int color) {
        textView().setTextColor(color);
    }

    /** Text size in sp, as set (font scaling is non-linear from Android 14). */
    public float getTextSize() {
        DisplayMetrics dm = textView().getResources().getDisplayMetrics();
        float px = textView().getTextSize();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? TypedValue.deriveDimension(TypedValue.COMPLEX_UNIT_SP, px, dm) : px / dm.scaledDensity;
    }

    public void setTextSize(float size) {
        textView().setTextSize(size);
    }

    /** vertical: TOP, CENTER or BOTTOM; horizontal: LEFT, CENTER or RIGHT. */
    public void SetTextAlignment(String vertical, String horizontal) {
        int v = vertical.equalsIgnoreCase("TOP") ? Gravity.TOP : vertical.equalsIgnoreCase("BOTTOM") ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
        int h = horizontal.equalsIgnoreCase("LEFT") ? Gravity.LEFT : horizontal.equalsIgnoreCase("RIGHT") ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        textView().setGravity(v | h);
    }

    public void LoadLayout(String layoutName, BA ba) throws Exception {
        LayoutBuilder.loadLayout(layoutName, ba, (ViewGroup) view(), getWidth(), getHeight());
    }

    public void AddView(View child, int left, int top, int width, int height) {
        ((ViewGroup) view()).addView(child, BALayout.params(left, top, width, height));
    }

    /** An ImageView shows the bitmap; any other view gets it as background (null clears it). */
    public void SetBitmap(Bitmap bitmap) {
        if (view() instanceof ImageView)
            ((ImageView) view()).setImageBitmap(bitmap);
        else
            view().setBackground(bitmap == null ? null : new BitmapDrawable(view().getResources(), bitmap));
    }

    public void SetColorAndBorder(int color, int borderWidth, int borderColor, int cornerRadius) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(color);
        g.setStroke(borderWidth, borderColor);
        g.setCornerRadius(cornerRadius);
        view().setBackground(g);
    }

    public void setColor(int color) {
        ViewWrapper.setColor(view(), color);
    }

    public int getScrollViewContentHeight() {
        return ViewWrapper.pos(((ViewGroup) view()).getChildAt(0), ViewWrapper.HEIGHT);
    }

    /** Scrolls now and again once laid out (the scroll view clamps to its content). */
    public void setScrollViewOffsetY(final int y) {
        final View v = view();
        v.scrollTo(0, y);
        v.post(() -> v.scrollTo(0, y));
    }

    public Object getTag() {
        return view().getTag();
    }

    public void setTag(Object tag) {
        view().setTag(tag);
    }

    /**
     * Has no members in this stub, unlike the B4A B4XBitmap, which gives Width, Height, Resize and
     * Crop.
     */
    public static class B4XBitmapWrapper extends AbsObjectWrapper<Bitmap> {
    }

    /** A typeface with its size; only passed from getFont to setFont. */
    public static class B4XFont {
        final Typeface typeface;
        final float size;

        B4XFont(Typeface typeface, float size) {
            this.typeface = typeface;
            this.size = size;
        }
    }

    /** Cross-platform helpers; every member is static (reached through a field that may be null). */
    public static class XUI {
        /**
         * Only a few colours are defined here, unlike the B4A XUI, which also has Color_Red,
         * Color_Blue and others.
         */
        public static final int Color_Black = Color.BLACK;
        public static final int Color_Gray = Color.GRAY;
        public static final int Color_LightGray = Color.LTGRAY;
        public static final int Color_White = Color.WHITE;
        public static final int Color_Transparent = Color.TRANSPARENT;
        public static final int DialogResponse_Positive = DialogInterface.BUTTON_POSITIVE;
        public static final int DialogResponse_Cancel = DialogInterface.BUTTON_NEUTRAL;
        public static final int DialogResponse_Negative = DialogInterface.BUTTON_NEGATIVE;

        public static int Color_ARGB(int alpha, int red, int green, int blue) {
            return Color.argb(alpha, red, green, blue);
        }

        /** An empty absolute panel; its click raises <eventName>_click. */
        public static B4XViewWrapper CreatePanel(BA ba, String eventName) {
            BALayout panel = new BALayout(ba.context);
            ViewWrapper.addEvents(ba, panel, eventName);
            B4XViewWrapper w = new B4XViewWrapper();
            w.setObject(panel);
            return w;
        }

        public static String FileUri(String dir, String fileName) {
            if (dir.equals(File.getDirAssets()))
                return "file:///android_asset/" + fileName.toLowerCase();
            return "file://" + new java.io.File(dir, fileName).getPath();
        }

        public static Object MsgboxAsync(BA ba, CharSequence message, CharSequence title) {
            return Msgbox2Async(ba, message, title, "OK", "", "", null);
        }

        /**
         * Shows a dialog and returns the sender of its msgbox_result event, raised on ba with the
         * DialogResponse of the button (Cancel when dismissed). Shown after the caller's Wait For.
         */
        public static Object Msgbox2Async(final BA ba, CharSequence message, CharSequence title, String positive, String cancel,
                                          String negative, CanvasWrapper.BitmapWrapper icon) {
            final Object sender = new Object();
            Context ctx = BA.currentActivity != null ? BA.currentActivity : ba.context;
            final AlertDialog.Builder b = new AlertDialog.Builder(ctx).setTitle(title).setMessage(message);
            DialogInterface.OnClickListener listener = (d, which) -> ba.raiseEvent(sender, "msgbox_result", which);
            if (positive != null && positive.length() > 0)
                b.setPositiveButton(positive, listener);
            if (cancel != null && cancel.length() > 0)
                b.setNeutralButton(cancel, listener);
            if (negative != null && negative.length() > 0)
                b.setNegativeButton(negative, listener);
            b.setOnCancelListener(d -> ba.raiseEvent(sender, "msgbox_result", DialogResponse_Cancel));
            if (icon != null && icon.IsInitialized())
                b.setIcon(new BitmapDrawable(ctx.getResources(), icon.getObject()));
            BA.runOnMain(b::show, 0);
            return sender;
        }

        /** A colour given as a number, "#AARRGGBB" or "0xAARRGGBB". */
        public static int PaintOrColorToColor(Object color) {
            if (color instanceof Number)
                return ((Number) color).intValue();
            String s = String.valueOf(color).trim();
            return s.startsWith("#") ? Color.parseColor(s) : (int) (long) Long.decode(s);
        }

        public static B4XBitmapWrapper LoadBitmapResize(String dir, String fileName, int width, int height, boolean keepAspectRatio) throws Exception {
            B4XBitmapWrapper b = new B4XBitmapWrapper();
            b.setObject(Common.LoadBitmapResize(dir, fileName, width, height, keepAspectRatio).getObject());
            return b;
        }

        /** Whether the target has the sub, taking that many arguments. */
        public static boolean SubExists(BA ba, Object target, String sub, int argsCount) {
            if (target instanceof B4AClass.ImplB4AClass) {
                BA tba = ((B4AClass.ImplB4AClass) target).ba;
                Method m = tba.htSubs == null ? null : tba.htSubs.get(sub.toLowerCase());
                return m != null && m.getParameterTypes().length == argsCount;
            }
            return Common.SubExists(ba, target, sub);
        }
    }
}
