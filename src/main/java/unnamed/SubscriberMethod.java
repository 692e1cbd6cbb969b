/*
 * One handler found on a subscriber: the method to call, the event class it takes as its single
 * parameter, and its thread mode.
 */
package unnamed;

import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Method;

public class SubscriberMethod {
    public final Method method;
    public final Class<?> eventType;
    public final ThreadMode threadMode;

    public SubscriberMethod(Method method, Class<?> eventType, ThreadMode threadMode) {
        this.method = method;
        this.eventType = eventType;
        this.threadMode = threadMode;
    }
}
