package unnamed;

import androidx.lifecycle.Observer;

public abstract class DataObserver implements Observer<Object> {}
