// Stand-in server: the feed (list, poll and event replies, assignment submissions, file uploads, new posts and
// homework edits). State: data "feeds" (each item as the app reads it, feedDetails + userDetails, plus the server's
// own fields in feedDetails: diaries, replies, pollReplies) and "feedSettings"; users and their diaries come from
// core's "users". Files are kept in memory and served back under <base>institution/..., a URL the app treats as remote.
package com.peltavio.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltavio.server.Req;
import com.peltavio.server.StandInServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FeedRoutes {

    private static StandInServer server;
    // a 1x1 PNG for the seed pictures
    private static final byte[] PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNwaDjwHwAFBAKA48ARkAAAAABJRU5ErkJggg==");
    private static final List<String> TYPES = Arrays.asList("announcement", "files", "link", "poll", "quiz", "event", "job", "assignment", "credit");

    public static void register(StandInServer s) {
        server = s;
        s.route("V2Feeds/feedList", FeedRoutes::feedList);
        s.route("V2Feeds/replyToPoll", FeedRoutes::replyToPoll);
        s.route("V2Feeds/replyToEvent", FeedRoutes::replyToEvent);
        s.route("V2Feeds/singleFileUploadS3", FeedRoutes::upload);
        s.route("V2Feeds/saveFeed2", FeedRoutes::saveFeed);
        s.route("V2Feeds/editAssessment", FeedRoutes::editAssessment);
        for (JsonElement e : feeds()) {
            for (JsonElement p : details(e).getAsJsonArray("photos")) {
                s.route(str(p.getAsJsonObject(), "photoUrl"), r -> PIXEL);
            }
        }
    }

    // ---- the list

    private static Object feedList(Req r) {
        String userId = r.p("userId");
        if (user(userId) == null) {
            return reply(false, "Unknown user");
        }
        String single = r.p("singleFeedId");
        String last = r.p("lastFeedId");
        int limit = isEmpty(r.p("noOfFeeds")) ? 10 : Integer.parseInt(r.p("noOfFeeds"));
        JsonArray out = new JsonArray();
        JsonArray all = feeds();
        for (int i = all.size() - 1; i >= 0 && out.size() < limit; i--) {
            JsonObject feed = all.get(i).getAsJsonObject();
            long id = Long.parseLong(str(details(feed), "id"));
            if (!canSee(feed, userId)
                    || (!isEmpty(single) && !single.equals("0") && id != Long.parseLong(single))
                    || (!isEmpty(last) && !last.equals("0") && id >= Long.parseLong(last))) {
                continue;
            }
            out.add(view(feed, userId));
        }
        JsonObject page = new JsonObject();
        page.add("feed_list", out);
        JsonObject reply = reply(true, "");
        reply.add("responseObject", page);
        return reply;
    }

    /** The feed as this user sees it: his own reply, the replies so far, vote counts, full file URLs. */
    private static JsonObject view(JsonObject feed, String userId) {
        JsonObject d = details(feed).deepCopy();
        JsonArray replies = d.has("replies") ? d.getAsJsonArray("replies") : new JsonArray();
        JsonArray pollReplies = d.has("pollReplies") ? d.getAsJsonArray("pollReplies") : new JsonArray();
        d.remove("replies");
        d.remove("pollReplies");
        d.remove("diaries");
        for (JsonElement p : d.getAsJsonArray("photos")) {
            p.getAsJsonObject().addProperty("photoUrl", url(str(p.getAsJsonObject(), "photoUrl")));
        }
        JsonArray repliedBy = new JsonArray();
        JsonObject mine = null;
        for (JsonElement e : replies) {
            JsonObject rep = e.getAsJsonObject();
            repliedBy.add(voter(str(rep, "userId"), rep));
            if (userId.equals(str(rep, "userId"))) {
                mine = rep;
            }
        }
        d.add("repliedBy", repliedBy);
        d.addProperty("eventUserResponse", mine == null ? 0 : mine.get("feedOptionId").getAsInt());
        d.addProperty("event_replied", mine != null);
        if (d.has("event") && mine != null) {
            d.getAsJsonObject("event").add("userUploadedFiles", voter(userId, mine).get("file"));
        }
        if ("assignment".equals(str(d, "feed_type"))) {
            JsonArray responses = new JsonArray();
            for (JsonElement u : users()) {
                String id = str(u.getAsJsonObject(), "userId");
                if ("5".equals(str(u.getAsJsonObject(), "userTypeId")) && inDiaries(u.getAsJsonObject(), details(feed))) {
                    JsonObject v = voter(id, replyOf(replies, id));
                    for (JsonElement p : users()) {
                        // a parent's submission is the child's, with who submitted it
                        JsonObject byParent = replyOf(replies, str(p.getAsJsonObject(), "userId"));
                        if (!v.has("file") && byParent != null && id.equals(str(p.getAsJsonObject(), "childId"))) {
                            v = voter(id, byParent);
                            v.addProperty("submittedBy", name(p.getAsJsonObject()));
                            v.addProperty("parentId", p.getAsJsonObject().get("userId").getAsLong());
                        }
                    }
                    responses.add(v);
                }
            }
            d.add("assignmentResponses", responses);
        }
        boolean pollReplied = false;
        for (JsonElement q : d.has("poll") ? d.getAsJsonArray("poll") : new JsonArray()) {
            int number = 0;
            for (JsonElement o : q.getAsJsonObject().getAsJsonArray("poll_options")) {
                JsonObject option = o.getAsJsonObject();
                number++;
                JsonArray voters = new JsonArray();
                for (JsonElement pr : pollReplies) {
                    if (str(option, "id").equals(str(pr.getAsJsonObject(), "pollOptionId"))) {
                        JsonObject v = voter(str(pr.getAsJsonObject(), "userId"), null);
                        v.addProperty("number", String.valueOf(number));
                        voters.add(v);
                        pollReplied |= userId.equals(str(pr.getAsJsonObject(), "userId"));
                    }
                }
                option.addProperty("number_of_votes", voters.size());
                option.add("repliedDetails", voters);
            }
        }
        d.addProperty("isPollReplied", pollReplied);
        JsonObject out = new JsonObject();
        out.add("feedDetails", d);
        out.add("userDetails", userDetails(str(feed.getAsJsonObject("userDetails"), "id")));
        return out;
    }

    private static JsonObject voter(String userId, JsonObject rep) {
        JsonObject u = user(userId);
        JsonObject v = new JsonObject();
        v.addProperty("id", userId);
        v.addProperty("name", name(u));
        v.addProperty("userTypeId", u == null ? "7" : str(u, "userTypeId"));
        v.addProperty("profilePhoto", first(u, "userProfilePicture", "profilePhoto"));
        v.addProperty("roll", first(u, "rollNumber", "roll"));
        if (rep != null) {
            v.addProperty("feedOptionId", str(rep, "feedOptionId"));
            v.addProperty("comment", str(rep, "comment"));
            JsonArray files = new JsonArray();
            for (JsonElement f : rep.has("file") ? rep.getAsJsonArray("file") : new JsonArray()) {
                JsonObject file = f.getAsJsonObject().deepCopy();
                file.addProperty("fileUrl", url(str(file, "fileUrl")));
                files.add(file);
            }
            v.add("file", files);
        }
        return v;
    }

    private static JsonObject userDetails(String userId) {
        JsonObject u = user(userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", userId);
        o.addProperty("name", name(u));
        o.addProperty("profilePhoto", first(u, "userProfilePicture", "profilePhoto"));
        o.addProperty("userTypeId", u == null ? "7" : str(u, "userTypeId"));
        return o;
    }

    // ---- replies

    private static Object replyToPoll(Req r) {
        String userId = r.p("userId");
        JsonObject feed = feed(r.p("feedId"));
        if (feed == null) {
            throw new StandInServer.HttpError(404, "No such poll");
        }
        if (!canSee(feed, userId) || !"poll".equals(str(details(feed), "feed_type"))) {
            return reply(false, "No such poll");
        }
        JsonObject d = details(feed);
        if (!d.has("pollReplies")) {
            d.add("pollReplies", new JsonArray());
        }
        for (JsonElement pr : d.getAsJsonArray("pollReplies")) {
            if (userId.equals(str(pr.getAsJsonObject(), "userId"))) {
                return reply(false, "You have already replied to this poll");
            }
        }
        JsonArray answers = r.json == null ? null : r.json.getAsJsonArray("optionAnswered");
        JsonArray stored = new JsonArray();
        for (JsonElement a : answers == null ? new JsonArray() : answers) {
            String optionId = str(a.getAsJsonObject(), "pollOptionId");
            if (isEmpty(optionId)) {
                continue;
            }
            if (option(d, optionId) == null) {
                return reply(false, "No such option");
            }
            JsonObject pr = new JsonObject();
            pr.addProperty("userId", userId);
            pr.addProperty("pollOptionId", optionId);
            stored.add(pr);
        }
        if (stored.size() == 0) {
            return reply(false, "Please select an option");
        }
        d.getAsJsonArray("pollReplies").addAll(stored);
        return reply(true, "Poll replied");
    }

    private static JsonObject option(JsonObject d, String optionId) {
        for (JsonElement q : d.getAsJsonArray("poll")) {
            for (JsonElement o : q.getAsJsonObject().getAsJsonArray("poll_options")) {
                if (optionId.equals(str(o.getAsJsonObject(), "id"))) {
                    return o.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Event and job answers (1 yes, 2 no, 3 maybe, files with a yes to a job) and assignment submissions. */
    private static Object replyToEvent(Req r) throws Exception {
        JsonObject req = new JsonParser().parse(r.p("jsonData")).getAsJsonObject();
        String userId = str(req, "userId");
        JsonObject feed = feed(str(req, "feedId"));
        if (feed == null || !canSee(feed, userId) || !details(feed).has("event")) {
            return reply(false, "No such event");
        }
        JsonObject d = details(feed);
        String type = str(d, "feed_type");
        int answer = req.has("eventResponse") ? req.get("eventResponse").getAsInt() : 0;
        JsonArray files = req.has("file") && req.get("file").isJsonArray() ? req.getAsJsonArray("file") : new JsonArray();
        if (answer < 1 || answer > 3) {
            return reply(false, "Please choose yes, no or maybe");
        }
        if ("assignment".equals(type)) {
            String userType = str(user(userId), "userTypeId");
            if (!"5".equals(userType) && !"6".equals(userType)) {
                return reply(false, "Only students and parents submit assignments");
            }
            JsonObject event = d.getAsJsonObject("event");
            if (new Date().after(at(str(event, "event_end_date"), str(event, "event_end_time")))) {
                return reply(false, "Submission date is over");
            }
            if (isEmpty(str(req, "comment")) && files.size() == 0) {
                return reply(false, "Add an answer or a file before submitting");
            }
        }
        JsonObject rep = new JsonObject();
        rep.addProperty("userId", userId);
        rep.addProperty("feedOptionId", String.valueOf(answer));
        rep.addProperty("comment", isEmpty(str(req, "comment")) ? "" : str(req, "comment"));
        JsonArray kept = new JsonArray();
        for (JsonElement f : files) {
            JsonObject file = f.getAsJsonObject().deepCopy();
            file.addProperty("fileUrl", relative(str(file, "fileUrl")));
            kept.add(file);
        }
        rep.add("file", kept);
        if (!d.has("replies")) {
            d.add("replies", new JsonArray());
        }
        JsonArray replies = d.getAsJsonArray("replies");
        replies.remove(replyOf(replies, userId));
        replies.add(rep);
        return reply(true, "assignment".equals(type) ? "Assignment submitted" : "Reply saved");
    }

    private static Object upload(Req r) {
        List<Req.Part> parts = r.files.get("file");
        if (parts == null || parts.isEmpty() || parts.get(0).bytes.length == 0) {
            return reply(false, "No file received");
        }
        JsonObject reply = reply(true, "");
        reply.addProperty("responseObject", url(store(parts.get(0))));
        return reply;
    }

    /** Keeps the bytes and serves them at institution/uploads/<n>/<name>; returns that path. */
    private static String store(Req.Part part) {
        JsonObject settings = settings();
        int n = settings.has("uploads") ? settings.get("uploads").getAsInt() + 1 : 1;
        settings.addProperty("uploads", n);
        String path = "institution/uploads/" + n + "/" + part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        final byte[] bytes = part.bytes;
        server.route(path, x -> bytes);
        return path;
    }

    // ---- new posts

    private static Object saveFeed(Req r) throws Exception {
        String body = r.form.get("body");
        JsonElement parsed = new JsonParser().parse(body == null ? "{}" : body);
        // a String part goes through the Gson converter, so it may arrive as a JSON string literal
        JsonObject post = parsed.isJsonPrimitive() ? new JsonParser().parse(parsed.getAsString()).getAsJsonObject() : parsed.getAsJsonObject();
        String userId = str(post, "userId");
        String type = str(post, "type");
        JsonObject author = user(userId);
        if (author == null) {
            return reply(false, "Unknown user");
        }
        if (!TYPES.contains(type)) {
            return reply(false, "Unknown post type");
        }
        JsonArray diaries = post.has("selectedDiaries") ? post.getAsJsonArray("selectedDiaries") : new JsonArray();
        if (diaries.size() == 0) {
            return reply(false, "Select a diary");
        }
        JsonArray feeds = feeds();
        long id = 1;
        for (JsonElement e : feeds) {
            id = Math.max(id, Long.parseLong(str(details(e), "id")) + 1);
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", String.valueOf(id));
        d.addProperty("feed_type", type);
        d.addProperty("title", str(post, "title"));
        d.addProperty("description", str(post, "description"));
        d.addProperty("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        d.addProperty("sharedLink", str(post, "sharedLink"));
        d.addProperty("isApproved", "3".equals(str(author, "userTypeId")) || !settings().get("feedApproval").getAsBoolean());
        d.add("diaries", diaries);
        d.addProperty("assignmentMode", post.has("assignmentType") ? post.get("assignmentType").getAsInt() : 0);
        JsonArray photos = new JsonArray();
        JsonArray attachments = new JsonArray();
        attachments.addAll(post.has("feedPhotoList") ? post.getAsJsonArray("feedPhotoList") : new JsonArray());
        attachments.addAll(post.has("feedFileList") ? post.getAsJsonArray("feedFileList") : new JsonArray());
        for (int i = 0; i < attachments.size(); i++) {
            JsonObject a = attachments.get(i).getAsJsonObject();
            List<Req.Part> part = r.files.get("file" + i);
            JsonObject photo = new JsonObject();
            photo.addProperty("photoUrl", part != null ? store(part.get(0)) : relative(str(a, "path")));
            photo.addProperty("photoCaption", str(a, "caption"));
            photo.addProperty("fileName", str(a, "name"));
            photo.addProperty("fileExtension", str(a, "extension"));
            photos.add(photo);
        }
        d.add("photos", photos);
        if (type.equals("poll") || type.equals("quiz")) {
            JsonArray questions = post.getAsJsonArray(type.equals("poll") ? "feedPollList" : "feedQuizList");
            JsonArray poll = new JsonArray();
            int optionId = 1;
            for (JsonElement q : questions == null ? new JsonArray() : questions) {
                JsonObject question = q.getAsJsonObject();
                if (isEmpty(str(question, "question")) || question.getAsJsonArray("options").size() < 2) {
                    return reply(false, "A question needs at least two options");
                }
                JsonObject p = new JsonObject();
                p.addProperty("poll_id", String.valueOf(poll.size() + 1));
                p.addProperty("poll_question", str(question, "question"));
                JsonArray options = new JsonArray();
                for (JsonElement o : question.getAsJsonArray("options")) {
                    JsonObject option = new JsonObject();
                    option.addProperty("id", id + "" + optionId++);
                    option.addProperty("option", o.getAsString());
                    options.add(option);
                }
                p.add("poll_options", options);
                if (question.has("correctOption")) {
                    p.addProperty("correctOption", question.get("correctOption").getAsInt());
                }
                poll.add(p);
            }
            if (poll.size() == 0) {
                return reply(false, "A question needs at least two options");
            }
            d.add(type.equals("poll") ? "poll" : "quiz", poll);
        }
        if (type.equals("event") || type.equals("job") || type.equals("assignment")) {
            Date from = parsePicked(str(post, "fromDate"));
            Date to = parsePicked(str(post, "toDate"));
            if (from == null || to == null || !to.after(from)) {
                return reply(false, "The end must come after the start");
            }
            d.add("event", event(id, str(post, "title"), str(post, "description"), from, to, str(post, "location")));
        }
        JsonObject feed = new JsonObject();
        feed.add("feedDetails", d);
        JsonObject ud = new JsonObject();
        ud.addProperty("id", userId);
        feed.add("userDetails", ud);
        feeds.add(feed);
        JsonObject reply = reply(true, d.get("isApproved").getAsBoolean() ? "Posted" : "Sent for approval");
        reply.addProperty("feedId", String.valueOf(id));
        return reply;
    }

    /** The event part in the forms EventDetailActivity and HomeworkFragment parse. */
    private static JsonObject event(long id, String title, String content, Date from, Date to, String location) {
        SimpleDateFormat date = new SimpleDateFormat("EEEE, dd MMMM, yyyy", Locale.ENGLISH);
        SimpleDateFormat time = new SimpleDateFormat("h:mm:ss a", Locale.ENGLISH);
        SimpleDateFormat shortDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        SimpleDateFormat time24 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        JsonObject e = new JsonObject();
        e.addProperty("id", String.valueOf(id));
        e.addProperty("event_title", title == null ? "" : title);
        e.addProperty("event_content", content == null ? "" : content);
        e.addProperty("event_start_date", date.format(from));
        e.addProperty("event_start_time", time.format(from));
        e.addProperty("event_end_date", date.format(to));
        e.addProperty("event_end_time", time.format(to));
        e.addProperty("location", location == null ? "" : location);
        e.addProperty("formattedStartDate", shortDate.format(from));
        e.addProperty("formattedStartTime", time24.format(from));
        e.addProperty("formattedEndDate", shortDate.format(to));
        e.addProperty("formattedEndTime", time24.format(to));
        return e;
    }

    private static Object editAssessment(Req r) throws Exception {
        JsonObject req = r.json;
        JsonObject feed = req == null ? null : feed(str(req, "feedId"));
        if (feed == null || !"assignment".equals(str(details(feed), "feed_type"))) {
            return reply(false, "No such assignment");
        }
        JsonObject d = details(feed);
        Date from = parsePicked(str(req, "fromDate"));
        Date to = parsePicked(str(req, "toDate"));
        if (from == null || to == null || !to.after(from)) {
            return reply(false, "The end must come after the start");
        }
        d.addProperty("title", str(req, "title"));
        d.addProperty("description", str(req, "description"));
        d.add("event", event(Long.parseLong(str(d, "id")), str(req, "title"), str(req, "description"), from, to, str(req, "location")));
        JsonArray photos = new JsonArray();
        for (JsonElement f : req.has("filesList") ? req.getAsJsonArray("filesList") : new JsonArray()) {
            JsonObject photo = new JsonObject();
            photo.addProperty("photoUrl", relative(str(f.getAsJsonObject(), "fileUrl")));
            photo.addProperty("fileName", str(f.getAsJsonObject(), "fileName"));
            photo.addProperty("fileExtension", str(f.getAsJsonObject(), "fileExtension"));
            photos.add(photo);
        }
        for (String name : r.files.keySet()) {
            Req.Part part = r.files.get(name).get(0);
            JsonObject photo = new JsonObject();
            photo.addProperty("photoUrl", store(part));
            photo.addProperty("fileName", part.fileName);
            photo.addProperty("fileExtension", part.fileName.substring(part.fileName.lastIndexOf(".") + 1));
            photos.add(photo);
        }
        d.add("photos", photos);
        return reply(true, "Assignment updated");
    }

    // ---- helpers

    /** "5-3-2030 2:07 pm", as the app's pickers send it. */
    private static Date parsePicked(String value) {
        try {
            return new SimpleDateFormat("d-M-yyyy h:mm a", Locale.ENGLISH).parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    private static Date at(String date, String time) throws Exception {
        return new SimpleDateFormat("EEEE, dd MMMM, yyyy h:mm:ss a", Locale.ENGLISH).parse(date + " " + time);
    }

    /** Admins see every approved feed; others the ones of their diaries; an author always sees his own. */
    private static boolean canSee(JsonObject feed, String userId) {
        JsonObject d = details(feed);
        JsonObject u = user(userId);
        if (u == null) {
            return false;
        }
        if (userId.equals(str(feed.getAsJsonObject("userDetails"), "id"))) {
            return true;
        }
        boolean approved = !d.has("isApproved") || d.get("isApproved").getAsBoolean();
        return approved && ("3".equals(str(u, "userTypeId")) || inDiaries(u, d));
    }

    private static boolean inDiaries(JsonObject user, JsonObject d) {
        JsonArray diaries = d.has("diaries") ? d.getAsJsonArray("diaries") : new JsonArray();
        for (JsonElement own : user.has("diaries") ? user.getAsJsonArray("diaries") : new JsonArray()) {
            String ownId = own.isJsonObject() ? first(own.getAsJsonObject(), "diaryId", "groupId", "id") : own.getAsString();
            for (JsonElement diary : diaries) {
                if (diary.getAsString().equals(ownId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject replyOf(JsonArray replies, String userId) {
        for (JsonElement e : replies) {
            if (userId.equals(str(e.getAsJsonObject(), "userId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String url(String path) {
        return path == null || path.startsWith("http") ? path : server.baseUrl() + path;
    }

    private static String relative(String url) {
        return url != null && url.startsWith(server.baseUrl()) ? url.substring(server.baseUrl().length()) : url;
    }

    private static JsonArray feeds() {
        if (!server.data.has("feeds")) {
            server.data.add("feeds", new JsonArray());
        }
        return server.data.getAsJsonArray("feeds");
    }

    private static JsonObject settings() {
        if (!server.data.has("feedSettings")) {
            JsonObject settings = new JsonObject();
            settings.addProperty("feedApproval", false);
            server.data.add("feedSettings", settings);
        }
        return server.data.getAsJsonObject("feedSettings");
    }

    private static JsonObject details(JsonElement feed) {
        return feed.getAsJsonObject().getAsJsonObject("feedDetails");
    }

    private static JsonObject feed(String id) {
        for (JsonElement e : feeds()) {
            if (String.valueOf(id).equals(str(details(e), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray users() {
        return server.data.has("users") ? server.data.getAsJsonArray("users") : new JsonArray();
    }

    private static JsonObject user(String id) {
        for (JsonElement e : users()) {
            if (String.valueOf(id).equals(str(e.getAsJsonObject(), "userId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String name(JsonObject u) {
        return first(u, "profileName", "name");
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o != null && o.has(k) && !o.get(k).isJsonNull()) {
                return o.get(k).getAsString();
            }
        }
        return "";
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JsonObject reply(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("isOk", ok);
        o.addProperty("message", message);
        return o;
    }
}
