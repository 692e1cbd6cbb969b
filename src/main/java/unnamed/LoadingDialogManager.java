/*
 * Keeps at most one loading dialog on screen through a shared instance. show() first dismisses any
 * dialog it still holds, then adds a fresh LoadingDialog fragment under TAG with the message in
 * its arguments. dismiss() removes that fragment and forgets it. Both use the calls that allow
 * state loss, so they can run after the host has saved its state.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** The one loading dialog: shown over a screen while a request runs. */
public class LoadingDialogManager {
    /**
     * The fragment is added under this tag, so a fragment manager can find the dialog with
     * findFragmentByTag.
     */
    public static final String TAG = "loading";
    private static final LoadingDialogManager INSTANCE = new LoadingDialogManager();
    private LoadingDialog dialog;

    public static LoadingDialogManager getInstance() {
        return INSTANCE;
    }

    public void show(FragmentManager fragmentManager) {
        show(null, fragmentManager);
    }

    public void show(String message, FragmentManager fragmentManager) {
        // The old dialog is replaced rather than stacked: one still held is closed before the new
        // one is made.
        dismiss();
        dialog = new LoadingDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        // Allowing state loss lets the dialog be shown even after onSaveInstanceState, at the cost
        // that the pending add may be dropped if the state is restored.
        fragmentManager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
    }

    public void dismiss() {
        // Only a dialog that still reports a fragment manager is dismissed and cleared; otherwise
        // the field keeps its value.
        if (dialog != null && dialog.getFragmentManager() != null) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    public static class LoadingDialog extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            // show(FragmentManager) stores a null message, which leaves the progress dialog with
            // no text.
            progressDialog.setMessage(getArguments().getString("message"));
            return progressDialog;
        }
    }
}
