package unnamed;

public class EventHubException extends RuntimeException {
    public EventHubException(String message) {
        super(message);
    }

    public EventHubException(String message, Throwable cause) {
        super(message, cause);
    }
}
