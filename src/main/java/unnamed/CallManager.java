package unnamed;

import android.content.Intent;

import com.core.lib.MyApplication;

/**
 * Where the user is: in a one-to-one call (kept by the call screen) or in a dating room (the
 * dating plug-in's rooms are not in this app, so never).
 */
public class CallManager {
    private static final CallManager INSTANCE = new CallManager();
    private boolean inCall;

    public static CallManager getInstance() {
        return INSTANCE;
    }

    public boolean isInDatingRoom() {
        return false;
    }

    public boolean isInCall() {
        return inCall;
    }

    public void setInCall(boolean inCall) {
        this.inCall = inCall;
    }

    /** Hands a room intent (roomId, type, nickname, userRole) to the dating room screen. */
    public void handleIntent(Intent intent, int flags) {
        intent.setClassName(MyApplication.getInstance().getPackageName(), "com.ixdadex.datingplugin.ui.CommonRoomActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
        MyApplication.getInstance().startActivity(intent);
    }
}
