package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in server routes: publishing a dynamic. The dynamics are kept in backend.data under
 * "dynamics", each with its id, its user, its text and its pictures (base64).
 */
class DynamicRoutes {

    DynamicRoutes(Backend backend) {
        JSONArray dynamics = new JSONArray();
        backend.data.put("dynamics", dynamics);
        backend.route("dynamic/publish", (body, userId) -> {
            long guid = Backend.guid(backend.me(userId));
            String content = body.getString("content") == null ? "" : body.getString("content").trim();
            JSONArray pictures = body.getJSONArray("pictures") == null ? new JSONArray() : body.getJSONArray("pictures");
            if (content.isEmpty() && pictures.isEmpty()) {
                throw new Backend.Fail(1501, "请输入内容或添加图片");
            }
            synchronized (dynamics) {
                JSONObject dynamic = new JSONObject();
                dynamic.put("id", dynamics.size() + 1L);
                dynamic.put("userId", guid);
                dynamic.put("content", content);
                dynamic.put("pictures", pictures);
                dynamic.put("addTime", System.currentTimeMillis());
                dynamics.add(dynamic);
                return dynamic.getLong("id");
            }
        });
    }
}
