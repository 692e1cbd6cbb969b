/*
 * The hub keeps two maps in step: subscribe adds each subscription under its event type and under
 * its subscriber, and unregister removes both entries and marks the subscriptions inactive. post
 * copies the matching subscriptions under the lock and calls them after releasing it. The default
 * hub is made on first use, unless a config has installed one.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's event bus. Subscribers are found and subscribed by EventUtils.register; post delivers
 * an event to the handlers of its class and supertypes. MAIN handlers run on the main thread, all
 * other modes in the posting thread.
 */
public class EventHub {
    private static final String TAG = "EventHub";
    /**
     * Volatile so the double-checked creation in getDefault never hands another thread a
     * half-built hub.
     */
    private static volatile EventHub defaultInstance;

    public final SubscriberScanner subscriberScanner;
    private final EventHubConfig config;
    /**
     * An event type whose list becomes empty is removed, so a null lookup means no subscribers.
     */
    private final Map<Class<?>, List<Subscription>> subscriptionsByEventType = new HashMap<>();
    private final Map<Object, List<Subscription>> subscriptionsBySubscriber = new HashMap<>();

    EventHub(EventHubConfig config) {
        this.config = config;
        subscriberScanner = new SubscriberScanner(config.subscriberIndexes);
    }

    public static EventHubConfig builder() {
        return new EventHubConfig();
    }

    public static EventHub getDefault() {
        if (defaultInstance == null) {
            synchronized (EventHub.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventHub(new EventHubConfig());
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Replaces whatever getDefault held; it locks on the class, as getDefault's creation does.
     */
    static synchronized EventHub installDefault(EventHub hub) {
        defaultInstance = hub;
        return hub;
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscriptionsBySubscriber.containsKey(subscriber);
    }

    /**
     * Duplicates are not checked: the same subscriber and method subscribed twice receive each
     * event twice.
     */
    public synchronized void subscribe(Object subscriber, SubscriberMethod subscriberMethod) {
        Subscription subscription = new Subscription(subscriber, subscriberMethod);
        add(subscriptionsByEventType, subscriberMethod.eventType, subscription);
        add(subscriptionsBySubscriber, subscriber, subscription);
    }

    public synchronized void unregister(Object subscriber) {
        List<Subscription> subscriptions = subscriptionsBySubscriber.remove(subscriber);
        if (subscriptions == null) {
            // Unregistering an unknown or already-removed subscriber only logs.
            Log.w(TAG, "Subscriber to unregister was not registered before: " + subscriber.getClass());
            return;
        }
        for (Subscription subscription : subscriptions) {
            // Marked inactive first, so deliveries already queued on the main thread for this
            // subscription are dropped in invoke.
            subscription.active = false;
            List<Subscription> byType = subscriptionsByEventType.get(subscription.method.eventType);
            byType.remove(subscription);
            if (byType.isEmpty()) {
                subscriptionsByEventType.remove(subscription.method.eventType);
            }
        }
    }

    public void post(Object event) {
        // Targets are copied under the lock and invoked outside it, so handlers run without
        // holding the hub and one that subscribes or unregisters does not change the list being
        // walked.
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            // For an event of class B extending A and implementing I, the types are B, I, A, then
            // A's interfaces and Object, and handlers are called in that order.
            for (Class<?> type : eventTypes(event.getClass())) {
                List<Subscription> subscriptions = subscriptionsByEventType.get(type);
                if (subscriptions != null) {
                    targets.addAll(subscriptions);
                }
            }
        }
        if (targets.isEmpty() && config.logNoSubscriberMessages) {
            Log.d(TAG, "No subscribers registered for event " + event.getClass());
        }
        for (final Subscription subscription : targets) {
            final Object e = event;
            // Off the main thread, a MAIN handler is queued and runs after post returns; on the
            // main thread it runs at once, in order with the others.
            if (subscription.method.threadMode == ThreadMode.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        invoke(subscription, e);
                    }
                });
            } else {
                invoke(subscription, e);
            }
        }
    }

    private void invoke(Subscription subscription, Object event) {
        // Catches deliveries queued before the subscriber unregistered.
        if (!subscription.active) {
            return;
        }
        try {
            subscription.method.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException ex) {
            String msg = "Could not dispatch event: " + event.getClass() + " to subscribing class "
                    + subscription.subscriber.getClass();
            if (config.throwSubscriberException) {
                throw new EventBusException(msg, ex.getCause());
            }
            Log.e(TAG, msg, ex.getCause());
        } catch (IllegalAccessException ex) {
            // Reflection refused access to the handler; this fails loudly instead of being logged.
            throw new IllegalStateException("Unexpected exception", ex);
        }
    }

    /** The class, its superclasses and all their interfaces. */
    private static List<Class<?>> eventTypes(Class<?> eventClass) {
        List<Class<?>> types = new ArrayList<>();
        for (Class<?> clazz = eventClass; clazz != null; clazz = clazz.getSuperclass()) {
            addWithInterfaces(types, clazz);
        }
        return types;
    }

    private static void addWithInterfaces(List<Class<?>> types, Class<?> clazz) {
        // The check stops an interface reached along two paths from being listed twice, which
        // would call its handlers twice.
        if (!types.contains(clazz)) {
            types.add(clazz);
            for (Class<?> face : clazz.getInterfaces()) {
                addWithInterfaces(types, face);
            }
        }
    }

    private static <K> void add(Map<K, List<Subscription>> map, K key, Subscription subscription) {
        List<Subscription> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(subscription);
    }

    private static final class Subscription {
        final Object subscriber;
        final SubscriberMethod method;
        /**
         * Written under the hub's lock in unregister, but read without it in invoke, possibly on
         * the main thread.
         */
        volatile boolean active = true;

        Subscription(Object subscriber, SubscriberMethod method) {
            this.subscriber = subscriber;
            this.method = method;
        }
    }
}
