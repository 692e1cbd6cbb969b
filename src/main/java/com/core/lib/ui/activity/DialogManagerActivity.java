/*
 * Activity that shows one dialog and finishes when that dialog is done. onCreate picks the
 * recharge dialog or the gift dialog from the type extra. A gift goes through
 * MessageRepository.sendGift, and both a low balance and the gift dialog's recharge button switch
 * to the recharge dialog, which pays through PaymentManager.
 */
package com.core.lib.ui.activity;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.base.lib.http.Api.ApiException;
import com.base.lib.http.Api.ApiObserver;
import com.base.lib.http.rx.RxSchedulers;
import com.base.lib.util.BaseTools;
import com.core.lib.http.model.Gift;
import com.core.lib.http.model.request.SendGiftRequest;
import com.core.lib.http.repository.MessageRepository;
import com.core.lib.ui.dialog.DialogManager;
import com.core.lib.ui.dialog.GiveGiftCallback;
import com.core.lib.util.Tools;
import com.ixdadex.payment.PaymentManager;
import com.ixdadex.payment.callback.PaymentCallback;
import com.ixdadex.payment.constant.PayType;

import unnamed.R;

/**
 * A dialog for a screen that can't show one itself (a call): type 1 the recharge dialog, type 0
 * the gift dialog for the user of a call (extras userId, nickname, avatar). It closes when its
 * dialog is done.
 */
public class DialogManagerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type extra defaults to 1, so any value but 0, including none at all, shows the
        // recharge dialog.
        if (getIntent().getIntExtra("type", 1) != 0) {
            showRecharge();
            return;
        }
        // A missing userId becomes 0 and is sent as "0".
        long userId = getIntent().getLongExtra("userId", 0L);
        DialogManager.showGiveGiftDialog(this, getIntent().getStringExtra("nickname"), getIntent().getStringExtra("avatar"), true, new GiveGiftCallback() {
            @Override
            public void onGiveGiftClick(Gift gift, int totalPrice) {
                // The total price comes from the dialog, and the user id is sent as its decimal
                // string.
                sendGift(new SendGiftRequest(String.valueOf(userId), gift.getGiftId(), totalPrice, false, 1));
            }

            @Override
            public void onRechargeClick(Dialog dialog) {
                // The gift dialog closes before the recharge dialog opens, so only one shows at a
                // time.
                dialog.dismiss();
                showRecharge();
            }
        });
    }

    /** Balance too low (1100): the recharge dialog; otherwise the screen closes. */
    private void sendGift(SendGiftRequest request) {
        MessageRepository.getInstance().sendGift(request).compose(RxSchedulers.applyIO()).subscribe(new ApiObserver<Integer>() {
            @Override
            public void onNext(Integer balance) {
                // The returned balance is not shown; a successful send just closes the screen.
                finish();
            }

            @Override
            public void onErrorResolved(Throwable e, String errorMsg) {
                // Every error is toasted first, whichever branch follows.
                Tools.showToast(errorMsg);
                if (e instanceof ApiException && ((ApiException) e).getCode() == 1100) {
                    showRecharge();
                } else {
                    finish();
                }
            }
        });
    }

    private void showRecharge() {
        DialogManager.showRechargeDialog(this, (service, payType, dialog) ->
                PaymentManager.pay(this, payType == 0 ? PayType.ALIPAY : PayType.WXPAY, service.getServiceId(), new PaymentCallback() {
                    @Override
                    public void onPaymentSuccess() {
                        BaseTools.showToast(R.string.pay_success);
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onPaymentFailure(int errorCode, String errorMsg) {
                        // A failed payment only shows a toast, leaving the recharge dialog open to
                        // try again.
                        BaseTools.showToast(errorMsg);
                    }

                    @Override
                    public void onPaymentCancel() {
                        // Cancel closes the dialog and the screen, just as success does.
                        BaseTools.showToast(R.string.pay_cancel);
                        dialog.dismiss();
                        finish();
                    }
                }));
    }
}
