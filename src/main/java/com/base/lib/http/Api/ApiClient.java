/*
 * Sends each request as a JSON POST with the stored token in a header and turns the server's
 * envelope into the caller's type. post only wraps call: the blocking work runs when the
 * Observable is subscribed, on the subscriber's thread unless a scheduler such as
 * RxSchedulers.applyIO moves it. A non-zero code becomes an ApiException that is delivered to
 * onError.
 */
package com.base.lib.http.Api;

import com.alibaba.fastjson.JSON;
import com.base.lib.util.PreferencesTools;
import com.core.lib.MyApplication;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import unnamed.R;

/** Posts a request as JSON to the app's server and reads the answer's envelope. */
public class ApiClient {
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();

    /** The base URL: the system property app.server, else the server_url resource. */
    public static String baseUrl() {
        return System.getProperty("app.server", MyApplication.getInstance().getString(R.string.server_url));
    }

    public static <T> Observable<T> post(String path, Object body, Type type) {
        return Observable.fromCallable(() -> call(path, body, type));
    }

    static <T> T call(String path, Object body, Type type) throws Exception {
        // The path is appended with no slash added, and a null body is sent as {}.
        Request request = new Request.Builder().url(baseUrl() + path)
                .header("token", PreferencesTools.getInstance().getString("token"))
                .post(RequestBody.create(JSON_TYPE, body == null ? "{}" : JSON.toJSONString(body))).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ApiResponse apiResponse = JSON.parseObject(response.body().string(), ApiResponse.class);
            if (apiResponse.code != 0) {
                throw new ApiException(apiResponse.code, apiResponse.msg);
            }
            // data arrives as generic JSON maps and lists, so it is written out and parsed again
            // into the requested type.
            return JSON.parseObject(JSON.toJSONString(apiResponse.data), type);
        }
    }
}
