package com.core.lib.ui.dialog;

import android.app.Dialog;

/** The two buttons of DialogManager.showBlindDateCommonDialog. */
public interface CustomDialogCallback {
    void onLeftButtonClick(Dialog dialog);

    void onRightButtonClick(Dialog dialog);
}
