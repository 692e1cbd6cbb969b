/*
 * Asks for runtime permissions and reports the outcome once through a
 * BaseActivity.PermissionCallback. If every permission is already held, onGranted runs at once.
 * Otherwise the callback is stored and the system request is sent with a fixed request code. The
 * result handler clears the stored callback before answering, and a newer request replaces an
 * older stored callback.
 */
package unnamed;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

/** Asks for permissions and answers through a PermissionCallback. */
public class PermissionActivity extends FragmentActivity {
    private static final int PERMISSION_REQUEST = 100;
    private BaseActivity.PermissionCallback permissionCallback;

    public void requestPermissions(BaseActivity.PermissionCallback callback, String[] permissions) {
        if (PermissionUtils.hasPermissions(this, permissions)) {
            callback.onGranted();
            return;
        }
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || permissionCallback == null) {
            return;
        }
        BaseActivity.PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        // onGranted needs every result to be granted; the first refusal ends with onDenied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied();
                return;
            }
        }
        callback.onGranted();
    }
}
