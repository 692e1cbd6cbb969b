/*
 * A no-argument callback for loading more items.
 */
package unnamed;

public interface OnLoadMoreListener {
    void onLoadMore();
}
