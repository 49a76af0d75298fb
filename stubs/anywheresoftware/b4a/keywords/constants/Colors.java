// Stand-in for the B4A runtime's Colors constants, written from its callers for this project.
package anywheresoftware.b4a.keywords.constants;

/**
 * Only Black is defined here, unlike the B4A Colors, which also has White, Red and more.
 */
public class Colors {
    public static final int Black = android.graphics.Color.BLACK;
}
