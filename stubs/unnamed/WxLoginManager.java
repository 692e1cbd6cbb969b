package unnamed;

import com.alibaba.fastjson.JSON;
import com.base.lib.http.Api.ApiClient;
import com.base.lib.util.EventUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the WeChat app's sign-in: instead of opening WeChat, it asks the backend stand-in's
 * authorisation endpoint for a code, and posts the WxLoginEvent that WeChat's callback would post.
 */
public class WxLoginManager {
    private static final WxLoginManager INSTANCE = new WxLoginManager();

    public static WxLoginManager getInstance() {
        return INSTANCE;
    }

    public void login() {
        ThreadPool.execute(() -> {
            String code = "";
            Request request = new Request.Builder().url(ApiClient.baseUrl() + "wx/authorize")
                    .post(RequestBody.create(null, "{}")).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                code = JSON.parseObject(response.body().string()).getJSONObject("data").getString("code");
            } catch (Exception e) {
                // No answer from WeChat counts as a cancelled sign-in.
            }
            EventUtils.getInstance().postEvent("wxLogin", new WxLoginEvent(code));
        });
    }
}
