package unnamed;

import android.content.Context;

/** An application's row: the other user's avatar, nickname, age and city, as a friend's row. */
public class MyApplyAdapter extends MyFriendsAdapter {

    public MyApplyAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }
}
