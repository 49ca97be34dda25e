// Stand-in server: login (checks the user's password in "users" and answers with the whole session the app
// stores: user details, diaries, privileges, the school's modules) and the app's exception log.
// State: data "users" and "core" (sessions, exceptions, diaries, modules, smsPrivileges).
package com.peltavio.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltavio.server.Req;
import com.peltavio.server.StandInServer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

public class CoreRoutes {

    public static void register(StandInServer s) {
        // Fetched once at registration; both routes write into this same object, so sessions and
        // recorded exceptions accumulate across requests.
        final JsonObject core = s.data.getAsJsonObject("core");

        s.route("V2Api/Login", r -> {
            // The username is trimmed and matched case-insensitively, but the password must equal
            // the stored one exactly. A failed login is still answered with status 200 and isOk
            // false, not an HttpError.
            JsonObject user = findUser(s.data, r.p("username"));
            if (user == null || r.p("password") == null || !r.p("password").equals(str(user, "password"))) {
                return reply(false, "Invalid username or password");
            }
            String token = UUID.randomUUID().toString();
            // Every login adds a new token mapped to the userId; earlier tokens for the same user
            // are kept.
            core.getAsJsonObject("sessions").addProperty(token, user.get("userId").getAsInt());
            JsonObject out = reply(true, "Login successful");
            // The hash uses the stored spelling of userName rather than the typed one, so "ALICE"
            // and "alice" logins hash the same way for a given token.
            out.addProperty("hashString", sha256(str(user, "userName") + ":" + token));
            out.add("loginResponseDetails", details(s.data, core, user, token));
            return out;
        });

        s.route("AppExceptions/recordException", r -> {
            core.getAsJsonArray("exceptions").add(r.json == null ? new JsonObject() : r.json);
            return reply(true, "Recorded");
        });
    }

    private static JsonObject details(JsonObject data, JsonObject core, JsonObject user, String token) {
        int type = user.get("userTypeId").getAsInt();
        JsonObject school = data.getAsJsonObject("school");
        // A parent's class details are the child's.
        JsonObject classUser = type == 6 && user.has("childId") ? userById(data, user.get("childId").getAsInt()) : user;

        JsonObject u = new JsonObject();
        u.add("userId", user.get("userId"));
        u.add("schoolId", school.get("schoolId"));
        u.add("userTypeId", user.get("userTypeId"));
        u.addProperty("userName", str(user, "userName"));
        // The app keeps passwords Base64-encoded (the account switch decodes them).
        u.addProperty("password", Base64.getEncoder().encodeToString(str(user, "password").getBytes(StandardCharsets.UTF_8)));
        // Absent or JSON-null keys come back from str as "", so the app always gets these six
        // fields as strings.
        for (String k : new String[]{"profileName", "userProfilePicture", "userEmailId", "userDateOfBirth", "userDesignation", "mobileNumber"}) {
            u.addProperty(k, str(user, k));
        }
        u.add("schoolName", school.get("schoolName"));
        // An academic year of 1 is assumed when the school entry has none.
        u.addProperty("currentAcademicYearId", school.has("academicYearId") ? school.get("academicYearId").getAsInt() : 1);
        u.add("referralCodes", new JsonArray());
        JsonObject childClass = new JsonObject();
        childClass.addProperty("rollNumber", classUser == null ? "" : str(classUser, "rollNumber"));
        childClass.addProperty("class_name", classUser == null ? "" : str(classUser, "className"));
        u.add("childClassSectionDetails", childClass);

        JsonArray diaries = new JsonArray();
        // Diaries follow the order of the user's id list; an id matching no core diary is skipped,
        // and every matching entry is added. Deep copies keep the reply from sharing objects with
        // the stored data.
        for (JsonElement id : user.getAsJsonArray("diaries")) {
            for (JsonElement d : core.getAsJsonArray("diaries")) {
                if (d.getAsJsonObject().get("diaryId").getAsInt() == id.getAsInt()) {
                    JsonObject entry = new JsonObject();
                    entry.add("diaryDetails", d.deepCopy());
                    diaries.add(entry);
                }
            }
        }

        JsonObject parentChild = new JsonObject();
        JsonObject child = new JsonObject();
        // studentId is the child's userId only for a parent whose child was found; otherwise it is
        // 0 and the name is empty.
        if (type == 6 && classUser != null) {
            parentChild.add("studentId", classUser.get("userId"));
            child.addProperty("name", str(classUser, "profileName"));
        } else {
            parentChild.addProperty("studentId", 0);
            child.addProperty("name", "");
        }
        parentChild.add("childDetails", child);

        JsonObject classSection = new JsonObject();
        classSection.addProperty("classId", classUser == null ? "" : str(classUser, "classId"));
        classSection.addProperty("sectionId", classUser == null ? "" : str(classUser, "sectionId"));
        JsonObject userClassSection = new JsonObject();
        userClassSection.addProperty("classSectionId", classUser != null && classUser.has("classSectionId") ? classUser.get("classSectionId").getAsInt() : 0);
        userClassSection.add("classSection", classSection);

        JsonObject wrapper = new JsonObject();
        wrapper.add("userDetails", u);
        wrapper.add("diaries", diaries);
        wrapper.add("parentChildDetail", parentChild);
        wrapper.add("userClassSectionDetails", userClassSection);

        JsonArray privileges = new JsonArray();
        // Each privilege maps a feature id to letter flags; for example "AV" gives isAdd and
        // isView "Y" and the other three "N". A key that is not an integer makes parseInt throw,
        // which serve answers with a 500.
        for (Map.Entry<String, JsonElement> e : user.getAsJsonObject("privileges").entrySet()) {
            String flags = e.getValue().getAsString();
            JsonObject f = new JsonObject();
            f.addProperty("featureId", Integer.parseInt(e.getKey()));
            f.addProperty("isAdd", flags.contains("A") ? "Y" : "N");
            f.addProperty("isView", flags.contains("V") ? "Y" : "N");
            f.addProperty("isEdit", flags.contains("E") ? "Y" : "N");
            f.addProperty("isComposeMail", flags.contains("M") ? "Y" : "N");
            f.addProperty("isPhone", flags.contains("P") ? "Y" : "N");
            JsonObject p = new JsonObject();
            p.add("features", f);
            privileges.add(p);
        }

        JsonObject details = new JsonObject();
        details.addProperty("authToken", token);
        details.add("userPrivilege", privileges);
        details.add("modules", core.get("modules").deepCopy());
        details.add("smsPrivileges", core.get("smsPrivileges").deepCopy());
        details.add("userDetails", wrapper);
        return details;
    }

    /**
     * A null name matches nobody, and the first user in the array whose name matches is returned.
     */
    private static JsonObject findUser(JsonObject data, String userName) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (userName != null && userName.trim().equalsIgnoreCase(str(e.getAsJsonObject(), "userName"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject userById(JsonObject data, int userId) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == userId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Each byte becomes two lower-case hex digits, giving a 64-character string for SHA-256.
     */
    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Numbers and booleans come back as their text, so a numeric classId is sent as a string.
     */
    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject reply(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("isOk", ok);
        o.addProperty("message", message);
        return o;
    }
}
