/*
 * Robolectric tests that drive the wallet screens (diamond balance, recharge, VIP purchase, the
 * pay screen, the bill, invites and the real-name check) against the local server that
 * TestSupport.backend() starts once for the class. Before each test, login() signs in a user whose
 * JSON the tests edit, either directly before a screen loads or through set so the change is
 * signed in again. Screens are opened through start so that close() can take each one down and
 * reset PaymentManager's next-payment flag. Results that arrive asynchronously are awaited with
 * waitFor and waitForToast instead of being read at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.TestSupport.waitFor;
import static unnamed.TestSupport.waitForToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.base.lib.util.EventUtils;
import com.base.lib.util.PreferencesTools;
import com.base.lib.widget.irecyclerview.IRecyclerView;
import com.core.lib.MyApplication;
import com.core.lib.http.model.DictPayService;
import com.core.lib.http.model.response.ConfigResponse;
import com.core.lib.ui.activity.ExpenditureDetailsActivity;
import com.core.lib.ui.activity.MyBillActivity;
import com.core.lib.ui.activity.MyDiamondActivity;
import com.core.lib.ui.activity.MyInviteActivity;
import com.core.lib.ui.activity.PayActivity;
import com.core.lib.ui.activity.RealNameActivity;
import com.core.lib.ui.activity.VipActivity;
import com.core.lib.ui.widget.FriendsTabFragment;
import com.core.lib.util.Tools;
import com.ixdadex.payment.PaymentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The wallet screens against the backend stand-in, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * JSON of the signed-in user as TestSupport.login returned it; editing it alone changes
     * nothing in the app until set or a later sign-in carries it over.
     */
    private JSONObject user;
    /**
     * Every controller opened through start, kept so close() can destroy each one after the test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void server() {
        // Runs once for the class; later tests reach the same server through TestSupport.backend()
        // again, for its vipServices data and to create users.
        TestSupport.backend();
    }

    @Before
    public void login() {
        user = TestSupport.login("钱包用户");
    }

    /** Changes the signed-in user on the server and in the app's cache. */
    private void set(String part, String key, Object value) {
        (part == null ? user : user.getJSONObject(part)).put(key, value);
        // The put above only edits the local JSON, and signIn is what carries it over. A null part
        // edits the top level, as in set(null, "vipDays", 30); any other part names a nested
        // object such as userBean or userBase.
        TestSupport.signIn(user);
    }

    /** Ends the screens of the test, so that none stays subscribed to the event bus. */
    @After
    public void close() {
        for (ActivityController<?> controller : started) {
            // Taken from resumed back through stop to destroy, in lifecycle order, because start
            // leaves each screen resumed.
            controller.pause().stop().destroy();
        }
        // Tests such as rechargeUnpaidThenPaid expect their first payment to fail without setting
        // the flag, so a paid flag left over from an earlier test would break them.
        PaymentManager.setNextPaymentPaid(false);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views can be found and clicked as soon as this returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The diamonds screen, once its account load (which writes the signed-in user back) is done. */
    private MyDiamondActivity diamonds() {
        MyDiamondActivity activity = start(MyDiamondActivity.class, null);
        // The description text is the sign that loading is done, so the balance and text size
        // asserted afterwards are those of the loaded account.
        waitFor(() -> text(activity, R.id.tv_diamond_desc).getText().toString().contains("钻石一经充值不予退还"));
        return activity;
    }

    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static Intent payIntent(int index) {
        // The chosen vipServices entry is turned back into text and parsed as a DictPayService,
        // which PayActivity receives under the extra dict_pay_service; the tests use index 0 and
        // 1.
        String service = TestSupport.backend().data.getJSONArray("vipServices").getString(index);
        return new Intent().putExtra("dict_pay_service", JSON.parseObject(service, DictPayService.class));
    }

    /**
     * Scrolls to the end of the list's 21 rows while the server refuses: the footer offers the page
     * again, and the same page loads once the server answers.
     */
    private static void loadMoreAfterAFailure(RecyclerView list) {
        String token = PreferencesTools.getInstance().getString("token");
        // With an empty token the next page request fails, which makes the footer show the
        // load-more-failed text.
        PreferencesTools.getInstance().putString("token", "");
        TextView footer = (TextView) ((IRecyclerView) list).getLoadMoreFooterView();
        // Position 20 is the last of the 21 rows, so reaching it starts loading the next page.
        list.scrollToPosition(20);
        waitFor(() -> footer.getText().toString().equals(footer.getContext().getString(R.string.str_load_more_failed)));
        // The real token is restored before the user scrolls again, so the retried request
        // succeeds.
        PreferencesTools.getInstance().putString("token", token);
        list.scrollBy(0, -1); // the user scrolls again
        // The callers each create 25 records, and 26 is the row count once the rest of them
        // arrives, so reaching it shows that the failed page was loaded again rather than skipped.
        waitFor(() -> list.getAdapter().getItemCount() == 26);
    }

    @Test
    public void diamondsShowServerAccountAtTheirSizeAndExpenditureOnlyForMenOfOtherTypes() {
        // Edited directly rather than through set, because the screen's own account load reads the
        // balance.
        user.getJSONObject("userBean").put("counts", 300);
        MyDiamondActivity activity = diamonds();
        assertEquals("300", text(activity, R.id.tv_my_diamond).getText().toString());
        // scaledDensity converts sp to pixels, so 50 * sp is 50sp, compared within 0.1 px.
        float sp = activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(50 * sp, text(activity, R.id.tv_my_diamond).getTextSize(), 0.1);
        text(activity, R.id.tool_bar_right_text).performClick();
        assertTrue(TestSupport.startNext(activity) instanceof ExpenditureDetailsActivity);
        set("userBean", "counts", 1000000);
        set("userBase", "gender", 1);
        // This screen has both a balance of 1000000 and gender 1, and expects 40sp and no
        // expenditure link; the next keeps that balance with gender 0 and userType 2 and still
        // hides the link.
        MyDiamondActivity woman = diamonds();
        assertEquals(40 * sp, text(woman, R.id.tv_my_diamond).getTextSize(), 0.1);
        assertEquals(View.GONE, woman.findViewById(R.id.tool_bar_right_text).getVisibility());
        set("userBase", "gender", 0);
        set("userBase", "userType", 2);
        assertEquals(View.GONE, diamonds().findViewById(R.id.tool_bar_right_text).getVisibility());
    }

    @Test
    public void rechargeUnpaidThenPaid() {
        MyDiamondActivity activity = diamonds();
        activity.findViewById(R.id.btn_my_diamond_recharge).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup services = dialog.findViewById(R.id.ll_recharge_services);
        // The recharge dialog lists three services; the first click fails because the payment flag
        // is still unpaid.
        assertEquals(3, services.getChildCount());
        services.getChildAt(0).performClick();
        waitForToast("支付未完成");
        // The loading dialog must be gone before checking that the recharge dialog stayed open
        // after the failed payment.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(LoadingDialogManager.TAG) == null);
        assertTrue(dialog.isShowing());

        PaymentManager.setNextPaymentPaid(true);
        // WeChat Pay is picked before the second, paid attempt; after it succeeds the dialog
        // closes and the balance reads 60.
        dialog.findViewById(R.id.rb_wxpay).performClick();
        services.getChildAt(0).performClick();
        waitForToast("支付成功");
        assertFalse(dialog.isShowing());
        assertEquals("60", text(activity, R.id.tv_my_diamond).getText().toString());
    }

    @Test
    public void vipServicePaidByRenewingVip() {
        set(null, "vipDays", 30);
        VipActivity vip = start(VipActivity.class, null);
        ViewGroup services = vip.findViewById(R.id.ll_vip_services);
        // The VIP screen lists its services once loaded; it is waiting for two.
        waitFor(() -> services.getChildCount() == 2);
        services.getChildAt(0).performClick();
        PayActivity pay = (PayActivity) TestSupport.startNext(vip);
        assertEquals("VIP会员1个月", text(pay, R.id.pay_activity_tv_purchase_product).getText().toString());
        assertEquals("30", text(pay, R.id.pay_activity_tv_purchase_money).getText().toString());

        PaymentManager.setNextPaymentPaid(true);
        pay.findViewById(R.id.pay_activity_rl_alipay).performClick();
        waitForToast("支付成功");
        assertTrue(pay.isFinishing() && vip.isFinishing());
        // The user started with 30 VIP days, and buying one month gives 30 + 30 = 60, so renewing
        // adds to the days left.
        assertEquals(60, MyApplication.getInstance().getCurrentUser().getVipDays());
    }

    @Test
    public void newVipUnpaidThenPaidSeesPrivilegeDialogWhenTheEventComes() {
        PayActivity pay = start(PayActivity.class, payIntent(0));
        pay.findViewById(R.id.pay_activity_rl_alipay).performClick();
        waitForToast("支付未完成");
        waitFor(() -> pay.getSupportFragmentManager().findFragmentByTag(LoadingDialogManager.TAG) == null);
        // An unpaid order leaves vipDays at 0.
        assertEquals(0, MyApplication.getInstance().getCurrentUser().getVipDays());
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS); // past the order's timeout: the user stays
        assertFalse(pay.isFinishing());

        PaymentManager.setNextPaymentPaid(true);
        pay.findViewById(R.id.pay_activity_rl_wx_pay).performClick();
        // The paid order gives a new VIP 30 days; the test then posts the vipPrivilege event
        // itself and only then checks the toast and the privilege dialog.
        waitFor(() -> MyApplication.getInstance().getCurrentUser().getVipDays() == 30);
        EventUtils.getInstance().postEvent("vipPrivilege", new VipPrivilegeEvent());
        waitForToast("支付成功");
        assertNotNull(pay.getSupportFragmentManager().findFragmentByTag("vipPrivilegeDialog"));
        // Unlike the renewal, the pay screen stays open here.
        assertFalse(pay.isFinishing());
    }

    @Test
    public void paySwitchesAndDiscountLabels() throws Exception {
        // Waits until the app's own config has loaded, so the replacement below comes after it.
        waitFor(() -> Tools.getConfig().getAlipaySwitch() == 1);
        Field config = MyApplication.class.getDeclaredField("config");
        config.setAccessible(true);
        // The private config field is replaced by reflection: alipaySwitch -1 hides the Alipay row
        // and its present label, while weixinpaySwitch 0 keeps the WeChat row and its discount
        // text.
        config.set(MyApplication.getInstance(), JSON.parseObject("{\"alipaySwitch\":-1,\"weixinpaySwitch\":0}", ConfigResponse.class));
        PayActivity pay = start(PayActivity.class, payIntent(1));
        assertEquals(View.GONE, pay.findViewById(R.id.pay_activity_rl_alipay).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_activity_rl_wx_pay).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.tv_alipay_present).getVisibility());
        assertEquals("微信支付送10元话费", text(pay, R.id.tv_weixin_present).getText().toString());
    }

    @Test
    public void backAsksLeaveOrContinueAndKeepsPhoneNumber() {
        // Built directly rather than through start, so this controller is not in started and is
        // destroyed by hand below.
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, payIntent(0)).setup();
        PayActivity pay = controller.get();
        text(pay, R.id.et_input_phone).setText("13812345678");
        pay.onBackPressed();
        // The right button keeps the user on the screen; the second back press then offers to
        // leave, and the left button finishes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        assertFalse(pay.isFinishing());
        pay.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals("订单尚未支付，确定要离开吗？", ((TextView) leave.findViewById(R.id.tv_dialog_message)).getText().toString());
        leave.findViewById(R.id.tv_dialog_left).performClick();
        assertTrue(pay.isFinishing());
        controller.pause().stop().destroy();
        // A new pay screen shows the number typed into the destroyed one, so the phone number
        // outlives that screen.
        assertEquals("13812345678", text(start(PayActivity.class, payIntent(0)), R.id.et_input_phone).getText().toString());
    }

    @Test
    public void billPagesIncomeAndShowsTheOtherTabs() {
        JSONArray incomes = new JSONArray();
        for (int i = 0; i < 25; i++) {
            incomes.add(JSON.parseObject("{\"title\":\"收到礼物\",\"diamonds\":10,\"createTime\":\"2024-01-01 12:00\"}"));
        }
        // 25 income records are put on the user before the bill opens; the first page shows 21
        // rows.
        user.put("incomes", incomes);
        MyBillActivity bill = start(MyBillActivity.class, null);
        FriendsTabFragment tabs = (FriendsTabFragment) bill.getSupportFragmentManager().findFragmentById(R.id.tab_bar_fragment);
        RecyclerView list = tabs.getView().findViewById(R.id.irv_recycleview);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        loadMoreAfterAFailure(list);
        tabs.select(1);
        assertTrue(tabs.getChildFragmentManager().findFragmentByTag("3000").isVisible());
        // The fragment's root view is itself the TextView that shows the empty-list text.
        assertEquals("暂无数据", ((TextView) tabs.getChildFragmentManager().findFragmentByTag("3000").getView()).getText().toString());
        tabs.select(2);
        assertTrue(tabs.getChildFragmentManager().findFragmentByTag("2000").isVisible());
    }

    @Test
    public void invitesShowEmptyViewThenPagesAndAShortPageEndsLoadingMore() {
        MyInviteActivity invites = start(MyInviteActivity.class, null);
        // The empty view is awaited before any invitee exists.
        waitFor(() -> invites.findViewById(R.id.empty_view) != null);
        for (int i = 0; i < 25; i++) {
            // The 25 invitees are made on the server after the first load, each with inviterId set
            // to the signed-in user's guid, so only the refresh below sees them.
            TestSupport.backend().newUser("invited" + i, "好友" + i).put("inviterId", user.getJSONObject("userBase").getLong("guid"));
        }
        IRecyclerView list = invites.findViewById(R.id.ir_team_list_recyclerview);
        list.setRefreshing(true);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        assertEquals(View.GONE, invites.findViewById(R.id.empty_view).getVisibility());
        loadMoreAfterAFailure(list);
        TextView footer = (TextView) list.getLoadMoreFooterView();
        // After 26 rows, position 25 is the last one; the request for the next page returns fewer
        // items than a full page, and the footer then shows the no-more text.
        list.scrollToPosition(25);
        // The footer is checked only once it is attached to the list.
        waitFor(() -> footer.getParent() != null);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(invites.getString(R.string.str_no_more), footer.getText().toString());
    }

    @Test
    public void realNameCheckPassesAndMarksTheUser() {
        RealNameActivity activity = start(RealNameActivity.class, null);
        View submit = activity.findViewById(R.id.btn_submit);
        text(activity, R.id.et_real_name).setText("张三");
        // Submit stays disabled with only a name, and with an id number of spaces only; it is
        // enabled once an 18-character number is entered.
        assertFalse(submit.isEnabled());
        text(activity, R.id.et_id_card).setText("   ");
        assertFalse(submit.isEnabled());
        text(activity, R.id.et_id_card).setText("11010519491231002X");
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitForToast("认证成功");
        assertTrue(activity.isFinishing());
        // A passed check finishes the screen and sets the user's status to 1.
        assertEquals(1, MyApplication.getInstance().getCurrentUser().getUserBase().getRealNameAuthenticationStatus());
    }

    @Test
    public void refusedIdentityCheckToastsTheReason() {
        RealNameActivity activity = start(RealNameActivity.class, null);
        text(activity, R.id.et_real_name).setText("张三");
        // Differs from the accepted number only in its last character; the refusal toasts the
        // reason, keeps the screen open and leaves the status at 0.
        text(activity, R.id.et_id_card).setText("110105194912310021");
        activity.findViewById(R.id.btn_submit).performClick();
        waitForToast("身份证号码不正确");
        assertFalse(activity.isFinishing());
        assertEquals(0, MyApplication.getInstance().getCurrentUser().getUserBase().getRealNameAuthenticationStatus());
    }
}
