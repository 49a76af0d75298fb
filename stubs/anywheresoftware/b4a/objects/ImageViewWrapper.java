// Stand-in for the B4A runtime's ImageView wrapper, written from its callers for this project.
package anywheresoftware.b4a.objects;

import android.widget.ImageView;

/**
 * Has no members in this stub, unlike the B4A ImageView, which has Initialize, Bitmap and Gravity.
 */
public class ImageViewWrapper extends ViewWrapper<ImageView> {
}
