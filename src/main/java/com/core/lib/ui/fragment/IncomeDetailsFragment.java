/*
 * Shows a paged list of income records in a pull-to-refresh recycler view. A refresh or load-more
 * builds an IncomeFlowRequest for the current page, and one shared observer fills or extends the
 * adapter from the result. That observer also sets the footer, the load-more switch and the empty
 * view by the result's status. The page field is shared by the requests and the observer, so each
 * result is read against whatever page holds when it arrives.
 */
package com.core.lib.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.base.lib.widget.irecyclerview.IRecyclerView;
import com.base.lib.widget.irecyclerview.footer.LoadMoreFooterView;
import com.core.lib.http.model.request.IncomeFlowRequest;

import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.BaseFragment;
import unnamed.DataObserver;
import unnamed.IncomeDetailsAdapter;
import unnamed.IncomeViewModel;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.R;

public class IncomeDetailsFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.irv_recycleview)
    IRecyclerView irvRecycleview;

    //分页数据
    int page = 0;
    /**
     * Used both as the request size and as the full-page test: a shorter result ends paging.
     */
    int pageSize = 20;
    private LoadMoreFooterView footerView;
    private ViewStub emptyViewStub;
    private IncomeViewModel viewModel;
    private IncomeDetailsAdapter adapter;


    @Override
    public final int getLayoutId() {
        return R.layout.fragment_friends;
    }

    @Override
    public final void initView(Bundle savedInstanceState) {
        irvRecycleview.setLayoutManagerType(0);
        footerView = (LoadMoreFooterView) irvRecycleview.getLoadMoreFooterView();
        adapter = new IncomeDetailsAdapter(getContext(), R.layout.item_income_details_layout);
        irvRecycleview.setIAdapter(adapter);
        irvRecycleview.setOnRefreshListener(this);
        irvRecycleview.setOnLoadMoreListener(this);
        // May be null if the layout lacks that id, hence the null checks in the observer.
        emptyViewStub = rootView.findViewById(R.id.empty_layout);
        viewModel = ViewModelProviders.of(this).get(IncomeViewModel.class);
        viewModel.load();
    }

    private void showRefreshing() {
        irvRecycleview.setRefreshing(true);
    }

    @Override
    public final void startRefreshWhenReady(boolean isRefresh) {
        // Posted so setRefreshing runs from the view's queue after the current work; isRefresh is
        // not read.
        irvRecycleview.post(this::showRefreshing);
    }

    @Override
    public void onRefresh() {
        footerView.setStatus(1);
        page = 1;
        IncomeFlowRequest request = new IncomeFlowRequest(page, pageSize);
        // Every request attaches the same observer, so the switch below handles refresh and
        // load-more results alike.
        viewModel.getList(request).observe(this, observer);
    }

    @Override
    public void onLoadMore() {
        page++;
        IncomeFlowRequest request = new IncomeFlowRequest(page, pageSize);
        viewModel.getList(request).observe(this, observer);
    }

    private DataObserver observer = new DataObserver() {
        @SuppressWarnings("unchecked")
        @Override
        public final void onChanged(Object obj) {
            ApiResult statusData = (ApiResult) obj;
            switch (statusData.status) {
                case 1:
                    // For page 1 this status changes nothing.
                    if (page > 1) footerView.setStatus(2);
                    break;
                case 2:
                    ArrayList dataList = (ArrayList) statusData.data;
                    // Page 1 replaces the adapter's rows, so a refresh drops earlier pages; any
                    // other page appends.
                    if (page == 1) {
                        adapter.setData(dataList);
                    } else {
                        //追加
                        adapter.addData(dataList);
                    }
                    irvRecycleview.setRefreshing(false);
                    // Example: with pageSize 20, a page of 12 rows disables load-more and sets
                    // footer status 4. A page of exactly 20 keeps load-more enabled, even when no
                    // rows remain.
                    if (dataList.size() < pageSize) {
                        irvRecycleview.setLoadMoreEnabled(false);
                        footerView.setStatus(4);
                    } else irvRecycleview.setLoadMoreEnabled(true);
                    if (emptyViewStub != null && emptyViewStub.getVisibility() == View.VISIBLE)
                        emptyViewStub.setVisibility(View.GONE);
                    break;
                // Page 1 is left as it is, so after a failed refresh the next load-more asks for
                // page 2.
                case 3:
                    // The empty view appears only when nothing is listed, so a failed refresh
                    // keeps the rows already shown.
                    if (adapter.getItemCount() == 0 && emptyViewStub != null)
                        emptyViewStub.setVisibility(View.VISIBLE);
                    // A failed later page is asked for again by the next load-more.
                    if (page > 1) {
                        page--;
                        footerView.setStatus(3);
                    }
                    irvRecycleview.setRefreshing(false);
                    break;
                case 4:
                    irvRecycleview.setRefreshing(false);
                    // With rows already shown, this status only sets footer status 4; with none,
                    // it reveals the empty view.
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
