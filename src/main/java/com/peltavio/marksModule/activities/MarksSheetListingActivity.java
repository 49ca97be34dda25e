/*
 * Lists a user's marksheets and opens the chosen one. onCreate binds the views, installs the row
 * click handler and asks FinalMarkSheetPresenter for data, which comes back through
 * populateFinalMarkSheet or onFailure. populateFinalMarkSheet builds one ConsolidatedMarksheet
 * list with the published simple marksheets first and the combined marksheets after them, and
 * records basicMarksheetCount as the boundary between the two. A tap below that boundary opens
 * MarkSheetDetails with the whole response passed through ObjectMover. A tap at or past it tries a
 * prebuilt PDF when the school is listed in preferences; otherwise, or when that request fails,
 * fetchFullMarkSheet asks the server for a marksheet URL.
 */
package com.peltavio.marksModule.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.marksModule.adapters.MarksSheetListingAdapter;
import com.peltavio.marksModule.documentViewer.MarksheetDocumentViewer;
import com.peltavio.marksModule.models.core.ConsolidatedMarksheet;
import com.peltavio.marksModule.models.request.FullMarksheetInput;
import com.peltavio.marksModule.models.response.core.CombinedMarksheetDetail;
import com.peltavio.marksModule.models.response.core.MarkSheetDetail;
import com.peltavio.marksModule.models.response.intermediate.FinalMarkSheet;
import com.peltavio.marksModule.models.response.wrapper.FullMarksheetResponse;
import com.peltavio.marksModule.presenterImplementor.FinalMarkSheetPresenterImplementer;
import com.peltavio.marksModule.presenters.FinalMarkSheetPresenter;
import com.peltavio.marksModule.server.MarksRestClient;
import com.peltavio.marksModule.viewInterfaces.FinalMarkSheetView;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.ObjectMover;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarksSheetListingActivity extends AppCompatActivity implements FinalMarkSheetView {
    /**
     * Preferences handle shared by every instance. It is opened once, when the class loads, from
     * the application context, so it does not depend on any activity.
     */
    public static SharedPreferences sharedpreferences = App.getContext().getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
    /**
     * Rows backing the adapter, in display order: simple entries first, then combined ones. Only
     * populateFinalMarkSheet fills it, and fetchFullMarkSheet reads it by position.
     */
    List<ConsolidatedMarksheet> consolidatedMarksheetList = new ArrayList<>();
    private ListView markSheetView;
    private MarksSheetListingAdapter markSheetAdapter;
    private FinalMarkSheetPresenter finalMarkSheetPresenter;
    private int academicYearId, userTypeId;
    private long userId, schoolId;
    /**
     * Whole presenter response. After populateFinalMarkSheet, its detail lists hold only the
     * entries kept for display, and it is the object MarkSheetDetails receives.
     */
    private FinalMarkSheet markSheetResponse;
    private List<MarkSheetDetail> marksDetailList;
    private List<CombinedMarksheetDetail> combinedMarksheetDetailList;
    private ProgressBar progressBar;
    private TextView txtNoDataFound;
    /**
     * Number of simple rows at the head of consolidatedMarksheetList. Positions below it are
     * simple marksheets and positions at or above it are combined ones. It stays 0 until data
     * arrives.
     */
    private int basicMarksheetCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marks_listing);
        getIntent().getExtras();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            SpannableString spannableString = new SpannableString(App.getContext().getResources().getString(R.string.marksheet));
            // Colours the first five characters of the title black; setSpan requires the title
            // string to be at least five characters long.
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(spannableString);
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            // Tints the back arrow black so it matches the title colour.
            upArrow.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
        markSheetView = (ListView) findViewById(R.id.lvMarksSheet);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        txtNoDataFound = (TextView) findViewById(R.id.txtNoDataFound);
        txtNoDataFound.setVisibility(View.GONE);

        markSheetView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

                // Example: with 3 published simple marksheets and 2 combined ones, positions 0 to
                // 2 open the detail screen and positions 3 and 4 take the PDF route.
                if (position >= basicMarksheetCount) {
                    ///////////////// IF it's Showing Markssheets on Cloudinary ///////////////
                    String schoolIdsForMarksheetsOnCloudinary = sharedpreferences.getString("schoolIdsForMarksheetsOnCloudinary","0");
                    // A comma is appended to the stored list before a plain substring search for
                    // the school id. For example, a stored "12,34" becomes "12,34," and school 34
                    // is found. The default "0" applies when nothing is stored.
                    schoolIdsForMarksheetsOnCloudinary = schoolIdsForMarksheetsOnCloudinary +",";
                    if(schoolIdsForMarksheetsOnCloudinary.contains(SP.SCHOOL_ID()+"")){  ////// IF we are allowing this school

                        // The list is dimmed and disabled while the request runs, so no second tap
                        // starts another request. Both callbacks undo this before doing anything
                        // else.
                        markSheetView.setAlpha(0.5f);
                        markSheetView.setEnabled(false);
                        progressBar.setVisibility(View.VISIBLE);
                        // The id sent here, and used in the URL below, is the student id when the
                        // user type is 6 and the user id otherwise.
                        MarksRestClient.getInstance().getApiService().getPDF(SP.SCHOOL_ID(), SP.USER_TYPE_ID()==6?SP.STUDENT_ID():SP.USER_ID()).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                progressBar.setVisibility(View.GONE);
                                markSheetView.setAlpha(1f);
                                markSheetView.setEnabled(true);
                                // A successful response only confirms the PDF exists. The viewer
                                // loads it from a URL built from the school id and the id chosen
                                // above, not from the response body.
                                if(response.isSuccessful()){

                                    String marksheetUrl = "https://s3.ap-south-1.amazonaws.com/res.cloudinary-s3.school-portal.example/"
                                            +SP.SCHOOL_ID()+"/marksheets/"+
                                            (SP.USER_TYPE_ID()==6?SP.STUDENT_ID():SP.USER_ID())+".pdf";

                                    Intent intent = new Intent(MarksSheetListingActivity.this, MarksheetDocumentViewer.class);
                                    intent.putExtra("marksheetUrl", marksheetUrl);
                                    startActivity(intent);
                                }
                                else {
                                    fetchFullMarkSheet(position); //////// Fall back to fetching the marksheet from the server
                                }
                            }
                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                progressBar.setVisibility(View.GONE);
                                markSheetView.setAlpha(1f);
                                markSheetView.setEnabled(true);
                                fetchFullMarkSheet(position); //////// Fall back to fetching the marksheet from the server
                            }
                        });
                    }
                    else {
                        // Schools not in the stored list go straight to the server URL request.
                        fetchFullMarkSheet(position);
                    }


                } else {
                    // For a simple marksheet, the whole filtered response is handed to
                    // MarkSheetDetails through ObjectMover under the key "markSheetResponse", with
                    // the tapped position as the index.
                    Intent intent = new Intent(MarksSheetListingActivity.this, MarkSheetDetails.class);
                    ObjectMover.addObjectForKey(markSheetResponse, "markSheetResponse");
                    intent.putExtra("position", position);
                    startActivity(intent);
                }}
        });

        userTypeId = SP.USER_TYPE_ID();
        // For user type 6 the marks are fetched by the student id from the local database; for
        // other types, by the user id.
        if (userTypeId == 6) {
            userId = AppUtils.databaseHandler.getStudentInfo().getStudentId();
        } else {
            userId = SP.USER_ID();
        }
        schoolId = SP.SCHOOL_ID();
        academicYearId = SP.ACADEMIC_YEAR_ID();
        finalMarkSheetPresenter = new FinalMarkSheetPresenterImplementer(this);
        // The presenter answers asynchronously through populateFinalMarkSheet or onFailure. Until
        // then basicMarksheetCount is 0 and the list is empty.
        finalMarkSheetPresenter.fetchMarkSheet(userId,schoolId,academicYearId);
        logEventToFirebase();
    }



    private void logEventToFirebase() {
        // Sets the shared static analytics instance to one tied to this activity before the
        // screen-view event is sent with it.
        FirebaseEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(MarksSheetListingActivity.this);
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, MarksSheetListingActivity.class.getSimpleName(), "ScreenView");
    }

    @Override
    public void populateFinalMarkSheet(FinalMarkSheet response) {
        // The response is kept before the details are checked, so markSheetResponse is set even
        // when nothing is shown.
        markSheetResponse = response;
        progressBar.setVisibility(View.GONE);
        // A null detail list shows the no-data message, and the combined list is not read in that
        // case.
        if (response.getMarkSheetDetails() != null) {
            txtNoDataFound.setVisibility(View.GONE);
            marksDetailList = new ArrayList<>();
            for (int i = 0; i < response.getMarkSheetDetails().size(); i++) {
                // A simple marksheet is kept only if it has at least one marks entry and that
                // first entry's published flag is "y" in any letter case. All others are dropped
                // from both the rows and marksDetailList.
                if (response.getMarkSheetDetails().get(i).getMarksDetails().size() > 0 &&
                        response.getMarkSheetDetails().get(i).getMarksDetails().get(0).getIsPublished().equalsIgnoreCase("y")) {
                    marksDetailList.add(response.getMarkSheetDetails().get(i));
                    MarkSheetDetail marksheet = response.getMarkSheetDetails().get(i);
                    ConsolidatedMarksheet consolidatedMarksheet = new ConsolidatedMarksheet();
                    consolidatedMarksheet.setTestName(marksheet.getTestName());
                    consolidatedMarksheet.setPercentage(marksheet.getPercentage());
                    consolidatedMarksheet.setTotalMarks(marksheet.getTotalMarks());
                    consolidatedMarksheet.setMarksDetails(marksheet.getMarksDetails());
                    consolidatedMarksheet.setGrade(marksheet.getGrade());
                    consolidatedMarksheet.setRemarks(marksheet.getRemarks());
                    consolidatedMarksheet.setAttendance(marksheet.getAttendance());
                    consolidatedMarksheet.setRank(marksheet.getRank());
                    consolidatedMarksheet.setFullMarks(marksheet.getFullMarks());
                    // -1 and "SIMPLE" mark the row as a simple marksheet; combined rows carry
                    // their combined test id and "COMBINED" instead.
                    consolidatedMarksheet.setConsolidatedMarksheetId(-1);
                    consolidatedMarksheet.setConsolidatedMarksheetName("SIMPLE");
                    consolidatedMarksheetList.add(consolidatedMarksheet);
                }
            }

            // Taken before the combined rows are appended, so it counts only the simple rows at
            // the head of the list.
            basicMarksheetCount = marksDetailList.size();

            combinedMarksheetDetailList = new ArrayList<>();
            for (int i = 0; i < response.getCombinedMarksheetDetailList().size(); i++) {
                CombinedMarksheetDetail combinedMarksheetDetail = response.getCombinedMarksheetDetailList().get(i);
                combinedMarksheetDetailList.add(response.getCombinedMarksheetDetailList().get(i));
                ConsolidatedMarksheet consolidatedMarksheet = new ConsolidatedMarksheet();
                consolidatedMarksheet.setTestName(combinedMarksheetDetail.getCombinedTestName());
                // Combined rows carry only a name and an id. The score fields get zero or empty
                // values because the full combined marksheet is fetched when the row is tapped.
                consolidatedMarksheet.setPercentage(0);
                consolidatedMarksheet.setTotalMarks("0");
                consolidatedMarksheet.setMarksDetails(null);
                consolidatedMarksheet.setGrade("");
                consolidatedMarksheet.setRemarks("");
                consolidatedMarksheet.setAttendance("");
                consolidatedMarksheet.setRank("");
                consolidatedMarksheet.setFullMarks("");
                consolidatedMarksheet.setConsolidatedMarksheetId(combinedMarksheetDetail.getCombinedTestId());
                consolidatedMarksheet.setConsolidatedMarksheetName("COMBINED");
                consolidatedMarksheetList.add(consolidatedMarksheet);
            }

            // Replacing the response's lists with the filtered ones keeps each index into
            // markSheetResponse's details equal to the tapped list position, which is the index
            // the detail screen receives.
            markSheetResponse.setMarkSheetDetails(marksDetailList);
            markSheetResponse.setCombinedMarksheetDetailList(combinedMarksheetDetailList);

            // Whether percentages are shown comes from the response's marksheet customizations.
            markSheetAdapter = new MarksSheetListingAdapter(this, consolidatedMarksheetList,response.getMarksheetCustomizations().isShowPercentage());
            markSheetView.setAdapter(markSheetAdapter);
        } else {
            txtNoDataFound.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Requests a marksheet URL for the combined row at the given position, sending its combined
     * test id as combinedTestHeadId with a fixed sheet id of 2, then opens MarksheetDocumentViewer
     * with that URL. It is called only for positions at or past basicMarksheetCount.
     */
    private void fetchFullMarkSheet(int position) {

        FullMarksheetInput fullMarksheetInput = new FullMarksheetInput();
        ConsolidatedMarksheet marksheetDetail = consolidatedMarksheetList.get(position);
        fullMarksheetInput.setSchoolId(schoolId);
        fullMarksheetInput.setAcademicYearId(academicYearId);
        fullMarksheetInput.setSheetId(2);
        fullMarksheetInput.setUserId(userId);
        fullMarksheetInput.setCombinedTestHeadId(marksheetDetail.getConsolidatedMarksheetId());

        MarksRestClient.getInstance().getApiService().fetchMarksheetURL(fullMarksheetInput).enqueue(new Callback<FullMarksheetResponse>() {
            @Override
            public void onResponse(final Call<FullMarksheetResponse> call, final Response<FullMarksheetResponse> response) {

                // The response is examined on a new thread. The viewer opens only when the HTTP
                // call succeeded and the body reports ok; otherwise nothing happens.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        if (response.isSuccessful()) {
                            FullMarksheetResponse fullMarksheetResponse = response.body();
                            if (fullMarksheetResponse.isOk()) {
                                String url = fullMarksheetResponse.getFullMarksheetDetail().getUrl();
                                Intent intent = new Intent(MarksSheetListingActivity.this,
                                        MarksheetDocumentViewer.class);
                                // Unlike the PDF route, this start also sets fromMarksheet to
                                // true.
                                intent.putExtra("fromMarksheet", true);
                                intent.putExtra("marksheetUrl", url);
                                startActivity(intent);
                            }
                        }
                    }
                });
                thread.start();
            }

            // A network failure leaves the screen as it is.
            @Override
            public void onFailure(Call<FullMarksheetResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public void onFailure(String errormessage) {
        // progressBar is null only before onCreate binds the views, so no UI is touched in that
        // case. A null or empty message keeps the layout's default text.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            txtNoDataFound.setVisibility(View.VISIBLE);
            if (errormessage != null && !errormessage.equals(""))
                txtNoDataFound.setText(errormessage);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow in the action bar closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
