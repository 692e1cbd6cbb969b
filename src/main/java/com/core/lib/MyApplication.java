/*
 * Application entry point. onCreate sets the shared instance, turns on fastjson's non-public field
 * parsing, registers ActivityUtils and starts crash reporting. It then requests the server config
 * without waiting, keeping the default until it arrives and only logging a failure. The current
 * user lives in preferences as JSON, with a few of its fields also saved under their own keys. The
 * location service and the Room database are created on first request and kept.
 */
package com.core.lib;

import android.app.Application;
import android.os.Process;

import androidx.room.Room;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.base.lib.http.Api.ApiClient;
import com.base.lib.http.Api.ApiObserver;
import com.base.lib.logger.ILogger;
import com.base.lib.util.ActivityUtils;
import com.base.lib.util.PreferencesTools;
import com.base.lib.util.StringUtils;
import com.core.lib.db.RocketDatabase;
import com.core.lib.http.model.UserDetail;
import com.core.lib.http.model.response.ConfigResponse;
import com.core.lib.http.repository.UserRepository;
import com.tencent.bugly.crashreport.CrashReport;

import unnamed.ProcessUtils;

public class MyApplication extends Application {
    private static MyApplication instance;
    public static boolean isPaymentWidgetShowing;

    /**
     * Starts with a default object and is replaced only by a delivered value, and RxJava 2 emits
     * no null, so getConfig never returns null.
     */
    private ConfigResponse config = new ConfigResponse();
    private LocationService locationService;
    private RocketDatabase database;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: initCrashReport calls ApiClient.baseUrl, and it, PreferencesTools and
        // BaseTools all reach the application through getInstance.
        instance = this;
        // ORs in a global fastjson setting so parsing fills private fields too; it applies to
        // every parse in the process, ApiClient's included.
        JSON.DEFAULT_PARSER_FEATURE |= Feature.SupportNonPublicField.getMask();
        registerActivityLifecycleCallbacks(new ActivityUtils());
        initCrashReport();
        UserRepository.getInstance().config(new ApiObserver<ConfigResponse>() {
            @Override
            public void onNext(ConfigResponse configResponse) {
                config = configResponse;
            }

            @Override
            public void onErrorResolved(Throwable e, String errorMsg) {
                ILogger.e("config: " + errorMsg);
            }
        });
    }

    /** Crashes are reported from the main process only; the callback logs each crash. */
    private void initCrashReport() {
        String processName = ProcessUtils.getProcessName(Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // The main process is the one named after the package; a null name is treated as main.
        strategy.setUploadProcess(processName == null || processName.equals(getPackageName()));
        strategy.setCrashHandleCallback(new ProcessUtils.CrashCallback(ProcessUtils.Holder.INSTANCE));
        CrashReport.setServerUrl(ApiClient.baseUrl() + "crash");
        CrashReport.initCrashReport(this, getString(unnamed.R.string.bugly_app_id), ILogger.DEBUG, strategy);
    }

    public ConfigResponse getConfig() {
        return config;
    }

    public UserDetail getCurrentUser() {
        String json = PreferencesTools.getInstance().getString("currentUser");
        // Null when no user has been stored.
        return StringUtils.isEmpty(json) ? null : JSON.parseObject(json, UserDetail.class);
    }

    /** Keeps the user and the keys the screens read of it. */
    public void setCurrentUser(UserDetail user) {
        // user, its user base and its user bean must be non-null.
        PreferencesTools preferences = PreferencesTools.getInstance();
        preferences.putString("currentUser", JSON.toJSONString(user));
        // A nonzero vipDays counts as VIP: 30 gives true, 0 gives false.
        preferences.putBoolean("userIsVip", user.getVipDays() != 0);
        preferences.putInt("currentGender", user.getUserBase().getGender());
        preferences.putLong("currentUserId", user.getUserBase().getGuid());
        preferences.putInt("diamondBalance", (int) user.getUserBean().getCounts());
    }

    public LocationService getLocationService() {
        if (locationService == null) {
            locationService = new LocationService(this);
        }
        return locationService;
    }

    /** Calls go through the call plug-in's screen. */
    public boolean isUseVideoCallPlugin() {
        return true;
    }

    /**
     * The app's message store, opened on first use. The chat also marks reads and stores messages
     * from the main thread (its Rx chains deliver there), so that is allowed.
     */
    public synchronized RocketDatabase getDatabase() {
        // Synchronized so threads racing on first use share one instance.
        if (database == null) {
            database = Room.databaseBuilder(this, RocketDatabase.class, "rocket.db").allowMainThreadQueries().build();
        }
        return database;
    }
}
