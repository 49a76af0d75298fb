// Stand-in for the B4A runtime's layout loader, written from its callers for this project. A layout
// is the asset <name>.json: {"views": [ {...}, ... ]}, parents listed before their children. Each view:
//   name       the view's name; it binds to the loading class's field _<name lower-case>
//   type       Panel, Label, Button, EditText, ImageView, WebView, ScrollView or CustomView
//   parent     name of the enclosing Panel (default: the panel the layout is loaded into)
//   left, top, width, height   a number of dip, or a sum such as "100%-40" or "25%x+50": n% is a
//              share of the parent's width (left, width) or height (top, height), n%x / n%y pick the axis
//   eventName  events go to <eventName>_click, _longclick (views), _overrideurl(String) returning
//              Boolean and _pagefinished(String) (WebView), with the view as Sender
//   text, textSize (sp, default 14), textColor, typeface (DEFAULT, DEFAULT_BOLD, or a font name
//              served by the asset <name lower-case without spaces>.ttf, else the default),
//   hAlign (LEFT, CENTER, RIGHT), vAlign (TOP, CENTER, BOTTOM)   for Label, Button, EditText and
//              the designer label of a custom view
//   color      background colour; colours are "#AARRGGBB" strings or numbers
//   visible, enabled (booleans), tag (string), image (asset shown by an ImageView),
//   innerHeight (dip, ScrollView content)
//   class      CustomView class (simple names are in the app's package); props: its designer
//              properties. It is built with _initialize(ba, owner, eventName) and
//              _designercreateview(base panel, designer label, props); the base carries the tag.
package anywheresoftware.b4a.keywords;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.ObjectWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.BALayout;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;

public class LayoutBuilder {
    private static final String APP_PACKAGE = "com.elverio.metameteo";
    private static final Pattern TERM = Pattern.compile("([+-]?[\\d.]+)(%([xy]?))?");
    private static final HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();
    private static double scaleRate;

    /** A view of a loaded layout, with its designer position and text size. */
    public static class ViewWrapperAndAnchor {
        public ViewWrapper<?> vw;
        Object[] dims;
        float textSize;
        Object customView;
        int[] baseSize;
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /** Places every view again with its sizes and text scaled by 1 + rate * (scale - 1), scale = density. */
    public static void scaleAll(Map<String, ViewWrapperAndAnchor> views) {
        // The factor here comes from the display density alone. B4A's AutoScale, by contrast,
        // bases it on the screen's size in dip compared with a reference screen.
        float f = (float) (1 + scaleRate * (Common.Density - 1));
        for (ViewWrapperAndAnchor a : views.values()) {
            place(a, Common.Density * f);
            if (a.textSize > 0)
                ((TextView) a.vw.getObject()).setTextSize(a.textSize * f);
        }
    }

