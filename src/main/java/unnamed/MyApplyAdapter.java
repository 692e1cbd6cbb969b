package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.base.lib.util.ImgUtils;
import com.core.lib.http.model.BaseUserView;
import com.core.lib.http.model.response.ContactListResponse;

/** An application's row: the other user's avatar, nickname, age and city. */
public class MyApplyAdapter extends BaseRecyclerAdapter<ContactListResponse> {

    public MyApplyAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(BaseViewHolder holder, ContactListResponse item) {
        BaseUserView user = item.getBaseUser();
        holder.setText(R.id.tv_nickname, user.getNickName());
        holder.setText(R.id.tv_info, context.getString(R.string.str_age_city, user.getAge(), user.getCity()));
        ImgUtils.load(context, user.getIconUrlMiddle(), (ImageView) holder.getView(R.id.iv_avatar));
    }
}
