/*
 * Collects a class's @Subscribe handler methods by reflection into a reusable ScanState. A caller
 * prepares a state and sets it up with initForSubscriber. It then calls
 * findUsingReflectionInSingleClass and moveToSuperclass in turn until clazz is null. Last,
 * getMethodsAndRelease hands back a copy of the list and empties the state for reuse. The state's
 * signature set drops a handler whose name and event type were already found lower in the
 * hierarchy.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds a subscriber class's @Subscribe methods; EventUtils drives the walk over the class
 * hierarchy with a ScanState.
 */
public class SubscriberScanner {
    /**
     * A ConcurrentHashMap, so it can be read and written from several threads without extra
     * locking.
     */
    public static final Map<Class<?>, List<SubscriberMethod>> METHOD_CACHE = new ConcurrentHashMap<>();

    public boolean ignoreGeneratedIndex;
    public List<SubscriberIndex> subscriberIndexes;

    SubscriberScanner(List<SubscriberIndex> subscriberIndexes) {
        this.subscriberIndexes = subscriberIndexes;
    }

    public static ScanState prepareScanState() {
        return new ScanState();
    }

    public static List<SubscriberMethod> getMethodsAndRelease(ScanState state) {
        // The list is copied first, because initForSubscriber(null) clears the state's own list.
        List<SubscriberMethod> methods = new ArrayList<>(state.subscriberMethods);
        state.initForSubscriber(null);
        return methods;
    }

    /** Adds the public, non-static one-parameter @Subscribe methods declared by state.clazz. */
    public void findUsingReflectionInSingleClass(ScanState state) {
        for (Method method : state.clazz.getDeclaredMethods()) {
            int modifiers = method.getModifiers();
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            // Only public instance methods with @Subscribe and exactly one parameter qualify;
            // bridge methods are skipped so one handler is not listed twice.
            if (subscribe == null || !Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers)
                    || method.isBridge() || method.getParameterTypes().length != 1) {
                continue;
            }
            Class<?> eventType = method.getParameterTypes()[0];
            // A false result means the same name and event type were already taken from a
            // subclass, whose version is kept.
            if (state.checkAdd(method, eventType)) {
                state.subscriberMethods.add(new SubscriberMethod(method, eventType, subscribe.threadMode()));
            }
        }
    }

    public static class ScanState {
        public Class<?> clazz;
        public SubscriberInfo subscriberInfo;
        public final List<SubscriberMethod> subscriberMethods = new ArrayList<>();
        /**
         * Signatures already taken in this walk, one per name and event type.
         */
        private final Set<String> signatures = new HashSet<>();

        public void initForSubscriber(Class<?> subscriberClass) {
            clazz = subscriberClass;
            subscriberInfo = null;
            subscriberMethods.clear();
            signatures.clear();
        }

        /** The walk goes from subclass to superclass, so an overridden handler is kept once, as the subclass's. */
        public boolean checkAdd(Method method, Class<?> eventType) {
            // For example, onMain(Ping) declared in both a subclass and its superclass gives the
            // same key twice, so the second add returns false; onMain(String) would be a separate
            // key.
            return signatures.add(method.getName() + '>' + eventType.getName());
        }

        /** Steps to the superclass; platform classes end the walk (clazz becomes null). */
        public void moveToSuperclass() {
            clazz = clazz.getSuperclass();
            if (clazz != null) {
                String name = clazz.getName();
                // Stopping at these prefixes keeps the scan to the app's own classes: a subscriber
                // extending an androidx Fragment stops at Fragment.
                if (name.startsWith("java.") || name.startsWith("javax.")
                        || name.startsWith("android.") || name.startsWith("androidx.")) {
                    clazz = null;
                }
            }
        }
    }
}
