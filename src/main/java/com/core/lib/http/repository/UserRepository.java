/*
 * Singleton for config, SMS codes and login. Both logins pass their reply through loggedIn, which
 * saves the token in preferences and makes the parsed user the current user. The WeChat login
 * takes two steps: getWxUserInfo stores openid and unionid in preferences and loginWithWx reads
 * them back, so the first must deliver its result before the second is called.
 */
package com.core.lib.http.repository;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.lib.http.Api.ApiClient;
import com.base.lib.http.Api.ApiObserver;
import com.base.lib.http.rx.RxSchedulers;
import com.base.lib.util.PreferencesTools;
import com.core.lib.MyApplication;
import com.core.lib.http.model.UserDetail;
import com.core.lib.http.model.request.MobileRequest;
import com.core.lib.http.model.request.SmsCodeRequest;
import com.core.lib.http.model.request.WxuserinfoRequest;
import com.core.lib.http.model.response.ConfigResponse;
import com.core.lib.http.model.response.SmsCodeResponse;

import io.reactivex.Observable;

/** Config, SMS codes, and the phone and WeChat logins, which keep the token and the user. */
public class UserRepository {
    private static final UserRepository INSTANCE = new UserRepository();

    public static UserRepository getInstance() {
        return INSTANCE;
    }

    public void config(ApiObserver<ConfigResponse> observer) {
        // Unlike the other methods, config subscribes at once on the applyIO schedulers and
        // returns nothing.
        ApiClient.<ConfigResponse>post("config/get", null, ConfigResponse.class).compose(RxSchedulers.applyIO()).subscribe(observer);
    }

    public Observable<SmsCodeResponse> sendSmsCode(SmsCodeRequest request) {
        return ApiClient.post("user/smsCode", request, SmsCodeResponse.class);
    }

    public Observable<UserDetail> login(MobileRequest request) {
        // loggedIn runs inside map, so the token and user are stored only once the reply arrives,
        // before the subscriber's onNext.
        return ApiClient.<JSONObject>post("user/mobileLogin", request, JSONObject.class).map(this::loggedIn);
    }

    /** Exchanges WeChat's code for the WeChat user, whose ids the WeChat login then sends. */
    public Observable<JSONObject> getWxUserInfo(WxuserinfoRequest request) {
        return ApiClient.<JSONObject>post("user/wxUserInfo", request, JSONObject.class).map(info -> {
            PreferencesTools.getInstance().putString("openid", info.getString("openid"));
            PreferencesTools.getInstance().putString("unionid", info.getString("unionid"));
            return info;
        });
    }

    public Observable<UserDetail> loginWithWx() {
        JSONObject request = new JSONObject();
        // The ids are read when loginWithWx is called, not when its Observable is subscribed, so
        // values stored after the call are not seen by this request.
        request.put("openid", PreferencesTools.getInstance().getString("openid"));
        request.put("unionid", PreferencesTools.getInstance().getString("unionid"));
        return ApiClient.<JSONObject>post("user/wxLogin", request, JSONObject.class).map(this::loggedIn);
    }

    private UserDetail loggedIn(JSONObject data) {
        // The reply carries "token" and "user"; the user is read as a JSON string and parsed into
        // UserDetail.
        PreferencesTools.getInstance().putString("token", data.getString("token"));
        UserDetail user = JSON.parseObject(data.getString("user"), UserDetail.class);
        MyApplication.getInstance().setCurrentUser(user);
        return user;
    }
}
