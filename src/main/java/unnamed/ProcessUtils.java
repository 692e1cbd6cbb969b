/*
 * Reads a process name from /proc by pid. It also supplies a crash callback that records an
 * "appCrash" event before the crash reporter's default handling. The singleton instance sits in a
 * nested holder class.
 */
package unnamed;

import android.text.TextUtils;

import com.core.lib.util.LogMonitoringUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

public final class ProcessUtils {

    /**
     * Initialization-on-demand holder: INSTANCE is built on first access to Holder, and class
     * loading makes that thread-safe.
     */
    public static final class Holder {
        public static final ProcessUtils INSTANCE = new ProcessUtils();
    }

    private ProcessUtils() {
    }

    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline separates arguments with NUL characters, and readLine returns them all as
            // one line. trim strips only leading and trailing characters up to U+0020, which
            // includes the final NUL.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached after any read failure, such as a pid that no longer exists.
        return null;
    }

    public static final class CrashCallback extends CrashReport.CrashHandleCallback {
        final ProcessUtils processUtils;

        public CrashCallback(ProcessUtils processUtils) {
            this.processUtils = processUtils;
        }

        @Override
        public final synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            LogMonitoringUtil.getInstance().onEvent("appCrash");
            return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
        }
    }
}
