/*
 * A no-argument callback for a refresh.
 */
package unnamed;

public interface OnRefreshListener {
    void onRefresh();
}