    public static LinkedHashMap<String, ViewWrapperAndAnchor> loadLayout(String name, BA ba, ViewGroup parent, int width, int height) throws Exception {
        Context ctx = parent.getContext();
        JSONArray list;
        try (InputStream in = ctx.getAssets().open(name.toLowerCase() + ".json")) {
            list = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("views");
        }
        Object owner = ba.eventsTarget;
        LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<String, ViewWrapperAndAnchor>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject j = list.getJSONObject(i);
            String vname = j.getString("name").toLowerCase(), type = j.getString("type"), event = j.optString("eventName", "");
            View v = create(ctx, ba, type, event, j);
            ViewWrapperAndAnchor a = new ViewWrapperAndAnchor();
            a.vw = (ViewWrapper<?>) AbsObjectWrapper.ConvertToWrapper(new ViewWrapper<View>(), v);
            a.dims = new Object[] {j.opt("left"), j.opt("top"), j.opt("width"), j.opt("height")};
            ViewGroup p = j.has("parent") ? (ViewGroup) views.get(j.getString("parent").toLowerCase()).vw.getObject() : parent;
            p.addView(v, BALayout.params(0, 0, 0, 0));
            views.put(vname, a);
            place(a, Common.Density);
            if (j.has("color"))
                v.setBackgroundColor(B4XViewWrapper.XUI.PaintOrColorToColor(j.get("color")));
            if (j.has("tag"))
                v.setTag(j.getString("tag"));
            v.setVisibility(j.optBoolean("visible", true) ? View.VISIBLE : View.GONE);
            v.setEnabled(j.optBoolean("enabled", true));
            if (v instanceof TextView)
                a.textSize = style((TextView) v, j);
            if (type.equals("CustomView")) {
                a.customView = customView(ba, owner, event, (BALayout) v, j);
                a.baseSize = new int[] {a.vw.getWidth(), a.vw.getHeight()};
            } else
                ViewWrapper.addEvents(ba, v, event);
            bind(owner, vname, a.customView, v);
        }
        try {
            Class.forName(APP_PACKAGE + ".designerscripts.LS_" + name.toLowerCase())
                    .getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
                    .invoke(null, views, width, height, Common.Density);
        } catch (ClassNotFoundException e) {
            // a layout without a script
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        }
        for (ViewWrapperAndAnchor a : views.values()) {
            if (a.customView instanceof BA.SubDelegator && (a.baseSize[0] != a.vw.getWidth() || a.baseSize[1] != a.vw.getHeight()))
                ((BA.SubDelegator) a.customView).callSub("BASE_RESIZE", a.vw.getObject(),
                        new Object[] {(double) a.vw.getWidth(), (double) a.vw.getHeight()});
        }
        return views;
    }

