// Stand-in server: Firebase Remote Config values, the weekly timetable and the bus groups' members.
package com.peltavio.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltavio.server.Req;
import com.peltavio.server.StandInServer;

public class MiscRoutes {

    public static void register(StandInServer s) {
        // Remote Config's REST shape: every value as a string under "entries".
        s.route("RemoteConfig/fetch", r -> {
            JsonObject out = new JsonObject();
            out.add("entries", s.data.getAsJsonObject("remoteConfig").deepCopy());
            // The state is fixed at UPDATE whatever the request carries, and the request is not
            // read at all; Firebase Remote Config's fetch service does not always answer UPDATE,
            // since it can also report that nothing has changed or that the project has no
            // template.
            out.addProperty("state", "UPDATE");
            return out;
        });

        JsonObject tt = s.data.getAsJsonObject("timetable");
        s.route("TimeTables/fetchTimeTableForClassSection", r -> week(tt, r, "classSectionId", r.p("classSectionId")));
        s.route("TimeTables/fetchTimeTableForTeacher", r -> week(tt, r, "teacherId", r.p("userId")));

        JsonArray groups = s.data.getAsJsonArray("busGroups");
        s.route("PersonsToGroups/GetAllGroupDetailsByPersonId", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement g : groups) {
                if (member(g.getAsJsonObject(), r.p("PersonId")) != null) {
                    JsonObject item = new JsonObject();
                    item.add("GroupId", g.getAsJsonObject().get("GroupId"));
                    item.add("GroupName", g.getAsJsonObject().get("GroupName"));
                    list.add(item);
                }
            }
            JsonObject out = reply(true, list.size() + " group(s)");
            out.add("responseObject", list);
            return out;
        });
        s.route("Groups/GetMembersByGroupId", r -> {
            JsonObject g = group(groups, r.p("GroupId"));
            if (g == null) {
                return reply(false, "No such group");
            }
            JsonObject out = reply(true, "Members");
            out.add("responseObject", g.getAsJsonArray("members").deepCopy());
            return out;
        });
        // Only an admin of the group (deleteId) may remove a member.
        s.route("Groups/RemoveMemberById", r -> {
            JsonObject g = group(groups, r.p("GroupId"));
            if (g == null) {
                return reply(false, "No such group");
            }
            JsonObject by = member(g, r.p("deleteId"));
            if (by == null || !"Admin".equals(by.get("Type").getAsString())) {
                return reply(false, "Only a group admin can remove members");
            }
            JsonObject m = member(g, r.p("PersonId"));
            if (m == null) {
                return reply(false, "Member not found");
            }
            g.getAsJsonArray("members").remove(m);
            return reply(true, "Member removed");
        });
    }

    /**
     * One entry per period for each school day (at most noOfDays of them), taken from the slots
     * whose `key` equals `id`; an empty subject is a free period. Teachers see the class section
     * as the detail, classes the teacher.
     */
    private static JsonObject week(JsonObject tt, Req r, String key, String id) {
        boolean forTeacher = key.equals("teacherId");
        boolean any = false;
        JsonArray days = new JsonArray();
        int noOfDays = r.p("noOfDays") == null ? 7 : Integer.parseInt(r.p("noOfDays"));
        for (int d = 0; d < tt.getAsJsonArray("days").size() && d < noOfDays; d++) {
            String day = tt.getAsJsonArray("days").get(d).getAsString();
            JsonArray subjects = new JsonArray();
            for (JsonElement p : tt.getAsJsonArray("periods")) {
                JsonObject subject = new JsonObject();
                subject.addProperty("subjectName", "");
                subject.addProperty("detail", "");
                for (JsonElement e : tt.getAsJsonArray("slots")) {
                    JsonObject slot = e.getAsJsonObject();
                    if (slot.get(key).getAsString().equals(id) && slot.get("day").getAsString().equals(day)
                            && slot.get("periodId").equals(p.getAsJsonObject().get("periodId"))) {
                        subject.add("subjectName", slot.get("subjectName"));
                        subject.add("detail", forTeacher ? tt.getAsJsonObject("classSections").get(slot.get("classSectionId").getAsString())
                                : slot.get("teacherName"));
                        any = true;
                    }
                }
                subjects.add(subject);
            }
            JsonObject dayDetail = new JsonObject();
            dayDetail.addProperty("dayOfTheWeek", day);
            dayDetail.add("subjectList", subjects);
            days.add(dayDetail);
        }
        if (!any) {
            JsonObject out = new JsonObject();
            out.addProperty("ok", false);
            out.addProperty("message", "No timetable found");
            return out;
        }
        JsonObject week = new JsonObject();
        week.add("periodDetailsList", tt.getAsJsonArray("periods").deepCopy());
        week.add("listOfDays", days);
        JsonObject out = new JsonObject();
        out.addProperty("ok", true);
        out.addProperty("message", "Timetable");
        out.add("responseObject", week);
        return out;
    }

    private static JsonObject group(JsonArray groups, String groupId) {
        for (JsonElement g : groups) {
            if (g.getAsJsonObject().get("GroupId").getAsString().equals(groupId)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject member(JsonObject group, String personId) {
        for (JsonElement m : group.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("PersonId").getAsString().equals(personId)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject reply(boolean ok, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("isOk", ok);
        out.addProperty("message", message);
        return out;
    }
}
