package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in server routes: contacts and friend applications between users, newest first, paged.
 * They start from data.json's "contacts" (pairs of guids) and "applications" ([from, to]).
 */
class ContactRoutes {
    private final Backend backend;
    private final Map<Long, List<Long>> contacts = new ConcurrentHashMap<>();
    /** Each entry is {from, to}. */
    private final List<long[]> applications = new CopyOnWriteArrayList<>();

    ContactRoutes(Backend backend) {
        this.backend = backend;
        for (Object pair : backend.data.getJSONArray("contacts")) {
            addContact(((JSONArray) pair).getLongValue(0), ((JSONArray) pair).getLongValue(1));
        }
        for (Object pair : backend.data.getJSONArray("applications")) {
            addApplication(((JSONArray) pair).getLongValue(0), ((JSONArray) pair).getLongValue(1));
        }
        backend.route("contact/list", (body, userId) ->
                rows(contacts.getOrDefault(Backend.guid(backend.me(userId)), new ArrayList<>()), body));
        backend.route("contact/myApplyList", (body, userId) -> rows(applied(backend.me(userId), 0), body));
        backend.route("contact/applyToMeList", (body, userId) -> rows(applied(backend.me(userId), 1), body));
    }

    void addContact(long a, long b) {
        contacts.computeIfAbsent(a, k -> new CopyOnWriteArrayList<>()).add(0, b);
        contacts.computeIfAbsent(b, k -> new CopyOnWriteArrayList<>()).add(0, a);
    }

    void addApplication(long from, long to) {
        applications.add(0, new long[]{from, to});
    }

    boolean isContact(long a, long b) {
        return contacts.getOrDefault(a, new ArrayList<>()).contains(b);
    }

    boolean hasApplication(long from, long to) {
        for (long[] application : applications) {
            if (application[0] == from && application[1] == to) {
                return true;
            }
        }
        return false;
    }

    void removeApplication(long from, long to) {
        applications.removeIf(application -> application[0] == from && application[1] == to);
    }

    /** The other users of the applications where the user stands on `side` (0 sender, 1 receiver). */
    private List<Long> applied(JSONObject me, int side) {
        List<Long> others = new ArrayList<>();
        for (long[] application : applications) {
            if (application[side] == Backend.guid(me)) {
                others.add(application[1 - side]);
            }
        }
        return others;
    }

    private JSONArray rows(List<Long> guids, JSONObject body) {
        JSONArray rows = new JSONArray();
        for (Object guid : Backend.page(guids, body.getIntValue("page"), body.getIntValue("size"))) {
            JSONObject row = new JSONObject();
            row.put("baseUser", backend.view((Long) guid));
            rows.add(row);
        }
        return rows;
    }
}
