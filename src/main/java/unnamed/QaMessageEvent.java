package unnamed;

/** A question message was shown: its content (a QaMessage as JSON) and its message id. */
public class QaMessageEvent {
    public final String content;
    public final String id;

    public QaMessageEvent(String content, String id) {
        this.content = content;
        this.id = id;
    }
}
