/*
 * Lists the user's invitations page by page, with pull-to-refresh and load-more. Refresh resets
 * pageIndex to 1 and replaces the adapter's data; load-more advances pageIndex and appends. Both
 * send a GetInviteListRequest through PayViewModel.fetchInviteList. handleInviteListResult then
 * sets the footer status, the load-more flag and the empty-layout visibility from the result.
 */
package com.core.lib.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.base.lib.widget.ToolBarFragment;
import com.base.lib.widget.irecyclerview.IRecyclerView;
import com.base.lib.widget.irecyclerview.footer.LoadMoreFooterView;
import com.core.lib.http.model.request.GetInviteListRequest;

import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.CoreBaseActivity;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.PayViewModel;
import unnamed.R;
import unnamed.TeamListAdapter;

/**
 * 我的邀请
 */
public class MyInviteActivity extends CoreBaseActivity
        implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.ir_team_list_recyclerview)
    IRecyclerView iRecyclerView;
    private LoadMoreFooterView loadMoreFooter;

    //每页显示条数
    private int pageSize = 20;
    //当前页数
    private int pageIndex = 1;

    private TeamListAdapter teamListAdapter;

    private PayViewModel inviteViewModel;

    /**
     * Found by id in initView rather than bound, and null-checked at each use.
     */
    private ViewStub emptyLayout;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_my_team_list;
    }

    @Override
    public final void initView(Bundle savedInstanceState) {
        ToolBarFragment toolbarFragment =
                (ToolBarFragment) getSupportFragmentManager().findFragmentById(R.id.tool_bar_team_list);
        toolbarFragment.setTitle(R.string.str_my_invite);
        toolbarFragment.setLeftButton(R.drawable.back_black, view -> {
            onBackClick(view);
        });

        inviteViewModel = ViewModelProviders.of(this).get(PayViewModel.class);
        inviteViewModel.init();

        // 设置listView的属性
        iRecyclerView.setLayoutManagerType(0);
        loadMoreFooter = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
        teamListAdapter = new TeamListAdapter(this, R.layout.my_team_list_item);
        iRecyclerView.setIAdapter(teamListAdapter);

        // 数据为空时显示的view
        emptyLayout = findViewById(R.id.empty_layout);

        // 设置下拉刷新、上拉加载更多
        iRecyclerView.setOnRefreshListener(this);
        iRecyclerView.setOnLoadMoreListener(this);

        // 加载服务器数据
        iRecyclerView.post(() -> startRefreshing());
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Run through iRecyclerView.post from initView, so setRefreshing(true) waits until the view's
     * queued message runs.
     */
    private void startRefreshing() {

        iRecyclerView.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        // Footer status 1 is also what a full page sets, so a refresh clears the end-of-list or
        // error state left by earlier loads.
        loadMoreFooter.setStatus(1);

        pageIndex = 1;
        // 加载服务器数据
        requestInviteList();
    }

    @Override
    public void onLoadMore() {
        // Load-more needs the footer to allow it and at least one row, so an empty list can only
        // be filled by a refresh.
        if (loadMoreFooter.canLoadMore() && teamListAdapter.getItemCount() > 0) {
            loadMoreFooter.setStatus(2);

            // pageIndex advances before the request; an empty response leaves it advanced, a failed
            // one steps it back.
            pageIndex++;
            // 加载服务器数据
            requestInviteList();
        }
    }

    private void requestInviteList() {
        inviteViewModel.fetchInviteList(new GetInviteListRequest(pageIndex, pageSize)).observe(this, apiResult -> {
            handleInviteListResult(apiResult);
        });
    }

    private void handleInviteListResult(ApiResult apiResult) {
        switch (apiResult.status) {
            case 3: // 失败
                // On failure the empty layout shows only when no row is present; rows already
                // loaded stay visible.
                if (teamListAdapter.getItemCount() == 0 && emptyLayout != null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                // A failed later page is asked for again by the next load-more.
                if (pageIndex > 1) {
                    pageIndex--;
                    loadMoreFooter.setStatus(3);
                }
                iRecyclerView.setRefreshing(false);
                break;
            case 4: // 无数据
                // No data with rows present marks the footer 4 and hides the empty layout; with no
                // rows, the empty layout is shown instead.
                if (teamListAdapter.getItemCount() > 0) {
                    loadMoreFooter.setStatus(4);

                    if (emptyLayout != null && emptyLayout.getVisibility() == View.VISIBLE) {
                        emptyLayout.setVisibility(View.GONE);
                    }
                } else if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                iRecyclerView.setRefreshing(false);
                break;
            case 2: // 成功
                // 我的邀请列表
                ArrayList dataList = (ArrayList) apiResult.data;
                // A success with an empty or null list changes no data and only stops the refresh
                // indicator.
                if (dataList != null && !dataList.isEmpty()) {
                    if (pageIndex == 1) {
                        teamListAdapter.setData(dataList);
                    } else {
                        teamListAdapter.addData(dataList);
                    }

                    // With pageSize 20, a page of 13 rows ends paging, while a page of exactly 20
                    // keeps load-more on, so the next request finds out whether more rows exist.
                    if (dataList.size() < pageSize) {
                        // 设置不能加载更多
                        iRecyclerView.setLoadMoreEnabled(false);
                        loadMoreFooter.setStatus(4);
                    } else {
                        // 设置可以加载更多
                        iRecyclerView.setLoadMoreEnabled(true);
                        // A full page hides the footer, so the 4 of a short last page remains.
                        loadMoreFooter.setStatus(1);
                    }

                    if (emptyLayout != null && emptyLayout.getVisibility() == View.VISIBLE) {
                        emptyLayout.setVisibility(View.GONE);
                    }
                }

                iRecyclerView.setRefreshing(false);
                break;
        }
    }

}
