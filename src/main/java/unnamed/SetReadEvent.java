package unnamed;

/** Posted when a friend's chat is opened from the list: that user's messages count as read. */
public class SetReadEvent {
    public final long guid;

    public SetReadEvent(long guid) {
        this.guid = guid;
    }
}
