package unnamed;

import java.util.List;

/**
 * Settings for an EventHub, from EventHub.builder().
 */
public class EventHubConfig {
    public boolean throwSubscriberException;
    public boolean logNoSubscriberMessages = true;
    /** Kept for the callers' settings; this hub has no event to send when nobody subscribes. */
    public boolean sendNoSubscriberEvent = true;
    /** Null until a caller adds an index. */
    public List<SubscriberIndex> subscriberIndexes;

    EventHubConfig() {
    }

    /** Makes a hub from this config and installs it as EventHub.getDefault(). */
    public EventHub installDefaultEventHub() {
        return EventHub.installDefault(new EventHub(this));
    }
}
