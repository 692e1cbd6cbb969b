/*
 * Reports a tapped row: its list, view, item and position.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener<T> {
    void onItemClick(ViewGroup parent, View view, T item, int position);
}
