/*
 * Connects ChatFragment to its layout. The constructor looks up every required view and stores
 * each in the fragment's fields, except btn_more, which has no field. Six of the views get a
 * debounced listener that passes the click to onViewClicked, which must tell them apart by the
 * view it receives. Each clickable view is also kept here so unbind can later remove its listener.
 * unbind nulls the fragment's fields, then clears the six listeners, and can run only once.
 */
package com.core.lib.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.base.lib.widget.DrawableCenterTextView;
import com.base.lib.widget.irecyclerview.IRecyclerView;
import com.core.lib.ui.widget.recorder.AudioRecorderButton;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import unnamed.R;

/**
 * Looks up the required views of ChatFragment and routes clicks on tv_chat_send, btn_gift,
 * btn_add, btn_vip_intercept, btn_call_layout and btn_more to its onViewClicked. btn_more has no
 * field.
 */
public class ChatFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; a null target means the bindings are already released.
     */
    private ChatFragment target;

    /**
     * The clickable views, held apart from the fragment's fields so their listeners can still be
     * removed after those fields are nulled.
     */
    private View tvChatSendView;
    private View btnGiftView;
    private View btnAddView;
    private View vipInterceptView;
    private View btnCallLayoutView;
    private View btnMoreView;

    public ChatFragment_ViewBinding(ChatFragment target, View view) {
        this.target = target;

        // findRequiredViewAsType throws with the quoted description if the id is missing or the
        // view has a different type, so a layout change fails at bind time.
        target.bottomMoreLayout = Utils.findRequiredViewAsType(view, R.id.bottom_more_layout, "field 'bottomMoreLayout'", IRecyclerView.class);
        target.irvRecycleview = Utils.findRequiredViewAsType(view, R.id.irv_recycleview, "field 'irvRecycleview'", RecyclerView.class);
        target.inputLayout = Utils.findRequiredViewAsType(view, R.id.input_layout, "field 'inputLayout'", RelativeLayout.class);
        target.etChatInput = Utils.findRequiredViewAsType(view, R.id.et_chat_input, "field 'etChatInput'", EditText.class);
        // The view is found once, cast for the fragment's field and kept here for unbind.
        View tvChatSendView = Utils.findRequiredView(view, R.id.tv_chat_send, "field 'tvChatSend' and method 'onViewClicked'");
        target.tvChatSend = Utils.castView(tvChatSendView, R.id.tv_chat_send, "field 'tvChatSend'", TextView.class);
        this.tvChatSendView = tvChatSendView;
        // Every listener forwards the clicked view to the same onViewClicked, so the fragment must
        // sort the clicks by view id.
        tvChatSendView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The gift button follows the same pattern: field, kept view and debounced forward.
        View btnGiftView = Utils.findRequiredView(view, R.id.btn_gift, "field 'btnGift' and method 'onViewClicked'");
        target.btnGift = Utils.castView(btnGiftView, R.id.btn_gift, "field 'btnGift'", ImageButton.class);
        this.btnGiftView = btnGiftView;
        btnGiftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.btnRecorder = Utils.findRequiredViewAsType(view, R.id.btn_recorder, "field 'btnRecorder'", AudioRecorderButton.class);
        target.cbInputState = Utils.findRequiredViewAsType(view, R.id.cb_input_state, "field 'cbInputState'", CheckBox.class);
        // btn_add is stored as a TextView and also forwards its clicks.
        View btnAddView = Utils.findRequiredView(view, R.id.btn_add, "field 'btnAdd' and method 'onViewClicked'");
        target.btnAdd = Utils.castView(btnAddView, R.id.btn_add, "field 'btnAdd'", TextView.class);
        this.btnAddView = btnAddView;
        btnAddView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.addFriendsText = Utils.findRequiredViewAsType(view, R.id.add_friends_text, "field 'addFriendsText'", TextView.class);
        target.waiteReply = Utils.findRequiredViewAsType(view, R.id.waite_reply, "field 'waiteReply'", Button.class);
        target.qaView = Utils.findRequiredViewAsType(view, R.id.qa_view, "field 'qaView'", TextView.class);
        target.btnOnlineCustomer = Utils.findRequiredViewAsType(view, R.id.btn_online_customer, "field 'btnOnlineCustomer'", DrawableCenterTextView.class);
        // The VIP intercept view is a DrawableCenterTextView that both fills vipIntercept and
        // forwards clicks.
        View vipInterceptView = Utils.findRequiredView(view, R.id.btn_vip_intercept, "field 'vipIntercept' and method 'onViewClicked'");
        target.vipIntercept = Utils.castView(vipInterceptView, R.id.btn_vip_intercept, "field 'vipIntercept'", DrawableCenterTextView.class);
        this.vipInterceptView = vipInterceptView;
        vipInterceptView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View btnCallLayoutView = Utils.findRequiredView(view, R.id.btn_call_layout, "field 'btnCallLayout' and method 'onViewClicked'");
        // btnCallLayout takes the found View directly, with no cast.
        target.btnCallLayout = btnCallLayoutView;
        this.btnCallLayoutView = btnCallLayoutView;
        btnCallLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // btn_call only fills a field and gets no listener here.
        target.btnCall = Utils.findRequiredViewAsType(view, R.id.btn_call, "field 'btnCall'", View.class);
        // Found only for its click; the fragment has no field for btn_more.
        View btnMoreView = Utils.findRequiredView(view, R.id.btn_more, "method 'onViewClicked'");
        this.btnMoreView = btnMoreView;
        btnMoreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        ChatFragment target = this.target;
        // A second unbind throws here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment no longer holds any of these views after unbind.
        target.bottomMoreLayout = null;
        target.irvRecycleview = null;
        target.inputLayout = null;
        target.etChatInput = null;
        target.tvChatSend = null;
        target.btnGift = null;
        target.btnRecorder = null;
        target.cbInputState = null;
        target.btnAdd = null;
        target.addFriendsText = null;
        target.waiteReply = null;
        target.qaView = null;
        target.btnOnlineCustomer = null;
        target.vipIntercept = null;
        target.btnCallLayout = null;
        target.btnCall = null;

        // Each listener holds the fragment as target, so every listener is removed as well as
        // every field.
        tvChatSendView.setOnClickListener(null);
        tvChatSendView = null;
        btnGiftView.setOnClickListener(null);
        btnGiftView = null;
        btnAddView.setOnClickListener(null);
        btnAddView = null;
        vipInterceptView.setOnClickListener(null);
        vipInterceptView = null;
        btnCallLayoutView.setOnClickListener(null);
        btnCallLayoutView = null;
        btnMoreView.setOnClickListener(null);
        btnMoreView = null;
    }
}
