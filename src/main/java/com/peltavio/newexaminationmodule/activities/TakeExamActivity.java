/*
 * Runs one timed exam attempt: it fetches the questions for the exam id passed in the launching
 * intent, shows them one page at a time in a pager, and submits the collected answers. On load,
 * every question gets a default answer entry, and any answers already stored in the local database
 * for this exam replace those defaults, so an interrupted attempt resumes where it stopped. The
 * Previous, Next and Submit clicks first write the current page's answer and the time spent to the
 * database, then move currentItem and the pager together and rebuild the heading. When a time
 * allowance is given, a one-second countdown and a 100 ms progress-bar loop run side by side, and
 * the countdown submits automatically at zero.
 */
package com.peltavio.newexaminationmodule.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.newexaminationmodule.adapters.QuestionsViewPagerAdapter;
import com.peltavio.newexaminationmodule.models.request.ExamOptionsSelected;
import com.peltavio.newexaminationmodule.models.request.ExamSubmissionRequest;
import com.peltavio.newexaminationmodule.models.request.ExaminationFetchQuestionsRequest;
import com.peltavio.newexaminationmodule.models.response.core.ExamQuestionsData;
import com.peltavio.newexaminationmodule.models.response.core.ExaminationListingItem;
import com.peltavio.newexaminationmodule.models.response.wrapper.ExamFetchQuestionsResponse;
import com.peltavio.newexaminationmodule.models.response.wrapper.SubmitExaminationResponse;
import com.peltavio.newexaminationmodule.restClient.ExaminationRestClient;
import com.peltavio.newexaminationmodule.utils.ExaminationSettingsObject;
import com.peltavio.newexaminationmodule.utils.NonSwipeableViewPager;
import com.peltavio.newexaminationmodule.utils.RectangularProgress;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TakeExamActivity extends AppCompatActivity {
    private NonSwipeableViewPager viewpagerExamQuestions;
    private TextView txtTestTitle, txtTimerClock, txtQuestionNumber;
    private AppCompatImageView imgShowHint;
    private AppCompatButton btnNextQuestion, btnPreviousQuestion, btnSubmitExam;
    private RectangularProgress rectangularProgress;
    private RelativeLayout progressTimer;
    private Runnable runnable;
    private Handler handler;
    /**
     * Both hold milliseconds. totalTimeAllocated is the full allowance and stays fixed as the
     * divisor of the progress bar, while timerValue counts down from the remaining time;
     * "01:30:00" gives 5,400,000 for both until startTimer resets timerValue.
     */
    private int timerValue = 0, totalTimeAllocated = 0;
    /**
     * All three come from the intent extras; timeAllocated is expected as "HH:MM:SS", and
     * userString is only passed back unchanged in the submission request.
     */
    private String timeAllocated = "", examinationName = "", userString = "";
    public String examinationId = "";
    /**
     * One index serves three lists at once: the pager page, examQuestionsDataList and
     * examOptionsSelected. They line up because examOptionsSelected is built in getAllQuestions
     * order, the same list the pager shows.
     */
    public int currentItem;
    private QuestionsViewPagerAdapter questionsViewPagerAdapter;
    /**
     * Holds one entry per question in page order, and the whole list is sent on submit; it stays
     * empty until the questions load.
     */
    public List<ExamOptionsSelected> examOptionsSelected = new ArrayList<>();
    private CountDownTimer countdownTimer;
    /**
     * Milliseconds counted from the start of the full allowance, so it already includes time from
     * earlier sittings; it stays 0 until the first countdown tick.
     */
    private long timeSpent = 0;
    private Dialog pdProgress;
    private ExaminationSettingsObject examinationSettings;
    private List<ExamQuestionsData> examQuestionsDataList;
    /**
     * Set only when the settings ask for shuffling. While totalSubjective stays 0, every heading
     * reads "Question n" with no subjective numbering.
     */
    private int totalSubjective = 0, totalObjective = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings are read and allowScreenCapture is called before the layout is inflated.
        if (getIntent().getExtras() != null) {
            examinationSettings = (ExaminationSettingsObject) getIntent().getExtras().getSerializable("examinationSettings");
        }
        if (examinationSettings != null) {
            examinationSettings.allowScreenCapture();
        }
        setContentView(R.layout.take_exam);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (getIntent().getExtras() != null) {
            userString = getIntent().getExtras().getString("userString");
            timeAllocated = getIntent().getExtras().getString("timeAllocated");
            examinationName = getIntent().getExtras().getString("examinationName");
            examinationId = getIntent().getExtras().getString("examinationId");
            // A missing or malformed time string parses to 0 here.
            timerValue = convertTimeToMilliseconds(timeAllocated);
            totalTimeAllocated = timerValue;
        }
        viewpagerExamQuestions = (NonSwipeableViewPager) findViewById(R.id.viewpagerExamQuestions);
        txtTestTitle = (TextView) findViewById(R.id.txtTestTitle);
        txtTimerClock = (TextView) findViewById(R.id.txtTimerClock);
        txtQuestionNumber = (TextView) findViewById(R.id.txtQuestionNumber);
        imgShowHint = (AppCompatImageView) findViewById(R.id.imgShowHint);
        progressTimer = (RelativeLayout) findViewById(R.id.progressTimer);
        btnPreviousQuestion = (AppCompatButton) findViewById(R.id.btnPreviousQuestion);
        btnNextQuestion = (AppCompatButton) findViewById(R.id.btnNextQuestion);
        btnSubmitExam = (AppCompatButton) findViewById(R.id.btnSubmitExam);
        btnPreviousQuestion.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_left_arrow, 0, 0, 0);
        btnNextQuestion.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_exam_right_arrow, 0);
        imgShowHint.setImageResource(R.drawable.ic_show_hint);

        // The progress bar is built in code, added to the timer container and starts full at 100.
        rectangularProgress = new RectangularProgress(this);
        progressTimer.addView(rectangularProgress);
        rectangularProgress.setProgress(100);

        txtTestTitle.setText(examinationName);
        txtTestTitle.setSelected(true);
        currentItem = 0;
        if (examinationSettings != null && examinationSettings.isShowHints()) {
            imgShowHint.setVisibility(View.VISIBLE);
        } else {
            imgShowHint.setVisibility(View.GONE);
        }
        // The first page has no predecessor, so Previous starts hidden.
        btnPreviousQuestion.setVisibility(View.GONE);

        progressTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logQuestionAudit("timer_clicked");
            }
        });
        // Saves before moving because saveAnswerToDB writes the entry at currentItem; moving first
        // would store the wrong question's answer.
        btnPreviousQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logQuestionAudit("prev_clicked");
                saveAnswerToDB();
                btnNextQuestion.setVisibility(View.VISIBLE);
                btnSubmitExam.setVisibility(View.GONE);
                int tempCurrentItem;
                // Landing on page 0 hides Previous. Moving from any later page keeps Previous
                // visible only if the settings allow going back.
                if (currentItem == 1) {
                    btnPreviousQuestion.setVisibility(View.GONE);
                    currentItem--;
                    viewpagerExamQuestions.setCurrentItem(currentItem);
                } else if (currentItem > 0) {
                    if (examinationSettings != null && examinationSettings.isCanGoBack()) {
                        btnPreviousQuestion.setVisibility(View.VISIBLE);
                    }
                    currentItem--;
                    viewpagerExamQuestions.setCurrentItem(currentItem);
                }
                // Runs on every click, even at page 0 where currentItem does not change.
                performAutoClickOnQuestion();
                String questionType;
                // Subjective questions follow the objective ones and are numbered from 1 again.
                // With 5 objective and 3 subjective, index 6 gives 6 - 5 = 1, shown as "Subjective
                // Question 2".
                if (totalSubjective == 0) {
                    questionType = "Question ";
                    tempCurrentItem = currentItem;
                } else {
                    if (currentItem > totalObjective - 1) {
                        tempCurrentItem = currentItem - totalObjective;
                        questionType = "Subjective Question ";
                    } else {
                        tempCurrentItem = currentItem;
                        questionType = "Question ";
                    }
                }
                // A score of exactly "1" reads "1 mark"; any other value, such as "2", reads "2
                // marks".
                String marksString = examQuestionsDataList.get(currentItem).getScore() + (examQuestionsDataList.get(currentItem).getScore().equals("1") ? " mark" : " marks");
                txtQuestionNumber.setText(questionType + "" + (tempCurrentItem + 1) + " [" + marksString + "]");
            }
        });
        btnNextQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logQuestionAudit("next_clicked");
                // Nothing to move through until the questions have loaded.
                if (examQuestionsDataList == null) {
                    return;
                }
                // The answer on the page being left is saved before currentItem advances.
                saveAnswerToDB();
                if (examinationSettings != null && examinationSettings.isCanGoBack()) {
                    btnPreviousQuestion.setVisibility(View.VISIBLE);
                }
                int tempCurrentItem;
                // From the second-to-last index the move lands on the last page, so Next is
                // swapped for Submit. With 4 questions, index 2 moves to 3 and Next disappears.
                if (examQuestionsDataList != null && currentItem == examQuestionsDataList.size() - 2) {
                    btnNextQuestion.setVisibility(View.GONE);
                    btnSubmitExam.setVisibility(View.VISIBLE);
                    currentItem++;
                    viewpagerExamQuestions.setCurrentItem(currentItem);
                } else if (examQuestionsDataList != null && currentItem < examQuestionsDataList.size()) {
                    currentItem++;
                    viewpagerExamQuestions.setCurrentItem(currentItem);
                }
                // Each move also schedules an automatic click on the new page half a second later.
                performAutoClickOnQuestion();
                String questionType;
                if (totalSubjective == 0) {
                    questionType = "Question ";
                    tempCurrentItem = currentItem;
                } else {
                    if (currentItem > totalObjective - 1) {
                        tempCurrentItem = currentItem - totalObjective;
                        questionType = "Subjective Question ";
                    } else {
                        tempCurrentItem = currentItem;
                        questionType = "Question ";
                    }
                }
                String marksString = "";
                // A null question entry shows "1 mark". Any exception is reported to the server
                // with the exam id, the index and the list size, and leaves marksString empty in
                // the heading.
                try {
                    marksString = (examQuestionsDataList != null && examQuestionsDataList.get(currentItem) == null ? "1 mark"
                            :
                            examQuestionsDataList.get(currentItem).getScore() + (examQuestionsDataList.get(currentItem).getScore().equals("1") ? " mark" : " marks")
                    );
                } catch (Exception e) {
                    AppUtils.sendExceptionToServer(e, "examinationId: " + examinationId + " | currentItem: " + currentItem + " | examQuestionsDataList.size() = " + examQuestionsDataList.size());
                }
                txtQuestionNumber.setText(questionType + "" + (tempCurrentItem + 1) + " [" + marksString + "]");
            }
        });
        btnSubmitExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logQuestionAudit("submit_clicked");
                saveAnswerToDB();
                // The same check runs either way. A compulsory exam blocks submission until
                // everything is answered, while other exams only add a warning to the confirmation
                // text.
                if (examinationSettings != null && examinationSettings.isCompulsory()) {
                    boolean allQuestionsAnswered = checkForAllQuestionsAnswered();
                    if (allQuestionsAnswered) {
                        showConfirmationDialog(App.getContext().getResources().getString(R.string.are_you_sure_you_want_to_submit_your_entry));
                    } else {
                        showCompulsoryMessage();
                    }
                } else {
                    boolean allQuestionsAnswered = checkForAllQuestionsAnswered();
                    if (allQuestionsAnswered) {
                        showConfirmationDialog(App.getContext().getResources().getString(R.string.are_you_sure_you_want_to_submit_your_entry));
                    } else {
                        showConfirmationDialog(App.getContext().getResources().getString(R.string.there_are_unanswered_questions_left_in_this_examination) + " " + App.getContext().getResources().getString(R.string.are_you_sure_you_want_to_submit_your_entry));
                    }
                }
            }
        });
        imgShowHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logQuestionAudit("hint_clicked");
                // The hint is looked up by the pager's current page. An empty hint, or no questions
                // loaded yet, shows the fallback text instead.
                if (examQuestionsDataList != null && !examQuestionsDataList.get(viewpagerExamQuestions.getCurrentItem()).getHint().equalsIgnoreCase("")) {
                    showHintDialog(examQuestionsDataList.get(viewpagerExamQuestions.getCurrentItem()).getHint());
                } else {
                    showHintDialog(App.getContext().getResources().getString(R.string.there_is_no_hint_for_this_question));
                }
            }
        });
        // Without a network the error is shown and the screen stays open with no questions loaded
        // and no timer running.
        if (AppUtils.isNetworkAvailable(TakeExamActivity.this)) {
            getExamQuestionsFromServer();
        } else {
            AppUtils.showInternetError(TakeExamActivity.this);
        }
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, TakeExamActivity.this, getClass().getSimpleName(), "Take Exam");
    }

    /**
     * Reads currentItem when the delayed task runs, not when it is posted, so quick repeated
     * clicks all act on the latest page. The size check avoids indexing past the fragments the
     * adapter has built, and any exception from the page is swallowed.
     */
    private void performAutoClickOnQuestion() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (questionsViewPagerAdapter != null && questionsViewPagerAdapter.fragmentList != null && questionsViewPagerAdapter.fragmentList.size() > currentItem){
                        questionsViewPagerAdapter.fragmentList.get(currentItem).performAutoClick();
                    }
                } catch (Exception e) { }
            }
        }, 500);
    }

    /**
     * Draws the remaining share before it counts down by one 100 ms step, then reschedules itself
     * until timerValue goes negative. With a 60,000 ms total and 30,000 ms left the bar shows 50;
     * after the last step it is reset to 100.
     */
    private void updateProgress() {
        rectangularProgress.setProgress((timerValue / (float) totalTimeAllocated) * 100);
        timerValue -= 100;
        if (timerValue >= 0) {
            handler.postDelayed(runnable, 100);
        } else {
            rectangularProgress.setProgress(100);
        }
    }

    /**
     * Turns "HH:MM:SS" into milliseconds; "00:45:30" gives (0 + 2700 + 30) * 1000 = 2,730,000. A
     * null string, a missing part or a non-numeric part returns 0.
     */
    private int convertTimeToMilliseconds(String time) {
        int minutes = 0, hours = 0, seconds = 0;
        try {
            hours = Integer.parseInt(time.split(":")[0]);
            minutes = Integer.parseInt(time.split(":")[1]);
            seconds = Integer.parseInt(time.split(":")[2]);
        } catch (Exception e) {
            return 0;
        }
        return ((hours * 3600) + (minutes * 60) + seconds) * 1000;
    }

    public void startTimer(long totalTimeTOCompleteTheTest, long interval) {
        // Subtracts the time already stored in the database for this exam from the full allowance.
        // With 3,600,000 allowed and 600,000 stored, 3,000,000 remain and the clock starts near
        // 00:50:00.
        final long timeLeft = Math.abs(totalTimeTOCompleteTheTest - AppUtils.databaseHandler.getTimeSpentInExam(examinationId));
        // The progress bar starts from the same remaining time.
        timerValue = (int) timeLeft;
        countdownTimer = new CountDownTimer(timeLeft, interval) {

            // callback function
            public void onTick(long millisUntilFinished) {
                // Splits the remaining seconds into zero-padded hours, minutes and seconds;
                // 3,725,000 ms is 3725 s, shown as 01:02:05.
                long totalSeconds = millisUntilFinished / 1000;
                txtTimerClock.setText(String.format("%02d", totalSeconds / 3600) + ":"
                        + String.format("%02d", (totalSeconds / 60) % 60) + ":"
                        + String.format("%02d", totalSeconds % 60));
                // Measured against the full allocation, so time from earlier sittings stays counted.
                // saveAnswerToDB writes it as the exam's time spent on every navigation or submit click.
                timeSpent = totalTimeTOCompleteTheTest - millisUntilFinished;
            }

            // callback function
            public void onFinish() {
                txtTimerClock.setText("00:00:00");
                // Submits with the auto-submitted flag set, unless the screen is already closing.
                if (!isFinishing()) {
                    submitExamination(true);
                }
                cancel();
            }
        };
        countdownTimer.start();
    }

    /**
     * Shows the blocking progress dialog, then waits for the asynchronous fetch. Retrofit on
     * Android delivers both callbacks on the main thread, so they can touch views directly.
     */
    private void getExamQuestionsFromServer() {
        showProgress();
        Call<ExamFetchQuestionsResponse> call = ExaminationRestClient.getInstance().getApiService().fetchQuestionsForExamination(createRequestToFetchQuestions());
        call.enqueue(new Callback<ExamFetchQuestionsResponse>() {
            @Override
            public void onResponse(Call<ExamFetchQuestionsResponse> call, Response<ExamFetchQuestionsResponse> response) {
                hideProgress();
                if (response.isSuccessful() && response.body().isOk()) {
                    // The objective and subjective counts are taken before
                    // shuffleSubjectiveQuestions runs, and getAllQuestions is read only after that
                    // call.
                    if (examinationSettings != null && examinationSettings.isShuffle()) {
                        totalObjective = response.body().getResponseObject().getObjectiveQuestions().size();
                        totalSubjective = response.body().getResponseObject().getSubjectiveQuestions().size();
                        response.body().getResponseObject().shuffleSubjectiveQuestions();
                    }
                    // Each question gets a fresh default entry holding its id, parsed to an int,
                    // and its question type; a non-numeric id throws here.
                    examOptionsSelected = new ArrayList<>();
                    for (int i = 0; i < response.body().getResponseObject().getAllQuestions().size(); i++) {
                        List<ExamQuestionsData> tempResponseObject = response.body().getResponseObject().getAllQuestions();
                        ExamOptionsSelected tempExamOptionsSelected = new ExamOptionsSelected(Integer.parseInt(tempResponseObject.get(i).getQuestionId()), 0, "1");
                        tempExamOptionsSelected.setQuestionType(tempResponseObject.get(i).getQuestionType());
                        examOptionsSelected.add(tempExamOptionsSelected);
                    }

                    // Stored answers overwrite the defaults at the same position, so order is
                    // kept. A stored answer whose question is not in this response gives -1 and is
                    // dropped; if two share an id, the later one wins.
                    List<ExamOptionsSelected> databaseExamOptionsSelected = AppUtils.databaseHandler.getExamAnswers(examinationId);
                    for (ExamOptionsSelected tempDatabaseExamOptionsSelected : databaseExamOptionsSelected) {
                        int pos = getPosOfQuestion(tempDatabaseExamOptionsSelected.getQuestionId());
                        if (pos != -1) {
                            examOptionsSelected.remove(pos);
                            examOptionsSelected.add(pos, tempDatabaseExamOptionsSelected);
                        }
                    }
                    // The pages are shown before the timers start, so a short allowance cannot
                    // submit before the questions are visible.
                    showQuestionsAndOptions(response.body().getResponseObject().getAllQuestions());
                    // Timing starts only when an allowance is given and is not "00:00:00";
                    // otherwise the progress area is hidden and nothing submits automatically.
                    if (timeAllocated != null && !timeAllocated.trim().equals("") && !timeAllocated.equalsIgnoreCase("00:00:00")) {
                        progressTimer.setVisibility(View.VISIBLE);
                        handler = new Handler();
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                updateProgress();
                            }
                        };
                        handler.postDelayed(runnable, 100);
                        // The full allowance is passed in; startTimer itself subtracts the time
                        // already spent.
                        startTimer(convertTimeToMilliseconds(timeAllocated), 1000);
                    } else {
                        progressTimer.setVisibility(View.GONE);
                    }
                } else {
                    // Any failed or not-ok response closes the screen after a toast, using the
                    // server message when one is present.
                    if (response.body() != null && response.body().getMessage() != null) {
                        Toast.makeText(TakeExamActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(TakeExamActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }

            }

            @Override
            public void onFailure(Call<ExamFetchQuestionsResponse> call, Throwable t) {
                // A transport failure only shows a toast and leaves the screen open without
                // questions.
                hideProgress();
                Toast.makeText(TakeExamActivity.this, App.getContext().getResources().getString(R.string.houston_we_have_a_problem), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A linear scan that returns the first entry with a matching question id, or -1 if none
     * matches.
     */
    private int getPosOfQuestion(int questionId) {
        for (int i = 0; i < examOptionsSelected.size(); i++) {
            if (examOptionsSelected.get(i).getQuestionId() == questionId) {
                return i;
            }
        }
        return -1;
    }

    private void showQuestionsAndOptions(List<ExamQuestionsData> questions) {
        examQuestionsDataList = questions;
        // Setting the offscreen limit above the question count keeps every question page in memory
        // instead of recreating it as the user moves between pages.
        viewpagerExamQuestions.setOffscreenPageLimit(questions.size() + 1);
        // A single question has nowhere to go, so only Submit is shown.
        if (examQuestionsDataList.size() == 1) {
            btnPreviousQuestion.setVisibility(View.GONE);
            btnNextQuestion.setVisibility(View.GONE);
            btnSubmitExam.setVisibility(View.VISIBLE);
        }
        // The adapter is handed this activity along with the questions and the fragment manager.
        questionsViewPagerAdapter = new QuestionsViewPagerAdapter(questions, getSupportFragmentManager(), TakeExamActivity.this);
        viewpagerExamQuestions.setAdapter(questionsViewPagerAdapter);

        // Builds the first heading for currentItem, which is still 0 at this point, using the same
        // numbering as the navigation clicks.
        int tempCurrentItem;
        String questionType;
        if (totalSubjective == 0) {
            questionType = "Question ";
            tempCurrentItem = currentItem;
        } else {
            if (currentItem > totalObjective - 1) {
                tempCurrentItem = currentItem - totalObjective;
                questionType = "Subjective Question ";
            } else {
                questionType = "Question ";
                tempCurrentItem = currentItem;
            }
        }
        String marksString = examQuestionsDataList.get(currentItem).getScore() + (examQuestionsDataList.get(currentItem).getScore().equals("1") ? " mark" : " marks");
        txtQuestionNumber.setText(questionType + "" + (tempCurrentItem + 1) + " [" + marksString + "]");
    }

    /**
     * One dialog is created on first use and reused after that. It cannot be cancelled by the
     * user, and any error while showing it is ignored.
     */
    public void showProgress() {
        try {
            if (pdProgress == null) {
                pdProgress = DialogHandler.getInstance().createProgress(this, TakeExamActivity.this);
                pdProgress.setCancelable(false);
            }
            pdProgress.show();
        } catch (Exception e) {

        }
    }

    public void hideProgress() {
        // Dismissing is skipped once the activity is finishing.
        if (pdProgress != null && pdProgress.isShowing() && !isFinishing()) {
            pdProgress.dismiss();
        }
    }

    private ExaminationFetchQuestionsRequest createRequestToFetchQuestions() {
        ExaminationFetchQuestionsRequest examinationFetchQuestionsRequest = new ExaminationFetchQuestionsRequest();
        examinationFetchQuestionsRequest.setSchoolId(SP.SCHOOL_ID());
        examinationFetchQuestionsRequest.setAcademicYearId(SP.ACADEMIC_YEAR_ID());
        // examinationId is parsed as an int here, so a non-numeric id throws while the progress
        // dialog is already showing.
        examinationFetchQuestionsRequest.setExaminationId(Integer.parseInt(examinationId));
        examinationFetchQuestionsRequest.setUserId(SP.USER_ID());
        return examinationFetchQuestionsRequest;
    }

    private void showHintDialog(String reason) {
        new AlertDialog.Builder(this)
                .setTitle(App.getContext().getResources().getString(R.string.hint))
                .setMessage(reason)
                .setPositiveButton(App.getContext().getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setIcon(R.drawable.ic_show_hint)
                .show();
    }

    /**
     * The ids come from shared preferences and default to "". The whole answer list is sent,
     * including untouched default entries; autoSubmitted is true only when the countdown runs out.
     */
    private ExamSubmissionRequest createRequestToSubmitExamination(boolean autoSubmitted) {
        ExamSubmissionRequest examSubmissionRequest = new ExamSubmissionRequest();
        examSubmissionRequest.setSchoolId(AppUtils.sharedpreferences.getString("schoolId", ""));
        examSubmissionRequest.setAcademicYearId(AppUtils.sharedpreferences.getString("academicYearId", ""));
        examSubmissionRequest.setStudentId(AppUtils.sharedpreferences.getString("userId", ""));
        examSubmissionRequest.setExaminationId(examinationId);
        examSubmissionRequest.setSubmittedAnswers(examOptionsSelected);
        examSubmissionRequest.setUserString(userString);
        examSubmissionRequest.setAutoSubmitted(autoSubmitted);
        return examSubmissionRequest;
    }

    private void submitExamination(boolean autoSubmitted) {
        showProgress();
        ExaminationRestClient.getInstance().getApiService().submitAnswerByStudent(createRequestToSubmitExamination(autoSubmitted)).enqueue(new Callback<SubmitExaminationResponse>() {
            @Override
            public void onResponse(Call<SubmitExaminationResponse> call, Response<SubmitExaminationResponse> response) {
                hideProgress();
                // A not-ok body shows the response status message and closes the screen.
                if (response.isSuccessful() && !response.body().isOk()) {
                    Toast.makeText(TakeExamActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    finish();
                }
                // On success the locally stored exam data is deleted, so a later attempt does not
                // resume from it. The countdown is cancelled so it cannot submit a second time,
                // and the server's message is shown before the screen closes.
                if (response.isSuccessful() && response.body().isOk()) {
                    AppUtils.databaseHandler.deleteExam(examinationId);
                    Toast.makeText(TakeExamActivity.this, App.getContext().getResources().getString(R.string.examination_submitted_successfully), Toast.LENGTH_SHORT).show();
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                    showAfterSubmissionData(response.body().getMessage());
                } else {
                    if (response.body() != null && response.body().getMessage() != null) {
                        Toast.makeText(TakeExamActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TakeExamActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SubmitExaminationResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(TakeExamActivity.this, App.getContext().getResources().getString(R.string.houston_we_have_a_problem), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true right away when going back is not allowed. Otherwise any entry whose
     * getIsBlankSubmit is "1", in any letter case, makes it false; an empty list counts as all
     * answered.
     */
    private boolean checkForAllQuestionsAnswered() {
        boolean allQuestionsAnswered = true;
        if (examinationSettings != null && !examinationSettings.isCanGoBack()) {
            return true;
        }
        if (examOptionsSelected == null) {
            return false;
        }
        for (int i = 0; i < examOptionsSelected.size(); i++) {
            if (examOptionsSelected.get(i).getIsBlankSubmit().equalsIgnoreCase("1")) {
                allQuestionsAnswered = false;
            }
        }
        return allQuestionsAnswered;
    }

    private void showConfirmationDialog(String message) {
        // It cannot be dismissed by tapping outside. OK submits with autoSubmitted false only if a
        // network is available, and Cancel keeps the user in the exam.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Alert!")
                        .setMessage(message)
                        .setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (AppUtils.isNetworkAvailable(TakeExamActivity.this)) {
                                    submitExamination(false);
                                } else {
                                    AppUtils.showInternetError(TakeExamActivity.this);
                                }
                            }
                        })
                        .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        alertDialog.show();
    }

    private void showTimesUpDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(App.getContext().getResources().getString(R.string.alert))
                .setMessage(message)
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (AppUtils.isNetworkAvailable(TakeExamActivity.this)) {
                            submitExamination(false);
                        } else {
                            AppUtils.showInternetError(TakeExamActivity.this);
                        }
                    }
                });
        alertDialog.show();
    }

    /**
     * The server message follows a fixed thank-you line. The screen closes only when OK is
     * pressed, and the dialog is not shown if the activity is already finishing.
     */
    private void showAfterSubmissionData(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Information")
                .setMessage("Thank you for your attempt!\n\n" + message)
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        if (!isFinishing()){
            alertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        if (examinationSettings != null && examinationSettings.isCompulsory()) {
            boolean allQuestionsAnswered = checkForAllQuestionsAnswered();
            if (allQuestionsAnswered) {
                showConfirmationDialog(App.getContext().getResources().getString(R.string.are_you_sure_you_want_to_submit_your_entry));
            } else {
                showCompulsoryMessage();
            }
        } else {
            boolean allQuestionsAnswered = checkForAllQuestionsAnswered();
            if (allQuestionsAnswered) {
                showConfirmationDialog(App.getContext().getResources().getString(R.string.are_you_sure_you_want_to_submit_your_entry));
            } else {
                showConfirmationDialog(App.getContext().getResources().getString(R.string.there_are_unanswered_questions_left_in_this_examination) + " " + App.getContext().getResources().getString(R.string.are_you_sure_you_want_to_submit_your_entry));
            }
        }
    }

    /**
     * The countdown and the progress runnable die with the screen, so a destroyed screen never
     * auto-submits; a new one resumes from the time saved in the database.
     */
    @Override
    protected void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    /**
     * Only explains the compulsory rule; closing it leaves the user on the current page.
     */
    private void showCompulsoryMessage() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(App.getContext().getResources().getString(R.string.alert))
                .setMessage(App.getContext().getResources().getString(R.string.answering_all_questions_in_this_examination_is_compulsory) + " " + App.getContext().getResources().getString(R.string.please_answer_all_questions_before_submitting))
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Writes the answer entry at currentItem and the current timeSpent, so it must run before
     * currentItem changes. Before the questions load, examOptionsSelected is empty and the lookup
     * throws; the exception is caught and only printed.
     */
    private void saveAnswerToDB(){
        try {
            AppUtils.databaseHandler.insertAnswer(examinationId, examOptionsSelected.get(currentItem));
            ExaminationListingItem examinationListingItem = new ExaminationListingItem();
            examinationListingItem.setExamId(examinationId);
            examinationListingItem.setTimeSpent(timeSpent);
            AppUtils.databaseHandler.updateExam(examinationListingItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logQuestionAudit(String event){

    }

}
