/*
 * Singleton for the wallet's server calls. Each method posts to one endpoint and returns the
 * parsed reply for the caller to subscribe to. Only getUserAccount has a side effect: it copies
 * the diamond count into the cached current user.
 */
package com.core.lib.http.repository;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.base.lib.http.Api.ApiClient;
import com.core.lib.MyApplication;
import com.core.lib.http.model.DictPayService;
import com.core.lib.http.model.IncomeRecord;
import com.core.lib.http.model.InviteInfo;
import com.core.lib.http.model.UserDetail;
import com.core.lib.http.model.request.GetInviteListRequest;
import com.core.lib.http.model.request.IdentityCheckRequest;
import com.core.lib.http.model.request.IncomeFlowRequest;
import com.core.lib.http.model.response.GetUserAccountResponse;

import java.util.List;

import io.reactivex.Observable;

/** The wallet: the account, the services on sale, invites, income and the real-name check. */
public class PayRepository {
    private static final PayRepository INSTANCE = new PayRepository();

    public static PayRepository getInstance() {
        return INSTANCE;
    }

    /** The account; its diamond count is kept in the cached user, which the screens show. */
    public Observable<GetUserAccountResponse> getUserAccount() {
        // The explicit <GetUserAccountResponse> is needed because Java does not infer post's type
        // through the chained map. The map runs for each reply, before the subscriber sees it.
        return ApiClient.<GetUserAccountResponse>post("pay/account", null, GetUserAccountResponse.class).map(account -> {
            UserDetail user = MyApplication.getInstance().getCurrentUser();
            // With no cached user or no user bean, the cache is left alone and the account is
            // still returned.
            if (user != null && user.getUserBean() != null) {
                user.getUserBean().setCounts(account.getDiamonds());
                MyApplication.getInstance().setCurrentUser(user);
            }
            return account;
        });
    }

    public Observable<List<DictPayService>> getRechargeServices() {
        // Posts no body; the anonymous TypeReference keeps the generic List<DictPayService> type
        // for parsing, as in the three list calls below.
        return ApiClient.post("pay/rechargeServices", null, new TypeReference<List<DictPayService>>() {
        }.getType());
    }

    public Observable<List<DictPayService>> getVipServices() {
        return ApiClient.post("pay/vipServices", null, new TypeReference<List<DictPayService>>() {
        }.getType());
    }

    public Observable<List<InviteInfo>> getInviteList(GetInviteListRequest request) {
        return ApiClient.post("user/inviteList", request, new TypeReference<List<InviteInfo>>() {
        }.getType());
    }

    public Observable<List<IncomeRecord>> getIncomeList(IncomeFlowRequest request) {
        return ApiClient.post("pay/incomeFlow", request, new TypeReference<List<IncomeRecord>>() {
        }.getType());
    }

    public Observable<JSONObject> identityCheck(IdentityCheckRequest request) {
        // The reply stays a raw JSONObject, and reading its keys is left to the caller.
        return ApiClient.post("user/identityCheck", request, JSONObject.class);
    }
}
