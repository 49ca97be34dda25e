/*
 * Shows fee data in one of two modes, chosen by the stored user type. For type 5 or 6 it fetches
 * the student's fee months on every resume, lists each month with its paid state, and opens
 * FeeReceipt for a tapped row. For other users it chains requests: the class list loads, choosing
 * a class loads its sections, and choosing a section or changing tab fetches the due or paid list.
 * The third tab instead shows a form that charges a fee to the chosen section.
 */
package com.peltavio.feesModule.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feesModule.FeeReceipt;
import com.peltavio.feesModule.models.ClassName.response.core.ClassNamesResponseDetails;
import com.peltavio.feesModule.models.DueFeesDetails.response.core.DueFeeDetails;
import com.peltavio.feesModule.models.FeeCreateUpload.response.wrapper.FeeCreateUploadResponse;
import com.peltavio.feesModule.models.FeeTemplates.response.FeeMonth;
import com.peltavio.feesModule.models.FeeTemplates.response.FeeTemplatesResponse;
import com.peltavio.feesModule.models.PaidFeeDetails.response.core.PaidFeeDetails;
import com.peltavio.feesModule.models.SectionName.response.core.SectionNamesResponseDetails;
import com.peltavio.feesModule.myInterfaces.AdminDueListView;
import com.peltavio.feesModule.myInterfaces.AdminPaidListView;
import com.peltavio.feesModule.myInterfaces.FeeCreateUploadView;
import com.peltavio.feesModule.myInterfaces.FetchClassNamesView;
import com.peltavio.feesModule.myInterfaces.FetchSectionNamesView;
import com.peltavio.feesModule.presenterImplementors.AdminDueListPresenterImplementor;
import com.peltavio.feesModule.presenterImplementors.AdminPaidListPresenterImplementor;
import com.peltavio.feesModule.presenterImplementors.FeeCreateUploadPresenterImplementor;
import com.peltavio.feesModule.presenterImplementors.FetchClassNamesPresenterImplementor;
import com.peltavio.feesModule.presenterImplementors.FetchSectionNamesPresenterImplementor;
import com.peltavio.feesModule.server.PayFeesClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fees module. A student or parent sees each fee month with its state and opens its receipt.
 * Staff pick a class and section and see the due list, the paid list, or charge a fee to it.
 */
