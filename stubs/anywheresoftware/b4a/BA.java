// Stand-in for the B4A runtime's BA class: the per-module context that finds subs by name, raises
// events and resumes the subs that wait for them. Written from its callers for this project.
package anywheresoftware.b4a;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BA {
    public static Application applicationContext;
    /** The activity on screen, set by the main activity while it lives. */
    public static android.app.Activity currentActivity;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();
    /** The newest lines logged through the runtime, read back by the LogCat stand-in. */
    public static final ArrayDeque<String> recentLogs = new ArrayDeque<String>();
    private static final ArrayList<Waiter> waiters = new ArrayList<Waiter>();
    private static Exception lastException;

    public Context context;
    public final Object eventsTarget;
    public final String className;
    public HashMap<String, Method> htSubs;
    public BA processBA;
    public Service service;

    /** A module's BA: a service, or the activity. */
    public BA(Context context, Object eventsTarget, BA sharedProcessBA, String packageName, String className) {
        this.context = context;
        this.eventsTarget = eventsTarget;
        this.processBA = sharedProcessBA;
        this.className = className;
        if (applicationContext == null && context != null)
            applicationContext = (Application) context.getApplicationContext();
    }

    /** A class module's BA, living in the context of the module that created it. */
    public BA(BA parent, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
        this.context = parent.context;
        this.eventsTarget = eventsTarget;
        this.htSubs = htSubs;
        this.className = className;
        this.processBA = parent.processBA;
    }

    /**
     * Fixed false in this stub, so generated code never takes its shell-mode branch; the B4A
     * runtime answers true when the app runs in its debugger shell.
     */
    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<String, Method>();
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().startsWith("_"))
                htSubs.put(m.getName().substring(1).toLowerCase(), m);
        }
    }

    public boolean subExists(String sub) {
        return htSubs != null && htSubs.containsKey(sub.toLowerCase());
    }

    /**
     * Always false here and no hook sub is ever called, unlike the B4A runtime, which runs a hook
     * sub of that name when the module has one.
     */
    public boolean runHook(String hook, Object target, Object[] args) {
        return false;
    }

    /** Events are not held back while paused in this runtime, so the state is not kept. */
    public void setActivityPaused(boolean value) {
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public static Exception getLastException() {
        return lastException;
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** Resumes the sub waiting for this event, else calls the sub of that name. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing, Object... params) {
        event = event.toLowerCase();
        Waiter w = takeWaiter(event, sender, eventsTarget);
        if (w != null) {
            resume(w.ba, w.rs, sender, params);
            return null;
        }
        Method m = htSubs == null ? null : htSubs.get(event);
        if (m == null) {
            if (throwErrorIfMissing)
                throw new RuntimeException("Sub " + event + " was not found.");
            return null;
        }
        Object old = senderHolder.get();
        senderHolder.set(sender);
        try {
            return m.invoke(eventsTarget, convertArgs(m.getParameterTypes(), params));
        } catch (InvocationTargetException e) {
            throw uncaught(e.getCause());
        } catch (Exception e) {
            throw uncaught(e);
        } finally {
            senderHolder.set(old);
        }
    }

    /** Raises the event on the main thread, after what is already queued there. */
    public void raiseEventFromDifferentThread(final Object sender, final String event, final Object... params) {
        runOnMain(new Runnable() {
            public void run() {
                raiseEvent2(sender, true, event, false, params);
            }
        }, 0);
    }

    public static void runOnMain(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    /** Arguments fit to the sub's parameters: wrappers are built around raw objects, numbers narrowed. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Object[] convertArgs(Class<?>[] types, Object[] params) throws Exception {
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object p = params != null && i < params.length ? params[i] : null;
            Class<?> t = types[i];
            if (AbsObjectWrapper.class.isAssignableFrom(t) && !t.isInstance(p))
                p = AbsObjectWrapper.ConvertToWrapper((ObjectWrapper) t.getDeclaredConstructor().newInstance(), p);
            else if (p instanceof Number && t != Object.class && !t.isInstance(p)) {
                Number n = (Number) p;
                if (t == int.class || t == Integer.class) p = n.intValue();
                else if (t == long.class || t == Long.class) p = n.longValue();
                else if (t == double.class || t == Double.class) p = n.doubleValue();
                else if (t == float.class || t == Float.class) p = n.floatValue();
            } else if (p instanceof String && (t == boolean.class || t == Boolean.class))
                p = ObjectToBoolean(p);
            args[i] = p;
        }
        return args;
    }

    /** An error no sub caught: the starter's Application_Error hears of it, then it goes on up. */
    public static RuntimeException uncaught(Throwable t) {
        if (t instanceof Error)
            throw (Error) t;
        Exception e = (Exception) t;
        lastException = e;
        Log.e("B4A", "Uncaught error", e);
        if (applicationContext != null) {
            try {
                Method m = Class.forName(applicationContext.getPackageName() + ".starter")
                        .getMethod("_application_error", Class.forName("anywheresoftware.b4a.objects.B4AException"), String.class);
                ObjectWrapper ex = (ObjectWrapper) m.getParameterTypes()[0].getDeclaredConstructor().newInstance();
                AbsObjectWrapper.ConvertToWrapper(ex, e);
                m.invoke(null, ex, Log.getStackTraceString(e));
            } catch (Exception ignored) {
                Log.e("B4A", "Application_Error failed", ignored);
            }
        }
        return e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
    }

    // ---- Wait For ----

    private static class Waiter {
        String event;
        Object sender;
        BA ba;
        ResumableSub rs;
    }

    public static void registerWaiter(String event, BA ba, ResumableSub rs, Object sender) {
        if (sender instanceof AbsObjectWrapper)
            sender = ((AbsObjectWrapper<?>) sender).getObjectOrNull();
        Waiter w = new Waiter();
        w.event = event.toLowerCase();
        w.sender = sender;
        w.ba = ba;
        w.rs = rs;
        synchronized (waiters) {
            for (Iterator<Waiter> it = waiters.iterator(); it.hasNext(); ) {
                if (it.next().rs == rs)
                    it.remove();
            }
            waiters.add(w);
        }
    }

    /** Resumes the sub that waits for this event from this sender; nothing when none waits. */
    public static void raiseWaitedEvent(String event, Object sender, Object... params) {
        Waiter w = takeWaiter(event, sender, null);
        if (w != null)
            resume(w.ba, w.rs, sender, params);
    }

    private static Waiter takeWaiter(String event, Object sender, Object target) {
        synchronized (waiters) {
            for (Iterator<Waiter> it = waiters.iterator(); it.hasNext(); ) {
                Waiter w = it.next();
                if (w.event.equals(event) && (w.sender == null ? target != null && w.ba.eventsTarget == target : w.sender == sender)) {
                    it.remove();
                    return w;
                }
            }
        }
        return null;
    }

    public static void resume(BA ba, ResumableSub rs, Object sender, Object[] params) {
        Object old = senderHolder.get();
        senderHolder.set(sender);
        try {
            rs.resume(ba, params);
        } catch (Exception e) {
            throw uncaught(e);
        } finally {
            senderHolder.set(old);
        }
    }

    // ---- conversions ----

    public static void LogInfo(String msg) {
        Log("B4A", msg);
    }

    public static void Log(String tag, String msg) {
        Log.i(tag, msg);
        synchronized (recentLogs) {
            recentLogs.add(msg);
            if (recentLogs.size() > 500)
                recentLogs.removeFirst();
        }
    }

    public static String NumberToString(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15)
            return Long.toString((long) d);
        return new BigDecimal(d).round(new MathContext(15)).stripTrailingZeros().toPlainString();
    }

    public static String NumberToString(int i) {
        return Integer.toString(i);
    }

    public static String NumberToString(long l) {
        return Long.toString(l);
    }

    public static String ObjectToString(Object o) {
        if (o instanceof Double || o instanceof Float)
            return NumberToString(((Number) o).doubleValue());
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : ObjectToString(o);
    }

    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean)
            return (Boolean) o;
        String s = String.valueOf(o);
        if (s.equalsIgnoreCase("true"))
            return true;
        if (s.equalsIgnoreCase("false"))
            return false;
        throw new RuntimeException("Cannot parse: " + s + " as boolean");
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).doubleValue();
        if (o instanceof Character)
            return (Character) o;
        return Double.parseDouble(String.valueOf(o).trim());
    }

    public static long ObjectToLongNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).longValue();
        String s = String.valueOf(o).trim();
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return (long) Double.parseDouble(s);
        }
    }

    /** A type's public fields as [name=value, ...]. */
    public static String TypeToString(Object o, boolean unused) {
        StringBuilder sb = new StringBuilder("[");
        for (java.lang.reflect.Field f : o.getClass().getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) || !java.lang.reflect.Modifier.isPublic(f.getModifiers()))
                continue;
            try {
                if (sb.length() > 1)
                    sb.append(", ");
                sb.append(f.getName()).append("=").append(ObjectToString(f.get(o)));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return sb.append("]").toString();
    }

    public static boolean fastSubCompare(String a, String b) {
        return a.equalsIgnoreCase(b);
    }

    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (test instanceof Number && v instanceof Number ? ((Number) test).doubleValue() == ((Number) v).doubleValue() : String.valueOf(test).equals(String.valueOf(v)))
                return i;
        }
        return -1;
    }

    public interface IterableList {
        Object Get(int index);

        int getSize();
    }

    public abstract static class ResumableSub {
        public int state;
        public int catchState;
        public boolean completed;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }
}
