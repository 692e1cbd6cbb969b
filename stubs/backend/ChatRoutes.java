package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in server routes of the chat: how two users stand, friend requests and blocks, messages
 * (text, voice and pictures uploaded as base64, answers to questions, gifts paid in diamonds),
 * read marks and the gift list (call channels are CallRoutes'). Friends and friend requests are ContactRoutes';
 * the rest is kept on each user: "inbox" (messages received) and "blocks" (whom the user
 * blocked).
 *
 * Rules: a block either way refuses messages and gifts (1303). Chatting is free for a VIP, a user
 * whose userType is not 0, friends, the service accounts 10000 and 666666, or everyone when the
 * config's closeMsgInterceptSwitch is 1; anyone else may send one message only (then 1304). A
 * text holding one of the config's sensitive words is refused (1103). A gift costs its sender
 * totalPrice diamonds (1100 when too few) and gives the receiver an income record. Only a VIP may
 * ask to be friends (1304).
 */
class ChatRoutes {
    private final AtomicLong nextMessageId = new AtomicLong(500000);
    private final Backend backend;
    private final ContactRoutes contacts;

    ChatRoutes(Backend backend, ContactRoutes contacts) {
        this.backend = backend;
        this.contacts = contacts;
        backend.route("message/friendShip", (body, userId) -> {
            JSONObject me = backend.me(userId);
            JSONObject them = other(body);
            long other = Backend.guid(them);
            JSONObject result = new JSONObject();
            result.put("remoteUserType", them.getJSONObject("userBase").getIntValue("userType"));
            result.put("sendUserVIP", isVip(them) ? 1 : 0);
            result.put("isBlock", has(me, "blocks", other) ? 1 : 0);
            result.put("isOnline", backend.tokens.containsValue(other) ? 3 : 0);
            result.put("friendState", contacts.isContact(userId, other) ? 0 : contacts.hasApplication(userId, other) ? 2
                    : contacts.hasApplication(other, userId) ? 3 : 1);
            for (Object room : backend.data.getJSONArray("rooms")) {
                JSONObject appRoom = (JSONObject) room;
                if (appRoom.getLongValue("hostId") == other || appRoom.getLongValue("hostGirlId") == other || appRoom.getLongValue("hostBoyId") == other) {
                    result.put("appRoom", appRoom);
                }
            }
            return result;
        });
        backend.route("contact/add", (body, userId) -> {
            JSONObject me = backend.me(userId);
            JSONObject them = other(body);
            long other = Backend.guid(them);
            if (!isVip(me)) {
                throw new Backend.Fail(1304, "开通VIP后才能添加好友");
            }
            if (contacts.isContact(userId, other)) {
                return "你们已经是好友了";
            }
            if (contacts.hasApplication(other, userId)) {
                contacts.removeApplication(other, userId);
                contacts.addContact(userId, other);
                return "已添加对方为好友";
            }
            if (!contacts.hasApplication(userId, other)) {
                contacts.addApplication(userId, other);
            }
            return "好友申请已发送";
        });
        backend.route("contact/block", (body, userId) -> {
            JSONObject me = backend.me(userId);
            long other = Backend.guid(other(body));
            Backend.list(me, "blocks").remove(Long.valueOf(other));
            if (body.getIntValue("isBlock") == 1) {
                Backend.list(me, "blocks").add(other);
            }
            return "";
        });
        backend.route("message/sendText", (body, userId) -> {
            String content = body.getString("content");
            for (Object word : backend.data.getJSONArray("sensitiveWords")) {
                if (content != null && content.contains((String) word)) {
                    throw new Backend.Fail(1103, "消息含有敏感词，发送失败");
                }
            }
            return deliver(userId, body, 1, checkChat(userId, body)).getString("msgId");
        });
        backend.route("message/sendMedia", (body, userId) -> {
            JSONObject them = checkChat(userId, body);
            // The decoded bytes serve only to refuse an empty upload and to record fileSize.
            // Nothing keeps the file, so the stored message carries no media for the receiver, as
            // a server that kept uploads would.
            byte[] file = Base64.getDecoder().decode(body.getString("file") == null ? "" : body.getString("file"));
            if (file.length == 0) {
                throw new Backend.Fail(1103, "文件上传失败");
            }
            JSONObject message = deliver(userId, body, body.getIntValue("type") == 3 ? 2 : 3, them);
            message.put("fileSize", file.length);
            message.put("audioSecond", body.getIntValue("audioSecond"));
            return message.getString("msgId");
        });
        backend.route("message/qaAnswer", (body, userId) -> {
            JSONObject them = checkBlocks(userId, body);
            JSONObject message = deliver(userId, body, 1, them);
            message.put("answerId", body.getLongValue("answerId"));
            return message.getString("msgId");
        });
        backend.route("message/sendGift", (body, userId) -> {
            JSONObject me = backend.me(userId);
            JSONObject them = checkBlocks(userId, body);
            JSONObject gift = backend.gift(body.getString("giftId"));
            if (gift == null) {
                throw new Backend.Fail(1105, "礼物不存在");
            }
            JSONObject account = me.getJSONObject("userBean");
            long price = body.getLongValue("totalPrice");
            if (price <= 0 || account.getLongValue("counts") < price) {
                throw new Backend.Fail(1100, "钻石余额不足");
            }
            account.put("counts", account.getLongValue("counts") - price);
            backend.income(them, gift, price);
            deliver(userId, body, 4, them).put("giftId", body.getString("giftId"));
            return account.getLongValue("counts");
        });
        backend.route("message/read", (body, userId) -> {
            JSONObject me = backend.me(userId);
            long other = Backend.guid(other(body));
            for (Object message : Backend.list(me, "inbox")) {
                if (((JSONObject) message).getLongValue("from") == other) {
                    ((JSONObject) message).put("read", 1);
                }
            }
            return "";
        });
        backend.route("message/gifts", (body, userId) -> backend.data.getJSONArray("gifts"));
    }

    /** The user the request names in "userId". */
    private JSONObject other(JSONObject body) {
        return backend.user(body.getLongValue("userId"));
    }

    private JSONObject checkBlocks(Long userId, JSONObject body) {
        JSONObject me = backend.me(userId);
        JSONObject them = other(body);
        if (has(them, "blocks", userId)) {
            throw new Backend.Fail(1303, "对方已将你拉黑，消息发送失败");
        }
        if (has(me, "blocks", Backend.guid(them))) {
            throw new Backend.Fail(1303, "你已将对方拉黑，请先取消拉黑");
        }
        return them;
    }

    /** The receiver, when the sender may send it a message. */
    private JSONObject checkChat(Long userId, JSONObject body) {
        JSONObject me = backend.me(userId);
        JSONObject them = checkBlocks(userId, body);
        long other = Backend.guid(them);
        boolean free = isVip(me) || me.getJSONObject("userBase").getIntValue("userType") != 0 || contacts.isContact(userId, other)
                || other == 10000 || other == 666666 || backend.data.getJSONObject("config").getIntValue("closeMsgInterceptSwitch") == 1;
        if (!free) {
            for (Object message : Backend.list(them, "inbox")) {
                if (((JSONObject) message).getLongValue("from") == userId) {
                    throw new Backend.Fail(1304, "开通VIP即可无限畅聊");
                }
            }
        }
        return them;
    }

    private JSONObject deliver(Long userId, JSONObject body, int baseType, JSONObject them) {
        JSONObject message = new JSONObject();
        message.put("msgId", String.valueOf(nextMessageId.incrementAndGet()));
        message.put("from", userId);
        message.put("baseType", baseType);
        message.put("content", body.getString("content"));
        message.put("read", 0);
        Backend.list(them, "inbox").add(message);
        return message;
    }

    private static boolean isVip(JSONObject user) {
        return user.getIntValue("vipDays") != 0;
    }

    private static boolean has(JSONObject user, String key, long id) {
        for (Object value : Backend.list(user, key)) {
            if (((Number) value).longValue() == id) {
                return true;
            }
        }
        return false;
    }
}
