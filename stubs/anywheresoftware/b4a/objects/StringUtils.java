// Stand-in for the B4A runtime's StringUtils (Base64), written from its callers for this project.
package anywheresoftware.b4a.objects;

import android.util.Base64;

public class StringUtils {
    /** Base64 on one line. */
    public String EncodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
