/*
 * setIAdapter wraps the caller's adapter so that one footer row, the LoadMoreFooterView, always
 * follows the data. The footer has its own view type, so a grid can give it the full width. A
 * scroll listener asks for the next page whenever the footer's status allows it and no refresh is
 * running. Refreshing is a flag that the caller clears with setRefreshing(false); the pull gesture
 * and direct calls both go through setRefreshing.
 */
package com.base.lib.widget.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.widget.irecyclerview.footer.LoadMoreFooterView;

import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;

/**
 * A list with pull-to-refresh and a load-more footer: pulling down at the top, or
 * setRefreshing(true), asks for a refresh; reaching the footer asks for the next page.
 */
public class IRecyclerView extends RecyclerView {
    /**
     * The inner adapter must not use this value as one of its own view types, or its rows would be
     * treated as the footer.
     */
    private static final int FOOTER_TYPE = Integer.MIN_VALUE;
    /**
     * One footer view for the list's lifetime, shown in the single footer row.
     */
    private final LoadMoreFooterView loadMoreFooterView;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loadMoreEnabled = true;
    private float downY;

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMoreFooterView = new LoadMoreFooterView(context);
        loadMoreFooterView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // All of these are checked on each scroll event, so callers set the footer to
                // loading (2) to stop repeat calls while a page loads. getItemCount() > 1 means
                // the wrapped list has at least one row besides the footer, and a non-null parent
                // means the footer is currently laid out.
                if (loadMoreEnabled && !refreshing && onLoadMoreListener != null && loadMoreFooterView.canLoadMore()
                        && getAdapter() != null && getAdapter().getItemCount() > 1 && loadMoreFooterView.getParent() != null) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    /** 0: a vertical list. */
    public void setLayoutManagerType(int type) {
        setLayoutManagerType(type, 1);
    }

    /** 0: a vertical list; 1: a grid of spanCount columns. */
    public void setLayoutManagerType(int type, int spanCount) {
        // Any type other than 1 gives a vertical linear list.
        if (type == 1) {
            GridLayoutManager grid = new GridLayoutManager(getContext(), spanCount);
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer spans the whole row: with 3 columns it takes 3 spans, and each
                    // data row takes 1.
                    return getAdapter().getItemViewType(position) == FOOTER_TYPE ? spanCount : 1;
                }
            });
            setLayoutManager(grid);
        } else {
            setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    public void setIAdapter(RecyclerView.Adapter adapter) {
        // Lists must be given their adapter here, not through setAdapter, or no footer row exists.
        setAdapter(new WrapperAdapter(adapter));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setRefreshing(boolean refreshing) {
        // onRefresh fires only on a false-to-true change: two setRefreshing(true) calls give one
        // refresh, until setRefreshing(false) clears the flag.
        boolean start = refreshing && !this.refreshing;
        this.refreshing = refreshing;
        if (start && onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /** Every down passes here, also one that starts on a row. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A pull counts when the list is at its top and the finger moved down more than 80dp since
        // the down. At density 3 that is 240px, so a down at y=100 and an up at y=400 refreshes.
        if (e.getAction() == MotionEvent.ACTION_UP && !canScrollVertically(-1)
                && e.getY() - downY > getResources().getDisplayMetrics().density * 80) {
            setRefreshing(true);
        }
        return super.onTouchEvent(e);
    }

    /** The given adapter's rows followed by the footer. */
    private final class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final RecyclerView.Adapter inner;

        WrapperAdapter(RecyclerView.Adapter inner) {
            this.inner = inner;
            // Every inner change, whatever its range, is forwarded as a full data-set change, so
            // all rows rebind and no item animations run.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra row for the footer; an empty inner adapter still shows the footer alone.
            return inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == inner.getItemCount() ? FOOTER_TYPE : inner.getItemViewType(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == FOOTER_TYPE) {
                return new RecyclerView.ViewHolder(loadMoreFooterView) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The footer row binds nothing; its text comes from its own status.
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
            }
        }
    }
}
