/*
 * Shows a bottom sheet with one block or unblock action for a given user and sends the change
 * through MessageRepository. getInstance makes a new object on each call, holding the user id and
 * the block status the caller knows. getBlack builds and shows the dialog, and a tap on the action
 * asks the server to flip that status.
 */
package com.core.lib.util;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.base.lib.http.Api.ApiObserver;
import com.core.lib.http.repository.MessageRepository;

import unnamed.R;

/** The chat's more menu, at the bottom of the screen: block or unblock the other user. */
public class DialogBottom {
    private final String userId;
    /** 1 while the other user is blocked. */
    private int blockStatus;

    private DialogBottom(String userId, int blockStatus) {
        this.userId = userId;
        this.blockStatus = blockStatus;
    }

    public static DialogBottom getInstance(String userId, int blockStatus) {
        return new DialogBottom(userId, blockStatus);
    }

    public void getBlack(FragmentActivity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom, null);
        TextView block = view.findViewById(R.id.tv_block);
        // Any status other than 1 counts as not blocked: the label then offers blocking, and a tap
        // asks for 1; a status of 1 asks for 0.
        block.setText(blockStatus == 1 ? R.string.str_unblock : R.string.str_block);
        block.setOnClickListener(v -> {
            dialog.dismiss();
            setBlock(blockStatus == 1 ? 0 : 1);
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The dialog is full width, as tall as its content, and pinned to the bottom edge.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void setBlock(int isBlock) {
        MessageRepository.getInstance().block(userId, isBlock, new ApiObserver<Object>() {
            @Override
            public void onNext(Object o) {
                // The stored status changes only after the server accepts, so after a failed
                // request the next dialog from this object shows the same label.
                blockStatus = isBlock;
                Tools.showToast(isBlock == 1 ? R.string.str_blocked : R.string.str_unblocked);
            }

            @Override
            public void onErrorResolved(Throwable e, String errorMsg) {
                Tools.showToast(errorMsg);
            }
        });
    }
}
