// Stand-in for the B4A runtime's Button wrapper, written from its callers for this project.
package anywheresoftware.b4a.objects;

import android.widget.Button;

import anywheresoftware.b4a.BA;

public class ButtonWrapper extends ViewWrapper<Button> {
    /** A new button without minimum size or padding; its click raises <eventName>_click on ba. */
    public void Initialize(BA ba, String eventName) {
        Button b = new Button(ba.context);
        b.setPadding(0, 0, 0, 0);
        b.setMinWidth(0);
        b.setMinHeight(0);
        b.setMinimumWidth(0);
        b.setMinimumHeight(0);
        b.setAllCaps(false);
        setObject(b);
        addEvents(ba, b, eventName);
    }
}
