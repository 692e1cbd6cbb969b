package com.core.lib.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.base.lib.widget.irecyclerview.IRecyclerView;
import com.base.lib.widget.irecyclerview.footer.LoadMoreFooterView;
import com.core.lib.http.model.request.ListOfMeRequest;

import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.BaseFragment;
import unnamed.DataObserver;
import unnamed.ListViewModel;
import unnamed.MyApplyAdapter;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.R;

/**
 * 好友申请: the applications other users sent me, paged as MyApplyFragment pages mine.
 */
public class FriendsApplyFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.irv_recycleview)
    IRecyclerView irvRecycleview;

    //分页数据
    int page = 0;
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
        emptyViewStub = (ViewStub) rootView.findViewById(R.id.empty_layout);
        viewModel = ViewModelProviders.of(this).get(ListViewModel.class);
        viewModel.load();
    }

    @Override
    public final void startRefreshWhenReady(boolean isRefresh) {
        irvRecycleview.post(() -> irvRecycleview.setRefreshing(true));
    }

    @Override
    public void onRefresh() {
        footerView.setStatus(1);
        page = 1;
        viewModel.getApplyToMeList(new ListOfMeRequest(page, pageSize)).observe(this, observer);
    }

    @Override
    public void onLoadMore() {
        page++;
        viewModel.getApplyToMeList(new ListOfMeRequest(page, pageSize)).observe(this, observer);
    }

    private DataObserver observer = new DataObserver() {
        @SuppressWarnings("unchecked")
        @Override
        public final void onChanged(Object obj) {
            ApiResult result = (ApiResult) obj;
            switch (result.status) {
                case 1:
                    if (page > 1) footerView.setStatus(2);
                    break;
                case 2:
                    ArrayList dataList = (ArrayList) result.data;
                    if (page == 1) {
                        adapter.setData(dataList);
                    } else {
                        //追加
                        adapter.addData(dataList);
                    }
                    irvRecycleview.setRefreshing(false);
                    if (dataList.size() < pageSize) {
                        irvRecycleview.setLoadMoreEnabled(false);
                        footerView.setStatus(4);
                    } else irvRecycleview.setLoadMoreEnabled(true);
                    if (emptyViewStub != null && emptyViewStub.getVisibility() == View.VISIBLE)
                        emptyViewStub.setVisibility(View.GONE);
                    break;
                case 3:
                    if (adapter.getItemCount() == 0 && emptyViewStub != null)
                        emptyViewStub.setVisibility(View.VISIBLE);
                    irvRecycleview.setRefreshing(false);
                    break;
                case 4:
                    irvRecycleview.setRefreshing(false);
                    if (adapter.getItemCount() > 0) {
                        footerView.setStatus(4);
                        if (emptyViewStub != null && emptyViewStub.getVisibility() == View.VISIBLE)
                            emptyViewStub.setVisibility(View.GONE);
                    } else if (emptyViewStub != null) {
                        emptyViewStub.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };
}
