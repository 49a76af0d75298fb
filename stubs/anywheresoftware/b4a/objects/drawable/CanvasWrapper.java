// Stand-in for the B4A runtime's Canvas wrapper; only its Bitmap wrapper is used. Written from its
// callers for this project.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;

public class CanvasWrapper {
    /**
     * This wrapper is empty: B4A's Bitmap wrapper can also load a bitmap and report its size, but
     * this one only holds a bitmap.
     */
    public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
    }
}
