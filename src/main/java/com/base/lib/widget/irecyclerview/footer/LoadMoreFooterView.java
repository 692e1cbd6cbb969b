/*
 * setStatus picks visibility and text from the status number, and any status other than 1 shows
 * the row. canLoadMore is true only for hidden or failed, so IRecyclerView stops asking while
 * loading (2) and after the end (4).
 */
package com.base.lib.widget.irecyclerview.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import unnamed.R;

/** The last row of a paged list: hidden (1), loading (2), failed (3) or the end (4). */
public class LoadMoreFooterView extends TextView {
    private int status = 1;

    public LoadMoreFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Raw pixels, not dp.
        setPadding(0, 24, 0, 24);
        setStatus(1);
    }

    public void setStatus(int status) {
        this.status = status;
        setVisibility(status == 1 ? View.GONE : View.VISIBLE);
        if (status == 2) {
            setText(R.string.str_loading_more);
        } else if (status == 3) {
            setText(R.string.str_load_more_failed);
        } else if (status == 4) {
            setText(R.string.str_no_more);
        }
    }

    public boolean canLoadMore() {
        return status == 1 || status == 3;
    }
}
