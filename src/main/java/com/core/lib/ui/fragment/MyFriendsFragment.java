/*
 * Shows a paged, pull-to-refresh list of contacts and opens a chat when one is tapped. newInstance
 * stores a type in the arguments, and initView reads it and wires the recycler view, adapter, item
 * click and view model. Refresh and load-more send a ContactListRequest for the current page. One
 * shared observer then applies each result to the adapter, footer, load-more switch and empty view
 * according to its status. The type chooses which chat screen a tap opens: 0 gives ChatActivity,
 * and any other value gives datingChat.
 */
package com.core.lib.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import butterknife.BindView;

import com.base.lib.util.EventUtils;
import com.base.lib.widget.irecyclerview.IRecyclerView;
import com.base.lib.widget.irecyclerview.footer.LoadMoreFooterView;
import com.core.lib.http.model.BaseUserView;
import com.core.lib.http.model.request.ContactListRequest;
import com.core.lib.http.model.response.ContactListResponse;
import com.core.lib.ui.activity.DatingPluginRouter;

import java.util.ArrayList;

import unnamed.BaseFragment;
import unnamed.DataObserver;
import unnamed.ListViewModel;
import unnamed.MyFriendsAdapter;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.R;
import unnamed.SetReadEvent;
import unnamed.ApiResult;
import androidx.lifecycle.ViewModelProviders;

/**
 * 好友
 * <p>
 * 1、我的好友
 * 2、相亲好友
 */
public class MyFriendsFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.irv_recycleview)
    IRecyclerView irvRecycleview;

    //分页数据
    int page = 0;
    int pageSize = 20;
    private LoadMoreFooterView footerView;
    private ViewStub emptyViewStub;
    private MyFriendsAdapter adapter;
    private ListViewModel viewModel;
    /**
     * Read from the arguments; stays 0 when none were given, which opens ChatActivity.
     */
    private int type;


    @Override
    public final int getLayoutId() {
        return R.layout.fragment_friends;
    }

    public static MyFriendsFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        // This key must match the one read in initView.
        bundle.putInt("type", type);
        MyFriendsFragment fragment = new MyFriendsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void initView(Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to 0 when the key is absent.
            type = bundle.getInt("type", 0);
        }
        irvRecycleview.setLayoutManagerType(0);
        footerView = (LoadMoreFooterView) irvRecycleview.getLoadMoreFooterView();
        adapter = new MyFriendsAdapter(getContext(), R.layout.item_friends_layout);
        irvRecycleview.setIAdapter(adapter);
        irvRecycleview.setOnRefreshListener(this);
        irvRecycleview.setOnLoadMoreListener(this);
        emptyViewStub = rootView.findViewById(R.id.empty_layout);
        // Taps reach onContactItemClick with the row's ContactListResponse.
        adapter.itemClickListener = this::onContactItemClick;
        viewModel = ViewModelProviders.of(this).get(ListViewModel.class);
        viewModel.load();
    }


    /**
     * Does nothing when the item or its base user is null. Otherwise it marks the contact read by
     * guid, then opens a chat with that user's nickname, middle icon url and guid.
     */
    private void onContactItemClick(ViewGroup viewGroup, View view, ContactListResponse item, int position) {
        if (item == null) return;
        BaseUserView baseUser = item.getBaseUser();
        if (baseUser == null) return;
        //开启聊天前设置为已读
        EventUtils.getInstance().postEvent("setRead", new SetReadEvent(baseUser.getGuid()));
        // Only type 0 uses ChatActivity; type 1 or any other value goes to datingChat.
        if (type ==0){
            DatingPluginRouter.ChatActivity(baseUser.getNickName(),baseUser.getIconUrlMiddle(),baseUser.getGuid());
        }else {
            DatingPluginRouter.datingChat(baseUser.getNickName(),baseUser.getIconUrlMiddle(),baseUser.getGuid());
        }
    }

    private void showRefreshing() {
        irvRecycleview.setRefreshing(true);
    }

    @Override
    public final void startRefreshWhenReady(boolean isRefresh) {
        // Runs setRefreshing(true) later through the view's queue; the isRefresh argument is
        // ignored.
        irvRecycleview.post(this::showRefreshing);
    }

    @Override
    public void onRefresh() {
        footerView.setStatus(1);
        page = 1;
        ContactListRequest request = new ContactListRequest(page, pageSize);
        // The same observer serves every request, so results are read against the current value of
        // page.
        viewModel.getList(request).observe(this, observer);
    }

    @Override
    public void onLoadMore() {
        page++;
        ContactListRequest request = new ContactListRequest(page, pageSize);
        viewModel.getList(request).observe(this, observer);
    }

    private DataObserver observer = new DataObserver() {
        @SuppressWarnings("unchecked")
        @Override
        public final void onChanged(Object obj) {
            ApiResult statusData = (ApiResult) obj;
            switch (statusData.status) {
                case 1:
                    if (page > 1) footerView.setStatus(2);
                    break;
                case 2:
                    ArrayList dataList = (ArrayList) statusData.data;
                    // Page 1 replaces the list; later pages are appended to it.
                    if (page == 1) {
                        adapter.setData(dataList);
                    } else {
                        //追加
                        adapter.addData(dataList);
                    }
                    irvRecycleview.setRefreshing(false);
                    // Example: with pageSize 20 and 7 contacts returned, 7 < 20, so load-more
                    // turns off and the footer gets status 4.
                    if (dataList.size() < pageSize) {
                        irvRecycleview.setLoadMoreEnabled(false);
                        footerView.setStatus(4);
                    } else irvRecycleview.setLoadMoreEnabled(true);
                    if (emptyViewStub != null && emptyViewStub.getVisibility() == View.VISIBLE)
                        emptyViewStub.setVisibility(View.GONE);
                    break;
                case 3:
                    // Shown only if the adapter is empty, so rows from an earlier page survive a
                    // failure.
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
                    // Sets footer status 4 when rows exist; otherwise the empty view is made
                    // visible.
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
