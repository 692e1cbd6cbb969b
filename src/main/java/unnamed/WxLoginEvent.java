package unnamed;

/** WeChat's answer to a sign-in: its authorisation code, empty when the user cancelled. */
public class WxLoginEvent {
    public String code;

    public WxLoginEvent(String code) {
        this.code = code;
    }
}
