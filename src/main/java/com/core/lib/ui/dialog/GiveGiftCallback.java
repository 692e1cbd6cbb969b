package com.core.lib.ui.dialog;

import android.app.Dialog;

import com.core.lib.http.model.Gift;

/** The gift dialog's buttons: give the chosen gift, or recharge first. */
public interface GiveGiftCallback {
    void onGiveGiftClick(Gift gift, int totalPrice);

    void onRechargeClick(Dialog dialog);
}
