/*
 * Shows one student's mark sheet for one test, from a FinalMarkSheet passed through ObjectMover
 * under "markSheetResponse", with the test's index given in the "position" extra. onCreate binds
 * the views and applies the marksheet customizations: which rows, columns and buttons show, and
 * how wide the header columns are. It then fills in the school, the student, the grade or
 * percentage, rank, attendance and logo, and attaches the per-subject adapter. The share button
 * and the download menu item both draw llRootView into a bitmap. Share writes a PNG to the cache
 * and sends it through a FileProvider URI; download writes a JPEG to external storage.
 */
package com.peltavio.marksModule.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.marksModule.adapters.MarksSheetDetailsAdapter;
import com.peltavio.marksModule.models.response.core.MarkSheetDetail;
import com.peltavio.marksModule.models.response.core.UserDetail;
import com.peltavio.marksModule.models.response.intermediate.FinalMarkSheet;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.MaterialBadgeTextView;
import com.peltavio.utils.NonScrollListView;
import com.peltavio.utils.ObjectMover;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class MarkSheetDetails extends AppCompatActivity {
    private LinearLayout llRootView;
    private NonScrollListView recyclerView;
    private MaterialBadgeTextView btnShare;
    private ImageView ivSchoolLogo;
    CircleImageView civSchoolPic;
    /**
     * tvTotalObtained and tvTotalObtainedFooter are bound to the same view id, so both names refer
     * to one footer view.
     */
    private TextView tvSchoolName, tvStudentName, tvStudentDept, tvRemarks, tvStudentRollNumber, tvTestName, tvPercentage, tvTotalObtained, tvTotalMarksFooter, tvTotalObtainedFooter, tvTotalFooter, tvAttendanceFooter, txtAttendance, txtRank, tvMarksObtainedHeader, tvFullMarksHeader, tvSubjectNameHeader, tvAttendanceHeader, customDisclaimer, tvStatementOfMarks;
    private LinearLayout llTotalMarks;
    TextView tvSchoolAddress;
    /**
     * Holds every test of the sheet; position picks the one shown, shared, downloaded and named in
     * the saved file.
     */
    private FinalMarkSheet markSheetResponse;
    private MarksSheetDetailsAdapter marksDetailAdapter;
    private MenuItem menuDownload;
    private MenuItem menuShare;
    private Bundle extras;
    private int position;
    private String schoolLogo;
    private View hrStatementOfMarks;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marks_details);

        tvSchoolName = findViewById(R.id.tvSchoolName);
        tvRemarks = findViewById(R.id.tvRemarks);
        tvSubjectNameHeader = findViewById(R.id.tvSubjectNameHeader);
        tvMarksObtainedHeader = findViewById(R.id.tvMarksObtainedHeader);
        tvFullMarksHeader = findViewById(R.id.tvFullMarksHeader);
        tvAttendanceHeader = findViewById(R.id.tvAttendanceHeader);
        tvTestName = findViewById(R.id.tvTestName);
        tvStudentName = findViewById(R.id.tvStudentName);
        tvStudentDept = findViewById(R.id.tvStudentDept);
        tvStudentRollNumber = findViewById(R.id.tvStudentRollNumber);
        tvTotalObtained = findViewById(R.id.tvTotalObtainedFooter);
        tvPercentage = findViewById(R.id.tvPercentage);
        tvTotalMarksFooter = findViewById(R.id.tvTotalMarksFooter);
        tvTotalFooter = findViewById(R.id.tvTotalFooter);
        tvTotalObtainedFooter = findViewById(R.id.tvTotalObtainedFooter);
        tvAttendanceFooter = findViewById(R.id.tvAttendanceFooter);
        recyclerView = findViewById(R.id.recyclerView);
        btnShare = findViewById(R.id.btnShare);
        ivSchoolLogo = findViewById(R.id.ivSchoolLogo);
        llRootView = findViewById(R.id.llRootView);
        txtAttendance = findViewById(R.id.txtAttendance);
        txtRank = findViewById(R.id.txtRank);
        llTotalMarks = findViewById(R.id.llTotalMarks);
        customDisclaimer = findViewById(R.id.customDisclaimer);
        tvStatementOfMarks = findViewById(R.id.tvStatementOfMarks);
        hrStatementOfMarks = findViewById(R.id.hrStatementOfMarks);

        extras = getIntent().getExtras();
        if (extras != null) {
            markSheetResponse = new FinalMarkSheet();
            // The sheet is read from ObjectMover by key, not from the extras. A null result shows
            // a toast and closes the screen before any view is filled.
            markSheetResponse = (FinalMarkSheet) ObjectMover.getObjectForKey("markSheetResponse");
            // Bundle.getInt returns 0 when the key is missing, which selects the first test.
            position = extras.getInt("position");

            if (markSheetResponse == null) {
                Toast.makeText(this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // Apply the custom marksheet settings.
            customDisclaimer.setText(markSheetResponse.getMarksheetCustomizations().getCustomDisclaimer());
            // INVISIBLE keeps the hidden view's space in the layout, while the statement of marks
            // views below use GONE and give their space up.
            tvPercentage.setVisibility(markSheetResponse.getMarksheetCustomizations().isShowPercentage() ? View.VISIBLE : View.INVISIBLE);
            llTotalMarks.setVisibility(markSheetResponse.getMarksheetCustomizations().isShowTotalRow() ? View.VISIBLE : View.INVISIBLE);
            tvStudentRollNumber.setVisibility(markSheetResponse.getMarksheetCustomizations().isShowRollNo() ? View.VISIBLE : View.INVISIBLE);
            btnShare.setVisibility(markSheetResponse.getMarksheetCustomizations().isShowShareButton() ? View.VISIBLE : View.INVISIBLE);
            tvStatementOfMarks.setVisibility(markSheetResponse.getMarksheetCustomizations().showStatementOfMarks() ? View.VISIBLE : View.GONE);
            hrStatementOfMarks.setVisibility(markSheetResponse.getMarksheetCustomizations().showStatementOfMarks() ? View.VISIBLE : View.GONE);

            // With the full marks header gone, the subject and obtained headers get equal weight 2
            // and split the row.
            if (markSheetResponse.getMarksheetCustomizations().doNotShowTotalColumn()) {
                tvFullMarksHeader.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f);
                tvMarksObtainedHeader.setLayoutParams(params);
                tvSubjectNameHeader.setLayoutParams(params);
            }
            // Runs after the block above, so its weight 1 params win. If both flags are set, full
            // marks stays gone and subject, obtained and attendance each take a third of the row.
            // If only this flag is set, there are four equal columns.
            if (markSheetResponse.getMarksheetCustomizations().showAttendanceColumn()) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                tvAttendanceHeader.setVisibility(View.VISIBLE);
                tvSubjectNameHeader.setLayoutParams(params);
                tvMarksObtainedHeader.setLayoutParams(params);
                tvFullMarksHeader.setLayoutParams(params);
                tvAttendanceHeader.setLayoutParams(params);
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Spannable spannableText = new SpannableString(App.getContext().getResources().getString(R.string.marks_detail));
            // Colors the first five characters black. The title string must have at least five
            // characters, or setSpan throws IndexOutOfBoundsException.
            spannableText.setSpan(
                    new ForegroundColorSpan(Color.BLACK),
                    0,
                    5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            getSupportActionBar().setTitle(spannableText);
            // Tints the stock back arrow black to match the title.
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
        UserDetail userDetail = markSheetResponse.getUserDetail();
        // position must be a valid index into getMarkSheetDetails(), or get throws.
        final MarkSheetDetail markSheetDetail = markSheetResponse.getMarkSheetDetails().get(position);

        tvSchoolName.setText(markSheetResponse.getSchoolDetails().getSchoolName());
        tvStudentName.setText(userDetail.getUserName());
        tvStudentRollNumber.setText(userDetail.getUserRollNo());
        tvStudentDept.setText(userDetail.getUserClass() + "-" + userDetail.getUserSection());

        // Remarks show only when non-empty, and the value is appended directly after the resource
        // label.
        if (markSheetDetail.getRemarks() != null && AppUtils.stringNotEmpty(markSheetDetail.getRemarks())) {
            tvRemarks.setVisibility(View.VISIBLE);
            tvRemarks.setText(App.getContext().getResources().getString(R.string.Remarks) + markSheetDetail.getRemarks());
        } else {
            tvRemarks.setVisibility(View.GONE);
        }

        // In grade mode the headers switch to grade labels, and both the percentage and total
        // views show the grade. Otherwise a percentage of "82.5" shows as "82.5%", formatted with
        // Locale.ENGLISH so the output does not depend on the device locale.
        if (markSheetDetail.getGrade() != null && AppUtils.stringNotEmpty(markSheetDetail.getGrade())) {
            tvMarksObtainedHeader.setText(App.getContext().getResources().getString(R.string.grade_obtained));
            tvFullMarksHeader.setText(App.getContext().getResources().getString(R.string.highest_grade));
            tvPercentage.setText(markSheetDetail.getGrade());
            tvTotalObtained.setText(markSheetDetail.getGrade());
        } else {
            tvPercentage.setText(String.format(Locale.ENGLISH, "%s%%", markSheetDetail.getPercentage()));
            tvTotalObtained.setText(markSheetDetail.getTotalMarks());
        }

        if (markSheetDetail.getRank() != null && AppUtils.stringNotEmpty(markSheetDetail.getRank())) {
            txtRank.setVisibility(View.VISIBLE);
            txtRank.setText(markSheetDetail.getRank());
        } else {
            // Rank keeps its space when hidden; attendance below uses GONE and collapses.
            txtRank.setVisibility(View.INVISIBLE);
        }

        tvTestName.setText(markSheetDetail.getTestName());

        if (markSheetDetail.getAttendance() != null && AppUtils.stringNotEmpty(markSheetDetail.getAttendance())) {
            txtAttendance.setVisibility(View.VISIBLE);
            // Shows the resource label, then ": ", then the attendance value.
            txtAttendance.setText(String.format(App.getContext().getResources().getString(R.string.Attendance) + ": %s", markSheetDetail.getAttendance()));
        } else {
            txtAttendance.setVisibility(View.GONE);
        }

        schoolLogo = markSheetResponse.getSchoolDetails().getSchoolLogo();
        if (AppUtils.stringNotEmpty(schoolLogo)) {
            // A bare file name becomes a server URL; for example "logo.png" becomes BASE_URL +
            // "/profile_photo/logo.png". Any value containing "http" is used as given.
            if (!schoolLogo.contains("http"))
                schoolLogo = WebServiceURLS.BASE_URL + "/profile_photo/" + schoolLogo;
            Picasso.get()
                    .load(schoolLogo)
                    .into(ivSchoolLogo);
        } else {
            ivSchoolLogo.setImageResource(R.drawable.ic_school);
        }

        // Hands the adapter the subject rows of the selected test, together with the
        // customizations.
        marksDetailAdapter = new MarksSheetDetailsAdapter(MarkSheetDetails.this, markSheetResponse.getMarkSheetDetails().get(position).getMarksDetails(),
                markSheetResponse.getMarksheetCustomizations());
        recyclerView.setAdapter(marksDetailAdapter);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captures the view at its current laid-out size.
                Bitmap bitmap = getBitmapFromView(llRootView, llRootView.getHeight(), llRootView.getWidth());
                shareBitmap(bitmap);
            }
        });


        // Fills the footer's full marks for the selected test.
        tvTotalMarksFooter.setText(markSheetDetail.getFullMarks());
        logEventToFirebase();
    }

    private void logEventToFirebase() {
        // Sets the static analytics instance before logging, so the send uses an instance for this
        // context.
        FirebaseEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, this.getClass().getSimpleName(), "ScreenView");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menuDownload:

                Bitmap bitmap = getBitmapFromView(llRootView, llRootView.getHeight(), llRootView.getWidth());
                // The saved file is named from the test name and the student name, with "result_"
                // and ".jpg" added in saveImage.
                saveImage(bitmap, markSheetResponse.getMarkSheetDetails().get(position).getTestName() + "_" + markSheetResponse.getUserDetail().getUserName());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Writes to one fixed cache file, so each share overwrites the one before. Any failure is only
     * printed and nothing is sent.
     */
    private void shareBitmap(Bitmap bitmap) {
        try {
            File file = new File(getCacheDir(), "Screenshot_temp.png");
            FileOutputStream fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            file.setReadable(true, false);
            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The file is shared as a content URI from FileProvider under this authority, which
            // must match the provider the app declares.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.olivia.peltavio" + ".fileprovider", file));
            intent.setType("image/png");
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bitmap is sized from the arguments, and a zero width or height makes createBitmap throw,
     * so the view must already be laid out. The background is drawn first, or white when there is
     * none, so that transparent areas come out white.
     */
    private Bitmap getBitmapFromView(View view, int height, int width) {
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image, menu);
        menuDownload = menu.findItem(R.id.menuDownload);
        menuDownload.setIcon(AppCompatResources.getDrawable(this, R.drawable.ic_download_image));
        menuShare = menu.findItem(R.id.menuShare);
        // The menu's share item is hidden; sharing goes through btnShare instead.
        menuShare.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Saves into PeltavioCRM/Images under the external storage root as a JPEG at quality 90. The
     * result of mkdirs is not checked; a write failure shows the "could not be saved" toast.
     */
    private void saveImage(Bitmap finalBitmap, String text) {

        String root = Environment.getExternalStorageDirectory().toString();
        String IMAGE_SAVE_PATH = (root + "/" + "PeltavioCRM" + "/" + "Images" + "/");
        File myDir = new File(IMAGE_SAVE_PATH);
        myDir.mkdirs();
        String fname = "result_" + text + ".jpg";
        File file = new File(myDir, fname);
        // Removes an older file of the same name, so saving the same test for the same student
        // again replaces the image.
        if (file.exists()) file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG has no alpha channel, which the white or background fill in getBitmapFromView
            // already accounts for.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            Toast.makeText(this, App.getContext().getResources().getString(R.string.image_saved), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, App.getContext().getResources().getString(R.string.image_could_not_be_saved), Toast.LENGTH_SHORT).show();
        }

    }
}
