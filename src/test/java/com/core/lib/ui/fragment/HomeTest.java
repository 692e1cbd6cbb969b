/*
 * Exercises the main screen's four tabs against the test backend's sample users. Each test signs a
 * user in through TestSupport, opens MainActivity, clicks a tab and takes that tab's view from the
 * FriendsTabFragment's child fragments. firstRow and TestSupport.waitFor idle the main looper
 * until network results reach the list, so row assertions come after that wait. Failure cases
 * first empty the stored token so the backend refuses the requests, then check the list's footer
 * and the rows left on screen.
 */
package com.core.lib.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;
import com.base.lib.util.PreferencesTools;
import com.base.lib.widget.irecyclerview.IRecyclerView;
import com.base.lib.widget.irecyclerview.footer.LoadMoreFooterView;
import com.core.lib.MyApplication;
import com.core.lib.ui.activity.ChatActivity;
import com.core.lib.ui.activity.MainActivity;
import com.core.lib.ui.widget.FriendsTabFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.OnLoadMoreListener;
import unnamed.R;
import unnamed.TestSupport;

/** The home tabs against the stand-in's sample users and their contacts (data.json). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Starts the backend once before any test so the app's requests have a server to reach;
     * TestSupport.backend turns a start failure into an AssertionError.
     */
    @BeforeClass
    public static void server() {
        TestSupport.backend();
    }

    /** Signs the user in, opens MainActivity as the launcher would and shows the tab's page. */
    private static View tab(JSONObject user, int position) {
        TestSupport.signIn(user);
        // setup() runs create, start and resume, so the tab layout and its fragments exist before
        // the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(position).performClick();
        FriendsTabFragment bar = (FriendsTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.tab_bar_fragment);
        // Relies on the child fragment list being in tab order, so the same position picks the
        // fragment of the tab just clicked.
        return bar.getChildFragmentManager().getFragments().get(position).getView();
    }

    private static JSONObject sample(long guid) {
        return TestSupport.backend().users.get(guid);
    }

    /** Waits until the list's first row shows the user. */
    private static View firstRow(View page, String nickName) {
        IRecyclerView list = page.findViewById(R.id.irv_recycleview);
        // Polls until the list holds more than one child and its first child shows the nickname;
        // waitFor fails the test after its 500 rounds of about 10 ms.
        TestSupport.waitFor(() -> list.getChildCount() > 1
                && nickName.contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.tv_nickname)).getText()));
        return list.getChildAt(0);
    }

    @Test
    public void myFriendsOpensTheChat() {
        View page = tab(sample(10001), 0);
        View row = firstRow(page, "阿杰");
        LoadMoreFooterView footer = (LoadMoreFooterView) ((IRecyclerView) page.findViewById(R.id.irv_recycleview)).getLoadMoreFooterView();
        // After the first load the footer no longer offers more and shows the no-more text.
        assertFalse(footer.canLoadMore());
        assertEquals(page.getContext().getString(R.string.str_no_more), footer.getText().toString());
        ImageView avatar = row.findViewById(R.id.iv_avatar);
        avatar.setImageDrawable(null); // a picture of the row before it was reused
        IRecyclerView list = page.findViewById(R.id.irv_recycleview);
        // Rebinding position 0 into the same holder checks that binding sets the default avatar
        // even over the old image of a reused view.
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(row), 0);
        assertEquals(R.drawable.default_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        row.performClick();
        // The chat is started from the application context, so its intent is read from the
        // application's shadow, not the activity's.
        Intent chat = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The row's user, 10002, becomes sendUid, and type is 0.
        assertEquals(10002L, chat.getLongExtra("sendUid", 0));
        assertEquals(0, chat.getIntExtra("type", -1));
    }

    @Test
    public void friendsApplyListsApplicationsToMe() {
        // User 666666 on tab 1 sees the expected nickname in the first row.
        firstRow(tab(sample(666666), 1), "阿杰");
    }

    @Test
    public void myApplyListsMyApplications() {
        firstRow(tab(sample(10002), 2), "VIP客服");
    }

    /**
     * Each action becomes one MotionEvent at x 20 and the given y, with time 0, dispatched in the
     * given order so down, moves and up form one gesture.
     */
    private static void touch(View view, float y, int... actions) {
        for (int action : actions) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20, y, 0));
        }
    }

    @Test
    public void pullFromARowRefreshesAndAFailureKeepsTheRows() throws InterruptedException {
        View page = tab(sample(10001), 0);
        firstRow(page, "阿杰");
        // With an empty token the backend refuses the refresh, so the test sees what a failed
        // refresh leaves behind.
        PreferencesTools.getInstance().putString("token", "");
        IRecyclerView list = page.findViewById(R.id.irv_recycleview);
        LoadMoreFooterView footer = (LoadMoreFooterView) list.getLoadMoreFooterView();
        int bottom = list.getHeight() - 5;
        touch(list, bottom, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP); // a tap below the rows
        touch(list, 10, MotionEvent.ACTION_DOWN); // a pull down from the first row
        // Two moves to y 200 then a release: a 190-pixel pull from the first row.
        touch(list, 200, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        assertTrue(footer.canLoadMore()); // the refresh has reset the footer
        // Idles the main looper 50 times with 10 ms sleeps, about half a second, so the refused
        // refresh has answered before the rows are checked.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        firstRow(page, "阿杰");
        // The old rows stay, so the empty layout remains hidden.
        assertEquals(View.GONE, page.findViewById(R.id.empty_layout).getVisibility());
    }

    /** The tab's next page, asked for while the server refuses: the footer offers it again. */
    private static <T extends OnLoadMoreListener> T failedLoadMore(View page) {
        IRecyclerView list = page.findViewById(R.id.irv_recycleview);
        LoadMoreFooterView footer = (LoadMoreFooterView) list.getLoadMoreFooterView();
        // The first page must have arrived before the token is cleared, so only the next page is
        // refused.
        TestSupport.waitFor(() -> list.getChildCount() > 1);
        PreferencesTools.getInstance().putString("token", "");
        // The unchecked cast relies on the caller naming the fragment class that owns the page;
        // FragmentManager.findFragment walks from the view up to its fragment.
        T fragment = (T) FragmentManager.findFragment(page);
        fragment.onLoadMore();
        // The footer offering to load again is the sign that the failure has been handled.
        TestSupport.waitFor(footer::canLoadMore);
        assertEquals(page.getContext().getString(R.string.str_load_more_failed), footer.getText().toString());
        return fragment;
    }

    @Test
    public void aFailedPageIsAskedForAgain() {
        // For MyFriendsFragment and MyApplyFragment alike, page still reads 1 after the refused
        // next page, so the next load-more asks for the same page.
        assertEquals(1, HomeTest.<MyFriendsFragment>failedLoadMore(tab(sample(10001), 0)).page);
        assertEquals(1, HomeTest.<MyApplyFragment>failedLoadMore(tab(sample(10002), 2)).page);
    }

    @Test
    public void noDataShowsTheEmptyView() {
        // A user created by login for this test, with nothing to list on the friends tab.
        View page = tab(TestSupport.login("新人"), 0);
        // empty_view is looked up until it exists, rather than waiting on the list.
        TestSupport.waitFor(() -> page.findViewById(R.id.empty_view) != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_view).getVisibility());
    }

    /** The me tab: the user, and the items that open the app's screens. */
    @Test
    public void mePageShowsTheUserAndOpensItsScreens() {
        // Tab 3 is the me page, shown for user 10002.
        View page = tab(sample(10002), 3);
        assertEquals("阿杰", ((TextView) page.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("ID：10002", ((TextView) page.findViewById(R.id.tv_user_id)).getText().toString());
        page.findViewById(R.id.ll_auth_phone).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife re-enable clicks for the next one
        // These screens are started from the activity, so the intent is read from the activity's
        // shadow.
        Intent login = shadowOf((Activity) page.getContext()).getNextStartedActivity();
        assertEquals("com.core.lib.ui.activity.LoginActivity", login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isShowBack", false));
        // items and screens are parallel arrays: clicking items[i] must start screens[i].
        int[] items = {R.id.item_diamond, R.id.item_wallet, R.id.item_share, R.id.item_vip, R.id.ll_auth_real_name};
        String[] screens = {"MyDiamondActivity", "MyBillActivity", "MyInviteActivity", "VipActivity", "RealNameActivity"};
        for (int i = 0; i < items.length; i++) {
            page.findViewById(items[i]).performClick();
            // Idles before each read, for the same reason as after the first click.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("com.core.lib.ui.activity." + screens[i],
                    shadowOf((Activity) page.getContext()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
