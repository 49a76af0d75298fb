// Stand-in for the B4A runtime's Notification wrapper: builds an android.app.Notification on a low-importance channel; written from its callers for this project.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class NotificationWrapper extends AbsObjectWrapper<Object> {
    private static final String CHANNEL = "notifications";
    private int defaults;

    public void Initialize() {
        Context ctx = BA.applicationContext;
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm.getNotificationChannel(CHANNEL) == null)
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()), NotificationManager.IMPORTANCE_LOW));
        setObject(new Notification.Builder(ctx, CHANNEL));
    }

    private Notification.Builder builder() {
        return (Notification.Builder) super.getObject();
    }

    /** A drawable resource of the app, by name. */
    public void setIcon(String name) {
        Context ctx = BA.applicationContext;
        builder().setSmallIcon(ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName()));
    }

    public void setLight(boolean on) {
        flag(Notification.DEFAULT_LIGHTS, on);
    }

    public void setSound(boolean on) {
        flag(Notification.DEFAULT_SOUND, on);
    }

    public void setVibrate(boolean on) {
        flag(Notification.DEFAULT_VIBRATE, on);
    }

    private void flag(int f, boolean on) {
        defaults = on ? defaults | f : defaults & ~f;
    }

    public void setOnGoingEvent(boolean on) {
        builder().setOngoing(on);
    }

    /** Title, text, and the activity (a Class) a tap opens. */
    public void SetInfoNew(BA ba, CharSequence title, CharSequence body, Object activity) {
        Context ctx = BA.applicationContext;
        Intent in = new Intent(ctx, (Class<?>) activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder().setContentTitle(title).setContentText(body)
                .setContentIntent(PendingIntent.getActivity(ctx, 0, in, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /** The built Notification. */
    @Override
    @SuppressWarnings("deprecation")
    public Object getObject() {
        return builder().setDefaults(defaults).build();
    }
}
