/*
 * Drives LoginActivity against the test backend, with storage permissions granted in advance and a
 * fresh activity for each test. The phone flow checks that the obtain button stays disabled for a
 * ten-digit number. It then requests a code for an eleven-digit one, reads the code back from the
 * toast, and logs in. A successful login must finish the activity, open MainActivity, store a
 * token and set the current user. Other tests cover the empty-field toasts, a wrong code, WeChat
 * login with its loading dialog, and an empty WeChat answer that only closes the dialog.
 */
package com.core.lib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TestSupport.waitFor;
import static unnamed.TestSupport.waitForToast;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.base.lib.util.EventUtils;
import com.base.lib.util.PreferencesTools;
import com.core.lib.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.LoadingDialogManager;
import unnamed.R;
import unnamed.TestSupport;
import unnamed.WxLoginEvent;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;
    private EditText phone;
    private EditText code;
    private TextView obtain;

    @BeforeClass
    public static void server() {
        TestSupport.backend();
    }

    @Before
    public void open() {
        // Granted before setup, so any check for these permissions while the activity is created
        // finds them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
        phone = activity.findViewById(R.id.input_phone);
        code = activity.findViewById(R.id.input_phone_code);
        obtain = activity.findViewById(R.id.id_button_obtain);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private String requestCode(String number) {
        phone.setText(number);
        assertTrue(obtain.isEnabled());
        waitFor(() -> true); // lets ButterKnife re-enable clicks after an earlier one
        obtain.performClick();
        // String.valueOf turns a missing toast into "null", so startsWith cannot throw while
        // waiting.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送"));
        // Whatever follows the prefix is the code: "验证码已发送4821" gives "4821".
        return ShadowToast.getTextOfLatestToast().replace("验证码已发送", "");
    }

    private void assertMainOpened() {
        // Login ends by finishing the screen, so that is the signal that the next activity was
        // started.
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A non-empty stored token and a current user show that the login's result was kept.
        assertFalse(PreferencesTools.getInstance().getString("token").isEmpty());
        assertNotNull(MyApplication.getInstance().getCurrentUser());
    }

    @Test
    public void smsCodeThenPhoneLogin() {
        phone.setText("1380013800");
        // Ten digits are too few, so the obtain button stays off.
        assertFalse(obtain.isEnabled());
        String issued = requestCode("13800138009");
        // While the code is pending, the number can't be edited and the button shows 60秒.
        assertFalse(phone.isEnabled());
        assertEquals("60秒", obtain.getText().toString());
        assertEquals(4, issued.length());
        code.setText(issued);
        activity.findViewById(R.id.btn_phone_login).performClick();
        assertMainOpened();
    }

    @Test
    public void refusesEmptyFieldsAndWrongCode() {
        // Enabled by hand so that the click reaches the empty-number check, which a disabled
        // button would never run.
        obtain.setEnabled(true);
        obtain.performClick();
        assertEquals(activity.getString(R.string.str_input_number), ShadowToast.getTextOfLatestToast());
        phone.setText("13800138008");
        activity.findViewById(R.id.btn_phone_login).performClick();
        assertEquals(activity.getString(R.string.str_input_code), ShadowToast.getTextOfLatestToast());
        String issued = requestCode("13800138008");
        // Any code but the issued one: 1000, or 1001 if 1000 was issued.
        code.setText(issued.equals("1000") ? "1001" : "1000");
        activity.findViewById(R.id.btn_phone_login).performClick();
        waitForToast("验证码错误");
        // A refused code must not open another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void weChatLogin() {
        activity.findViewById(R.id.btn_wx_login).performClick();
        // Checked before the main looper runs, which could already deliver WeChat's answer.
        activity.getSupportFragmentManager().executePendingTransactions();
        // The dialog is added under LoadingDialogManager.TAG, so finding that tag shows the WeChat
        // request has begun.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(LoadingDialogManager.TAG));
        assertMainOpened();
    }

    @Test
    public void cancelledWeChatLoginOnlyClosesTheDialog() {
        // Shows the loading dialog as a WeChat sign-in would, then posts WeChat's answer with an
        // empty code.
        LoadingDialogManager.getInstance().show(activity.getSupportFragmentManager());
        EventUtils.getInstance().postEvent("", new WxLoginEvent(""));
        // The empty code must close the dialog without starting another screen or storing a token.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(LoadingDialogManager.TAG) == null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(PreferencesTools.getInstance().getString("token").isEmpty());
    }
}
