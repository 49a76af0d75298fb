// Stand-in for the B4A runtime's exception wrapper, written from its callers for this project.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;

/**
 * Has no members in this stub, unlike the B4A exception wrapper, which exposes the exception's
 * Message.
 */
public class B4AException extends AbsObjectWrapper<Exception> {
}