public class TabHostActivity extends AppCompatActivity implements FetchClassNamesView, FetchSectionNamesView,
        AdminDueListView, AdminPaidListView, FeeCreateUploadView {
    /**
     * These are the positions of the first two tabs in the order setUpStaffTabs adds them.
     * Position 2, the create tab, is handled as the remaining case.
     */
    private static final int TAB_DUE = 0;
    private static final int TAB_PAID = 1;
    private ListView lvFees;
    private TextView tvNoFees;
    private Spinner spFeeClass, spFeeSection;
    private TabLayout tabLayout;
    private View llCreateFee;
    /**
     * Each successful fetch replaces this list. A tapped row's position indexes straight into it,
     * which works because rows are built one per month in the same order.
     */
    private List<FeeMonth> feeMonths = new ArrayList<>();
    /**
     * Created on the first showProgress call and reused after that.
     */
    private Dialog pdProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_tab_host);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.fees));
        }
        lvFees = (ListView) findViewById(R.id.lvFees);
        tvNoFees = (TextView) findViewById(R.id.tvNoFees);
        spFeeClass = (Spinner) findViewById(R.id.spFeeClass);
        spFeeSection = (Spinner) findViewById(R.id.spFeeSection);
        tabLayout = (TabLayout) findViewById(R.id.feeTabs);
        llCreateFee = findViewById(R.id.llCreateFee);
        // No fetch happens here, because onResume always follows onCreate and does the student
        // fetch.
        if (isStudentOrParent()) {
            findViewById(R.id.llFeeAdmin).setVisibility(View.GONE);
            lvFees.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openReceipt(feeMonths.get(position));
                }
            });
        } else {
            setUpStaffTabs();
        }
    }

    private boolean isStudentOrParent() {
        // Type ids 5 and 6 select the student view; every other value gets the staff view.
        return SP.USER_TYPE_ID() == 5 || SP.USER_TYPE_ID() == 6;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a payment made from a receipt changes the list
        if (isStudentOrParent()) {
            fetchFeeMonths();
        }
    }

    private void fetchFeeMonths() {
        // Retrofit runs the call off the main thread and delivers the callback on the main thread,
        // so onResponse can touch the views.
        PayFeesClient.getInstance().getPayFeesService().fetchFeeTemplatesForStudent(SP.SCHOOL_ID(), SP.STUDENT_ID(), SP.ACADEMIC_YEAR_ID()).enqueue(new Callback<FeeTemplatesResponse>() {
            @Override
            public void onResponse(Call<FeeTemplatesResponse> call, Response<FeeTemplatesResponse> response) {
                // A list is shown only for an HTTP success whose body is present and has isOk
                // true.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    // Assigned before the rows are built, so the click handler reads the same list
                    // the rows came from.
                    feeMonths = response.body().getResponse();
                    List<String> rows = new ArrayList<>();
                    for (FeeMonth month : feeMonths) {
                        // For template Tuition, month April and amount 1500, the row is Tuition -
                        // April: 1500 followed by the paid or unpaid string in brackets. Only
                        // feePaidStatus 1 picks paid.
                        rows.add(month.getTemplateName() + " - " + month.getMonthName() + ": " + month.getAmount() + " ("
                                + App.getContext().getResources().getString(month.getFeePaidStatus() == 1 ? R.string.paid : R.string.unpaid) + ")");
                    }
                    showRows(rows);
                } else {
                    // For a non-2xx reply Retrofit leaves the body null, so the toast falls back
                    // to check_connectivity. A 2xx reply with isOk false shows the server's
                    // message instead.
                    Toast.makeText(TabHostActivity.this, response.body() != null ? response.body().getMessage() : App.getContext().getResources().getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<FeeTemplatesResponse> call, Throwable t) {
                Toast.makeText(TabHostActivity.this, App.getContext().getResources().getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openReceipt(FeeMonth month) {
        // These keys are all FeeReceipt receives about the month, so the reading side must use the
        // same names.
        Intent intent = new Intent(this, FeeReceipt.class);
        intent.putExtra("templateName", month.getTemplateName());
        intent.putExtra("selectedTemplateId", month.getTemplateId());
        intent.putExtra("selectedMonthId", month.getMonthId());
        intent.putExtra("feePaidStatus", month.getFeePaidStatus());
        intent.putExtra("amount", month.getAmount());
        intent.putExtra("dueDate", month.getDueDate());
        startActivity(intent);
    }

    private void showRows(List<String> rows) {
        // Each call sets a fresh adapter that replaces whatever list was showing. The empty label
        // shows only when there are no rows.
        lvFees.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        tvNoFees.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void setUpStaffTabs() {
        // The first tab added to an empty TabLayout becomes selected, and the listener is attached
        // only afterwards, so no tab callback fires at start. The first list load comes through
        // the section spinner instead.
        tabLayout.addTab(tabLayout.newTab().setText(App.getContext().getResources().getString(R.string.due_list)));
        tabLayout.addTab(tabLayout.newTab().setText(App.getContext().getResources().getString(R.string.paid_list)));
        tabLayout.addTab(tabLayout.newTab().setText(App.getContext().getResources().getString(R.string.create_fee)));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadStaffTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the current tab again reloads its list.
                loadStaffTab();
            }
        });
        spFeeClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because onFetchClassNamesSuccess fills this spinner with
                // ClassNamesResponseDetails items.
                new FetchSectionNamesPresenterImplementor(TabHostActivity.this).fetchSectionNames(SP.USER_ID(), SP.SCHOOL_ID(), SP.ACADEMIC_YEAR_ID(),
                        ((ClassNamesResponseDetails) spFeeClass.getSelectedItem()).getClassId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spFeeSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a new section reloads whichever tab is selected.
                loadStaffTab();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.btnCreateFee).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createFee();
            }
        });
        // Starts the chain: classes, then the sections of the first class, then the first list
        // load.
        new FetchClassNamesPresenterImplementor(this).fetchClassNames(SP.USER_ID(), SP.SCHOOL_ID(), SP.ACADEMIC_YEAR_ID());
    }

    private void loadStaffTab() {
        ClassNamesResponseDetails selectedClass = (ClassNamesResponseDetails) spFeeClass.getSelectedItem();
        SectionNamesResponseDetails section = (SectionNamesResponseDetails) spFeeSection.getSelectedItem();
        int tab = tabLayout.getSelectedTabPosition();
        // The panels switch before the null check, so changing tabs swaps the list and the create
        // form even while no class or section is chosen.
        llCreateFee.setVisibility(tab == TAB_DUE || tab == TAB_PAID ? View.GONE : View.VISIBLE);
        lvFees.setVisibility(tab == TAB_DUE || tab == TAB_PAID ? View.VISIBLE : View.GONE);
        // Each spinner stays empty until its fetch succeeds, and nothing is requested while either
        // is empty.
        if (selectedClass == null || section == null) {
            return;
        }
        if (tab == TAB_DUE) {
            new AdminDueListPresenterImplementor(this).fetchAdminDueList(SP.SCHOOL_ID(), SP.ACADEMIC_YEAR_ID(), selectedClass.getClassId(), section.getClassSectionId());
        } else if (tab == TAB_PAID) {
            new AdminPaidListPresenterImplementor(this).fetchAdminPaidList(SP.SCHOOL_ID(), SP.ACADEMIC_YEAR_ID(), selectedClass.getClassId(), section.getClassSectionId());
        } else {
            // The create tab fetches nothing. Hiding the empty label keeps it from showing
            // alongside the form.
            tvNoFees.setVisibility(View.GONE);
        }
    }

    private void createFee() {
        ClassNamesResponseDetails selectedClass = (ClassNamesResponseDetails) spFeeClass.getSelectedItem();
        SectionNamesResponseDetails section = (SectionNamesResponseDetails) spFeeSection.getSelectedItem();
        String templateId = ((EditText) findViewById(R.id.etFeeTemplateId)).getText().toString().trim();
        String monthId = ((EditText) findViewById(R.id.etFeeMonthId)).getText().toString().trim();
        String amount = ((EditText) findViewById(R.id.etFeeAmount)).getText().toString().trim();
        // matches needs the whole string to be digits, so empty text, signs and decimals all fail;
        // for example, 500 passes and 500.5 does not. The template id only has to be non-empty.
        if (selectedClass == null || section == null || !AppUtils.stringNotEmpty(templateId) || !monthId.matches("\\d+") || !amount.matches("\\d+")) {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.please_fill_all_mandatory_fields), Toast.LENGTH_SHORT).show();
            return;
        }
        // mode 1: a monthly fee; the amount is charged to every student of the section
        new FeeCreateUploadPresenterImplementor(this).fetchFeeCreateUploadStatus(SP.SCHOOL_ID(), selectedClass.getClassId(), section.getClassSectionId(),
                templateId, 1, Integer.parseInt(amount), Integer.parseInt(monthId), AppUtils.sharedpreferences.getString("authToken", ""));
    }

    @Override
    public void onFetchClassNamesSuccess(List<ClassNamesResponseDetails> classNames) {
        // Setting the adapter selects the first class, which fires the class listener and fetches
        // that class's sections.
        spFeeClass.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, classNames));
    }

    @Override
    public void onFetchClassNamesError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFetchSectionNamesSuccess(List<SectionNamesResponseDetails> sectionNames) {
        // Likewise, the first section becomes selected, which fires loadStaffTab for the current
        // tab.
        spFeeSection.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, sectionNames));
    }

    @Override
    public void onFetchSectionNamesError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFetchAdminDueListSuccess(List<DueFeeDetails> dueList) {
        List<String> rows = new ArrayList<>();
        for (DueFeeDetails due : dueList) {
            // A due row reads as student - template month: amount, with the due date in brackets.
            rows.add(due.getStudentName() + " - " + due.getTemplateName() + " " + due.getMonthName() + ": " + due.getAmount() + " (" + due.getDueDate() + ")");
        }
        showRows(rows);
    }

    @Override
    public void onFetchAdminDueListError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFetchAdminPaidListSuccess(List<PaidFeeDetails> paidList) {
        List<String> rows = new ArrayList<>();
        for (PaidFeeDetails paid : paidList) {
            // Paid rows show the paid amount and the receipt number where due rows show the amount
            // and the due date.
            rows.add(paid.getStudentName() + " - " + paid.getTemplateName() + " " + paid.getMonthName() + ": " + paid.getPaidAmount() + " (" + paid.getReceiptNumber() + ")");
        }
        showRows(rows);
    }

    @Override
    public void onFetchAdminPaidListError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFeeCreateUploadSuccess(FeeCreateUploadResponse response) {
        // Only a toast is shown; the due and paid lists are not reloaded after a fee is created.
        Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFeeCreateUploadError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
        }
        pdProgress.show();
    }

    @Override
    public void hideProgress() {
        // Does nothing when no dialog has been made or it is already closed.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen instead of navigating to a parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
