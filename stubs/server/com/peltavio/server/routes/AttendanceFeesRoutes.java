// Stand-in server: attendance (reports, reminders, group attendance), fees (receipts, the payment page,
// admin lists), certificates and the admission enquiry. State: the keys attendance, groupAttendance, fees,
// certificates and admission of school.json.
package com.peltavio.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltavio.server.Req;
import com.peltavio.server.StandInServer;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Binds handlers that read and change the attendance, groupAttendance, fees and admission objects
 * inside the server's data, so every change stays in that in-memory JSON. Report days are only
 * those on which some student of the section, or the subject, has a record; the single-student
 * report shows a section day without that student's record as "U". A fee's total is the month
 * amount the admin set, or else the template's items plus its fine. A Pay post records one payment
 * per student, template and month, and repeated posts reuse it. JSON answers carry both ok and
 * isOk, and the payment pages return HTML bytes.
 */
public class AttendanceFeesRoutes {

    private static final DateTimeFormatter FEE_DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);

    public static void register(StandInServer s) {
        final JsonObject data = s.data;
        final JsonObject att = data.getAsJsonObject("attendance");
        final JsonObject groups = data.getAsJsonObject("groupAttendance");
        final JsonObject fees = data.getAsJsonObject("fees");
        final JsonObject adm = data.getAsJsonObject("admission");

        // one student's report over a range: counts and the per-day list
        s.route("v2Attendance/fetchAttendanceReport", r -> {
            int studentId = Integer.parseInt(r.p("studentId"));
            long section = Long.parseLong(r.p("classSectionId"));
            LocalDate from = day(r.p("fromDate")), to = day(r.p("toDate"));
            if (findStudent(att, studentId) == null) return fail("No such student");
            TreeSet<String> days = sectionDays(att, section, from, to);
            Map<String, String> own = new LinkedHashMap<>();
            for (JsonElement e : att.getAsJsonArray("daily")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("studentId").getAsInt() == studentId && days.contains(d.get("date").getAsString()))
                    own.put(d.get("date").getAsString(), d.get("status").getAsString());
            }
            JsonArray list = new JsonArray();
            int p = 0, l = 0, a = 0;
            for (String day : days) {
                String st = own.getOrDefault(day, "U");
                if (st.equals("P")) p++;
                if (st.equals("L")) l++;
                if (st.equals("A")) a++;
                JsonObject row = new JsonObject();
                row.addProperty("date", day);
                row.addProperty("status", st);
                list.add(row);
            }
            JsonObject ia = new JsonObject();
            ia.add("studentDetailsList", list);
            ia.addProperty("totalDays", days.size());
            ia.addProperty("presentDays", p);
            ia.addProperty("lateDays", l);
            ia.addProperty("absentDays", a);
            ia.addProperty("notCapturedDays", days.size() - p - l - a);
            JsonObject out = ok("Report fetched");
            out.add("individualAttendance", ia);
            return out;
        });

        // the class section's students with their counts over a range
        s.route("v2Attendance/GetStudentAttendanceListForReport", r -> {
            long section = Long.parseLong(r.p("classSectionId"));
            TreeSet<String> days = sectionDays(att, section, day(r.p("startDate")), day(r.p("endDate")));
            JsonArray list = new JsonArray();
            if (!days.isEmpty()) {
                for (JsonObject st : sectionStudents(att, section)) {
                    int[] c = counts(att.getAsJsonArray("daily"), st.get("userId").getAsInt(), days, null);
                    JsonObject row = new JsonObject();
                    row.add("userId", st.get("userId"));
                    row.add("name", st.get("name"));
                    row.add("classRollNo", st.get("classRollNo"));
                    row.addProperty("presentDays", "" + c[0]);
                    row.addProperty("lateDays", "" + c[1]);
                    row.addProperty("absentDays", "" + c[2]);
                    list.add(row);
                }
            }
            JsonObject out = ok(list.size() + " students");
            out.add("studentList", list);
            return out;
        });

        s.route("V2Attendance/sendReminder", r -> {
            JsonArray students = r.json == null ? null : r.json.getAsJsonArray("studentDetails");
            if (students == null || students.size() == 0) return fail("No students selected");
            for (JsonElement e : students) att.getAsJsonArray("reminders").add(e);
            return ok("Reminder sent to " + students.size() + " students");
        });

        // advanced (subject-wise) report: the request is JSON in the form field "json"
        s.route("abin/getClassAttendanceReport", r -> {
            JsonObject q = new JsonParser().parse(r.p("json")).getAsJsonObject();
            long section = Long.parseLong(q.get("classSectionId").getAsString());
            String subject = q.get("classSectionSubjectId").getAsString();
            LocalDate from = day(q.get("startDate").getAsString()), to = day(q.get("endDate").getAsString());
            TreeSet<String> days = new TreeSet<>();
            for (JsonElement e : att.getAsJsonArray("subjectDaily")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("classSectionSubjectId").getAsString().equals(subject) && inRange(d.get("date").getAsString(), from, to))
                    days.add(d.get("date").getAsString());
            }
            JsonArray list = new JsonArray();
            if (!days.isEmpty()) {
                for (JsonObject st : sectionStudents(att, section)) {
                    int[] c = counts(att.getAsJsonArray("subjectDaily"), st.get("userId").getAsInt(), days, subject);
                    JsonObject row = new JsonObject();
                    row.addProperty("studentID", st.get("userId").getAsString());
                    row.add("name", st.get("name"));
                    row.add("classRollNo", st.get("classRollNo"));
                    row.addProperty("presentDays", "" + c[0]);
                    row.addProperty("lateDays", "" + c[1]);
                    row.addProperty("absentDays", "" + c[2]);
                    list.add(row);
                }
            }
            JsonObject out = ok(list.size() + " students");
            out.add("studentList", list);
            return out;
        });

        // the teacher's group students for a date, with the marks taken so far ("U" = not taken)
        s.route("V2Attendance/fetchAttendanceForGroups", r -> {
            long teacher = Long.parseLong(r.p("userId"));
            String date = r.p("date");
            Map<Integer, List<JsonObject>> byStudent = new LinkedHashMap<>();
            for (JsonElement e : groups.getAsJsonArray("groups")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("teacherId").getAsLong() != teacher) continue;
                for (JsonElement m : g.getAsJsonArray("members"))
                    byStudent.computeIfAbsent(m.getAsInt(), k -> new ArrayList<>()).add(g);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, List<JsonObject>> en : byStudent.entrySet()) {
                JsonObject st = findStudent(att, en.getKey());
                JsonObject row = new JsonObject();
                row.addProperty("userId", "" + en.getKey());
                row.add("name", st.get("name"));
                row.addProperty("rollNo", st.get("classRollNo").getAsString());
                row.add("photo", st.get("photo"));
                JsonArray gs = new JsonArray();
                for (JsonObject g : en.getValue()) {
                    JsonObject go = new JsonObject();
                    go.add("gId", g.get("gId"));
                    go.add("gName", g.get("gName"));
                    JsonArray ps = new JsonArray();
                    for (JsonElement pe : g.getAsJsonArray("periods")) {
                        JsonObject po = pe.getAsJsonObject().deepCopy();
                        po.addProperty("attendance", taken(groups, en.getKey(), po.get("pId").getAsString(), date));
                        ps.add(po);
                    }
                    go.add("periods", ps);
                    gs.add(go);
                }
                row.add("groups", gs);
                // one mark for the student when every period of the first group has the same one
                String status = null;
                for (JsonElement pe : gs.get(0).getAsJsonObject().getAsJsonArray("periods")) {
                    String a = pe.getAsJsonObject().get("attendance").getAsString();
                    status = status == null || status.equals(a) ? a : "U";
                }
                row.addProperty("presentStatus", status == null ? "U" : status);
                list.add(row);
            }
            JsonObject out = ok(list.size() + " students");
            out.add("responseObject", list);
            return out;
        });

        s.route("V2Attendance/takeAttendanceForGroups", r -> {
            String date = r.json.get("date").getAsString();
            JsonArray marks = r.json.getAsJsonArray("attendance");
            if (marks == null || marks.size() == 0) return fail("No attendance marked");
            JsonArray taken = groups.getAsJsonArray("taken");
            for (JsonElement e : marks) {
                JsonObject m = e.getAsJsonObject();
                String a = m.get("attendance").getAsString();
                if (!a.equals("P") && !a.equals("L") && !a.equals("A")) return fail("Unknown mark " + a);
                for (int i = taken.size() - 1; i >= 0; i--) {
                    JsonObject t = taken.get(i).getAsJsonObject();
                    if (t.get("date").getAsString().equals(date) && t.get("userId").getAsString().equals(m.get("userId").getAsString())
                            && t.get("pId").getAsString().equals(m.get("pId").getAsString())) taken.remove(i);
                }
                JsonObject t = m.deepCopy();
                t.addProperty("date", date);
                taken.add(t);
            }
            return ok("Attendance saved for " + marks.size() + " periods");
        });

        // ---- fees ----
        s.route("Fees/fetchTemplateDetailsForParent", r -> {
            long studentId = Long.parseLong(r.p("studentId"));
            int templateId = Integer.parseInt(r.p("templateId")), monthId = Integer.parseInt(r.p("monthId"));
            JsonObject st = findStudent(att, studentId);
            JsonObject t = template(fees, templateId);
            JsonObject month = t == null ? null : month(t, monthId);
            if (st == null || month == null) return fail("No such fee");
            JsonObject paid = payment(fees, studentId, templateId, monthId);
            JsonObject d = new JsonObject();
            d.addProperty("schoolName", data.getAsJsonObject("school").get("schoolName").getAsString());
            d.addProperty("schoolAddress", "12 School Road");
            d.addProperty("schoolPic", "");
            d.add("studentName", st.get("name"));
            d.addProperty("classSection", sectionName(att, st.get("classSectionId").getAsLong()));
            d.add("roll", st.get("classRollNo"));
            JsonArray items = new JsonArray();
            if (month.has("amount")) {
                // a fee charged by the admin: one row of its own amount, no fine
                JsonObject fee = new JsonObject();
                fee.add("name", t.get("templateName"));
                fee.add("amount", month.get("amount"));
                items.add(fee);
            } else for (JsonElement e : t.getAsJsonArray("items")) items.add(e.deepCopy());
            d.add("fee", items);
            d.addProperty("fine", month.has("amount") ? 0 : t.get("fine").getAsFloat());
            d.addProperty("total", total(t, month));
            d.add("dueDate", month.get("dueDate"));
            if (paid == null) {
                d.addProperty("receiptNumber", "NA");
                d.addProperty("canPay", t.get("onlinePayment").getAsBoolean());
                if (!t.get("onlinePayment").getAsBoolean()) d.addProperty("description", "Pay this fee at the school office");
            } else {
                d.add("receiptNumber", paid.get("receiptNumber"));
                d.add("paidOn", paid.get("paidOn"));
                d.add("modeOfPayment", paid.get("modeOfPayment"));
                d.add("paidAmount", paid.get("amount"));
                d.add("transactionId", paid.get("transactionId"));
                d.addProperty("canPay", false);
            }
            JsonObject out = ok("Fee details");
            out.add("feeDetailsResponseDetails", d);
            return out;
        });

        s.route("Fees/fetchFeeTemplatesForStudent", r -> {
            long studentId = Long.parseLong(r.p("studentId"));
            JsonObject st = findStudent(att, studentId);
            if (st == null) return fail("No such student");
            JsonArray list = new JsonArray();
            for (JsonElement e : fees.getAsJsonArray("templates")) {
                JsonObject t = e.getAsJsonObject();
                if (!contains(t.getAsJsonArray("classSectionIds"), st.get("classSectionId").getAsLong())) continue;
                for (JsonElement me : t.getAsJsonArray("months")) {
                    JsonObject m = me.getAsJsonObject();
                    JsonObject row = new JsonObject();
                    row.add("templateId", t.get("templateId"));
                    row.add("templateName", t.get("templateName"));
                    row.add("monthId", m.get("monthId"));
                    row.add("monthName", m.get("monthName"));
                    row.addProperty("amount", "" + total(t, m));
                    row.add("dueDate", m.get("dueDate"));
                    row.addProperty("feePaidStatus", payment(fees, studentId, t.get("templateId").getAsInt(), m.get("monthId").getAsInt()) == null ? 0 : 1);
                    list.add(row);
                }
            }
            JsonObject out = ok(list.size() + " fees");
            out.add("response", list);
            return out;
        });

        s.route("Fees/fetchAdminDueList", r -> feeList(att, fees, Long.parseLong(r.p("classSectionId")), false));
        s.route("Fees/fetchAdminPaidList", r -> feeList(att, fees, Long.parseLong(r.p("classSectionId")), true));

        s.route("Fees/fetchClassNames", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : att.getAsJsonArray("classes")) {
                JsonObject row = new JsonObject();
                row.add("classId", e.getAsJsonObject().get("classId"));
                row.add("className", e.getAsJsonObject().get("className"));
                list.add(row);
            }
            JsonObject out = ok(list.size() + " classes");
            out.add("response", list);
            return out;
        });

        s.route("Fees/fetchSectionNames", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : att.getAsJsonArray("classes")) {
                if (!e.getAsJsonObject().get("classId").getAsString().equals(r.p("classId"))) continue;
                for (JsonElement se : e.getAsJsonObject().getAsJsonArray("sections")) {
                    JsonObject row = new JsonObject();
                    row.add("classSectionId", se.getAsJsonObject().get("classSectionId"));
                    row.add("sectionName", se.getAsJsonObject().get("sectionName"));
                    row.add("subjects", se.getAsJsonObject().get("subjects"));
                    list.add(row);
                }
            }
            JsonObject out = ok(list.size() + " sections");
            out.add("response", list);
            return out;
        });

        // admin: charge a fee (template, month, amount) to a class section; needs the session's token
        s.route("Fees/createFeeForClassSection", r -> {
            if (r.header("authToken") == null || r.header("authToken").isEmpty()) return fail("Not authorised");
            long section = Long.parseLong(r.p("classSectionId"));
            int templateId = Integer.parseInt(r.p("templateId")), monthId = Integer.parseInt(r.p("monthId"));
            int amount = Integer.parseInt(r.p("amount"));
            if (amount <= 0) return fail("Amount must be above 0");
            JsonObject t = template(fees, templateId);
            if (t == null) return fail("No such fee template");
            if (!contains(t.getAsJsonArray("classSectionIds"), section)) t.getAsJsonArray("classSectionIds").add(section);
            JsonObject m = month(t, monthId);
            if (m == null) {
                m = new JsonObject();
                m.addProperty("monthId", monthId);
                m.addProperty("monthName", "Month " + monthId);
                m.addProperty("dueDate", LocalDate.now().plusDays(30).format(FEE_DATE));
                t.getAsJsonArray("months").add(m);
            }
            m.addProperty("amount", amount);
            JsonObject out = ok("Fee created for " + sectionStudents(att, section).size() + " students");
            out.addProperty("created", sectionStudents(att, section).size());
            return out;
        });

        // the payment page (stand-in gateway): it records nothing until its Pay button is pressed
        s.route("Account/policy/*", r -> {
            String payload = r.path.substring(r.path.lastIndexOf('/') + 1);
            String[] f = decodePayment(payload);
            if (f == null) return html("<h3>Invalid payment request</h3>");
            return html("<h3>Fee payment</h3><p>Amount: " + f[1] + " (fine " + f[2] + " included)</p>"
                    + "<form method='post' action='/Account/pay'><input type='hidden' name='feeDetails' value='" + payload + "'/>"
                    + "<button id='pay' type='submit'>Pay</button></form>");
        });

        s.route("Account/pay", r -> {
            String[] f = decodePayment(r.p("feeDetails"));
            if (f == null) return html("<h3>Invalid payment request</h3>");
            long studentId = Long.parseLong(f[5]);
            int templateId = Integer.parseInt(f[3]), monthId = Integer.parseInt(f[4]);
            if (template(fees, templateId) == null || findStudent(att, studentId) == null) return html("<h3>Invalid payment request</h3>");
            JsonObject paid = payment(fees, studentId, templateId, monthId);
            if (paid == null) {
                int n = fees.getAsJsonArray("payments").size() + 1001;
                paid = new JsonObject();
                paid.addProperty("studentId", studentId);
                paid.addProperty("templateId", templateId);
                paid.addProperty("monthId", monthId);
                // the amount is the receipt's total, the fine already in it
                paid.addProperty("amount", Float.parseFloat(f[1]));
                paid.addProperty("paidOn", LocalDate.now().format(FEE_DATE));
                paid.addProperty("modeOfPayment", "Online");
                paid.addProperty("receiptNumber", "R-" + n);
                paid.addProperty("transactionId", "TXN-" + n);
                fees.getAsJsonArray("payments").add(paid);
            }
            return html("<meta http-equiv='refresh' content='0;url=/Account/rpResponse?txn=" + paid.get("transactionId").getAsString() + "'/>");
        });

        s.route("Account/rpResponse", r -> html("<h3>Payment complete</h3><p>" + r.p("txn") + "</p>"));

        // ---- certificates and the admission enquiry ----
        s.route("Certificates/fetchCertificates", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("certificates"))
                if (e.getAsJsonObject().get("userId").getAsString().equals(r.p("userId"))) list.add(e);
            JsonObject out = ok(list.size() + " certificates");
            out.add("certificateList", list);
            return out;
        });

        s.route("AdmissionEnquiry/fetchSchoolForms", r -> {
            if (!adm.get("code").getAsString().equalsIgnoreCase(String.valueOf(r.p("code")).trim())) return fail("Invalid code");
            int enquiryId = adm.get("nextEnquiryId").getAsInt();
            adm.addProperty("nextEnquiryId", enquiryId + 1);
            JsonObject out = ok("Forms fetched");
            out.addProperty("enquiryId", enquiryId);
            out.add("schoolId", adm.get("schoolId"));
            out.add("schoolForm", adm.get("schoolForm"));
            out.add("userDetailForms", adm.get("userDetailForms"));
            return out;
        });

        s.route("AdmissionEnquiry/uploadFile", r -> {
            List<Req.Part> parts = r.files.get("file");
            if (parts == null || parts.isEmpty()) return fail("No file");
            Req.Part p = parts.get(0);
            JsonArray uploads = adm.getAsJsonArray("uploads");
            String name = (uploads.size() + 1) + "_" + p.fileName;
            JsonObject u = new JsonObject();
            u.addProperty("name", name);
            u.addProperty("contentType", p.contentType);
            u.addProperty("data", Base64.getEncoder().encodeToString(p.bytes));
            uploads.add(u);
            JsonObject out = ok("Uploaded");
            out.addProperty("url", "http://" + r.header("Host") + "/AdmissionEnquiry/files/" + name);
            return out;
        });

        s.route("AdmissionEnquiry/files/*", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            for (JsonElement e : adm.getAsJsonArray("uploads"))
                if (e.getAsJsonObject().get("name").getAsString().equals(name))
                    return Base64.getDecoder().decode(e.getAsJsonObject().get("data").getAsString());
            return fail("No such file");
        });

        s.route("AdmissionEnquiry/submitUserDetails", r -> {
            JsonArray details = r.json == null ? null : r.json.getAsJsonArray("userDetails");
            if (details == null || details.size() == 0) return fail("Nothing to submit");
            // every mandatory field of the school's forms must hold a value
            for (JsonElement fe : adm.getAsJsonArray("userDetailForms")) {
                JsonObject el = fe.getAsJsonObject().getAsJsonArray("pages").get(0).getAsJsonObject().getAsJsonArray("pageElements").get(0).getAsJsonObject();
                if (!el.get("mandatory").getAsBoolean()) continue;
                boolean given = false;
                for (JsonElement de : details) {
                    JsonObject d = de.getAsJsonObject();
                    if (d.get("id").getAsString().equals(el.get("id").getAsString()) && d.has("value") && !d.get("value").getAsString().isEmpty()) given = true;
                }
                if (!given) return fail(el.get("title").getAsString() + " is required");
            }
            adm.getAsJsonArray("submissions").add(r.json.deepCopy());
            return ok("Enquiry " + r.json.get("enquiryId").getAsString() + " submitted");
        });
    }

    // ---- helpers ----

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", true);
        o.addProperty("isOk", true);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", false);
        o.addProperty("isOk", false);
        o.addProperty("message", message);
        return o;
    }

    private static byte[] html(String body) {
        return ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** "yyyy/M/d" (as the app sends it) or "yyyy-MM-dd". */
    static LocalDate day(String s) {
        String[] f = s.trim().split("[/-]");
        return LocalDate.of(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
    }

    private static boolean inRange(String date, LocalDate from, LocalDate to) {
        LocalDate d = LocalDate.parse(date);
        return !d.isBefore(from) && !d.isAfter(to);
    }

    private static JsonObject findStudent(JsonObject att, long userId) {
        for (JsonElement e : att.getAsJsonArray("students"))
            if (e.getAsJsonObject().get("userId").getAsLong() == userId) return e.getAsJsonObject();
        return null;
    }

    private static List<JsonObject> sectionStudents(JsonObject att, long section) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : att.getAsJsonArray("students"))
            if (e.getAsJsonObject().get("classSectionId").getAsLong() == section) list.add(e.getAsJsonObject());
        return list;
    }

    private static String sectionName(JsonObject att, long section) {
        for (JsonElement c : att.getAsJsonArray("classes"))
            for (JsonElement se : c.getAsJsonObject().getAsJsonArray("sections"))
                if (se.getAsJsonObject().get("classSectionId").getAsLong() == section)
                    return c.getAsJsonObject().get("className").getAsString() + " " + se.getAsJsonObject().get("sectionName").getAsString();
        return "";
    }

    /** The days in the range on which attendance was taken for anyone of the section. */
    private static TreeSet<String> sectionDays(JsonObject att, long section, LocalDate from, LocalDate to) {
        TreeSet<String> days = new TreeSet<>();
        for (JsonElement e : att.getAsJsonArray("daily")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject st = findStudent(att, d.get("studentId").getAsLong());
            if (st != null && st.get("classSectionId").getAsLong() == section && inRange(d.get("date").getAsString(), from, to))
                days.add(d.get("date").getAsString());
        }
        return days;
    }

    /** present, late, absent of one student on the given days (of one subject when given). */
    private static int[] counts(JsonArray records, int studentId, TreeSet<String> days, String subject) {
        int[] c = new int[3];
        for (JsonElement e : records) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("studentId").getAsInt() != studentId || !days.contains(d.get("date").getAsString())) continue;
            if (subject != null && !d.get("classSectionSubjectId").getAsString().equals(subject)) continue;
            String st = d.get("status").getAsString();
            if (st.equals("P")) c[0]++;
            if (st.equals("L")) c[1]++;
            if (st.equals("A")) c[2]++;
        }
        return c;
    }

    private static String taken(JsonObject groups, int userId, String pId, String date) {
        for (JsonElement e : groups.getAsJsonArray("taken")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("userId").getAsString().equals("" + userId) && t.get("pId").getAsString().equals(pId) && t.get("date").getAsString().equals(date))
                return t.get("attendance").getAsString();
        }
        return "U";
    }

    private static boolean contains(JsonArray a, long v) {
        for (JsonElement e : a) if (e.getAsLong() == v) return true;
        return false;
    }

    private static JsonObject template(JsonObject fees, int templateId) {
        for (JsonElement e : fees.getAsJsonArray("templates"))
            if (e.getAsJsonObject().get("templateId").getAsInt() == templateId) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject month(JsonObject t, int monthId) {
        for (JsonElement e : t.getAsJsonArray("months"))
            if (e.getAsJsonObject().get("monthId").getAsInt() == monthId) return e.getAsJsonObject();
        return null;
    }

    /** The month's own amount if the admin charged one, else the items and the fine. */
    private static float total(JsonObject t, JsonObject m) {
        if (m.has("amount")) return m.get("amount").getAsFloat();
        float sum = t.get("fine").getAsFloat();
        for (JsonElement e : t.getAsJsonArray("items")) sum += e.getAsJsonObject().get("amount").getAsFloat();
        return sum;
    }

    private static JsonObject payment(JsonObject fees, long studentId, int templateId, int monthId) {
        for (JsonElement e : fees.getAsJsonArray("payments")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("studentId").getAsLong() == studentId && p.get("templateId").getAsInt() == templateId && p.get("monthId").getAsInt() == monthId)
                return p;
        }
        return null;
    }

    /** Every fee month of the section's students, unpaid (due) or paid. */
    private static JsonObject feeList(JsonObject att, JsonObject fees, long section, boolean paidList) {
        JsonArray list = new JsonArray();
        for (JsonObject st : sectionStudents(att, section)) {
            long studentId = st.get("userId").getAsLong();
            for (JsonElement e : fees.getAsJsonArray("templates")) {
                JsonObject t = e.getAsJsonObject();
                if (!contains(t.getAsJsonArray("classSectionIds"), section)) continue;
                for (JsonElement me : t.getAsJsonArray("months")) {
                    JsonObject m = me.getAsJsonObject();
                    JsonObject p = payment(fees, studentId, t.get("templateId").getAsInt(), m.get("monthId").getAsInt());
                    if ((p != null) != paidList) continue;
                    JsonObject row = new JsonObject();
                    row.addProperty("studentId", "" + studentId);
                    row.add("studentName", st.get("name"));
                    row.add("roll", st.get("classRollNo"));
                    row.add("templateName", t.get("templateName"));
                    row.add("monthName", m.get("monthName"));
                    if (paidList) {
                        row.add("paidAmount", p.get("amount"));
                        row.add("paidOn", p.get("paidOn"));
                        row.add("receiptNumber", p.get("receiptNumber"));
                        row.add("transactionId", p.get("transactionId"));
                    } else {
                        row.addProperty("amount", total(t, m));
                        row.add("dueDate", m.get("dueDate"));
                    }
                    list.add(row);
                }
            }
        }
        JsonObject out = ok(list.size() + " entries");
        out.add("response", list);
        return out;
    }

    /** schoolId|amount|fine|templateId|monthId|studentId|dueSeconds, Base64 as FeeReceipt builds it. */
    private static String[] decodePayment(String payload) {
        try {
            String[] f = new String(Base64.getMimeDecoder().decode(payload.trim()), StandardCharsets.UTF_8).split("\\|");
            return f.length == 7 ? f : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
