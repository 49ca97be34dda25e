// Stand-in server: messages (inbox, sent items, replies, send with attachments), notifications, and the admin's
// approval of pending feeds and messages. State: data "messages", "notifications", "messageSettings"; users
// come from core's "users", feeds from the feed part's "feeds".
package com.peltavio.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltavio.server.Req;
import com.peltavio.server.StandInServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class MessageRoutes {

    private static StandInServer server;

    public static void register(StandInServer s) {
        server = s;
        s.route("V2Messages/sendMessage2", MessageRoutes::send);
        s.route("V2Messages/fetchInbox", r -> list(r, false));
        s.route("V2Messages/fetchSentItems", r -> list(r, true));
        s.route("messages/app_load_single_message", MessageRoutes::detail);
        s.route("messages/app_save_msg_reply", MessageRoutes::reply);
        s.route("V2Notification/NotificationListing", MessageRoutes::notifications);
        s.route("V2Messages/fetchUnapprovedMessages", MessageRoutes::unapprovedMessages);
        s.route("V2Messages/approveMessage", MessageRoutes::approveMessage);
        s.route("V2Feeds/unapprovedFeedList", MessageRoutes::unapprovedFeeds);
        s.route("V2Feeds/approveFeed", MessageRoutes::approveFeed);
    }

    // ---- messages

    private static Object send(Req r) {
        String userId = r.p("userId");
        JsonObject sender = user(userId);
        String recipients = r.p("recipients");
        // the part named "body" carries the whole request JSON; the typed text is that JSON's "body" field
        String body = r.json != null ? str(r.json, "body") : r.p("body");
        if (sender == null || isEmpty(recipients) || isEmpty(r.p("subject")) || isEmpty(body)) {
            return reply(false, "Sender, recipients, subject and body are required");
        }
        JsonArray to = new JsonArray();
        for (String id : recipients.split(",")) {
            if (user(id.trim()) == null) {
                return reply(false, "Unknown recipient " + id);
            }
            to.add(id.trim());
        }
        JsonArray files = new JsonArray();
        for (Map.Entry<String, List<Req.Part>> e : r.files.entrySet()) {
            for (Req.Part part : e.getValue()) {
                JsonObject f = new JsonObject();
                f.addProperty("kind", e.getKey().replaceAll("\\d+$", ""));
                f.addProperty("fileName", part.fileName);
                f.addProperty("size", part.bytes.length);
                files.add(f);
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("messageId", String.valueOf(nextId(list("messages"), "messageId")));
        m.addProperty("senderId", userId);
        m.add("recipients", to);
        m.addProperty("subject", r.p("subject"));
        m.addProperty("body", body);
        m.addProperty("createdAt", now());
        m.add("files", files);
        m.add("replies", new JsonArray());
        boolean wait = settings().get("messageApproval").getAsBoolean() && !"3".equals(str(sender, "userTypeId"));
        m.addProperty("status", wait ? "pending" : "approved");
        list("messages").add(m);
        JsonObject out = reply(true, wait ? "Message sent for approval" : "Message sent");
        out.addProperty("messageId", str(m, "messageId"));
        return out;
    }

    /** Inbox: approved messages to the user. Sent items: the user's own messages, any status. */
    private static Object list(Req r, boolean sent) {
        String userId = r.p("userId");
        JsonArray out = new JsonArray();
        JsonArray all = list("messages");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject m = all.get(i).getAsJsonObject();
            boolean mine = sent ? userId.equals(str(m, "senderId"))
                    : "approved".equals(str(m, "status")) && contains(m.getAsJsonArray("recipients"), userId);
            if (mine) {
                out.add(item(m));
            }
        }
        JsonObject reply = reply(true, "");
        reply.add("responseObject", out);
        return reply;
    }

    private static Object detail(Req r) {
        JsonObject m = message(r.p("msg_id"));
        if (m == null || !canSee(m, r.p("user_id"))) {
            return reply(false, "No such message");
        }
        JsonObject d = item(m);
        JsonArray replies = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("replies")) {
            JsonObject rep = e.getAsJsonObject().deepCopy();
            rep.addProperty("userName", name(user(str(rep, "userId"))));
            replies.add(rep);
        }
        d.add("replies", replies);
        JsonObject out = reply(true, "");
        out.add("responseObject", d);
        return out;
    }

    private static Object reply(Req r) {
        JsonObject m = message(r.p("msg_id"));
        if (m == null || !canSee(m, r.p("user_id")) || !"approved".equals(str(m, "status"))) {
            return reply(false, "No such message");
        }
        if (isEmpty(r.p("comment"))) {
            return reply(false, "Please enter a reply");
        }
        JsonObject rep = new JsonObject();
        rep.addProperty("userId", r.p("user_id"));
        rep.addProperty("comment", r.p("comment"));
        rep.addProperty("createdAt", now());
        m.getAsJsonArray("replies").add(rep);
        return reply(true, "Reply sent");
    }

    private static JsonObject item(JsonObject m) {
        JsonObject sender = user(str(m, "senderId"));
        JsonObject it = new JsonObject();
        it.addProperty("messageId", str(m, "messageId"));
        it.addProperty("subject", str(m, "subject"));
        it.addProperty("body", str(m, "body"));
        it.addProperty("createdAt", str(m, "createdAt"));
        it.addProperty("status", str(m, "status"));
        it.addProperty("senderId", str(m, "senderId"));
        it.addProperty("senderName", name(sender));
        it.addProperty("senderProfilePhoto", photo(sender));
        List<String> names = new ArrayList<>();
        for (JsonElement id : m.getAsJsonArray("recipients")) {
            names.add(name(user(id.getAsString())));
        }
        it.addProperty("recipientNames", String.join(", ", names));
        it.addProperty("attachmentCount", m.getAsJsonArray("files").size());
        it.addProperty("replyCount", m.getAsJsonArray("replies").size());
        return it;
    }

    private static boolean canSee(JsonObject m, String userId) {
        return userId != null && (userId.equals(str(m, "senderId")) || contains(m.getAsJsonArray("recipients"), userId));
    }

    // ---- notifications

    /**
     * One date per page, newest first: request "" gives the newest date's notifications, every reply names the
     * next older date as notificationDate ("" after the last).
     */
    private static Object notifications(Req r) {
        String userId = r.p("userId");
        List<JsonObject> mine = notificationsOf(userId);
        TreeSet<String> dates = new TreeSet<>();
        for (JsonObject n : mine) {
            dates.add(str(n, "time").substring(0, 10));
        }
        String date = r.p("notificationDate");
        if (isEmpty(date)) {
            date = dates.isEmpty() ? "" : dates.last();
        }
        JsonArray page = new JsonArray();
        for (JsonObject n : mine) {
            if (str(n, "time").startsWith(date)) {
                page.add(n);
            }
        }
        String next = dates.lower(date);
        JsonObject out = reply(true, "");
        out.addProperty("notificationDate", next == null ? "" : next);
        out.add("responseObject", page);
        return out;
    }

    /** Stored notifications of the user, plus ones made from the school's events: messages, feeds, approvals. */
    private static List<JsonObject> notificationsOf(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (userId.equals(str(n, "userId"))) {
                out.add(about(n, str(n, "fromUserId")));
            }
        }
        boolean admin = "3".equals(str(user(userId), "userTypeId"));
        for (JsonElement e : list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if ("approved".equals(str(m, "status")) && contains(m.getAsJsonArray("recipients"), userId)) {
                out.add(event("message", "New message: " + str(m, "subject"), str(m, "createdAt"), str(m, "senderId"), 0));
            } else if (admin && "pending".equals(str(m, "status"))) {
                out.add(event("messageApproval", "A message is waiting for approval: " + str(m, "subject"), str(m, "createdAt"), str(m, "senderId"), 0));
            }
        }
        for (JsonElement e : list("feeds")) {
            JsonObject details = e.getAsJsonObject().getAsJsonObject("feedDetails");
            String author = str(e.getAsJsonObject().getAsJsonObject("userDetails"), "id");
            if (details == null || userId.equals(author)) {
                continue;
            }
            String time = str(details, "createdAt");
            long feedId = Long.parseLong(str(details, "id"));
            if (approved(details) && (admin || inDiaries(user(userId), details))) {
                out.add(event("feed", "New post: " + str(details, "title"), time, author, feedId));
            } else if (admin && !approved(details)) {
                out.add(event("feedApproval", "A post is waiting for approval: " + str(details, "title"), time, author, feedId));
            }
        }
        out.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        return out;
    }

    private static JsonObject event(String type, String title, String time, String fromUserId, long feedId) {
        JsonObject n = new JsonObject();
        n.addProperty("notificationType", type);
        n.addProperty("title", title);
        n.addProperty("time", time);
        n.addProperty("feedId", feedId);
        return about(n, fromUserId);
    }

    /** Adds who the notification is about: user id, type, designation and photo. */
    private static JsonObject about(JsonObject n, String fromUserId) {
        JsonObject copy = n.deepCopy();
        JsonObject from = user(fromUserId);
        if (from != null) {
            copy.addProperty("userId", Long.parseLong(fromUserId));
            copy.addProperty("userTypeId", Integer.parseInt(str(from, "userTypeId")));
            copy.addProperty("designation", first(from, "userDesignation", "designation"));
            copy.addProperty("profilePhoto", photo(from));
        } else {
            copy.remove("userId");
        }
        return copy;
    }

    // ---- approvals (admin only)

    private static Object unapprovedMessages(Req r) {
        if (!isAdmin(r.p("userId"))) {
            return reply(false, "Only an admin can approve messages");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if ("pending".equals(str(m, "status"))) {
                out.add(item(m));
            }
        }
        JsonObject reply = reply(true, "");
        reply.add("responseObjectList", out);
        return reply;
    }

    private static Object approveMessage(Req r) {
        JsonObject m = message(r.p("messageId"));
        if (!isAdmin(r.p("userId")) || m == null || !"pending".equals(str(m, "status"))) {
            return reply(false, "No such message waiting for approval");
        }
        boolean ok = "1".equals(r.p("isApproved"));
        m.addProperty("status", ok ? "approved" : "rejected");
        return reply(true, ok ? "Message approved" : "Message rejected");
    }

    private static Object unapprovedFeeds(Req r) {
        if (!isAdmin(r.p("userId"))) {
            return reply(false, "Only an admin can approve feeds");
        }
        JsonArray out = new JsonArray();
        JsonArray feeds = list("feeds");
        for (int i = feeds.size() - 1; i >= 0; i--) {
            JsonObject details = feeds.get(i).getAsJsonObject().getAsJsonObject("feedDetails");
            if (details != null && !approved(details)) {
                out.add(withUrls(feeds.get(i).getAsJsonObject()));
            }
        }
        JsonObject page = new JsonObject();
        page.add("feed_list", out);
        JsonObject reply = reply(true, "");
        reply.add("responseObject", page);
        return reply;
    }

    private static Object approveFeed(Req r) {
        JsonObject feed = null;
        for (JsonElement e : list("feeds")) {
            JsonObject d = e.getAsJsonObject().getAsJsonObject("feedDetails");
            if (d != null && String.valueOf(r.p("feedId")).equals(str(d, "id"))) {
                feed = e.getAsJsonObject();
            }
        }
        if (!isAdmin(r.p("userId")) || feed == null || approved(feed.getAsJsonObject("feedDetails"))) {
            return reply(false, "No such feed waiting for approval");
        }
        if ("1".equals(r.p("isApproved"))) {
            feed.getAsJsonObject("feedDetails").addProperty("isApproved", true);
            return reply(true, "Feed approved");
        }
        // a rejected post is dropped; its author is told
        list("feeds").remove(feed);
        JsonObject n = new JsonObject();
        n.addProperty("userId", str(feed.getAsJsonObject("userDetails"), "id"));
        n.addProperty("fromUserId", r.p("userId"));
        n.addProperty("notificationType", "Feed Reject");
        n.addProperty("title", "Your post was not approved: " + str(feed.getAsJsonObject("feedDetails"), "title"));
        n.addProperty("time", now());
        list("notifications").add(n);
        return reply(true, "Feed rejected");
    }

    /** The feed with its author, full photo and file URLs, without the server's own fields. */
    private static JsonObject withUrls(JsonObject feed) {
        JsonObject copy = feed.deepCopy();
        JsonObject d = copy.getAsJsonObject("feedDetails");
        JsonObject author = user(str(copy.getAsJsonObject("userDetails"), "id"));
        copy.getAsJsonObject("userDetails").addProperty("name", name(author));
        copy.getAsJsonObject("userDetails").addProperty("profilePhoto", photo(author));
        copy.getAsJsonObject("userDetails").addProperty("userTypeId", str(author, "userTypeId"));
        d.remove("replies");
        d.remove("pollReplies");
        d.remove("diaries");
        for (String key : new String[]{"photos", "files"}) {
            for (JsonElement e : d.has(key) ? d.getAsJsonArray(key) : new JsonArray()) {
                for (String field : new String[]{"photoUrl", "fileUrl"}) {
                    String url = str(e.getAsJsonObject(), field);
                    if (url != null && !url.startsWith("http")) {
                        e.getAsJsonObject().addProperty(field, server.baseUrl() + url);
                    }
                }
            }
        }
        return copy;
    }

    private static boolean inDiaries(JsonObject user, JsonObject feedDetails) {
        JsonArray diaries = feedDetails.has("diaries") ? feedDetails.getAsJsonArray("diaries") : new JsonArray();
        for (JsonElement own : user != null && user.has("diaries") ? user.getAsJsonArray("diaries") : new JsonArray()) {
            String ownId = own.isJsonObject() ? first(own.getAsJsonObject(), "diaryId", "groupId", "id") : own.getAsString();
            if (contains(diaries, ownId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean approved(JsonObject feedDetails) {
        return !feedDetails.has("isApproved") || feedDetails.get("isApproved").getAsBoolean();
    }

    // ---- helpers

    private static JsonArray list(String key) {
        if (!server.data.has(key)) {
            server.data.add(key, new JsonArray());
        }
        return server.data.getAsJsonArray(key);
    }

    private static JsonObject settings() {
        if (!server.data.has("messageSettings")) {
            JsonObject settings = new JsonObject();
            settings.addProperty("messageApproval", false);
            server.data.add("messageSettings", settings);
        }
        return server.data.getAsJsonObject("messageSettings");
    }

    private static JsonObject user(String id) {
        if (id == null) {
            return null;
        }
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (id.equals(str(u, "userId"))) {
                return u;
            }
        }
        return null;
    }

    private static boolean isAdmin(String userId) {
        return "3".equals(str(user(userId), "userTypeId"));
    }

    private static String name(JsonObject u) {
        return first(u, "profileName", "name");
    }

    private static String photo(JsonObject u) {
        return first(u, "userProfilePicture", "profilePhoto");
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o != null && o.has(k) && !o.get(k).isJsonNull()) {
                return o.get(k).getAsString();
            }
        }
        return "";
    }

    private static JsonObject message(String id) {
        for (JsonElement e : list("messages")) {
            if (e.getAsJsonObject().get("messageId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int nextId(JsonArray items, String key) {
        int max = 0;
        for (JsonElement e : items) {
            max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
        }
        return max + 1;
    }

    private static boolean contains(JsonArray ids, String id) {
        for (JsonElement e : ids) {
            if (e.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    private static JsonObject reply(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("isOk", ok);
        o.addProperty("message", message);
        return o;
    }
}
