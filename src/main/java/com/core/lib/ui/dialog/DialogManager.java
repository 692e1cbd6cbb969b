/*
 * Builds the app's dialogs by hand from layouts: recharge, a two-button message, a gift picker and
 * a room password prompt. Each is a title-less Dialog whose buttons report through a callback
 * interface. The recharge dialog waits for PayRepository's service list before it appears. When
 * the activity is a DialogManagerActivity, both cancelling that dialog and a failed request close
 * the activity. addServiceRow, also used by VipActivity, draws a service's name and price. The
 * gift dialog keeps the chosen gift's position in its adapter.
 */
package com.core.lib.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.http.Api.ApiObserver;
import com.base.lib.http.rx.RxSchedulers;
import com.base.lib.util.ImgUtils;
import com.core.lib.http.model.DictPayService;
import com.core.lib.http.model.Gift;
import com.core.lib.http.repository.PayRepository;
import com.core.lib.util.GiftUtil;
import com.core.lib.ui.activity.DialogManagerActivity;
import com.core.lib.util.Tools;

import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.BaseViewHolder;
import unnamed.R;

/** The app's dialogs. */
public class DialogManager {

    /** The recharge dialog's choice: the service, the pay type (0 Alipay, else WeChat Pay) and the dialog. */
    public interface RechargeCallback {
        /**
         * payTypePosition is 0 when the Alipay button is checked and 1 otherwise, including when
         * no button is checked.
         */
        void onRecharge(DictPayService service, int payTypePosition, Dialog dialog);
    }

