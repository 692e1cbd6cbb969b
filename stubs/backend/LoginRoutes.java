package backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in server routes: config, SMS codes, the phone login and the WeChat sign-in. */
class LoginRoutes {
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> wxCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The WeChat account of this machine, as WeChat would know it. */
    private final String openid = "o" + UUID.randomUUID().toString().replace("-", "");

    LoginRoutes(Backend backend) {
        backend.route("config/get", (body, userId) -> backend.data.getJSONObject("config"));
        backend.route("user/smsCode", (body, userId) -> {
            String mobile = body.getString("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                throw new Backend.Fail(1002, "手机号格式不正确");
            }
            String code = String.valueOf(1000 + random.nextInt(9000));
            smsCodes.put(mobile, code);
            JSONObject result = new JSONObject();
            result.put("reason", "验证码已发送");
            // No SMS is sent here. The code only comes back to the caller in the response's
            // checkCode, even though the reason text says it was sent.
            result.put("checkCode", code);
            return result;
        });
        backend.route("user/mobileLogin", (body, userId) -> {
            String mobile = body.getString("mobile");
            String code = smsCodes.get(mobile);
            if (code == null || !code.equals(body.getString("checkCode"))) {
                throw new Backend.Fail(1003, "验证码错误");
            }
            smsCodes.remove(mobile);
            return backend.session(find(backend, mobile, "用户" + mobile.substring(7)));
        });
        backend.route("wx/authorize", (body, userId) -> {
            // WeChat itself issues the authorization code and gives each WeChat user an openid of
            // their own, with a unionid that is a separate id. Here the route makes up the code
            // itself, and every code stands for the single openid of this backend. That openid is
            // also the only one wxLogin accepts, and its unionid is derived from it below.
            String code = UUID.randomUUID().toString();
            wxCodes.put(code, openid);
            JSONObject result = new JSONObject();
            result.put("code", code);
            return result;
        });
        backend.route("user/wxUserInfo", (body, userId) -> {
            String wxOpenid = wxCodes.remove(String.valueOf(body.getString("code")));
            if (wxOpenid == null) {
                throw new Backend.Fail(1004, "微信授权已失效");
            }
            JSONObject result = new JSONObject();
            result.put("openid", wxOpenid);
            result.put("unionid", "u" + wxOpenid.substring(1));
            result.put("nickname", "微信用户");
            return result;
        });
        backend.route("user/wxLogin", (body, userId) -> {
            String wxOpenid = body.getString("openid");
            if (wxOpenid == null || !wxOpenid.equals(openid)) {
                throw new Backend.Fail(1004, "微信授权已失效");
            }
            return backend.session(find(backend, wxOpenid, "微信用户"));
        });
    }

    private static JSONObject find(Backend backend, String account, String nickName) {
        for (JSONObject user : backend.users.values()) {
            if (account.equals(user.getJSONObject("userBase").getString("account"))) {
                return user;
            }
        }
        return backend.newUser(account, nickName);
    }
}
