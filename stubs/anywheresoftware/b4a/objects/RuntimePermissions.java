// Stand-in for the B4A runtime's RuntimePermissions (the app's safe folders), written from its callers for this project.
package anywheresoftware.b4a.objects;

import java.io.File;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
    /** The app's external files folder (internal files folder when there is none), with the sub folder created. */
    public String GetSafeDirDefaultExternal(String subFolder) {
        File base = BA.applicationContext.getExternalFilesDir(null);
        if (base == null)
            base = BA.applicationContext.getFilesDir();
        File dir = subFolder.length() == 0 ? base : new File(base, subFolder);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
