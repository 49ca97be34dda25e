/*
 * Shows one fee template's receipt for a student and lets the user either share it as an image or
 * go on to pay it. onCreate gathers ids from the launching intent and from SP, then asks
 * FeeDetailsPresenterImplementor for the details; the presenter answers through the FeeDetailsView
 * callbacks, and onFetchFeeDetailsSuccess fills the views and decides between the paid and unpaid
 * layouts. The shared feePaidStatus flag then steers onClick: paid receipts are drawn to a bitmap
 * and sent through a share intent, unpaid ones are packed into a Base64 string for
 * FeePaymentActivity. onResume fetches again after a payment so the receipt reflects the new
 * state.
 */
package com.peltavio.feesModule;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feesModule.models.FeePaymentDetails.response.core.Fee;
import com.peltavio.feesModule.models.FeePaymentDetails.response.core.FeeDetailsResponseDetails;
import com.peltavio.feesModule.models.FeePaymentDetails.response.wrapper.FeeDetailsResponse;
import com.peltavio.feesModule.models.UploadTemplatePayments.response.UploadTemplatePaymentsResponse;
import com.peltavio.feesModule.myInterfaces.FeeDetailsView;
import com.peltavio.feesModule.myInterfaces.UploadTemplatePaymentsView;
import com.peltavio.feesModule.payment.FeePaymentActivity;
import com.peltavio.feesModule.presenterImplementors.FeeDetailsPresenterImplementor;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.NonScrollListView;
import com.peltavio.utils.SP;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FeeReceipt extends AppCompatActivity implements FeeDetailsView, View.OnClickListener, UploadTemplatePaymentsView {
    private TextView tvSchoolName, tvSchoolAddress, tvStudentName, tvStudentRollNumber, tvStudentDept, tvReceiptNumber, tvDate, tvPaidUnpaidStatus, tvTotalAmount, txnId, tvReason;
    private CircleImageView civSchoolPic;
    private ImageView ivPaidUnpaidRoundDot;
    private RelativeLayout llRootView;
    private Button btnShare;
    private LinearLayout llChildView;
    private FeeReceiptAdminRecyclerViewItem adapter;
    private NonScrollListView recyclerView;
    /**
     * Starts as an empty object from initViews and is replaced by the server's copy on each
     * successful fetch; onClick reads its fine when building the payment payload.
     */
    private FeeDetailsResponseDetails feeDetails;
    private int academicYearId, monthId, selectedTemplateId, userTypeId;
    private String templateName, amount, dueDate, studentRollNumber;
    private long userId, parentId, studentId, schoolId;
    /**
     * True when the intent's feePaidStatus extra is 1, and also set to true by a successful fetch
     * whose receipt number is not "NA"; decides whether the button shares or pays.
     */
    private boolean feePaidStatus;
    private Dialog pdProgress;

    private TextView tvPaidAmount, tvDueOrAdvance, tvDueOrAdvanceAmount, tvOnlinePaymentCharges;
    private LinearLayout llDueOrAdvance, llOnlinePaymentCharges, llPaidAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_receipt);
        // Read before the action bar is set up because it becomes the title; the "" + prefix makes
        // a missing extra show as "null" rather than throw.
        templateName = getIntent().getStringExtra("templateName");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            //noinspection deprecation
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
            getSupportActionBar().setTitle("" + templateName);
        }
        // initViews must run before initControls, since initControls attaches the click listener
        // to btnShare, which initViews looks up.
        initViews();
        initControls();

        selectedTemplateId = getIntent().getIntExtra("selectedTemplateId", 0);
        monthId = getIntent().getIntExtra("selectedMonthId", 0);
        studentRollNumber = getIntent().getStringExtra("studentRollNumber");
        userId = SP.USER_ID();
        academicYearId = SP.ACADEMIC_YEAR_ID();
        schoolId = SP.SCHOOL_ID();
        // A non-empty studentId extra must parse as a long or parseLong throws; without it the
        // student and the user type come from SP instead.
        if (AppUtils.stringNotEmpty(getIntent().getStringExtra("studentId")))
            studentId = Long.parseLong(getIntent().getStringExtra("studentId"));
        else {
            userTypeId = SP.USER_TYPE_ID();
            studentId = SP.STUDENT_ID();
        }
        // With user type 6 the logged-in user id doubles as parentId.
        if (userTypeId == 6)
            parentId = userId;
        feePaidStatus = (getIntent().getIntExtra("feePaidStatus", 0) == 1);
        // The fetch is skipped when any of the four ids is 0, so nothing is filled in and the
        // button keeps its layout defaults.
        if (userId != 0 && academicYearId != 0 && schoolId != 0 && studentId != 0)
            new FeeDetailsPresenterImplementor(this).fetchTemplateDetailsForParent(userId, schoolId, selectedTemplateId, studentId, monthId, academicYearId);

        // amount and dueDate are needed only by the pay path in onClick, so they are read only for
        // a receipt the intent marks as unpaid.
        if (!feePaidStatus) {
            amount = getIntent().getStringExtra("amount");
            dueDate = getIntent().getStringExtra("dueDate");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the up arrow but still hands the item to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        feeDetails = new FeeDetailsResponseDetails();
        civSchoolPic = findViewById(R.id.civSchoolPic);
        ivPaidUnpaidRoundDot = findViewById(R.id.ivPaidUnpaidRoundDot);
        recyclerView = findViewById(R.id.recyclerView);
        tvSchoolName = findViewById(R.id.tvSchoolName);
        tvSchoolAddress = findViewById(R.id.tvSchoolAddress);
        tvReceiptNumber = findViewById(R.id.tvReceiptNumber);
        tvDate = findViewById(R.id.tvDate);
        tvStudentName = findViewById(R.id.tvStudentName);
        tvStudentDept = findViewById(R.id.tvStudentDept);
        tvStudentRollNumber = findViewById(R.id.tvStudentRollNumber);
        tvPaidUnpaidStatus = findViewById(R.id.tvPaidUnpaidStatus);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        llRootView = findViewById(R.id.llRootView);
        llChildView = findViewById(R.id.llChildView);
        btnShare = findViewById(R.id.btnShare);
        txnId = findViewById(R.id.txnId);
        tvReason = findViewById(R.id.tvReason);

        llDueOrAdvance = findViewById(R.id.llDueOrAdvance);
        tvPaidAmount = findViewById(R.id.tvPaidAmount);
        tvDueOrAdvance = findViewById(R.id.tvDueOrAdvance);
        tvDueOrAdvanceAmount = findViewById(R.id.tvDueOrAdvanceAmount);
        tvOnlinePaymentCharges = findViewById(R.id.tvOnlinePaymentCharges);
        llPaidAmount = findViewById(R.id.llPaidAmount);
        llOnlinePaymentCharges = findViewById(R.id.llOnlinePaymentCharges);
    }

    /**
     * Runs on each successful fetch, including the one onResume triggers after a payment; a null
     * response or null details leaves the screen unchanged.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onFetchFeeDetailsSuccess(FeeDetailsResponse response) {
        if (response != null && response.getFeeDetailsResponseDetails() != null) {
            llRootView.setVisibility(View.VISIBLE);
            feeDetails = response.getFeeDetailsResponseDetails();
            if (feeDetails.getSchoolPic() != null) {
                // A picture string containing either marker is loaded as a full address; any other
                // value is treated as a path and appended to WebServiceURLS.photoLibraryUrl.
                if (feeDetails.getSchoolPic().contains("cloudinary") || feeDetails.getSchoolPic().contains("institution"))
                    Picasso.get().load(feeDetails.getSchoolPic()).into(civSchoolPic);
                else
                    Picasso.get().load(WebServiceURLS.photoLibraryUrl + feeDetails.getSchoolPic()).into(civSchoolPic);
            }
            if (feeDetails.getSchoolName() != null)
                tvSchoolName.setText(feeDetails.getSchoolName());
            if (feeDetails.getStudentName() != null)
                tvStudentName.setText(feeDetails.getStudentName());
            if (feeDetails.getClassSection() != null)
                tvStudentDept.setText("" + App.getContext().getResources().getString(R.string.classs) + ": " + feeDetails.getClassSection());
            // A missing roll number still fills the line, with the "not available" text after the
            // label.
            if (feeDetails.getRoll() != null)
                tvStudentRollNumber.setText("" + App.getContext().getResources().getString(R.string.roll_number) + " " + feeDetails.getRoll());
            else
                tvStudentRollNumber.setText("" + App.getContext().getResources().getString(R.string.roll_number) + " " + App.getContext().getResources().getString(R.string.not_available));
            // Concatenation prints the float as Java formats it, so a total of 250 shows as
            // "250.0".
            tvTotalAmount.setText("" + feeDetails.getTotal());
            if (feeDetails.getReceiptNumber() != null)
                tvReceiptNumber.setText("" + App.getContext().getResources().getString(R.string.receipt_number) + " " + feeDetails.getReceiptNumber());
            if (feeDetails.getSchoolAddress() != null)
                tvSchoolAddress.setText(feeDetails.getSchoolAddress());
            // A receipt number of "NA" in any letter case marks the fee unpaid; a null receipt
            // number falls into the paid branch.
            if (feeDetails.getReceiptNumber() != null && feeDetails.getReceiptNumber().equalsIgnoreCase("NA")) {
                if (feeDetails.getDueDate() != null)
                    tvDate.setText(feeDetails.getDueDate());
                ivPaidUnpaidRoundDot.setImageResource(R.drawable.ic_red_dot);
                tvPaidUnpaidStatus.setText("" + App.getContext().getResources().getString(R.string.unpaid));
                // The same button serves both states: its label becomes "pay" here and "share" in
                // the paid branch.
                btnShare.setText("" + App.getContext().getResources().getString(R.string.pay));
            } else {
                if (feeDetails.getPaidOn() != null)
                    tvDate.setText(feeDetails.getPaidOn());
                ivPaidUnpaidRoundDot.setImageResource(R.drawable.ic_green_dot);

                if (AppUtils.stringNotEmpty(feeDetails.getModeOfPayment()))
                    tvPaidUnpaidStatus.setText("" + App.getContext().getResources().getString(R.string.paid) + " (" + feeDetails.getModeOfPayment() + ")");
                else
                    tvPaidUnpaidStatus.setText("" + App.getContext().getResources().getString(R.string.paid));

                btnShare.setText("" + App.getContext().getResources().getString(R.string.share));
                if (userTypeId == 5 || userTypeId == 6) {
                    btnShare.setVisibility(View.VISIBLE);
                }
                // Set here so that onClick shares the receipt rather than starting a payment, even
                // when the intent said the fee was unpaid.
                feePaidStatus = true;

                // Exact comparison with 0.0f; the row stays hidden only when the amount is exactly
                // zero.
                if (feeDetails.getPaidAmount() != 0.0f) {
                    llPaidAmount.setVisibility(View.VISIBLE);
                    tvPaidAmount.setText("" + feeDetails.getPaidAmount());
                }

                if (feeDetails.getOnlinePaymentCharges() != 0.0f) {
                    llOnlinePaymentCharges.setVisibility(View.VISIBLE);
                    tvOnlinePaymentCharges.setText("" + feeDetails.getOnlinePaymentCharges());
                }

                // Positive means money still owed, negative means overpaid. Example: total 1000
                // and paid 1200 give -200, so the row reads "advance" with 200.0 after dividing by
                // -1.
                float dueOrAdvance = feeDetails.getTotal() - feeDetails.getPaidAmount();
                if (dueOrAdvance != 0.0f) {
                    llDueOrAdvance.setVisibility(View.VISIBLE);
                    if (dueOrAdvance > 0.0f) {
                        tvDueOrAdvance.setText(App.getContext().getResources().getString(R.string.Due));
                        tvDueOrAdvanceAmount.setText("" + dueOrAdvance);
                    } else {
                        tvDueOrAdvance.setText(App.getContext().getResources().getString(R.string.advance));
                        tvDueOrAdvanceAmount.setText("" + (dueOrAdvance / (-1)));
                    }
                }
            }

            // A "Fine" row is appended to the fee list before the adapter is built so it shows
            // with the other items; each fetch gets a fresh list from the response, so the row is
            // added once per response.
            Fee fine = new Fee();
            fine.setName("Fine");
            fine.setAmount(feeDetails.getFine());
            feeDetails.getFee().add(fine);
            if (AppUtils.stringNotEmpty(feeDetails.getTransactionId()))
                txnId.setText("" + App.getContext().getResources().getString(R.string.txn_id) + " " + feeDetails.getTransactionId());

            // When payment is allowed for user type 5 or 6 the button is shown; otherwise any
            // server description is shown as the reason.
            if (feeDetails.canPay() && (userTypeId == 5 || userTypeId == 6))
                btnShare.setVisibility(View.VISIBLE);
            else {
                if (AppUtils.stringNotEmpty(feeDetails.getDescription())) {
                    tvReason.setVisibility(View.VISIBLE);
                    tvReason.setText(feeDetails.getDescription());
                }
            }

            adapter = new FeeReceiptAdminRecyclerViewItem(this, feeDetails.getFee());
            recyclerView.setAdapter(adapter);
        }
    }

    private void initControls() {
        btnShare.setOnClickListener(this);
    }

    @Override
    public void showProgress() {
        // The dialog is created on first use and reused, so repeated calls show the same dialog.
        if (pdProgress == null)
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
        pdProgress.show();
    }

    @Override
    public void hideProgress() {
        // Guarded so hiding before any show, or twice in a row, does nothing.
        if (pdProgress != null && pdProgress.isShowing())
            pdProgress.dismiss();
    }

    @Override
    public void onUploadTemplatePaymentsError(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUploadTemplatePaymentsSuccess(UploadTemplatePaymentsResponse response) {
        // On a failed result the server message is replaced by a generic error string.
        if (response.getIsOk())
            Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, "" + App.getContext().getResources().getString(R.string.an_error_occurred_please_try_again_later), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFetchFeeDetailsError(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnShare) {
            if (feePaidStatus) {
                // Height is passed before width to match getBitmapFromView's parameter order.
                shareBitmap(getBitmapFromView(llChildView, llChildView.getHeight(), llChildView.getWidth()));
            } else {
                try {
                    // dueDate must match dd-MMM-yyyy, with the server's English month
                    // abbreviations. A null or unparsable value throws and is caught below.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                    Date date = sdf.parse(dueDate);
                    // Converts milliseconds to whole seconds since the epoch for the payment
                    // payload.
                    long longDate = date.getTime() / 1000;
                    Intent intent = new Intent(this, FeePaymentActivity.class);
                    // Seven fields joined by "|" in a fixed order: school, amount, fine, template,
                    // month, student, due seconds. For school 12, amount "500", fine 0.0, template
                    // 3, month 4 and student 77 the text starts "12|500|0.0|3|4|77|" before being
                    // Base64 encoded; FeePaymentActivity receives it under the key feeDetails.
                    intent.putExtra("feeDetails", Base64.encodeToString((schoolId + "|" + amount + "|" + feeDetails.getFine() + "|" + selectedTemplateId + "|" + monthId + "|" + studentId + "|" + longDate).getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
                    startActivity(intent);
                } catch (Exception e) {
                    // Any failure, such as a null or badly formatted due date, ends here with a
                    // toast and no payment screen.
                    e.printStackTrace();
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Writes the bitmap to one fixed name in the cache directory, so each share overwrites the
     * previous image.
     */
    private void shareBitmap(Bitmap bitmap) {
        try {
            File file = new File(getCacheDir(), "tempfeereceipt.png");
            FileOutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            // Makes the file readable by every app; the share itself still goes through a content
            // URI.
            file.setReadable(true, false);
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // getUriForFile throws IllegalArgumentException when the authority or the file's
            // directory is not set up for the provider; the catch below only logs it.
            Uri photoURI = FileProvider.getUriForFile(this, "com.olivia.peltavio.fileprovider", file);
            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
            intent.setType("image/png");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * createBitmap throws IllegalArgumentException for a zero width or height, which happens if
     * the view has not been laid out yet.
     */
    private Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // Painting the background first keeps the image opaque; without a background drawable the
        // canvas is filled white before the view draws itself.
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static in AppUtils and is cleared before refetching, so each completed
        // payment causes a single reload when this screen returns.
        if (AppUtils.isPaymentProcessCompleted) {
            AppUtils.isPaymentProcessCompleted = false;
            new FeeDetailsPresenterImplementor(this).fetchTemplateDetailsForParent(userId, schoolId, selectedTemplateId, studentId, monthId, academicYearId);
        }
    }
}
