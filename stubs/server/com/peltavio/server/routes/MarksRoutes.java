// Stand-in server: marks (marksheets computed from the stored marks, attendance and activity grades; the
// combined marksheet as a generated PDF; the teachers' filters, fetches and uploads) and online
// examinations (open exams, questions, submissions scored against the right options).
// State: the keys "marks" and "exams" of school.json (plus "school" for the header).
package com.peltavio.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltavio.server.Req;
import com.peltavio.server.StandInServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MarksRoutes {

    public static void register(StandInServer s) {
        final JsonObject m = s.data.getAsJsonObject("marks");
        final JsonObject exams = s.data.getAsJsonObject("exams");

        // ---- marksheets ----
        s.route("Marks/fetchMarkSheet", r -> {
            JsonObject student = byId(m.getAsJsonArray("students"), "id", num(r.p("userId")));
            if (student == null) return reply(false, "No marksheet found for this user.");
            JsonObject out = reply(true, "Marksheets");
            out.add("responseObject", markSheet(s.data, m, student));
            return out;
        });
        s.route("Marks/fetchMarksheetURL", r -> {
            JsonObject combined = byId(m.getAsJsonArray("combined"), "combinedTestId", num(r.p("combinedTestHeadId")));
            if (combined == null || byId(m.getAsJsonArray("students"), "id", num(r.p("userId"))) == null) {
                return reply(false, "No such marksheet");
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("url", s.baseUrl() + "Marks/marksheetPdf?userId=" + num(r.p("userId"))
                    + "&combinedTestId=" + num(r.p("combinedTestHeadId")));
            JsonObject out = reply(true, "Marksheet generated");
            out.add("fullMarksheetDetail", detail);
            return out;
        });
        s.route("Marks/marksheetPdf", r -> {
            JsonObject student = byId(m.getAsJsonArray("students"), "id", num(r.p("userId")));
            JsonObject combined = byId(m.getAsJsonArray("combined"), "combinedTestId", num(r.p("combinedTestId")));
            List<String> lines = new ArrayList<>();
            lines.add(s.data.getAsJsonObject("school").get("schoolName").getAsString());
            lines.add(combined.get("combinedTestName").getAsString() + " - " + student.get("name").getAsString());
            double total = 0, full = 0;
            for (JsonElement th : combined.getAsJsonArray("testHeadIds")) {
                JsonObject testHead = byId(m.getAsJsonArray("testHeads"), "id", th.getAsInt());
                double[] sum = totals(m, student, testHead);
                lines.add(testHead.get("name").getAsString() + ": " + fmt(sum[0]) + " / " + fmt(sum[1]));
                total += sum[0];
                full += sum[1];
            }
            lines.add("Total: " + fmt(total) + " / " + fmt(full));
            return pdf(lines);
        });

        // ---- teachers' filters ----
        s.route("Marks/fetchClassSectionSubjectTestHeadsForUser", r -> filters(m, r, "classDetails", "sections", "testHeads", "subjects"));
        s.route("Marks/fetchClassSectionTestHeadForAttendance", r -> filters(m, r, "classDetailForAttendances",
                "sectionForAttendances", "testHeadForAttendances", null));
        s.route("Marks/fetchClassSectionTestHeadForActivity", r -> filters(m, r, "classDetails", "sectionForActivities",
                "testHeadForActivities", "activities"));

        // ---- fetch and upload per section ----
        s.route("Marks/fetchMarksByUser", r -> rows(m, r, "studentMarksDetails", (st, row) -> {
            JsonObject score = record(m.getAsJsonArray("scores"), st, r.p("testHeadId"), "subjectId", r.p("classSectionSubjectId"));
            row.addProperty("marksObtained", score == null ? "" : score.get("marks").getAsString());
            row.addProperty("fullMarks", byId(m.getAsJsonArray("testHeads"), "id", num(r.p("testHeadId"))).get("fullMarks").getAsString());
        }));
        s.route("Marks/fetchAttendancesByUser", r -> rows(m, r, "studentAttendanceDetails", (st, row) -> {
            JsonObject att = record(m.getAsJsonArray("attendance"), st, r.p("testHeadId"), null, null);
            row.addProperty("presentDays", att == null ? "" : att.get("presentDays").getAsString());
            row.addProperty("workingDays", att == null ? "" : att.get("workingDays").getAsString());
        }));
        s.route("Marks/fetchActivityGradesByUser", r -> rows(m, r, "studentActivityGradeDetails", (st, row) -> {
            JsonObject grade = record(m.getAsJsonArray("grades"), st, r.p("testHeadId"), "activityId", r.p("activityId"));
            row.addProperty("score", grade == null ? "" : grade.get("score").getAsString());
        }));
        s.route("Marks/uploadMarksByUser", r -> upload(m, r, "marksDetails", "scores", "subjectId",
                r.p("classSectionSubjectId"), new String[]{"marksObtained"}, new String[]{"marks"}));
        s.route("Marks/uploadAttendanceByUser", r -> upload(m, r, "attendanceDetails", "attendance", null, null,
                new String[]{"presentDays", "workingDays"}, new String[]{"presentDays", "workingDays"}));
        s.route("Marks/uploadActivityGradesByUser", r -> upload(m, r, "scoreDetails", "grades", "activityId",
                r.p("activityId"), new String[]{"score"}, new String[]{"score"}));

        // ---- examinations ----
        s.route("Examination/fetchExaminationsForUser", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : exams.getAsJsonArray("list")) {
                JsonObject exam = e.getAsJsonObject();
                if (submission(exams, exam.get("examId").getAsString(), r.p("userId")) != null) continue;
                JsonObject item = new JsonObject();
                for (String k : new String[]{"examId", "examName", "subjectName", "timeAllocated", "examinationSettings"}) {
                    item.add(k, exam.get(k));
                }
                item.addProperty("userString", userString(exam.get("examId").getAsString(), r.p("userId")));
                list.add(item);
            }
            JsonObject out = reply(true, list.size() + " examination(s)");
            out.add("responseObject", list);
            return out;
        });
        s.route("Examination/fetchQuestionsForExamination", r -> {
            JsonObject exam = byId(exams.getAsJsonArray("list"), "examId", num(r.p("examinationId")));
            if (exam == null) return reply(false, "Examination not found");
            if (submission(exams, r.p("examinationId"), r.p("userId")) != null) {
                return reply(false, "You have already submitted this examination.");
            }
            JsonObject questions = new JsonObject();
            for (String k : new String[]{"objectiveQuestions", "subjectiveQuestions"}) {
                JsonArray list = exam.getAsJsonArray(k).deepCopy();
                for (JsonElement q : list) {
                    q.getAsJsonObject().remove("correctOptionId");
                }
                questions.add(k, list);
            }
            JsonObject out = reply(true, "Questions");
            out.add("responseObject", questions);
            return out;
        });
        s.route("Examination/submitAnswerByStudent", r -> {
            JsonObject exam = byId(exams.getAsJsonArray("list"), "examId", num(r.p("examinationId")));
            if (exam == null) return reply(false, "Examination not found");
            if (!userString(r.p("examinationId"), r.p("studentId")).equals(r.p("userString"))) {
                return reply(false, "This attempt does not belong to you.");
            }
            if (submission(exams, r.p("examinationId"), r.p("studentId")) != null) {
                return reply(false, "You have already submitted this examination.");
            }
            JsonArray answers = r.json.getAsJsonArray("submittedAnswers");
            int score = 0, full = 0;
            for (JsonElement q : exam.getAsJsonArray("objectiveQuestions")) {
                JsonObject question = q.getAsJsonObject();
                full += question.get("score").getAsInt();
                JsonObject answer = byId(answers, "questionId", question.get("questionId").getAsInt());
                if (answer != null && answer.get("questionOptionId").getAsString().equals(question.get("correctOptionId").getAsString())) {
                    score += question.get("score").getAsInt();
                }
            }
            JsonObject stored = new JsonObject();
            stored.addProperty("examinationId", r.p("examinationId"));
            stored.addProperty("studentId", r.p("studentId"));
            stored.addProperty("autoSubmitted", Boolean.parseBoolean(r.p("autoSubmitted")));
            stored.addProperty("objectiveScore", score);
            stored.add("answers", answers);
            exams.getAsJsonArray("submissions").add(stored);
            return reply(true, "You scored " + score + " of " + full + " in the objective questions. "
                    + "Your written answers will be marked by your teacher.");
        });
    }

    interface RowFiller {
        void fill(JsonObject student, JsonObject row);
    }

    private static JsonObject markSheet(JsonObject data, JsonObject m, JsonObject student) {
        JsonArray sheets = new JsonArray();
        for (JsonElement t : m.getAsJsonArray("testHeads")) {
            JsonObject testHead = t.getAsJsonObject();
            boolean grading = testHead.get("grading").getAsBoolean();
            JsonArray rows = new JsonArray();
            for (JsonObject subject : sectionSubjects(m, student)) {
                JsonObject score = record(m.getAsJsonArray("scores"), student, testHead.get("id").getAsString(), "subjectId", subject.get("id").getAsString());
                if (score == null) continue;
                JsonObject row = new JsonObject();
                row.add("SubjectName", subject.get("name"));
                row.add("IsPublished", testHead.get("published"));
                if (grading) {
                    row.addProperty("GradeObtained", grade(100 * dbl(score.get("marks").getAsString()) / testHead.get("fullMarks").getAsDouble()));
                    row.addProperty("FullGrades", "A1");
                } else {
                    row.add("MarksObtained", score.get("marks"));
                    row.addProperty("FullMarks", testHead.get("fullMarks").getAsString());
                }
                rows.add(row);
            }
            double[] sum = totals(m, student, testHead);
            double percentage = sum[1] == 0 ? 0 : Math.round(10000 * sum[0] / sum[1]) / 100.0;
            JsonObject sheet = new JsonObject();
            sheet.add("TestName", testHead.get("name"));
            sheet.addProperty("Percentage", percentage);
            sheet.addProperty("TotalMarks", fmt(sum[0]));
            sheet.addProperty("FullMarks", fmt(sum[1]));
            sheet.addProperty("Grade", grading && rows.size() > 0 ? grade(percentage) : "");
            JsonObject remark = record(m.getAsJsonArray("remarks"), student, testHead.get("id").getAsString(), null, null);
            sheet.addProperty("Remarks", remark == null ? "" : remark.get("remarks").getAsString());
            JsonObject att = record(m.getAsJsonArray("attendance"), student, testHead.get("id").getAsString(), null, null);
            sheet.addProperty("Attendance", att == null ? "" : att.get("presentDays").getAsString() + "/" + att.get("workingDays").getAsString());
            sheet.addProperty("Rank", rows.size() == 0 ? "" : String.valueOf(rank(m, student, testHead)));
            JsonArray activities = new JsonArray();
            for (JsonElement a : m.getAsJsonArray("activities")) {
                JsonObject grade = record(m.getAsJsonArray("grades"), student, testHead.get("id").getAsString(), "activityId",
                        a.getAsJsonObject().get("id").getAsString());
                if (grade != null) {
                    JsonObject activity = new JsonObject();
                    activity.add("name", a.getAsJsonObject().get("name"));
                    activity.add("score", grade.get("score"));
                    activities.add(activity);
                }
            }
            sheet.add("ExtraActivityDetails", activities);
            sheet.add("MarksDetails", rows);
            sheets.add(sheet);
        }
        JsonArray combined = new JsonArray();
        for (JsonElement c : m.getAsJsonArray("combined")) {
            JsonObject item = new JsonObject();
            item.add("combinedTestName", c.getAsJsonObject().get("combinedTestName"));
            item.add("combinedTestId", c.getAsJsonObject().get("combinedTestId"));
            combined.add(item);
        }
        JsonObject cls = null, section = null;
        for (JsonElement c : m.getAsJsonArray("classes")) {
            JsonObject found = byId(c.getAsJsonObject().getAsJsonArray("sections"), "id", student.get("classSectionId").getAsInt());
            if (found != null) {
                cls = c.getAsJsonObject();
                section = found;
            }
        }
        JsonObject user = new JsonObject();
        user.add("UserName", student.get("name"));
        user.addProperty("ProfilePhoto", "");
        user.add("UserRollNo", student.get("rollNo"));
        user.add("UserClass", cls.get("name"));
        user.add("UserSection", section.get("name"));
        JsonObject school = new JsonObject();
        school.add("schoolName", data.getAsJsonObject("school").get("schoolName"));
        school.add("schoolLogo", m.get("schoolLogo"));
        JsonObject out = new JsonObject();
        out.add("markSheetDetails", sheets);
        out.add("combinedMarksheetDetailList", combined);
        out.add("marksheetCustomizations", m.get("customizations"));
        out.add("userDetail", user);
        out.add("schoolDetails", school);
        return out;
    }

    /** Marks obtained and full marks of one student in one test head (subjects with marks only). */
    private static double[] totals(JsonObject m, JsonObject student, JsonObject testHead) {
        double[] sum = new double[2];
        for (JsonObject subject : sectionSubjects(m, student)) {
            JsonObject score = record(m.getAsJsonArray("scores"), student, testHead.get("id").getAsString(), "subjectId", subject.get("id").getAsString());
            if (score != null) {
                sum[0] += dbl(score.get("marks").getAsString());
                sum[1] += testHead.get("fullMarks").getAsDouble();
            }
        }
        return sum;
    }

    private static int rank(JsonObject m, JsonObject student, JsonObject testHead) {
        double own = totals(m, student, testHead)[0];
        int rank = 1;
        for (JsonElement e : m.getAsJsonArray("students")) {
            JsonObject other = e.getAsJsonObject();
            if (other.get("classSectionId").equals(student.get("classSectionId")) && totals(m, other, testHead)[0] > own) rank++;
        }
        return rank;
    }

    private static String grade(double percentage) {
        String[] grades = {"A1", "A2", "B1", "B2", "C1", "C2", "D"};
        int[] limits = {91, 81, 71, 61, 51, 41, 33};
        for (int i = 0; i < limits.length; i++) {
            if (percentage >= limits[i]) return grades[i];
        }
        return "E";
    }

    private static List<JsonObject> sectionSubjects(JsonObject m, JsonObject student) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : m.getAsJsonArray("subjects")) {
            if (e.getAsJsonObject().get("classSectionId").equals(student.get("classSectionId"))) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** Class → section → test head (→ subjects or activities) for a teacher allowed to upload. */
    private static JsonObject filters(JsonObject m, Req r, String classKey, String sectionKey, String testHeadKey, String leafKey) {
        if (!contains(m.getAsJsonArray("uploaders"), num(r.p("userId")))) return reply(false, "No Tests found.");
        JsonArray classes = new JsonArray();
        for (JsonElement c : m.getAsJsonArray("classes")) {
            JsonArray sections = new JsonArray();
            for (JsonElement sec : c.getAsJsonObject().getAsJsonArray("sections")) {
                JsonArray testHeads = new JsonArray();
                for (JsonElement th : m.getAsJsonArray("testHeads")) {
                    JsonObject testHead = idName(th.getAsJsonObject());
                    if ("subjects".equals(leafKey)) {
                        JsonArray subjects = new JsonArray();
                        for (JsonElement sub : m.getAsJsonArray("subjects")) {
                            if (sub.getAsJsonObject().get("classSectionId").equals(sec.getAsJsonObject().get("id"))) subjects.add(idName(sub.getAsJsonObject()));
                        }
                        testHead.add(leafKey, subjects);
                    } else if (leafKey != null) {
                        testHead.add(leafKey, m.getAsJsonArray(leafKey));
                    }
                    testHeads.add(testHead);
                }
                JsonObject section = idName(sec.getAsJsonObject());
                section.add(testHeadKey, testHeads);
                sections.add(section);
            }
            JsonObject cls = idName(c.getAsJsonObject());
            cls.add(sectionKey, sections);
            classes.add(cls);
        }
        JsonObject out = reply(true, classes.size() + " class(es)");
        out.add(classKey, classes);
        return out;
    }

    /** One row per student of the section, filled by the caller. */
    private static JsonObject rows(JsonObject m, Req r, String key, RowFiller filler) {
        if (!contains(m.getAsJsonArray("uploaders"), num(r.p("userId")))) return reply(false, "You cannot upload for this class.");
        JsonArray rows = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("students")) {
            JsonObject student = e.getAsJsonObject();
            if (student.get("classSectionId").getAsLong() != num(r.p("classSectionId"))) continue;
            JsonObject row = new JsonObject();
            row.add("studentId", student.get("id"));
            row.add("studentName", student.get("name"));
            row.add("rollNo", student.get("rollNo"));
            filler.fill(student, row);
            rows.add(row);
        }
        JsonObject out = reply(true, rows.size() + " student(s)");
        out.add(key, rows);
        return out;
    }

    /** Stores each entry's values per (student, test head[, subject or activity]); blank values remove the record. */
    private static JsonObject upload(JsonObject m, Req r, String listKey, String store, String extraKey, String extraId,
                                     String[] from, String[] to) {
        if (!contains(m.getAsJsonArray("uploaders"), num(r.p("userId")))) return reply(false, "You cannot upload for this class.");
        JsonArray records = m.getAsJsonArray(store);
        int saved = 0;
        for (JsonElement e : r.json.getAsJsonArray(listKey)) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject student = byId(m.getAsJsonArray("students"), "id", entry.get("studentId").getAsInt());
            if (student == null) continue;
            JsonObject old = record(records, student, r.p("testHeadId"), extraKey, extraId);
            if (old != null) records.remove(old);
            if (!entry.has(from[0]) || entry.get(from[0]).getAsString().trim().isEmpty()) continue;
            JsonObject rec = new JsonObject();
            rec.add("studentId", student.get("id"));
            rec.addProperty("testHeadId", num(r.p("testHeadId")));
            if (extraKey != null) rec.addProperty(extraKey, num(extraId));
            for (int i = 0; i < from.length; i++) {
                rec.addProperty(to[i], entry.has(from[i]) ? entry.get(from[i]).getAsString().trim() : "");
            }
            records.add(rec);
            saved++;
        }
        return reply(true, "Saved for " + saved + " student(s)");
    }

    private static JsonObject record(JsonArray records, JsonObject student, String testHeadId, String extraKey, String extraId) {
        for (JsonElement e : records) {
            JsonObject rec = e.getAsJsonObject();
            if (rec.get("studentId").getAsLong() == student.get("id").getAsLong() && rec.get("testHeadId").getAsLong() == num(testHeadId)
                    && (extraKey == null || rec.get(extraKey).getAsLong() == num(extraId))) {
                return rec;
            }
        }
        return null;
    }

    private static JsonObject submission(JsonObject exams, String examId, String userId) {
        for (JsonElement e : exams.getAsJsonArray("submissions")) {
            JsonObject sub = e.getAsJsonObject();
            if (num(sub.get("examinationId").getAsString()) == num(examId) && num(sub.get("studentId").getAsString()) == num(userId)) return sub;
        }
        return null;
    }

    private static String userString(String examId, String userId) {
        return "exam-" + num(examId) + "-user-" + num(userId);
    }

    private static JsonObject idName(JsonObject o) {
        JsonObject out = new JsonObject();
        out.add("id", o.get("id"));
        out.add("name", o.get("name"));
        return out;
    }

    private static JsonObject byId(JsonArray list, String key, long id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().has(key) && num(e.getAsJsonObject().get(key).getAsString()) == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean contains(JsonArray list, long id) {
        for (JsonElement e : list) {
            if (e.getAsLong() == id) return true;
        }
        return false;
    }

    private static long num(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static double dbl(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String fmt(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.ENGLISH, "%.2f", value);
    }

    private static JsonObject reply(boolean ok, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("isOk", ok);
        out.addProperty("message", message);
        return out;
    }

    /** A one-page PDF with the given lines of text (Helvetica 12). */
    private static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 18 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ENGLISH, "%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
