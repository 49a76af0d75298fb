// Stand-in for the B4A runtime's Typeface constants, written from their callers for this project.
package anywheresoftware.b4a.keywords.constants;

import android.graphics.Typeface;

/**
 * Only DEFAULT is here, unlike the B4A Typeface, which also has DEFAULT_BOLD, MONOSPACE, SERIF and
 * SANS_SERIF.
 */
public class TypefaceWrapper {
    public static final Typeface DEFAULT = Typeface.DEFAULT;
}
