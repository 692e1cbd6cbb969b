package unnamed;

import com.core.lib.util.LogMonitoringUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public final class ProcessUtils$1 extends CrashReport.CrashHandleCallback {
    final ProcessUtils processUtils;

    public ProcessUtils$1(ProcessUtils processUtils) {
        this.processUtils = processUtils;
    }

    @Override
    public final synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
        LogMonitoringUtil monitoringUtil = LogMonitoringUtil.getInstance();
        monitoringUtil.onEvent("appCrash");
        return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
    }
}
