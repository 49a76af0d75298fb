// Stand-in for the B4A runtime's Intent wrapper, written from its callers for this project.
package anywheresoftware.b4a.objects;

import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;

public class IntentWrapper extends AbsObjectWrapper<Intent> {
    /** The action; "" when the intent has none. */
    public String getAction() {
        String a = getObject().getAction();
        return a == null ? "" : a;
    }

    public void setFlags(int flags) {
        getObject().setFlags(flags);
    }
}
