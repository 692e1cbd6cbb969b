/*
 * Shows ListOfMeRequest results as a paged, pull-to-refresh recycler list backed by ListViewModel.
 * initView wires the recycler view, the adapter and the view model. onRefresh and onLoadMore each
 * send a request for the page field and attach the single observer. That observer updates the
 * adapter rows, footer status, load-more and the empty view according to the result's status.
 */
package com.core.lib.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import butterknife.BindView;

import com.base.lib.widget.irecyclerview.IRecyclerView;
import com.base.lib.widget.irecyclerview.footer.LoadMoreFooterView;
import com.core.lib.http.model.request.ListOfMeRequest;

import java.util.ArrayList;

import unnamed.BaseFragment;
import unnamed.DataObserver;
import unnamed.ListViewModel;
import unnamed.MyApplyAdapter;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.R;
import unnamed.ApiResult;
import androidx.lifecycle.ViewModelProviders;

public class MyApplyFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.irv_recycleview)
    IRecyclerView irvRecycleview;

    //分页数据
    int page = 0;
    /**
     * The request size, and the threshold below which a page ends paging.
     */
    int pageSize = 20;
    private LoadMoreFooterView footerView;
    private ViewStub emptyViewStub;
    private MyApplyAdapter adapter;
    private ListViewModel viewModel;


    @Override
    public final int getLayoutId() {
        return R.layout.fragment_friends;
    }

    @Override
    public final void initView(Bundle savedInstanceState) {
        irvRecycleview.setLayoutManagerType(0);
        footerView = (LoadMoreFooterView) irvRecycleview.getLoadMoreFooterView();
        adapter = new MyApplyAdapter(getContext(), R.layout.item_friends_layout);
        irvRecycleview.setIAdapter(adapter);
        irvRecycleview.setOnRefreshListener(this);
        irvRecycleview.setOnLoadMoreListener(this);
        // Can be null, which the observer checks before each visibility change.
        emptyViewStub = rootView.findViewById(R.id.empty_layout);
        viewModel = ViewModelProviders.of(this).get(ListViewModel.class);
        viewModel.load();
    }

    private void showRefreshing() {
        irvRecycleview.setRefreshing(true);
    }

    @Override
    public final void startRefreshWhenReady(boolean isRefresh) {
        // Deferred with post so the indicator is set from the view's message queue; isRefresh goes
        // unused.
        irvRecycleview.post(this::showRefreshing);
    }

    @Override
    public void onRefresh() {
        footerView.setStatus(1);
        page = 1;
        ListOfMeRequest request = new ListOfMeRequest(page, pageSize);
        viewModel.getList(request).observe(this, observer);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so once page 3 has loaded, this asks for page 4.
        page++;
        ListOfMeRequest request = new ListOfMeRequest(page, pageSize);
        viewModel.getList(request).observe(this, observer);
    }

    private DataObserver observer = new DataObserver() {
        @SuppressWarnings("unchecked")
        @Override
        public final void onChanged(Object obj) {
            ApiResult statusData = (ApiResult) obj;
            switch (statusData.status) {
                case 1:
                    // Status 1 touches the footer only past page 1.
                    if (page > 1) footerView.setStatus(2);
                    break;
                case 2:
                    ArrayList dataList = (ArrayList) statusData.data;
                    // A page-1 result replaces the adapter contents; from page 2 on, rows are
                    // added to them.
                    if (page == 1) {
                        adapter.setData(dataList);
                    } else {
                        //追加
                        adapter.addData(dataList);
                    }
                    irvRecycleview.setRefreshing(false);
                    // Example: 20 rows keep load-more on, while 19 rows switch it off and set
                    // footer status 4.
                    if (dataList.size() < pageSize) {
                        irvRecycleview.setLoadMoreEnabled(false);
                        footerView.setStatus(4);
                    } else irvRecycleview.setLoadMoreEnabled(true);
                    // A result with rows hides an empty view left visible by an earlier failure or
                    // empty result.
                    if (emptyViewStub != null && emptyViewStub.getVisibility() == View.VISIBLE)
                        emptyViewStub.setVisibility(View.GONE);
                    break;
                case 3:
                    // Only an empty adapter reveals the empty view on failure.
                    if (adapter.getItemCount() == 0 && emptyViewStub != null)
                        emptyViewStub.setVisibility(View.VISIBLE);
                    // A failed later page is asked for again by the next load-more.
                    if (page > 1) {
                        page--;
                        footerView.setStatus(3);
                    }
                    // The refresh indicator is cleared on every failure, whatever the page.
                    irvRecycleview.setRefreshing(false);
                    break;
                case 4:
                    irvRecycleview.setRefreshing(false);
                    // With rows present, the footer gets status 4 and any visible empty view is
                    // hidden; with no rows, the empty view is shown.
                    if (adapter.getItemCount() > 0) {
                        footerView.setStatus(4);
                        if (emptyViewStub != null && emptyViewStub.getVisibility() == View.VISIBLE) {
                            emptyViewStub.setVisibility(View.GONE);
                        }
                    } else {
                        if (emptyViewStub != null) {
                            emptyViewStub.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };
}
