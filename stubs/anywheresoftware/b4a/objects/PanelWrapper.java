// Stand-in for the B4A runtime's Panel wrapper, written from its callers for this project.
package anywheresoftware.b4a.objects;

import android.view.ViewGroup;

/**
 * Only elevation is here, unlike the B4A Panel, which also has Initialize, AddView and LoadLayout.
 */
public class PanelWrapper extends ViewWrapper<ViewGroup> {
    public void setElevation(float elevation) {
        getObject().setElevation(elevation);
    }
}
