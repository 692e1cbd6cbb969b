package unnamed;

/**
 * A friendship push: type 7, the friendship with userId changed; 18, a friend request was
 * accepted.
 */
public class FriendEvent {
    public final int type;
    public final String userId;

    public FriendEvent(int type, String userId) {
        this.type = type;
        this.userId = userId;
    }
}
