package unnamed;

import java.io.Serializable;

/** What an invite screen shows: a dating room's invite, or the caller of a call. */
public class DateInviteParams implements Serializable {
    public long roomId;
    public int roomType;
    public int userRole;
    public String roomName;
    public String hostNickName;
    public String hostIconUrl;
    public String partnerNickName;
    public String partnerIconUrl;
    public String partnerInfo;
    public String title;
    public String priceText;
    public String avatar;
    public String nickname;
}
