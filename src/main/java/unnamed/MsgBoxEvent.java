package unnamed;

/**
 * Whether the chat was opened from a push, so that leaving it also marks its message box entry
 * read.
 */
public class MsgBoxEvent {
    public final boolean isPush;

    public MsgBoxEvent(boolean isPush) {
        this.isPush = isPush;
    }
}
