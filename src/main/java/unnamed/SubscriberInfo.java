/*
 * A subscriber class, its handler methods and a parent SubscriberInfo.
 */
package unnamed;

public interface SubscriberInfo {
    SubscriberInfo getSuperSubscriberInfo();

    Class<?> getSubscriberClass();

    SubscriberMethod[] getSubscriberMethods();
}
