// Stand-in for the B4A runtime's RemoteViews wrapper (home-screen widget views), written from its callers for this project.
package anywheresoftware.b4a.objects;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.util.LinkedHashMap;
import java.util.Map;

import anywheresoftware.b4a.BA;

/** Views are named as in the layout; the resource id of view X is R.id.<layout>_<x lower-case>. */
public class RemoteViewsWrapper {
    private static final String VIEW_EXTRA = "widget_view";
    private Context context;
    private int layoutId;
    private String idPrefix, eventName;
    private ComponentName receiver;
    private final Map<Integer, Bitmap> images = new LinkedHashMap<Integer, Bitmap>();
    private final Map<Integer, CharSequence> texts = new LinkedHashMap<Integer, CharSequence>();
    private final Map<Integer, PendingIntent> clicks = new LinkedHashMap<Integer, PendingIntent>();

    /** The widget of the service owning ba; a view whose "<view>_Click" sub exists gets a click broadcast. */
    public static RemoteViewsWrapper createRemoteViews(BA ba, int layoutId, String layoutName, String eventName) {
        RemoteViewsWrapper rv = new RemoteViewsWrapper();
        rv.context = ba.context;
        rv.layoutId = layoutId;
        rv.idPrefix = layoutName.toLowerCase() + "_";
        rv.eventName = eventName.toLowerCase();
        String service = ba.className;
        rv.receiver = new ComponentName(ba.context, service + "$" + service.substring(service.lastIndexOf('.') + 1) + "_BR");
        for (String sub : ba.htSubs.keySet()) {
            if (!sub.endsWith("_click"))
                continue;
            String view = sub.substring(0, sub.length() - "_click".length());
            int id = rv.context.getResources().getIdentifier(rv.idPrefix + view, "id", rv.context.getPackageName());
            if (id == 0)
                continue;
            Intent in = new Intent(rv.context.getPackageName() + ".WIDGET_CLICK").setComponent(rv.receiver).putExtra(VIEW_EXTRA, view);
            rv.clicks.put(id, PendingIntent.getBroadcast(rv.context, id, in, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return rv;
    }

    private int id(String name) {
        int id = context.getResources().getIdentifier(idPrefix + name.toLowerCase(), "id", context.getPackageName());
        if (id == 0)
            throw new RuntimeException("Widget view not found: " + name);
        return id;
    }

    public void SetImage(BA ba, String name, Bitmap bitmap) {
        images.put(id(name), bitmap);
    }

    public void SetText(BA ba, String name, CharSequence text) {
        texts.put(id(name), text);
    }

    /** Sends the views, with every value set so far, to all widgets of the service's receiver. */
    public void UpdateWidget(BA ba) {
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        for (Map.Entry<Integer, Bitmap> e : images.entrySet())
            views.setImageViewBitmap(e.getKey(), e.getValue());
        for (Map.Entry<Integer, CharSequence> e : texts.entrySet())
            views.setTextViewText(e.getKey(), e.getValue());
        for (Map.Entry<Integer, PendingIntent> e : clicks.entrySet())
            views.setOnClickPendingIntent(e.getKey(), e.getValue());
        AppWidgetManager m = AppWidgetManager.getInstance(context);
        m.updateAppWidget(m.getAppWidgetIds(receiver), views);
    }

    /** Raises <event>_RequestUpdate, <event>_Disabled or <view>_Click for a widget broadcast; false for other intents. */
    public boolean HandleWidgetEvents(BA ba, Intent intent) {
        if (intent == null)
            return false;
        String view = intent.getStringExtra(VIEW_EXTRA);
        String action = intent.getAction();
        if (view != null)
            ba.raiseEvent(null, view + "_click");
        else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action))
            ba.raiseEvent(null, eventName + "_requestupdate");
        else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action))
            ba.raiseEvent(null, eventName + "_disabled");
        else
            return false;
        return true;
    }
}
