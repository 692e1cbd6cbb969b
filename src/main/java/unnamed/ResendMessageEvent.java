package unnamed;

/**
 * Asks the chat to send a failed message again: its type (1 text, 2 voice, 3 picture, 4 answer,
 * 5 gift) and its request as JSON.
 */
public class ResendMessageEvent {
    public final int type;
    public final String content;

    public ResendMessageEvent(int type, String content) {
        this.type = type;
        this.content = content;
    }
}
