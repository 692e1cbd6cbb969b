/*
 * Shows the signed-in user's header and turns taps on the page's rows into screens. The header is
 * filled in onUserVisibleChanged from the user kept by MyApplication, not in initView, so it is
 * refreshed each time the page becomes visible. Taps from all the ids in the OnClick annotation
 * reach one onClick, whose switch starts an activity for six of them; any other listed id falls
 * through the switch.
 */
package com.core.lib.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.lib.util.ImgUtils;
import com.base.lib.widget.CircleImageView;
import com.core.lib.MyApplication;
import com.core.lib.http.model.UserBase;
import com.core.lib.http.model.UserDetail;
import com.core.lib.ui.activity.LoginActivity;
import com.core.lib.ui.activity.MyBillActivity;
import com.core.lib.ui.activity.MyDiamondActivity;
import com.core.lib.ui.activity.MyInviteActivity;
import com.core.lib.ui.activity.RealNameActivity;
import com.core.lib.ui.activity.VipActivity;
import com.core.lib.ui.widget.ItemView;

import unnamed.BaseFragment;
import unnamed.R;

/**
 * 我的: the current user (avatar, nickname, id) and the items that open the app's screens.
 * Items whose screen is not in the app do nothing.
 */
public class MyFragment extends BaseFragment {

    /**
     * Views of fragment_my, bound by ButterKnife from their BindView ids; the header code below
     * writes only to the nickname, user id and avatar views.
     */
    @BindView(R.id.civ_avatar)
    CircleImageView civAvatar;
    @BindView(R.id.iv_vip_label)
    ImageView ivVipLabel;
    @BindView(R.id.item_guard_user_layout)
    RelativeLayout itemGuardUserLayout;
    @BindView(R.id.tv_age_height_city)
    TextView tvAgeHeightCity;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.iv_host_label)
    ImageView ivHostLabel;
    @BindView(R.id.iv_auth_real_name)
    ImageView ivAuthRealName;
    @BindView(R.id.iv_auth_phone)
    ImageView ivAuthPhone;
    @BindView(R.id.scroll_container)
    ScrollView scrollView;
    @BindView(R.id.item_personal_info)
    ItemView itemPersonalInfo;
    @BindView(R.id.item_dating_conditions)
    ItemView itemDatingConditions;
    @BindView(R.id.item_label)
    ItemView itemLabel;
    @BindView(R.id.item_vip)
    ItemView itemVip;
    @BindView(R.id.item_telephone_charge)
    ItemView itemTelephoneCharge;
    @BindView(R.id.item_diamond)
    ItemView itemDiamond;
    @BindView(R.id.item_wallet)
    ItemView itemWallet;
    @BindView(R.id.ctl_avatar_auth)
    ConstraintLayout ctlAvatarAuth;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    /**
     * Nothing is set up here: the views come from the bindings and their content from
     * onUserVisibleChanged.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
    }

    /** Shows the stored user each time the page comes up, so changes made elsewhere appear. */
    @Override
    public void onUserVisibleChanged(boolean isVisible) {
        // The user is read before the visibility test; when the page is hidden or no user is
        // stored, the views keep whatever they last showed.
        UserDetail user = MyApplication.getInstance().getCurrentUser();
        if (!isVisible || user == null) return;
        UserBase userBase = user.getUserBase();
        tvNickname.setText(userBase.getNickName());
        // str_user_id is a format string that takes the user's guid as its argument.
        tvUserId.setText(getString(R.string.str_user_id, userBase.getGuid()));
        // The middle-sized icon URL is loaded into the circular avatar view through ImgUtils.
        ImgUtils.load(context, userBase.getIconUrlMiddle(), civAvatar);
    }

    @OnClick({R.id.civ_avatar, R.id.item_personal_info, R.id.item_dating_conditions, R.id.item_label, R.id.item_vip,
            R.id.item_telephone_charge, R.id.item_diamond, R.id.item_wallet, R.id.tv_avatar_auth, R.id.ll_auth_phone,
            R.id.ll_auth_real_name, R.id.ll_auth_wechat, R.id.item_settings, R.id.item_feedback, R.id.ctl_user_base,
            R.id.item_share})
    public void onClick(View view) {
        // Each case starts one activity from an Intent built on the fragment's context; a listed
        // id with no case leaves the switch without doing anything.
        switch (view.getId()) {
            case R.id.item_diamond:
                startActivity(new Intent(context, MyDiamondActivity.class));
                break;
            case R.id.item_wallet:
                startActivity(new Intent(context, MyBillActivity.class));
                break;
            case R.id.item_share:
                startActivity(new Intent(context, MyInviteActivity.class));
                break;
            case R.id.item_vip:
                startActivity(new Intent(context, VipActivity.class));
                break;
            case R.id.ll_auth_real_name:
                startActivity(new Intent(context, RealNameActivity.class));
                break;
            // The phone item reuses the login screen and passes the boolean extra isShowBack as
            // true.
            case R.id.ll_auth_phone:
                startActivity(new Intent(context, LoginActivity.class).putExtra("isShowBack", true));
                break;
        }
    }
}
