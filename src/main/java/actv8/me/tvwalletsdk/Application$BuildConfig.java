/*
 * Keeps a static table from integer ids to reflected fields, methods and constructors, filled once
 * when the class loads, with each member made accessible. Callers get, set, invoke or construct by
 * id alone: the class or class-name arguments are ignored. An id that is absent or of the wrong
 * kind throws IllegalArgumentException. Exceptions from an invoked method or constructor are
 * rethrown unwrapped, while access failures become IllegalStateException. If any listed member
 * cannot be found, loading the class fails with ExceptionInInitializerError.
 */
package actv8.me.tvwalletsdk;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import com.galvadex.services.SoundCodeSettings;

import me.actv8.core.util.A8DataDic;
import me.actv8.core.util.CLog;

import module.MediaPool.AbstractResource;
import module.Trigger.TriggerInterface;
import module.Trigger.abstractClasses.AbstractTrigger;

/**
 * Reaches fields, methods and constructors by a numeric id. The class names that callers hand in
 * are kept as given: the id alone selects the member.
 */
public final class Application$BuildConfig {

    /**
     * Written only by the static block; each id must be unique, since a repeated id would replace
     * the earlier member.
     */
    private static final Map<Integer, AccessibleObject> MEMBERS = new HashMap<Integer, AccessibleObject>();

    static {
        try {
            // getDeclaredField finds only fields declared on the given class itself, not inherited
            // ones, so the owner must be the declaring class.
            field(-719641676, SoundCodeSettings.class, "counterLength");
            field(1963217543, SoundCodeSettings.class, "counterIncrement");
            field(39849231, SoundCodeSettings.class, "counterStartValue");
            field(2035574385, SoundCodeSettings.class, "delayAdjustment");
            field(1030618340, AbstractResource.class, "resource");
            field(-586377495, AbstractResource.class, "url");
            field(-1589400287, AbstractResource.class, "progress");
            field(884466753, A8DataDic.class, "mediaServerBaseUrl");
            field(-1985897722, AbstractTrigger.class, "triggerEventListener");
            field(-1685034148, AbstractTrigger.CodeTriggerEvent.class, "add");
            field(-2042048174, AbstractTrigger.CodeTriggerEvent.class, "source");
            field(1343019297, AbstractTrigger.CodeTriggerEvent.class, "data");
            field(24329764, AbstractTrigger.CodeTriggerEvent.class, "triggerTime");
            // getMethod and getConstructor find public members, including inherited methods; they
            // pass through put like the fields.
            put(678859687, String.class.getMethod("length"));
            put(-1977912182, String.class.getMethod("charAt", int.class));
            put(242522627, StringBuilder.class.getMethod("append", Object.class));
            put(-1777296553, Object.class.getMethod("toString"));
            put(632822682, Throwable.class.getMethod("getStackTrace"));
            put(935655456, Class.class.getMethod("getSimpleName"));
            put(-1765689179, CLog.class.getMethod("e", String.class, String.class));
            put(-1111680612, System.class.getMethod("currentTimeMillis"));
            put(1479672320, TriggerInterface.OnCodeTriggerEventListener.class
                    .getMethod("onCodeTriggerEvent", AbstractTrigger.CodeTriggerEvent.class));
            put(553789976, TriggerInterface.OnCodeTriggerEventListener.class
                    .getMethod("onTriggerStatus", TriggerInterface.TriggerStatus.class));
            put(716263566, StringBuilder.class.getConstructor());
            put(69700187, NullPointerException.class.getConstructor(String.class));
        } catch (ReflectiveOperationException e) {
            // Fails class loading, so every later use of this class throws NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    private Application$BuildConfig() {
    }

    private static void field(int id, Class<?> owner, String name) throws NoSuchFieldException {
        put(id, owner.getDeclaredField(name));
    }

    private static void put(int id, AccessibleObject member) {
        // Lifts the language access checks, so private fields can be read and written and
        // non-public members invoked.
        member.setAccessible(true);
        MEMBERS.put(id, member);
    }

    /**
     * A missing id (null fails isInstance) and a member of another kind fail alike: e.g.
     * member(678859687, Field.class) finds a Method and throws "no field has the id 678859687".
     */
    private static <T extends AccessibleObject> T member(int id, Class<T> kind) {
        AccessibleObject member = MEMBERS.get(id);
        if (!kind.isInstance(member)) {
            throw new IllegalArgumentException("no " + kind.getSimpleName().toLowerCase() + " has the id " + id);
        }
        return kind.cast(member);
    }

    /**
     * Returns its argument unchanged; the name is never turned into a Class.
     */
    public static Object lookup(String className) {
        return className;
    }

    public static Object resolve(String className) {
        return lookup(className);
    }

    /**
     * obj is the instance, or null for a static field; a value that does not fit the field's type
     * makes set throw IllegalArgumentException.
     */
    public static void assign(Object cls, Object obj, int id, Object value) throws IllegalAccessException {
        member(id, Field.class).set(obj, value);
    }

    public static void setField(Object cls, Object obj, int id, Object value) throws IllegalAccessException {
        assign(cls, obj, id, value);
    }

    /**
     * Access failures become unchecked here, unlike assign, which declares IllegalAccessException.
     */
    public static Object getField(Object cls, Object obj, int id) {
        try {
            return member(id, Field.class).get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Passes null as the instance, which works only for static fields; an instance field then
     * makes Field.get throw NullPointerException.
     */
    public static Object getStaticValue(Object cls, int id) {
        return getField(cls, null, id);
    }

    public static Object invoke(Object target, int id, Object[] args) {
        try {
            // A null args array becomes an empty one, so methods with no parameters can be called
            // with null.
            return member(id, Method.class).invoke(target, args == null ? new Object[0] : args);
        } catch (InvocationTargetException e) {
            // Throws the method's own exception, checked or not, as it is; the throw statement
            // only satisfies the compiler, since rethrow never returns.
            throw Application$BuildConfig.<RuntimeException>rethrow(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The target is always null, so only static methods such as currentTimeMillis can be called
     * this way.
     */
    public static Object invokeStatic(String cls, int id, Object[] args) {
        return invoke(null, id, args);
    }

    public static Object newInstance(Object cls, int id, Object[] args) {
        try {
            // E.g. id 716263566 with null args calls StringBuilder's no-argument constructor and
            // returns a new empty builder.
            return member(id, Constructor.class).newInstance(args == null ? new Object[0] : args);
        } catch (InvocationTargetException e) {
            throw Application$BuildConfig.<RuntimeException>rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            // Covers the remaining reflective failures, such as InstantiationException and
            // IllegalAccessException.
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
