package unnamed;

/**
 * A generated index that lists a class's handlers without reflection.
 */
public interface SubscriberIndex {
    SubscriberInfo getSubscriberInfo(Class<?> subscriberClass);
}
