package unnamed;

/** Asks the chat to call its user: room type 8 video, 9 voice. */
public class ChatCallEvent {
    public final int roomType;

    public ChatCallEvent(int roomType) {
        this.roomType = roomType;
    }
}
