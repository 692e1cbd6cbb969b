/*
 * Shows a plain alert about VIP privileges through a shared instance. Unlike the loading dialog,
 * each show() adds a new fragment under the caller's tag and keeps no reference to it. Nothing
 * here dismisses the dialog; the user closes it with its only button, which has no listener of its
 * own.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** The dialog that tells a new VIP what the membership gives. */
public class VipPrivilegeDialogManager {
    private static final VipPrivilegeDialogManager INSTANCE = new VipPrivilegeDialogManager();

    public static VipPrivilegeDialogManager getInstance() {
        return INSTANCE;
    }

    public void show(FragmentManager fragmentManager, String tag) {
        new VipPrivilegeDialog().show(fragmentManager, tag);
    }

    public static class VipPrivilegeDialog extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity()).setTitle(R.string.str_vip_privilege_title)
                    .setMessage(R.string.str_vip_privilege_desc).setPositiveButton(R.string.str_i_know, null).create();
        }
    }
}
