/*
 * Wires MyFragment's views from an inflated layout. The constructor looks up each required id,
 * stores typed views in the fragment's fields and attaches debouncing click listeners, all of
 * which call the fragment's onClick with the clicked view. Each view that gets a listener is also
 * kept in a private field here. That lets unbind null the fragment's fields, detach those
 * listeners and drop the views. Construction must come first, and unbind may run only once.
 */
package com.core.lib.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.base.lib.widget.CircleImageView;
import com.core.lib.ui.widget.ItemView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import unnamed.R;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by the first unbind; a null here is what makes a second
   * unbind throw.
   */
  private MyFragment target;

  /**
   * Each of these holds a view that received a click listener, kept only so unbind can remove it.
   * Eight of them also back a fragment field; the other eight are listener-only views.
   */
  private View avatarView;
  private View personalInfoView;
  private View datingConditionsView;
  private View labelView;
  private View vipView;
  private View telephoneChargeView;
  private View diamondView;
  private View walletView;
  private View avatarAuthTextView;
  private View authPhoneView;
  private View authRealNameView;
  private View authWechatView;
  private View settingsView;
  private View feedbackView;
  private View userBaseView;
  private View shareView;

  /**
   * A missing id or a wrong type throws part way through, leaving the fragment partly bound; the
   * description strings name the field or method in that error.
   */
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    // Reused for every lookup; each listener captures target, not this variable, so reassigning it
    // is harmless.
    View view;
    // The view is looked up once for both the field and the listener, and castView then
    // casts it to CircleImageView.
    view = Utils.findRequiredView(source, R.id.civ_avatar, "field 'civAvatar' and method 'onClick'");
    // castView throws if the found view is not a CircleImageView, before any listener is attached.
    target.civAvatar = Utils.castView(view, R.id.civ_avatar, "field 'civAvatar'", CircleImageView.class);
    // Kept so unbind can call setOnClickListener(null) on it.
    avatarView = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive before its posted re-enable
    // runs, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickView) {
        // Every listener in this constructor forwards to the same onClick, so the passed view is
        // all that tells the clicks apart.
        target.onClick(clickView);
      }
    });
    // The next nine views are bound as fields only and get no listener, so unbind just nulls them.
    target.ivVipLabel = Utils.findRequiredViewAsType(source, R.id.iv_vip_label, "field 'ivVipLabel'", ImageView.class);
    target.itemGuardUserLayout = Utils.findRequiredViewAsType(source, R.id.item_guard_user_layout, "field 'itemGuardUserLayout'", RelativeLayout.class);
    target.tvAgeHeightCity = Utils.findRequiredViewAsType(source, R.id.tv_age_height_city, "field 'tvAgeHeightCity'", TextView.class);
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.ivHostLabel = Utils.findRequiredViewAsType(source, R.id.iv_host_label, "field 'ivHostLabel'", ImageView.class);
    target.ivAuthRealName = Utils.findRequiredViewAsType(source, R.id.iv_auth_real_name, "field 'ivAuthRealName'", ImageView.class);
    target.ivAuthPhone = Utils.findRequiredViewAsType(source, R.id.iv_auth_phone, "field 'ivAuthPhone'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'scrollView'", ScrollView.class);
    // Follows the same find, cast, remember and listen order as the avatar: the single lookup
    // serves both the ItemView field and its listener.
    view = Utils.findRequiredView(source, R.id.item_personal_info, "field 'itemPersonalInfo' and method 'onClick'");
    target.itemPersonalInfo = Utils.castView(view, R.id.item_personal_info, "field 'itemPersonalInfo'", ItemView.class);
    personalInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_dating_conditions, "field 'itemDatingConditions' and method 'onClick'");
    target.itemDatingConditions = Utils.castView(view, R.id.item_dating_conditions, "field 'itemDatingConditions'", ItemView.class);
    datingConditionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_label, "field 'itemLabel' and method 'onClick'");
    target.itemLabel = Utils.castView(view, R.id.item_label, "field 'itemLabel'", ItemView.class);
    labelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_vip, "field 'itemVip' and method 'onClick'");
    target.itemVip = Utils.castView(view, R.id.item_vip, "field 'itemVip'", ItemView.class);
    vipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_telephone_charge, "field 'itemTelephoneCharge' and method 'onClick'");
    target.itemTelephoneCharge = Utils.castView(view, R.id.item_telephone_charge, "field 'itemTelephoneCharge'", ItemView.class);
    telephoneChargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_diamond, "field 'itemDiamond' and method 'onClick'");
    target.itemDiamond = Utils.castView(view, R.id.item_diamond, "field 'itemDiamond'", ItemView.class);
    diamondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_wallet, "field 'itemWallet' and method 'onClick'");
    target.itemWallet = Utils.castView(view, R.id.item_wallet, "field 'itemWallet'", ItemView.class);
    walletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    // ctlAvatarAuth is a field with no listener, while the tv_avatar_auth view below gets a
    // listener but no fragment field.
    target.ctlAvatarAuth = Utils.findRequiredViewAsType(source, R.id.ctl_avatar_auth, "field 'ctlAvatarAuth'", ConstraintLayout.class);
    // From here on, views get only a listener. The description mentions just the method, and the
    // view is reachable only through the private field.
    view = Utils.findRequiredView(source, R.id.tv_avatar_auth, "method 'onClick'");
    avatarAuthTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_auth_phone, "method 'onClick'");
    authPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_auth_real_name, "method 'onClick'");
    authRealNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_auth_wechat, "method 'onClick'");
    authWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_settings, "method 'onClick'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_feedback, "method 'onClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ctl_user_base, "method 'onClick'");
    userBaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    // This is the last listener-only binding; the sixteen listeners attached match the sixteen
    // clears in unbind.
    view = Utils.findRequiredView(source, R.id.item_share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the rest of the method still reaches the
    // fragment.
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing first makes any later unbind throw the exception above.
    this.target = null;

    // All eighteen fragment fields set in the constructor are nulled, including the eight that
    // also carry listeners.
    target.civAvatar = null;
    target.ivVipLabel = null;
    target.itemGuardUserLayout = null;
    target.tvAgeHeightCity = null;
    target.tvUserId = null;
    target.tvNickname = null;
    target.ivHostLabel = null;
    target.ivAuthRealName = null;
    target.ivAuthPhone = null;
    target.scrollView = null;
    target.itemPersonalInfo = null;
    target.itemDatingConditions = null;
    target.itemLabel = null;
    target.itemVip = null;
    target.itemTelephoneCharge = null;
    target.itemDiamond = null;
    target.itemWallet = null;
    // ctlAvatarAuth is only cleared here, since it has no listener to remove.
    target.ctlAvatarAuth = null;

    // Detaching each listener removes its captured reference to the fragment from the view, and
    // then the stored view itself is dropped.
    avatarView.setOnClickListener(null);
    avatarView = null;
    personalInfoView.setOnClickListener(null);
    personalInfoView = null;
    datingConditionsView.setOnClickListener(null);
    datingConditionsView = null;
    labelView.setOnClickListener(null);
    labelView = null;
    vipView.setOnClickListener(null);
    vipView = null;
    telephoneChargeView.setOnClickListener(null);
    telephoneChargeView = null;
    diamondView.setOnClickListener(null);
    diamondView = null;
    walletView.setOnClickListener(null);
    walletView = null;
    avatarAuthTextView.setOnClickListener(null);
    avatarAuthTextView = null;
    authPhoneView.setOnClickListener(null);
    authPhoneView = null;
    authRealNameView.setOnClickListener(null);
    authRealNameView = null;
    authWechatView.setOnClickListener(null);
    authWechatView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    userBaseView.setOnClickListener(null);
    userBaseView = null;
    shareView.setOnClickListener(null);
    // After this, the binding holds no views and no target, and cannot be reused.
    shareView = null;
  }
}
