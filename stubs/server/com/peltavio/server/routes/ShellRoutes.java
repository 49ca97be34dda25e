// Stand-in server: endpoints of the home shell (device registration, bus-tracker links), the OTP login,
// the teaching assistant's videos and the school's Facebook albums (Graph-API shaped: data[], paging.cursors.after).
package com.peltavio.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltavio.server.Req;
import com.peltavio.server.StandInServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Random;

public class ShellRoutes {

    private static final Random RANDOM = new Random();

    public static void register(StandInServer s) {
        JsonObject shell = s.data.getAsJsonObject("shell");

        s.route("homes/registerUserDevice", r -> {
            JsonObject d = new JsonObject();
            for (String k : new String[]{"deviceId", "registrationId", "deviceType", "userId", "userTypeId", "schoolId"}) {
                d.addProperty(k, r.p(k));
            }
            replaceBy(shell.getAsJsonArray("devices"), d, "deviceId", "userId");
            return ok("isOk", "Device registered");
        });

        // Logout (JSON LogoutRequest): the device stops being registered for that user.
        s.route("V2Api/Logout", r -> {
            String userId = r.p("userId");
            if (userId == null || userId.isEmpty()) {
                return fail("isOk", "userId is required");
            }
            JsonArray devices = shell.getAsJsonArray("devices");
            for (int i = devices.size() - 1; i >= 0; i--) {
                JsonObject d = devices.get(i).getAsJsonObject();
                if (userId.equals(str(d, "userId")) && String.valueOf(r.p("deviceId")).equals(str(d, "deviceId"))) {
                    devices.remove(i);
                }
            }
            return ok("isOk", "Logged out");
        });

        s.route("api/UploadDeviceInformation", r -> {
            JsonObject info;
            try {
                info = new JsonParser().parse(r.p("jsonData")).getAsJsonObject();
            } catch (RuntimeException e) {
                JsonObject bad = ok("isOk", "jsonData is not JSON");
                bad.addProperty("isOk", false);
                return bad;
            }
            replaceBy(shell.getAsJsonArray("deviceInformation"), info, "deviceId", "userId");
            return ok("isOk", "Device information saved");
        });

        s.route("Persons/CreateMinifiedPersonProfile", r -> {
            JsonArray persons = shell.getAsJsonArray("trakkerzPersons");
            JsonObject p = new JsonObject();
            for (String k : new String[]{"Username", "FirstName", "LastName", "FCMToken", "PersonType", "Source", "ActualMobileNumber", "InstitutionId"}) {
                p.addProperty(k, r.p(k));
            }
            p.addProperty("personId", 9000 + persons.size());
            replaceBy(persons, p, "Username", "InstitutionId");
            JsonObject out = ok("ok", "Person created");
            out.addProperty("personId", p.get("personId").getAsLong());
            return out;
        });

        s.route("Clients/TrakkerzLogin", r -> {
            JsonObject school = s.data.getAsJsonObject("school");
            String schoolId = r.p("SchoolId");
            if (schoolId == null || !schoolId.equals(school.get("schoolId").getAsString())) {
                return fail("ok", "Unknown school");
            }
            JsonObject out = ok("ok", "Connected");
            out.add("trakkerzIdResponseDateModel", shell.getAsJsonObject("trakkerz").deepCopy());
            return out;
        });

        s.route("V2Api/FetchOtpForLogin", r -> {
            String mobile = r.p("mobile");
            JsonObject user = userByMobile(s.data, mobile);
            if (user == null) {
                return fail("ok", "This mobile number is not registered with the school");
            }
            JsonObject otps = shell.getAsJsonObject("otps");
            int otpId = otps.size() + 1;
            int otp = 1000 + RANDOM.nextInt(9000);
            JsonObject sent = new JsonObject();
            sent.addProperty("otp", otp);
            sent.addProperty("mobile", mobile);
            otps.add(String.valueOf(otpId), sent);
            JsonObject details = new JsonObject();
            details.addProperty("otp", otp);
            details.addProperty("otpId", otpId);
            details.addProperty("userName", str(user, "username", "userName"));
            details.addProperty("password", str(user, "password"));
            JsonObject out = ok("ok", "OTP sent to " + mobile);
            out.add("responseObject", details);
            return out;
        });

        s.route("TeachingAssistant/fetchCuratedVideos", r -> {
            JsonObject out = ok("ok", "");
            out.add("curatedVideos", shell.getAsJsonArray("curatedVideos").deepCopy());
            return out;
        });

        // The Graph API pages album lists and adds a paging object to them, but this stub returns
        // every album in one page with no paging at all.
        s.route("graph/albums", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : shell.getAsJsonArray("fbAlbums")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject album = new JsonObject();
                album.addProperty("id", a.get("id").getAsString());
                album.addProperty("name", a.get("name").getAsString());
                album.addProperty("count", a.getAsJsonArray("photos").size());
                JsonObject cover = new JsonObject();
                cover.addProperty("url", s.baseUrl() + "graph/picture?id=" + a.getAsJsonArray("photos").get(0).getAsJsonObject().get("id").getAsString());
                JsonObject picture = new JsonObject();
                picture.add("data", cover);
                album.add("picture", picture);
                data.add(album);
            }
            JsonObject out = new JsonObject();
            out.add("data", data);
            return out;
        });

        s.route("graph/photos", r -> {
            JsonArray photos = null;
            for (JsonElement e : shell.getAsJsonArray("fbAlbums")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(r.p("albumId"))) {
                    photos = e.getAsJsonObject().getAsJsonArray("photos");
                }
            }
            if (photos == null) {
                // The Graph API reports a failed request as an error object that holds the message
                // and a code; this stub returns only a top-level message and no code.
                JsonObject err = new JsonObject();
                err.addProperty("message", "Unknown album");
                return err;
            }
            // Graph API paging cursors are opaque strings, but this stub uses plain photo indexes.
            // For example, after=25 with limit=10 returns photos 25 to 34, and it gives before as
            // 25 and after as 35.
            int limit = r.p("limit") == null ? 25 : Integer.parseInt(r.p("limit"));
            int start = r.p("after") == null || r.p("after").isEmpty() ? 0 : Integer.parseInt(r.p("after"));
            JsonArray data = new JsonArray();
            for (int i = start; i < photos.size() && i < start + limit; i++) {
                JsonObject p = photos.get(i).getAsJsonObject();
                JsonObject photo = new JsonObject();
                photo.addProperty("id", p.get("id").getAsString());
                photo.addProperty("name", p.get("name").getAsString());
                photo.addProperty("picture", s.baseUrl() + "graph/picture?id=" + p.get("id").getAsString());
                photo.addProperty("source", s.baseUrl() + "graph/picture?id=" + p.get("id").getAsString() + "&size=full");
                data.add(photo);
            }
            JsonObject cursors = new JsonObject();
            cursors.addProperty("before", String.valueOf(start));
            cursors.addProperty("after", String.valueOf(start + data.size()));
            JsonObject paging = new JsonObject();
            paging.add("cursors", cursors);
            JsonObject out = new JsonObject();
            out.add("data", data);
            out.add("paging", paging);
            return out;
        });

        // A small solid-colour PNG per photo id.
        s.route("graph/picture", r -> {
            // The Graph API serves the stored photo, but this stub draws a square of one colour
            // taken from the hash of the id. The square is 64 pixels wide when size is full and 16
            // pixels otherwise.
            int size = "full".equals(r.p("size")) ? 64 : 16;
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new Color(String.valueOf(r.p("id")).hashCode() & 0xFFFFFF));
            g.fillRect(0, 0, size, size);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        });
    }

    /** The user (from core's "users") whose mobile number matches, or null. */
    static JsonObject userByMobile(JsonObject data, String mobile) {
        if (mobile == null || !data.has("users")) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            String m = str(u, "mobile", "phoneNumber", "mobileNumber");
            if (mobile.equals(m)) {
                return u;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String... names) {
        for (String n : names) {
            if (o.has(n) && !o.get(n).isJsonNull()) {
                return o.get(n).getAsString();
            }
        }
        return null;
    }

    private static void replaceBy(JsonArray list, JsonObject item, String key1, String key2) {
        for (int i = 0; i < list.size(); i++) {
            JsonObject o = list.get(i).getAsJsonObject();
            if (String.valueOf(o.get(key1)).equals(String.valueOf(item.get(key1)))
                    && String.valueOf(o.get(key2)).equals(String.valueOf(item.get(key2)))) {
                list.set(i, item);
                return;
            }
        }
        list.add(item);
    }

    private static JsonObject ok(String okName, String message) {
        JsonObject o = new JsonObject();
        o.addProperty(okName, true);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject fail(String okName, String message) {
        JsonObject o = new JsonObject();
        o.addProperty(okName, false);
        o.addProperty("message", message);
        return o;
    }
}