    private static View create(Context ctx, final BA ba, String type, String event, JSONObject j) throws Exception {
        switch (type) {
            case "Panel":
            case "CustomView":
                return new BALayout(ctx);
            case "Label":
                return new TextView(ctx);
            case "Button":
                return new Button(ctx);
            case "EditText":
                return new EditText(ctx);
            case "ImageView":
                ImageView iv = new ImageView(ctx);
                if (j.has("image")) {
                    try (InputStream in = ctx.getAssets().open(j.getString("image"))) {
                        iv.setImageBitmap(BitmapFactory.decodeStream(in));
                    }
                }
                return iv;
            case "ScrollView":
                ScrollView sv = new ScrollView(ctx);
                sv.addView(new BALayout(ctx), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        Math.round((float) j.optDouble("innerHeight", 0) * Common.Density)));
                return sv;
            case "WebView":
                WebView wv = new WebView(ctx);
                wv.getSettings().setJavaScriptEnabled(true);
                final String e = event.toLowerCase();
                wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return e.length() > 0 && Boolean.TRUE.equals(ba.raiseEvent(view, e + "_overrideurl", url));
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (e.length() > 0)
                            ba.raiseEvent(view, e + "_pagefinished", url);
                    }
                });
                return wv;
            default:
                throw new RuntimeException("Unknown view type in layout: " + type);
        }
    }

    /** Left, top, width and height from the designer values, dip counted as k pixels. */
    private static void place(ViewWrapperAndAnchor a, float k) {
        B4XViewWrapper parent = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), a.vw.getObject().getParent());
        int pw = parent.getWidth(), ph = parent.getHeight();
        a.vw.SetLayoutAnimated(0, eval(a.dims[0], pw, ph, true, k), eval(a.dims[1], pw, ph, false, k),
                eval(a.dims[2], pw, ph, true, k), eval(a.dims[3], pw, ph, false, k));
    }

    private static int eval(Object spec, int pw, int ph, boolean horizontal, float k) {
        if (spec == null)
            return 0;
        if (spec instanceof Number)
            return Math.round(((Number) spec).floatValue() * k);
        double v = 0;
        Matcher m = TERM.matcher(spec.toString().replace(" ", ""));
        while (m.find()) {
            double n = Double.parseDouble(m.group(1));
            if (m.group(2) == null)
                v += n * k;
            else
                v += n / 100 * (m.group(3).equals("x") || (m.group(3).isEmpty() && horizontal) ? pw : ph);
        }
        return (int) Math.round(v);
    }

    /** Text, size, colour, font and alignment; returns the designer text size. */
    private static float style(TextView tv, JSONObject j) throws Exception {
        B4XViewWrapper w = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), tv);
        float size = (float) j.optDouble("textSize", 14);
        tv.setText(j.optString("text", ""));
        tv.setTypeface(typeface(tv.getContext(), j.optString("typeface", "DEFAULT")));
        w.setTextSize(size);
        w.setTextColor(j.has("textColor") ? B4XViewWrapper.XUI.PaintOrColorToColor(j.get("textColor")) : android.graphics.Color.BLACK);
        w.SetTextAlignment(j.optString("vAlign", tv instanceof EditText ? "TOP" : "CENTER"), j.optString("hAlign", "LEFT"));
        return size;
    }

    /** A designer font by name: an asset <name lower-case, no spaces>.ttf, else the default. */
    public static Typeface typeface(Context ctx, String name) throws Exception {
        if (name.equals("DEFAULT_BOLD"))
            return Typeface.DEFAULT_BOLD;
        // Apart from DEFAULT_BOLD, every name, including SERIF, MONOSPACE and SANS_SERIF, is
        // looked up only as an asset file and otherwise falls back to the default face. The B4A
        // designer, by contrast, maps those names to Android's built-in serif, monospace and
        // sans-serif faces.
        String file = name.toLowerCase().replace(" ", "") + ".ttf";
        Typeface t = fonts.get(file);
        if (t == null) {
            t = Arrays.asList(ctx.getAssets().list("")).contains(file) ? Typeface.createFromAsset(ctx.getAssets(), file) : Typeface.DEFAULT;
            fonts.put(file, t);
        }
        return t;
    }

    /** new class(), _initialize(ba, owner, eventName), _designercreateview(base, designer label, props). */
    private static Object customView(BA ba, Object owner, String event, BALayout base, JSONObject j) throws Exception {
        String cls = j.getString("class");
        Object cv = Class.forName(cls.contains(".") ? cls : APP_PACKAGE + "." + cls).getDeclaredConstructor().newInstance();
        call(cv, "_initialize", ba, owner, event);
        LabelWrapper lbl = new LabelWrapper();
        lbl.Initialize(ba, "");
        style(lbl.getObject(), j);
        anywheresoftware.b4a.objects.collections.Map props = new anywheresoftware.b4a.objects.collections.Map();
        props.Initialize();
        JSONObject pj = j.optJSONObject("props");
        if (pj != null) {
            for (Iterator<String> it = pj.keys(); it.hasNext(); ) {
                String k = it.next();
                props.Put(k, pj.get(k));
            }
        }
        PanelWrapper pw = new PanelWrapper();
        pw.setObject(base);
        call(cv, "_designercreateview", pw, lbl, props);
        return cv;
    }

    private static void call(Object target, String method, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                try {
                    m.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw unwrap(e);
                }
                return;
            }
        }
        throw new RuntimeException(method + " not found in " + target.getClass().getName());
    }

    /** Sets the owner's field _<name>: the custom view itself, or a wrapper of the field's type around the view. */
    @SuppressWarnings("rawtypes")
    private static void bind(Object owner, String name, Object customView, View v) throws Exception {
        if (owner == null)
            return;
        Field f;
        try {
            f = owner.getClass().getField("_" + name);
        } catch (NoSuchFieldException e) {
            return;
        }
        Class<?> t = f.getType();
        if (customView != null && t.isInstance(customView))
            f.set(owner, customView);
        else if (ObjectWrapper.class.isAssignableFrom(t))
            f.set(owner, AbsObjectWrapper.ConvertToWrapper((ObjectWrapper) t.getDeclaredConstructor().newInstance(), v));
        else if (t.isInstance(v))
            f.set(owner, v);
    }

    private static Exception unwrap(InvocationTargetException e) {
        Throwable c = e.getCause();
        if (c instanceof Error)
            throw (Error) c;
        return (Exception) c;
    }
}
