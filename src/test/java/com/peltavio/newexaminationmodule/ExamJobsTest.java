/*
 * Robolectric tests for the student exam flow: choosing an exam in ExaminationListingActivity,
 * answering its questions in TakeExamActivity's pager, and submitting to the server from
 * TestSupport.server(), whose data is read back to check what was stored. pick() signs in a
 * student and returns the intent the listing starts. take() opens the exam and waits until the
 * pager's pages exist, after which helpers find question pages by id, since pages may be shuffled.
 * Answers are checked both in the activity's examOptionsSelected list and in the server's
 * submissions array. Closing an exam through its ActivityController and reopening it with the same
 * intent checks that answers and elapsed time are kept.
 */
package com.peltavio.newexaminationmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.newexaminationmodule.activities.ExaminationListingActivity;
import com.peltavio.newexaminationmodule.activities.TakeExamActivity;
import com.peltavio.newexaminationmodule.fragments.QuestionsFragment;
import com.peltavio.newexaminationmodule.models.request.ExamOptionsSelected;
import com.peltavio.newexaminationmodule.models.response.core.ExamQuestionsData;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.server.StandInServer;
import com.peltavio.utils.AppUtils;

import droidninja.filepicker.FilePickerConst;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** The exam list, taking an exam (options, text, files, hints, timer), submitting and resuming. */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {
    /**
     * Set before every test; tests read and add submissions through its data.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        AppUtils.sharedpreferences = RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.USER_PREFERENCES, 0);
        // The user type is set once here; each test picks its own user id from 501 to 508, so no
        // test meets another test's submission.
        AppUtils.sharedpreferences.edit().clear().putString("schoolId", "1").putString("academicYearId", "1")
                .putString("userTypeId", "5").commit();
    }

    /** Signs in as the given student, opens the exam list and picks the exam with that name. */
    private static Intent pick(String userId, String examName) {
        // The user id must be written before the listing is built so that its fetch is made for
        // this student.
        AppUtils.sharedpreferences.edit().putString("userId", userId).commit();
        ExaminationListingActivity list = Robolectric.buildActivity(ExaminationListingActivity.class).setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.lvExaminations);
        assertTrue(TestSupport.idleUntil(() -> lv.getAdapter() != null, 5000));
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            TextView name = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.txtExamName);
            if (name.getText().toString().equals(examName)) {
                shadowOf(lv).performItemClick(i);
                // Returns the intent the click started; null when no row has that name, which is
                // how the absence of a submitted exam is checked.
                return shadowOf(list).getNextStartedActivity();
            }
        }
        return null;
    }

    private static TakeExamActivity take(ActivityController<TakeExamActivity> controller) {
        final TakeExamActivity exam = controller.setup().get();
        final ViewPager pager = (ViewPager) exam.findViewById(R.id.viewpagerExamQuestions);
        // Waits until the adapter's last item has a view, so every question page can be reached by
        // fragment().
        assertTrue(TestSupport.idleUntil(() -> pager.getAdapter() != null
                && ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getAdapter().getCount() - 1).getView() != null, 5000));
        return exam;
    }

    /** The page of the question with this id (pages may be shuffled). */
    private static QuestionsFragment fragment(TakeExamActivity exam, String questionId) {
        // Searches the fragment manager rather than pager positions and matches each page's
        // QUESTION_DATA argument to the id; fragments without a view are skipped.
        for (Fragment f : exam.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && questionId.equals(((ExamQuestionsData) f.getArguments().getSerializable("QUESTION_DATA")).getQuestionId())) {
                return (QuestionsFragment) f;
            }
        }
        return null;
    }

    private static View question(TakeExamActivity exam, String questionId) {
        return fragment(exam, questionId).getView();
    }

    private static void assertClock(String after, String upTo, String clock) {
        // The clocks are fixed-width HH:MM:SS strings, so comparing them as strings orders them by
        // time; for example "00:08:57" passes for after "00:08:55" and up to "00:09:00". A failure
        // message shows the clock.
        assertTrue(clock, clock.compareTo(after) > 0 && clock.compareTo(upTo) <= 0);
    }

    private static void goTo(TakeExamActivity exam, int questionId) {
        // The question's index in examOptionsSelected is used as its page index; Next or Previous
        // is clicked until currentItem reaches it.
        int target = exam.examOptionsSelected.indexOf(answer(exam, questionId));
        while (exam.currentItem != target) {
            click(exam, exam.currentItem < target ? R.id.btnNextQuestion : R.id.btnPreviousQuestion);
        }
    }

    private static void type(EditText field, String text) {
        // Appends one character at a time so that each change is a one-character insertion, as
        // with typing, unlike setText, which inserts the whole string at once.
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    private static void option(View question, int index) {
        RecyclerView options = (RecyclerView) question.findViewById(R.id.recyclerQuestionsAndOptions);
        options.getChildAt(index).performClick();
        // Runs queued main-thread work so that the selection is recorded before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        // Idles first so that a dialog posted by the last click is already shown when the latest
        // one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static ExamOptionsSelected answer(TakeExamActivity exam, int questionId) {
        // Returns the activity's in-memory answer record for the question, or null if there is
        // none.
        for (ExamOptionsSelected a : exam.examOptionsSelected) {
            if (a.getQuestionId() == questionId) return a;
        }
        return null;
    }

    private JsonObject submission(String examId, String studentId) {
        for (JsonElement e : server.data.getAsJsonObject("exams").getAsJsonArray("submissions")) {
            JsonObject s = e.getAsJsonObject();
            // getAsString lets the match work whether the ids are stored as JSON numbers or
            // strings.
            if (s.get("examinationId").getAsString().equals(examId) && s.get("studentId").getAsString().equals(studentId)) return s;
        }
        return null;
    }

    private static JsonObject answered(JsonObject submission, int questionId) {
        for (JsonElement e : submission.getAsJsonArray("answers")) {
            if (e.getAsJsonObject().get("questionId").getAsInt() == questionId) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void studentAnswersObjectiveAndSubjectiveQuestionsAndSubmits() {
        Intent intent = pick("501", "Science quiz");
        assertEquals("11", intent.getStringExtra("examinationId"));
        assertEquals("00:10:00", intent.getStringExtra("timeAllocated"));
        // userString joins the exam id and the user id.
        assertEquals("exam-11-user-501", intent.getStringExtra("userString"));
        final TakeExamActivity exam = take(Robolectric.buildActivity(TakeExamActivity.class, intent));
        assertEquals("Science quiz", text(exam, R.id.txtTestTitle));
        assertEquals("Question 1 [1 mark]", text(exam, R.id.txtQuestionNumber));
        assertEquals(View.VISIBLE, exam.findViewById(R.id.progressTimer).getVisibility());
        assertEquals(View.GONE, exam.findViewById(R.id.btnPreviousQuestion).getVisibility());

        // The hint of the shown question.
        click(exam, R.id.imgShowHint);
        Dialog hint = dialog();
        assertEquals("It is named after a messenger god.", message(hint));
        hint.dismiss();

        option(question(exam, "101"), 0);
        // The chosen option's radio button is checked in the question's list.
        assertTrue(((RadioButton) ((RecyclerView) question(exam, "101").findViewById(R.id.recyclerQuestionsAndOptions)).getChildAt(0)).isChecked());
        click(exam, R.id.btnNextQuestion);
        // The mark count is pluralised: "[1 mark]" but "[2 marks]".
        assertEquals("Question 2 [2 marks]", text(exam, R.id.txtQuestionNumber));
        assertEquals(View.VISIBLE, exam.findViewById(R.id.btnPreviousQuestion).getVisibility());
        option(question(exam, "102"), 1);
        click(exam, R.id.btnNextQuestion);
        assertEquals("Question 3 [5 marks]", text(exam, R.id.txtQuestionNumber));
        assertEquals(View.VISIBLE, exam.findViewById(R.id.btnSubmitExam).getVisibility());
        EditText answer = (EditText) question(exam, "103").findViewById(R.id.etAnswer);
        answer.setText("Leaves use sunlight water and air");
        // Six space-separated words, "Leaves use sunlight water and air", counted against a limit
        // of 50.
        assertEquals("6/50", ((TextView) question(exam, "103").findViewById(R.id.tvWordCount)).getText().toString());

        click(exam, R.id.btnSubmitExam);
        AlertDialog confirm = (AlertDialog) dialog();
        assertEquals("Are you sure you want to submit your entry", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the server's data until the submission lands, then idles 100 ms so that the result
        // dialog gets shown.
        assertTrue(TestSupport.idleUntil(() -> submission("11", "501") != null, 5000));
        TestSupport.idleUntil(() -> false, 100);
        // 3 of 3: the options chosen for questions 101 and 102 both count, worth 1 and 2 marks;
        // the subjective question is not part of this score.
        assertTrue(message(dialog()).startsWith("Thank you for your attempt!\n\nYou scored 3 of 3 in the objective questions."));

        JsonObject stored = submission("11", "501");
        assertFalse(stored.get("autoSubmitted").getAsBoolean());
        // Clicked option positions 0 and 1 are stored as option ids 1 and 5.
        assertEquals(1, answered(stored, 101).get("questionOptionId").getAsInt());
        assertEquals(5, answered(stored, 102).get("questionOptionId").getAsInt());
        assertEquals("Leaves use sunlight water and air", answered(stored, 103).get("subjectiveAnswer").getAsString());
        // An answered subjective question is stored with isBlankSubmit "0".
        assertEquals("0", answered(stored, 103).get("isBlankSubmit").getAsString());
        // The local copy is gone and the exam has left the list.
        assertTrue(AppUtils.databaseHandler.getExamAnswers("11").isEmpty());
        assertNull(pick("501", "Science quiz"));
    }

    @Test
    public void leavingAndReopeningRestoresAnswersAndTime() throws Exception {
        Intent intent = pick("502", "Science quiz");
        ActivityController<TakeExamActivity> first = Robolectric.buildActivity(TakeExamActivity.class, intent);
        TakeExamActivity exam = take(first);
        // Option position 2, stored as option id 3 after the reopening.
        option(question(exam, "101"), 2);
        click(exam, R.id.btnNextQuestion);
        click(exam, R.id.btnNextQuestion);
        ((EditText) question(exam, "103").findViewById(R.id.etAnswer)).setText("Photosynthesis in the leaves");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        click(exam, R.id.btnPreviousQuestion);
        // Tearing down through the controller runs pause, stop and destroy, so whatever the
        // activity saves on leaving is done before the second sitting.
        first.pause().stop().destroy();

        ActivityController<TakeExamActivity> second = Robolectric.buildActivity(TakeExamActivity.class, intent);
        TakeExamActivity again = take(second);
        // With 10 minutes allocated and 60 s spent, the clock shows at most 00:09:00; the lower
        // bound allows a few seconds more to have passed.
        assertClock("00:08:55", "00:09:00", text(again, R.id.txtTimerClock));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View bar = ((android.view.ViewGroup) again.findViewById(R.id.progressTimer)).getChildAt(0);
        // The timer bar's progress is read by reflection from its private field; at most 90 fits
        // 60 s spent of 600 s, showing that the bar starts from the saved time.
        Field p = bar.getClass().getDeclaredField("progress");
        p.setAccessible(true);
        assertTrue(p.getFloat(bar) <= 90f);
        assertEquals(3, answer(again, 101).getQuestionOptionId());
        assertNull(answer(again, 101).getSubjectiveAnswer());
        // Question 102 was never answered in either sitting, so it comes back flagged blank with
        // "1".
        assertEquals("1", answer(again, 102).getIsBlankSubmit());
        assertEquals("Photosynthesis in the leaves", answer(again, 103).getSubjectiveAnswer());
        assertTrue(((RadioButton) ((RecyclerView) question(again, "101").findViewById(R.id.recyclerQuestionsAndOptions)).getChildAt(2)).isChecked());
        assertEquals("Photosynthesis in the leaves", ((EditText) question(again, "103").findViewById(R.id.etAnswer)).getText().toString());
        // Four words in the restored answer, "Photosynthesis in the leaves".
        assertEquals("4/50", ((TextView) question(again, "103").findViewById(R.id.tvWordCount)).getText().toString());
        // Time spent adds up over sittings.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        click(again, R.id.btnNextQuestion);
        second.pause().stop().destroy();
        // After two sittings of 60 s each, the third opening shows at most 00:08:00.
        assertClock("00:07:55", "00:08:00", text(take(Robolectric.buildActivity(TakeExamActivity.class, intent)), R.id.txtTimerClock));
    }

    @Test
    public void compulsoryExamWithABlankAnswerRefusesToSubmit() {
        Intent intent = pick("503", "Maths test");
        TakeExamActivity exam = take(Robolectric.buildActivity(TakeExamActivity.class, intent));
        // Shuffled exam: objective questions first, then the subjective ones numbered apart.
        assertEquals("Question 1 [1 mark]", text(exam, R.id.txtQuestionNumber));
        assertEquals(View.GONE, exam.findViewById(R.id.imgShowHint).getVisibility());
        option(question(exam, "201"), 1);
        click(exam, R.id.btnNextQuestion);
        assertTrue(text(exam, R.id.txtQuestionNumber).startsWith("Subjective Question 1 ["));
        click(exam, R.id.btnNextQuestion);
        // The subjective question is left blank when submit is pressed.
        click(exam, R.id.btnSubmitExam);
        assertEquals("Answering all questions in this examination is compulsory Please answer all questions before submitting",
                message(dialog()));
        dialog().dismiss();
        exam.onBackPressed();
        // Back shows the same compulsory-answer dialog instead of leaving.
        assertTrue(message(dialog()).startsWith("Answering all questions"));
        // Idles 300 ms so that any request that were sent would have time to land before checking
        // that none did.
        TestSupport.idleUntil(() -> false, 300);
        assertNull(submission("12", "503"));
        assertFalse(exam.isFinishing());
    }

    @Test
    public void textAndFileAnswerRules() throws Exception {
        Intent intent = pick("504", "Maths test");
        ActivityController<TakeExamActivity> first = Robolectric.buildActivity(TakeExamActivity.class, intent);
        TakeExamActivity exam = take(first);
        goTo(exam, 202);
        EditText answer = (EditText) question(exam, "202").findViewById(R.id.etAnswer);
        // Copy/paste is not allowed here: an insertion of more than 10 characters is undone.
        answer.setText("thirteen and seventeen");
        assertEquals("", answer.getText().toString());
        // After the paste is undone the question counts as blank again.
        assertEquals("1", answer(exam, 202).getIsBlankSubmit());
        // Typing goes in; once the word limit (5) is reached no more text goes in.
        type(answer, "a b c d e f");
        // Typing "a b c d e f": the space after the fifth word still goes in, the "f" is refused,
        // and the kept answer is trimmed to "a b c d e".
        assertEquals("a b c d e ", answer.getText().toString());
        assertEquals("5/5", ((TextView) question(exam, "202").findViewById(R.id.tvWordCount)).getText().toString());
        assertEquals("a b c d e", answer(exam, 202).getSubjectiveAnswer());
        // An empty insertion is not over 10 characters, so it passes the paste rule and clears the
        // field.
        answer.setText("");
        // Typed one character at a time, the 18 characters of "seventeen nineteen" get past the
        // paste rule.
        type(answer, "seventeen nineteen");

        // The file question: a picked document is uploaded and its URL kept with the answer.
        goTo(exam, 203);
        View files = question(exam, "203");
        assertEquals(View.VISIBLE, files.findViewById(R.id.btnUploadFiles).getVisibility());
        // Before any upload, this file question shows the upload button and hides the text answer
        // area.
        assertEquals(View.GONE, files.findViewById(R.id.rlAnswerContainer).getVisibility());
        File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "solution.pdf");
        Files.write(doc.toPath(), "%PDF-1.4 worked solution".getBytes());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(doc.getAbsolutePath());
        // Delivers the picker's result straight to the question fragment, as if the document
        // picker had returned this path.
        fragment(exam, "203").onActivityResult(FilePickerConst.REQUEST_CODE_DOC, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_DOCS", picked));
        // The upload is asynchronous, so the test waits for the returned URL to be added to the
        // answer.
        assertTrue(TestSupport.idleUntil(() -> answer(exam, 203).getFileUrlList().size() == 1, 5000));
        assertTrue(answer(exam, 203).getFileUrlList().get(0).endsWith("solution.pdf"));
        assertEquals("0", answer(exam, 203).getIsBlankSubmit());
        assertEquals(1, ((ListView) files.findViewById(R.id.listviewFilesUploaded)).getAdapter().getCount());
        goTo(exam, 202);
        first.pause().stop().destroy();

        // Reopened: the long typed answer and the file are back, and no other question's flag changed.
        TakeExamActivity again = take(Robolectric.buildActivity(TakeExamActivity.class, intent));
        assertEquals("seventeen nineteen", ((EditText) question(again, "202").findViewById(R.id.etAnswer)).getText().toString());
        assertEquals("seventeen nineteen", answer(again, 202).getSubjectiveAnswer());
        assertEquals(1, ((ListView) question(again, "203").findViewById(R.id.listviewFilesUploaded)).getAdapter().getCount());
        // Question 201 was never touched by this student, so it stays blank.
        assertEquals("1", answer(again, 201).getIsBlankSubmit());
    }

    @Test
    public void timerReachingZeroSubmitsWithAutoSubmitted() {
        Intent intent = pick("505", "Maths test");
        assertEquals("00:00:30", intent.getStringExtra("timeAllocated"));
        TakeExamActivity exam = take(Robolectric.buildActivity(TakeExamActivity.class, intent));
        option(question(exam, "201"), 1);
        // 31 s takes the clock past the 30 s allowed; the exam submits itself with no click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(TestSupport.idleUntil(() -> submission("12", "505") != null, 5000));
        JsonObject stored = submission("12", "505");
        assertTrue(stored.get("autoSubmitted").getAsBoolean());
        // Score 1: option position 1 of question 201 earns its 1 mark.
        assertEquals(1, stored.get("objectiveScore").getAsInt());
        assertEquals("00:00:00", text(exam, R.id.txtTimerClock));
    }

    @Test
    public void serverRefusalsCloseTheExam() {
        // Already submitted: the questions are refused with the server's reason.
        Intent intent = pick("506", "Science quiz");
        // The record is added after the listing was read, so the list still offered the exam but
        // the question fetch is refused.
        JsonObject done = new JsonObject();
        done.addProperty("examinationId", "11");
        done.addProperty("studentId", "506");
        server.data.getAsJsonObject("exams").getAsJsonArray("submissions").add(done);
        final TakeExamActivity exam = Robolectric.buildActivity(TakeExamActivity.class, intent).setup().get();
        assertTrue(TestSupport.idleUntil(exam::isFinishing, 5000));
        assertEquals("You have already submitted this examination.", ShadowToast.getTextOfLatestToast());
        server.data.getAsJsonObject("exams").getAsJsonArray("submissions").remove(done);
    }

    @Test
    public void offlineExamIgnoresNextAndHasNoHint() {
        Intent intent = pick("507", "Science quiz");
        // With no active network, ConnectivityManager reports the device as offline before the
        // exam opens.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TakeExamActivity exam = Robolectric.buildActivity(TakeExamActivity.class, intent).setup().get();
        click(exam, R.id.btnNextQuestion);
        // Next did nothing, so Previous stays hidden on the first question.
        assertEquals(View.GONE, exam.findViewById(R.id.btnPreviousQuestion).getVisibility());
        click(exam, R.id.imgShowHint);
        assertEquals("There is no hint for this question", message(dialog()));
    }

    @Test
    public void failedUploadAndClosedExamLeaveNoAnswer() throws Exception {
        ActivityController<TakeExamActivity> c = Robolectric.buildActivity(TakeExamActivity.class, pick("508", "Maths test"));
        TakeExamActivity exam = take(c);
        goTo(exam, 203);
        File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lost.pdf");
        Files.write(doc.toPath(), "%PDF-1.4 x".getBytes());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(doc.getAbsolutePath());
        // The upload is answered with an HTTP error (no such path).
        WebServiceURLS.setBaseUrl(server.baseUrl() + "gone/");
        fragment(exam, "203").onActivityResult(FilePickerConst.REQUEST_CODE_DOC, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_DOCS", picked));
        assertTrue(TestSupport.idleUntil(() -> "Error while uploading file".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A failed upload adds no URL to the answer.
        assertTrue(answer(exam, 203).getFileUrlList().isEmpty());
        // A closed exam's timer no longer runs out and submits it.
        TestSupport.server();
        c.pause().stop().destroy();
        // 31 s is past this exam's 30 s limit, so a timer still running would have submitted; the
        // extra second of idling gives any request time to land.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        TestSupport.idleUntil(() -> false, 1000);
        // No submission may reach the server for student 508.
        assertNull(submission("12", "508"));
    }
}
