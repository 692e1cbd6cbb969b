/*
 * Activity base that passes initViews on to onInit and allows swipe-back unless a subclass turns
 * it off.
 */
package unnamed;

import android.os.Bundle;

public abstract class BaseToolbarActivity extends BaseActivity {

    public abstract void onInit(Bundle savedInstanceState);

    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        onInit(savedInstanceState);
    }
}
