package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in server routes of one-to-one calls: call channels, their beats, gifts in a call, the
 * host's details and the dating rooms. The channels are kept in backend.data under "channels" by
 * room id: roomId, roomType, callerId, calleeId, price, state (open, refused, ended), paidUntil.
 *
 * Rules: a call to an anchor (userType 1) costs its price a minute (hostInfo price for video,
 * audioPrice for voice; 0 there means the config's price) and needs one minute's diamonds to
 * start (1100); a call to anyone else is free and needs VIP (1304). Only the caller and the
 * callee may join (1203), and only a channel still open (1202). The caller's beats pay the call by
 * the minute, in advance: a beat pays the next minute once the paid one is over; when the balance
 * can't pay it the call ends (1100). A gift costs its price times the number (1100 when too few)
 * and gives the receiver an income record.
 */
class CallRoutes {
    private final AtomicLong nextRoomId = new AtomicLong(700000);
    private final Backend backend;
    private final JSONObject channels = new JSONObject();

    CallRoutes(Backend backend) {
        this.backend = backend;
        backend.data.put("channels", channels);
        backend.route("room/createCallChannel", (body, userId) -> {
            JSONObject me = backend.me(userId);
            JSONObject them = backend.user(body.getLongValue("userId"));
            int roomType = body.getIntValue("roomType");
            long price = 0;
            if (them.getJSONObject("userBase").getIntValue("userType") == 1) {
                price = price(them, roomType);
                if (counts(me) < price) {
                    throw new Backend.Fail(1100, "钻石余额不足，请先充值");
                }
            } else if (me.getIntValue("vipDays") == 0) {
                throw new Backend.Fail(1304, "开通VIP后才能发起通话");
            }
            JSONObject channel = new JSONObject();
            channel.put("roomId", nextRoomId.incrementAndGet());
            channel.put("roomType", roomType);
            channel.put("callerId", userId);
            channel.put("calleeId", Backend.guid(them));
            channel.put("price", price);
            channel.put("state", "open");
            channels.put(channel.getString("roomId"), channel);
            return channel.getString("roomId");
        });
        backend.route("room/joinChannel", (body, userId) -> {
            JSONObject channel = channel(body, userId);
            if (!"open".equals(channel.getString("state"))) {
                throw new Backend.Fail(1202, "通话已结束");
            }
            JSONObject result = new JSONObject();
            result.put("token", UUID.randomUUID().toString());
            return result;
        });
        backend.route("room/callHeartBeat", (body, userId) -> {
            JSONObject me = backend.me(userId);
            JSONObject channel = channel(body, userId);
            synchronized (channel) {
                if (!"open".equals(channel.getString("state"))) {
                    throw new Backend.Fail(1202, "通话已结束");
                }
                if (body.getLongValue("anchorId") != channel.getLongValue("calleeId")) {
                    throw new Backend.Fail(1203, "主播不在该通话中");
                }
                long now = System.currentTimeMillis();
                long price = channel.getLongValue("price");
                if (userId == channel.getLongValue("callerId") && price > 0 && now >= channel.getLongValue("paidUntil")) {
                    if (counts(me) < price) {
                        channel.put("state", "ended");
                        throw new Backend.Fail(1100, "钻石余额不足，通话已结束");
                    }
                    me.getJSONObject("userBean").put("counts", counts(me) - price);
                    channel.put("paidUntil", now + 60000);
                }
            }
            JSONObject result = new JSONObject();
            result.put("diamondNum", counts(me));
            return result;
        });
        backend.route("room/refuseCallInvite", (body, userId) -> {
            backend.me(userId);
            for (Object value : channels.values()) {
                JSONObject channel = (JSONObject) value;
                synchronized (channel) {
                    if (channel.getLongValue("callerId") == body.getLongValue("userId") && channel.getLongValue("calleeId") == userId
                            && channel.getIntValue("roomType") == body.getIntValue("type") && "open".equals(channel.getString("state"))) {
                        channel.put("state", "refused");
                        return "";
                    }
                }
            }
            throw new Backend.Fail(1201, "通话不存在");
        });
        backend.route("room/leaveChannel", (body, userId) -> {
            JSONObject channel = channel(body, userId);
            synchronized (channel) {
                if ("open".equals(channel.getString("state"))) {
                    channel.put("state", "ended");
                }
            }
            return "";
        });
        backend.route("trade/send", (body, userId) -> {
            JSONObject me = backend.me(userId);
            JSONObject them = backend.user(body.getLongValue("userId"));
            JSONObject gift = backend.gift(body.getString("giftId"));
            int giftNum = body.getIntValue("giftNum");
            if (gift == null || giftNum <= 0) {
                throw new Backend.Fail(1105, "礼物不存在");
            }
            long total = gift.getLongValue("price") * giftNum;
            synchronized (me) {
                if (counts(me) < total) {
                    throw new Backend.Fail(1100, "钻石余额不足");
                }
                me.getJSONObject("userBean").put("counts", counts(me) - total);
            }
            backend.income(them, gift, total);
            return counts(me);
        });
        backend.route("recommend/info", (body, userId) -> backend.user(body.getLongValue("userId")));
        backend.route("room/get", (body, userId) -> {
            for (Object value : backend.data.getJSONArray("rooms")) {
                JSONObject room = (JSONObject) value;
                if (room.getLongValue("roomId") == body.getLongValue("roomId")) {
                    JSONObject result = new JSONObject();
                    result.put("roomId", room.getLongValue("roomId"));
                    result.put("roomType", room.getIntValue("roomType"));
                    result.put("roomName", room.getString("roomName"));
                    result.put("host", backend.view(room.getLongValue("hostId")));
                    result.put("hostGirl", backend.view(room.getLongValue("hostGirlId")));
                    result.put("hostBoy", backend.view(room.getLongValue("hostBoyId")));
                    return result;
                }
            }
            throw new Backend.Fail(1401, "房间不存在");
        });
    }

    /** The channel of the request's roomId, when the user is its caller or callee. */
    private JSONObject channel(JSONObject body, Long userId) {
        backend.me(userId);
        JSONObject channel = channels.getJSONObject(body.getString("roomId"));
        if (channel == null) {
            throw new Backend.Fail(1201, "通话不存在");
        }
        if (channel.getLongValue("callerId") != userId && channel.getLongValue("calleeId") != userId) {
            throw new Backend.Fail(1203, "你不在该通话中");
        }
        return channel;
    }

    private long price(JSONObject user, int roomType) {
        JSONObject hostInfo = user.getJSONObject("hostInfo");
        long price = hostInfo == null ? 0 : hostInfo.getLongValue(roomType == 9 ? "audioPrice" : "price");
        return price > 0 ? price : backend.data.getJSONObject("config").getLongValue(roomType == 9 ? "voiceCallPricePer" : "videoCallPricePer");
    }

    private static long counts(JSONObject user) {
        return user.getJSONObject("userBean").getLongValue("counts");
    }
}
