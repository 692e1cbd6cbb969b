package unnamed;

/** Tells when the soft keyboard opens or closes (see KeyboardLayoutListener). */
public class KeyboardWatcher {

    public interface Callback {
        void onKeyboardChanged();
    }
}
