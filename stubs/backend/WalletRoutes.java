package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server routes of the wallet: the account, the services on sale (data.json), invites,
 * income records, the real-name check and the payment provider's pay notice.
 */
class WalletRoutes {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_DIGITS = "10X98765432";

    WalletRoutes(Backend backend) {
        backend.route("pay/account", (body, userId) -> {
            JSONObject user = backend.me(userId);
            JSONObject account = new JSONObject();
            account.put("diamonds", user.getJSONObject("userBean").getLongValue("counts"));
            account.put("ruleDesc", backend.data.getString("diamondRule"));
            account.put("vipDays", user.getIntValue("vipDays"));
            return account;
        });
        backend.route("pay/rechargeServices", (body, userId) -> backend.data.getJSONArray("rechargeServices"));
        backend.route("pay/vipServices", (body, userId) -> backend.data.getJSONArray("vipServices"));
        backend.route("user/inviteList", (body, userId) -> {
            backend.me(userId);
            List<JSONObject> invited = new ArrayList<>();
            for (JSONObject user : backend.users.values()) {
                if (userId.equals(user.getLong("inviterId"))) {
                    JSONObject item = new JSONObject();
                    item.put("guid", Backend.guid(user));
                    item.put("nickName", user.getJSONObject("userBase").getString("nickName"));
                    invited.add(item);
                }
            }
            invited.sort((a, b) -> Long.compare(a.getLongValue("guid"), b.getLongValue("guid")));
            return Backend.page(invited, body.getIntValue("page"), body.getIntValue("pageSize"));
        });
        backend.route("pay/incomeFlow", (body, userId) -> {
            JSONArray incomes = backend.me(userId).getJSONArray("incomes");
            return Backend.page(incomes == null ? new JSONArray() : incomes, body.getIntValue("page"), body.getIntValue("pageSize"));
        });
        backend.route("user/identityCheck", (body, userId) -> {
            JSONObject base = backend.me(userId).getJSONObject("userBase");
            String realName = body.getString("realName");
            if (realName == null || !realName.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
                throw new Backend.Fail(1201, "请输入真实的中文姓名");
            }
            if (!validIdCard(body.getString("idCard"))) {
                throw new Backend.Fail(1202, "身份证号码不正确");
            }
            base.put("realNameAuthenticationStatus", 1);
            JSONObject result = new JSONObject();
            result.put("realNameAuthenticationStatus", 1);
            return result;
        });
        // Sent by the payment provider (here the payment stand-in) once a service is paid.
        backend.route("pay/notify", (body, userId) -> {
            JSONObject user = backend.me(userId);
            long serviceId = body.getLongValue("serviceId");
            JSONObject recharge = find(backend.data.getJSONArray("rechargeServices"), serviceId);
            JSONObject vip = find(backend.data.getJSONArray("vipServices"), serviceId);
            if (recharge != null) {
                JSONObject bean = user.getJSONObject("userBean");
                bean.put("counts", bean.getLongValue("counts") + recharge.getLongValue("diamonds"));
            } else if (vip != null) {
                int days = user.getIntValue("vipDays");
                user.put("vipDays", days == -1 ? -1 : days + vip.getIntValue("vipDays"));
            } else {
                throw new Backend.Fail(1301, "没有这项服务");
            }
            return new JSONObject();
        });
    }

    private static JSONObject find(JSONArray services, long serviceId) {
        for (Object service : services) {
            if (((JSONObject) service).getLongValue("serviceId") == serviceId) {
                return (JSONObject) service;
            }
        }
        return null;
    }

    /** An 18-character mainland ID number: 17 digits with a valid birth date, then its check digit. */
    static boolean validIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        try {
            LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_DIGITS.charAt(sum % 11) == id.charAt(17);
    }
}
