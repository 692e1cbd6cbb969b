package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the visible height of a window's root view: a change of more than a quarter of the
 * root's height is the keyboard opening or closing.
 */
public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View root;
    private final KeyboardWatcher.Callback callback;
    private final Rect visible = new Rect();
    private int lastHeight;

    public KeyboardLayoutListener(View root, KeyboardWatcher.Callback callback) {
        this.root = root;
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        root.getWindowVisibleDisplayFrame(visible);
        int height = visible.height();
        if (lastHeight != 0 && Math.abs(height - lastHeight) > root.getHeight() / 4) {
            callback.onKeyboardChanged();
        }
        lastHeight = height;
    }
}
