// Stand-in for the B4A runtime's Label wrapper (a TextView), written from its callers for this project.
package anywheresoftware.b4a.objects;

import android.view.Gravity;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

public class LabelWrapper extends ViewWrapper<TextView> {
    /** A new label; its click raises <eventName>_click on ba. */
    public void Initialize(BA ba, String eventName) {
        TextView tv = new TextView(ba.context);
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setObject(tv);
        addEvents(ba, tv, eventName);
    }

    public void setGravity(int gravity) {
        getObject().setGravity(gravity);
    }
}
