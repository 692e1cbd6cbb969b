/*
 * Starts SplashActivity against the test backend and checks where it leads. With no signed-in user
 * it goes to LoginActivity. After TestSupport.login it goes to MainActivity, whose tab layout has
 * four children. A second test posts an exception through CrashReport and waits for an "appCrash"
 * entry logged under LogMonitoring.
 */
package com.core.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.core.lib.ui.activity.LoginActivity;
import com.core.lib.ui.activity.MainActivity;
import com.core.lib.ui.activity.SplashActivity;
import com.core.lib.util.Tools;

import com.tencent.bugly.crashreport.CrashReport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import unnamed.R;
import unnamed.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        TestSupport.backend();
    }

    private static String next() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Gives the class name of the first activity the splash started.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherLeadsToLoginOrHome() {
        // Waits until Tools' config carries a talk link before the splash is started.
        TestSupport.waitFor(() -> Tools.getConfig().getTalkLink() != null);
        assertEquals(LoginActivity.class.getName(), next());
        TestSupport.login("小明");
        assertEquals(MainActivity.class.getName(), next());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildCount());
    }

    @Test
    public void crashReportLogsTheCrash() {
        CrashReport.postException(Thread.currentThread(), 4, "IllegalStateException", "crash", "at test", null);
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("LogMonitoring").stream().anyMatch(item -> "appCrash".equals(item.msg)));
    }
}
