// Stand-in server: profiles (view, edit, picture, admission number), the user search and the people tables the
// app keeps locally (parent-child links, class sections, teacher subjects), custom diaries, birthdays and the RFID
// switch. State: data "profile"; users come from core's "users".
package com.peltavio.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltavio.server.Req;
import com.peltavio.server.StandInServer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProfileRoutes {

    private static StandInServer server;

    public static void register(StandInServer s) {
        server = s;
        s.route("AppExceptions/fetchTeeth", ProfileRoutes::admissionNumber);
        s.route("V2Profiles/UpdateUserProfile", ProfileRoutes::updateProfile);
        s.route("V2Profiles/UpdateUserProfilePic2", ProfileRoutes::updatePicture);
        s.route("Radio/toggleState", ProfileRoutes::toggleRfid);
        s.route("V2Api/fetchUsersListBySearch", ProfileRoutes::searchUsers);
        s.route("V2Students/fetchParentChildMapping", r -> rows("parentChild"));
        s.route("V2UserClassSections/fetchUserClassSectionMapping", r -> rows("classSections"));
        s.route("V2UserClassSectionSubjects/fetchUserClassSectionSubjectMapping", r -> rows("teacherSubjects"));
        s.route("Groups/diaryNameExists", ProfileRoutes::diaryNameExists);
        s.route("Groups/createCustomGroups", ProfileRoutes::createDiary);
        s.route("V2Profiles/fetchUserBirthdayDetails", r -> rows("birthdays"));
        s.route("V2Profiles/postBrithdayWishes", ProfileRoutes::postWish);
    }

    private static Object admissionNumber(Req r) {
        JsonObject numbers = profile().getAsJsonObject("admissionNumbers");
        String id = r.p("userId");
        if (id == null || !numbers.has(id)) {
            return reply(false, "No admission number");
        }
        return reply(true, numbers.get(id).getAsString());
    }

    /** One endpoint for three bodies: name, about (phone, email, birthday) and account (username, password). */
    private static Object updateProfile(Req r) {
        JsonObject u = user(r.p("userId"));
        if (u == null) {
            return reply(false, "Unknown user");
        }
        if (r.p("name") != null) {
            if (r.p("name").trim().isEmpty()) {
                return reply(false, "Name cannot be empty");
            }
            set(u, r.p("name"), "profileName", "name");
        }
        if (r.p("userName") != null) {
            for (JsonElement e : list("users")) {
                JsonObject other = e.getAsJsonObject();
                if (other != u && r.p("userName").equalsIgnoreCase(str(other, "userName"))) {
                    return reply(false, "This username is already taken");
                }
            }
            set(u, r.p("userName"), "userName");
            set(u, r.p("password"), "password");
        }
        if (r.p("emailId") != null || r.p("mobileNo") != null) {
            String mobile = r.p("mobileNo") == null || r.p("mobileNo").isEmpty() ? "" : (r.p("countryCode") == null ? "" : r.p("countryCode")) + r.p("mobileNo");
            set(u, mobile, "mobileNumber");
            set(u, r.p("emailId") == null ? "" : r.p("emailId"), "userEmailId", "email");
            if (r.p("dob") != null && !r.p("dob").isEmpty()) {
                // Sent as yyyy-MM-dd, kept in the "dd MMM, yyyy" form the login answers with.
                set(u, LocalDate.parse(r.p("dob")).format(DateTimeFormatter.ofPattern("dd MMM, yyyy", Locale.ENGLISH)), "userDateOfBirth", "dateOfBirth");
            }
        }
        return reply(true, "Profile updated successfully");
    }

    private static final Map<String, byte[]> photos = new HashMap<>();

    private static Object updatePicture(Req r) {
        JsonObject u = user(r.p("userId"));
        if (u == null) {
            return reply(false, "Unknown user");
        }
        JsonObject out = reply(true, "Profile picture updated");
        List<Req.Part> parts = r.files.get("photo");
        if ("Y".equals(r.p("profilePicRemoved"))) {
            set(u, "", "userProfilePicture", "profilePhoto");
            out.addProperty("profilePic", "");
        } else if (parts != null && !parts.isEmpty() && parts.get(0).bytes.length > 0) {
            // Served under the images base path the app prefixes to bare file names.
            final String name = str(u, "userId") + "_" + (photos.size() + 1) + ".jpg";
            final byte[] bytes = parts.get(0).bytes;
            photos.put(name, bytes);
            server.route("profile_photo/" + name, req -> bytes);
            set(u, name, "userProfilePicture", "profilePhoto");
            out.addProperty("profilePic", name);
        } else {
            return reply(false, "No picture was sent");
        }
        return out;
    }

    private static Object toggleRfid(Req r) {
        boolean state = Boolean.parseBoolean(r.p("state"));
        profile().addProperty("rfidState", state);
        return reply(true, state ? "RFID activated" : "RFID deactivated");
    }

    /** Every other user of the school, with the links and class the profile screen shows. */
    private static Object searchUsers(Req r) {
        JsonArray users = new JsonArray();
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "userId").equals(r.p("userId"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", Integer.parseInt(str(u, "userId")));
            row.addProperty("userTypeId", Integer.parseInt(str(u, "userTypeId")));
            row.addProperty("userName", str(u, "userName"));
            row.addProperty("profileName", first(u, "profileName", "name"));
            row.addProperty("userEmailId", first(u, "userEmailId", "email"));
            row.addProperty("userDateOfBirth", first(u, "userDateOfBirth", "dateOfBirth"));
            row.addProperty("userDesignation", str(u, "userDesignation"));
            row.addProperty("mobileNumber", str(u, "mobileNumber"));
            row.addProperty("userProfilePicture", first(u, "userProfilePicture", "profilePhoto"));
            for (JsonElement pe : rows("parentChild").getAsJsonArray("responseObject")) {
                JsonObject pc = pe.getAsJsonObject();
                if (str(pc, "studentId").equals(str(u, "userId"))) {
                    row.addProperty("parentId", str(pc, "parentId"));
                    row.addProperty("parentName", str(pc, "parentName"));
                    row.addProperty("className", className(str(pc, "classSectionId")));
                } else if (str(pc, "parentId").equals(str(u, "userId"))) {
                    row.addProperty("studentId", str(pc, "studentId"));
                    row.addProperty("studentName", str(pc, "studentName"));
                    row.addProperty("className", className(str(pc, "classSectionId")));
                }
            }
            users.add(row);
        }
        JsonObject out = reply(true, "");
        out.add("responseObject", users);
        return out;
    }

    private static Object diaryNameExists(Req r) {
        String name = r.p("diaryName");
        if (name == null || name.trim().isEmpty()) {
            return reply(false, "Diary name cannot be empty");
        }
        return diaryNameTaken(name) ? reply(false, "A diary with this name already exists") : reply(true, "");
    }

    private static Object createDiary(Req r) {
        String name = r.p("groupName");
        if (name == null || name.trim().isEmpty() || diaryNameTaken(name)) {
            return reply(false, "A diary with this name already exists");
        }
        JsonArray diaries = profile().getAsJsonArray("diaries");
        int groupId = 9000 + diaries.size() + 1;
        JsonObject d = new JsonObject();
        d.addProperty("groupId", groupId);
        d.addProperty("groupName", name.trim());
        d.addProperty("description", r.p("description"));
        d.addProperty("createdBy", r.p("userId"));
        d.add("memberIds", r.json != null && r.json.has("memberIds") ? r.json.get("memberIds") : new JsonArray());
        diaries.add(d);
        JsonObject out = reply(true, "Diary created");
        out.addProperty("groupId", groupId);
        return out;
    }

    private static Object postWish(Req r) {
        if (user(r.p("userId")) == null || r.p("birthdayMessage") == null || r.p("birthdayMessage").trim().isEmpty()) {
            return reply(false, "A wish needs a user and a message");
        }
        JsonObject w = new JsonObject();
        w.addProperty("userId", r.p("userId"));
        w.addProperty("postedBy", r.p("postedBy"));
        w.addProperty("birthdayMessage", r.p("birthdayMessage"));
        profile().getAsJsonArray("wishes").add(w);
        return reply(true, "Your wish is posted");
    }

    // ---- helpers

    private static boolean diaryNameTaken(String name) {
        for (JsonElement e : profile().getAsJsonArray("diaries")) {
            if (name.trim().equalsIgnoreCase(str(e.getAsJsonObject(), "groupName"))) {
                return true;
            }
        }
        if (server.data.has("core")) {
            for (JsonElement e : server.data.getAsJsonObject("core").getAsJsonArray("diaries")) {
                if (name.trim().equalsIgnoreCase(str(e.getAsJsonObject(), "diaryName"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String className(String classSectionId) {
        for (JsonElement e : profile().getAsJsonArray("classSections")) {
            if (str(e.getAsJsonObject(), "classSectionId").equals(classSectionId)) {
                return str(e.getAsJsonObject(), "classSectionName");
            }
        }
        return "";
    }

    private static JsonObject rows(String key) {
        JsonObject out = reply(true, "");
        out.add("responseObject", profile().getAsJsonArray(key));
        return out;
    }

    private static JsonObject profile() {
        return server.data.getAsJsonObject("profile");
    }

    private static JsonArray list(String key) {
        return server.data.has(key) ? server.data.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject user(String id) {
        for (JsonElement e : list("users")) {
            if (str(e.getAsJsonObject(), "userId").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Writes the first of the keys the user already has (else the first key). */
    private static void set(JsonObject u, String value, String... keys) {
        for (String k : keys) {
            if (u.has(k)) {
                u.addProperty(k, value);
                return;
            }
        }
        u.addProperty(keys[0], value);
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o.has(k) && !o.get(k).isJsonNull()) {
                return o.get(k).getAsString();
            }
        }
        return "";
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject reply(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("isOk", ok);
        o.addProperty("message", message);
        return o;
    }
}