    /**
     * Lists the server's recharge services under a pay-type choice. A tap on a service hands it
     * on; the dialog stays open until the caller closes it.
     */
    public static void showRechargeDialog(Activity activity, RechargeCallback callback) {
        PayRepository.getInstance().getRechargeServices().compose(RxSchedulers.applyIO()).subscribe(new ApiObserver<List<DictPayService>>() {
            @Override
            public void onNext(List<DictPayService> services) {
                // The list arrives after a request, by which time the activity may be closing, and
                // no dialog is built over a finishing activity.
                if (activity.isFinishing()) {
                    return;
                }
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_recharge, null);
                RadioGroup payTypes = view.findViewById(R.id.rg_pay_type);
                LinearLayout list = view.findViewById(R.id.ll_recharge_services);
                for (DictPayService service : services) {
                    // The checked radio id is read at tap time, not when the row is built, so
                    // switching the pay type after the list appears still counts.
                    addServiceRow(list, service, v -> callback.onRecharge(service, payTypes.getCheckedRadioButtonId() == R.id.rb_alipay ? 0 : 1, dialog));
                }
                dialog.setContentView(view);
                // Only a cancel, by back or a touch outside, closes the screen. A dialog.dismiss()
                // from the callback does not fire this listener.
                dialog.setOnCancelListener(d -> closeDialogScreen(activity));
                dialog.show();
            }

            @Override
            public void onErrorResolved(Throwable e, String errorMsg) {
                Tools.showToast(errorMsg);
                // No dialog will appear after a failure, so a DialogManagerActivity is closed here
                // instead of on cancel.
                closeDialogScreen(activity);
            }
        });
    }

    /** A pay service's row, its name and price, added to the list. */
    public static void addServiceRow(ViewGroup list, DictPayService service, View.OnClickListener listener) {
        // Inflated with attachToRoot false so the row takes the list's layout params; it is then
        // added below.
        View row = LayoutInflater.from(list.getContext()).inflate(R.layout.item_pay_service, list, false);
        ((TextView) row.findViewById(R.id.tv_service_name)).setText(service.getServiceName());
        ((TextView) row.findViewById(R.id.tv_service_price)).setText(list.getContext().getString(R.string.str_price_format, String.valueOf(service.getPrice())));
        row.setOnClickListener(listener);
        list.addView(row);
    }

    /** DialogManagerActivity only shows the dialog, so it closes with it. */
    private static void closeDialogScreen(Activity activity) {
        // Other activities stay open; only the dialog screen is finished.
        if (activity instanceof DialogManagerActivity) {
            activity.finish();
        }
    }

    /**
     * A message with two buttons in the given text colours. The int is the icon when it is a
     * drawable, else the message's gravity.
     */
    public static void showBlindDateCommonDialog(Activity activity, String title, int iconResOrGravity, String message,
                                                 String leftText, int leftColorRes, String rightText, int rightColorRes,
                                                 CustomDialogCallback callback) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_common, null);
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);
        // An empty or null title hides the title view instead of leaving a blank line.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        TextView tvMessage = view.findViewById(R.id.tv_dialog_message);
        tvMessage.setText(message);
        // App resource ids carry a nonzero package byte in their top 8 bits, while Gravity values
        // use only low bits. Gravity.CENTER is 17, and 17 >>> 24 is 0, so it is treated as a
        // gravity. A drawable id such as 0x7F080012 gives 0x7F, so it is shown as the icon.
        if ((iconResOrGravity >>> 24) != 0) {
            ImageView icon = view.findViewById(R.id.iv_dialog_icon);
            icon.setImageResource(iconResOrGravity);
            icon.setVisibility(View.VISIBLE);
        } else if (iconResOrGravity != Gravity.NO_GRAVITY) {
            tvMessage.setGravity(iconResOrGravity);
        }
        TextView left = view.findViewById(R.id.tv_dialog_left);
        left.setText(leftText);
        left.setTextColor(ContextCompat.getColor(activity, leftColorRes));
        // Neither button dismisses the dialog itself; the callback receives it and decides.
        left.setOnClickListener(v -> callback.onLeftButtonClick(dialog));
        TextView right = view.findViewById(R.id.tv_dialog_right);
        right.setText(rightText);
        right.setTextColor(ContextCompat.getColor(activity, rightColorRes));
        right.setOnClickListener(v -> callback.onRightButtonClick(dialog));
        dialog.setContentView(view);
        dialog.show();
    }

    /** Hands over the password typed. */
    public interface RoomPasswordCallback {
        void onPassword(String password);
    }

    /**
     * The server's gifts for nickName: a tap chooses one and shows its price, "give" hands it
     * over, "recharge" asks for diamonds first. fromCall: closing the dialog closes the screen too.
     */
    public static void showGiveGiftDialog(Activity activity, String nickName, String avatar, boolean fromCall, GiveGiftCallback callback) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_give_gift, null);
        ImgUtils.loadCircle(activity, avatar, view.findViewById(R.id.iv_gift_user_icon));
        ((TextView) view.findViewById(R.id.tv_gift_title)).setText(activity.getString(R.string.str_give_gift, nickName));
        TextView total = view.findViewById(R.id.tv_gift_total);
        View give = view.findViewById(R.id.btn_gift_give);
        GiftAdapter adapter = new GiftAdapter(activity);
        // Marks the tapped gift and redraws every item so the old mark is cleared. It then shows
        // that gift's price and enables give.
        adapter.itemClickListener = (parent, itemView, gift, position) -> {
            adapter.chosen = position;
            adapter.notifyDataSetChanged();
            total.setText(activity.getString(R.string.str_gift_total, gift.getPrice()));
            give.setEnabled(true);
        };
        // Dismisses first, then passes the chosen gift and its price as the total, since a single
        // gift is given.
        give.setOnClickListener(v -> {
            dialog.dismiss();
            Gift gift = adapter.getItem(adapter.chosen);
            callback.onGiveGiftClick(gift, gift.getPrice());
        });
        // Recharge leaves the dialog open and hands it to the callback.
        view.findViewById(R.id.btn_gift_recharge).setOnClickListener(v -> callback.onRechargeClick(dialog));
        RecyclerView gifts = view.findViewById(R.id.rv_gifts);
        gifts.setLayoutManager(new GridLayoutManager(activity, 4));
        gifts.setAdapter(adapter);
        // The grid stays empty until GiftUtil passes the gift list to setData.
        GiftUtil.getInstance().getGifts(adapter::setData);
        if (fromCall) {
            // Only in a call does cancelling finish the activity. Give calls dismiss, which is not
            // a cancel, so it leaves the screen open.
            dialog.setOnCancelListener(d -> activity.finish());
        }
        dialog.setContentView(view);
        // The dialog sits at the bottom, full width, and as tall as its content.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /** Asks for the password of the room that hostNickName hosts. */
    public static void showRoomPasswordDialog(Activity activity, String hostNickName, String hostIconUrl, RoomPasswordCallback callback) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_room_password, null);
        ImgUtils.loadCircle(activity, hostIconUrl, view.findViewById(R.id.iv_host_icon));
        ((TextView) view.findViewById(R.id.tv_host_name)).setText(hostNickName);
        EditText password = view.findViewById(R.id.et_room_password);
        view.findViewById(R.id.btn_enter_room).setOnClickListener(v -> {
            dialog.dismiss();
            // The password is trimmed, so a password of only spaces becomes empty, and it is
            // passed on even when empty.
            callback.onPassword(password.getText().toString().trim());
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /** The gifts, the chosen one marked. */
    private static class GiftAdapter extends BaseRecyclerAdapter<Gift> {
        /**
         * -1 means no gift has been chosen yet, so no item is marked.
         */
        int chosen = -1;

        GiftAdapter(Context context) {
            super(context, R.layout.item_gift);
        }

        @Override
        public void convert(BaseViewHolder holder, Gift gift) {
            ImgUtils.load(context, gift.getIcon(), (ImageView) holder.getView(R.id.iv_gift_icon));
            holder.setText(R.id.tv_gift_name, gift.getName());
            holder.setText(R.id.tv_gift_price, context.getString(R.string.str_gift_price, gift.getPrice()));
            // The chosen item gets a translucent tint and every other item gets 0, a transparent
            // background, which also clears the tint from recycled views.
            holder.itemView.setBackgroundColor(holder.getAdapterPosition() == chosen ? 0x33F03668 : 0);
        }
    }
}
