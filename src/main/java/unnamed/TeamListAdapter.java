/*
 * Binds an invited user's row: the nickname as it is, and the guid placed into the str_user_id
 * format string.
 */
package unnamed;

import android.content.Context;

import com.core.lib.http.model.InviteInfo;

/** The invited users: nickname and id. */
public class TeamListAdapter extends BaseRecyclerAdapter<InviteInfo> {

    public TeamListAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(BaseViewHolder holder, InviteInfo item) {
        holder.setText(R.id.tv_team_nickname, item.getNickName());
        holder.setText(R.id.tv_team_user_id, context.getString(R.string.str_user_id, item.getGuid()));
    }
}
