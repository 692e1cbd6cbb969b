/*
 * Base for the app's activities: onCreate sets the layout from getLayoutId, binds its views, tries
 * to register the screen with EventUtils and then calls initViews, and onDestroy undoes the
 * registration and the binding before the activity is torn down.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.base.lib.util.EventUtils;

import org.greenrobot.eventbus.EventBusException;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/** Sets the layout, binds its views and registers the screen's event handlers, if it has any. */
public abstract class BaseActivity extends PermissionActivity {

    /**
     * The outcome of a permission request, handed to requestPermissions by
     * CoreBaseActivity.checkPermissions.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    protected Context mContext;
    private Unbinder unbinder;
    /**
     * Set only when register did not throw, so onDestroy unregisters only a screen that was
     * registered.
     */
    private boolean registered;

    public abstract int getLayoutId();

    public boolean hasToolBar() {
        return false;
    }

    public abstract void initViews(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        try {
            EventUtils.getInstance().register(this);
            registered = true;
        } catch (EventBusException e) {
            // A screen without @Subscribe methods is not registered.
        }
        // Runs last, so a subclass finds its views bound and its event handlers registered.
        initViews(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (registered) {
            EventUtils.getInstance().unregister(this);
        }
        // Unbinding comes after unregistering, so an event can't reach a handler whose views are
        // already unbound.
        unbinder.unbind();
        super.onDestroy();
    }
}
