package unnamed;

import androidx.lifecycle.Observer;

/** Observes an ApiResult LiveData; the value arrives as Object and is cast by the list screens. */
public abstract class DataObserver implements Observer<Object> {
}
