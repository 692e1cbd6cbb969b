/*
 * Activity base that passes initViews on to initView, turns toolbar and swipe-back on by default
 * and lets screens ask for permissions with a callback.
 */
package unnamed;

import android.os.Bundle;

public abstract class CoreBaseActivity extends BaseActivity {

    public abstract void initView(Bundle savedInstanceState);

    public boolean isToolbarEnabled() {
        return true;
    }

    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView(savedInstanceState);
    }

    /**
     * Only reorders the arguments for the inherited requestPermissions.
     */
    public void checkPermissions(BaseActivity.PermissionCallback callback, String[] permissions) {
        requestPermissions(callback, permissions);
    }
}
