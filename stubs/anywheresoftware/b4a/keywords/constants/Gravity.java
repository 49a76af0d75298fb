// Stand-in for the B4A runtime's Gravity constants, written from its callers for this project.
package anywheresoftware.b4a.keywords.constants;

/**
 * Only three constants are here, unlike the B4A Gravity, which also has TOP, BOTTOM, CENTER and
 * FILL.
 */
public class Gravity {
    public static final int LEFT = android.view.Gravity.LEFT;
    public static final int RIGHT = android.view.Gravity.RIGHT;
    public static final int CENTER_VERTICAL = android.view.Gravity.CENTER_VERTICAL;
}
