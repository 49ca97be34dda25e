/*
 * Builds the attendance report filter as a chain of fetches. onCreate fetches class names, a
 * loaded class list selects a class, and that fetches its sections. A selected section then fills
 * the subject spinner from its own subject list. The date picker stores a range only if it does
 * not end after today, and openReport checks every choice before starting the report activity with
 * them as extras. A subclass that returns true from bySubject changes the title, shows the subject
 * spinner, requires a subject, and opens AdvanceAttendanceReportActivity instead.
 */
package com.peltavio.attendanceModule.normalAttendance.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.advanceAttendanceReport.activities.AdvanceAttendanceReportActivity;
import com.peltavio.attendanceModule.normalAttendanceReport.activities.NormalAttendanceReportActivity;
import com.peltavio.feesModule.models.ClassName.response.core.ClassNamesResponseDetails;
import com.peltavio.feesModule.models.SectionName.response.core.SectionNamesResponseDetails;
import com.peltavio.feesModule.myInterfaces.FetchClassNamesView;
import com.peltavio.feesModule.myInterfaces.FetchSectionNamesView;
import com.peltavio.feesModule.presenterImplementors.FetchClassNamesPresenterImplementor;
import com.peltavio.feesModule.presenterImplementors.FetchSectionNamesPresenterImplementor;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Staff attendance report: pick a class, a section and a past date range, then open the class
 * report (NormalAttendanceReportActivity) with them.
 */
public class AttendanceTabLayout extends AppCompatActivity implements FetchClassNamesView, FetchSectionNamesView,
        DatePickerDialog.OnDateSetListener {
    /**
     * Protected so subclasses can reach the spinners; spSubject is filled even when hidden.
     */
    protected Spinner spClass, spSection, spSubject;
    private TextView tvDateRange;
    /**
     * Both stay null until a valid range is picked and are set together, so openReport checks only
     * fromDate.
     */
    private String fromDate, toDate;
    /**
     * Created on first use and reused for both fetches.
     */
    private Dialog pdProgress;

    /** The subject-wise report (advanced attendance) also picks a subject. */
    protected boolean bySubject() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_filter);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title follows the report kind chosen by bySubject().
            getSupportActionBar().setTitle(App.getContext().getResources().getString(bySubject() ? R.string.advance_attendance : R.string.attendance_report));
        }
        spClass = (Spinner) findViewById(R.id.spClass);
        spSection = (Spinner) findViewById(R.id.spSection);
        spSubject = (Spinner) findViewById(R.id.spSubject);
        tvDateRange = (TextView) findViewById(R.id.tvDateRange);
        // GONE also frees the subject row's space in the layout for the class report.
        spSubject.setVisibility(bySubject() ? View.VISIBLE : View.GONE);
        tvDateRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // The picker opens on today's date and is shown with getFragmentManager(), the
                // platform manager, not the support one.
                DatePickerDialog.newInstance(AttendanceTabLayout.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)).show(getFragmentManager(), "Datepickerdialog");
            }
        });
        findViewById(R.id.btnShowReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReport();
            }
        });
        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This also runs when the spinner gets a new adapter and selects its first item,
                // so the first class's sections load by themselves.
                ClassNamesResponseDetails selected = (ClassNamesResponseDetails) spClass.getSelectedItem();
                new FetchSectionNamesPresenterImplementor(AttendanceTabLayout.this).fetchSectionNames(SP.USER_ID(), SP.SCHOOL_ID(), SP.ACADEMIC_YEAR_ID(), selected.getClassId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SectionNamesResponseDetails section = (SectionNamesResponseDetails) spSection.getSelectedItem();
                // A section with no subject list gets an empty spinner, so no subject is selected
                // and a subject report is refused.
                List<SectionNamesResponseDetails.Subject> subjects = section.getSubjects() != null ? section.getSubjects() : new ArrayList<SectionNamesResponseDetails.Subject>();
                spSubject.setAdapter(new ArrayAdapter<>(AttendanceTabLayout.this, android.R.layout.simple_spinner_dropdown_item, subjects));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Starts the chain: the success callback fills spClass, and that selection fetches
        // sections.
        new FetchClassNamesPresenterImplementor(this).fetchClassNames(SP.USER_ID(), SP.SCHOOL_ID(), SP.ACADEMIC_YEAR_ID());
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // Only the date fields are set, and end keeps the current time of day. Today's date is
        // therefore not after the second getInstance() and passes, while tomorrow is rejected.
        Calendar end = Calendar.getInstance();
        end.set(yearEnd, monthOfYearEnd, dayOfMonthEnd);
        if (end.after(Calendar.getInstance())) {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.selected_date_cannot_be_after_current_date), Toast.LENGTH_SHORT).show();
            return;
        }
        // the reports take dates as yyyy/M/d, like the student's range screen sends them
        fromDate = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
        // monthOfYear is zero-based, so a March pick arrives as 2 and is sent as 3; days are not
        // zero-padded.
        toDate = yearEnd + "/" + (monthOfYearEnd + 1) + "/" + dayOfMonthEnd;
        tvDateRange.setText(String.format("%s-%s", fromDate, toDate));
    }

    private void openReport() {
        ClassNamesResponseDetails selectedClass = (ClassNamesResponseDetails) spClass.getSelectedItem();
        SectionNamesResponseDetails section = (SectionNamesResponseDetails) spSection.getSelectedItem();
        SectionNamesResponseDetails.Subject subject = (SectionNamesResponseDetails.Subject) spSubject.getSelectedItem();
        // The date is checked first, so a missing range is reported before a missing class or
        // section.
        if (fromDate == null) {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.please_select_date), Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedClass == null || section == null || (bySubject() && subject == null)) {
            // The subject prompt shows only when a subject report lacks a subject but has a
            // section; every other gap gets the section prompt.
            Toast.makeText(this, App.getContext().getResources().getString(bySubject() && section != null ? R.string.select_subject : R.string.select_section), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, bySubject() ? AdvanceAttendanceReportActivity.class : NormalAttendanceReportActivity.class);
        intent.putExtra("selectedClassId", selectedClass.getClassId());
        intent.putExtra("classSectionId", section.getClassSectionId());
        intent.putExtra("selectedClassName", selectedClass.getClassName());
        intent.putExtra("selectedSectionName", section.getSectionName());
        if (bySubject()) {
            // Subject extras are added only for the subject report, where the check above
            // guarantees a subject.
            intent.putExtra("selectedclassSectionSubjectId", subject.getClassSectionSubjectId());
            // toString() is the same text the spinner's ArrayAdapter displays for this subject.
            intent.putExtra("selectedSubjectName", subject.toString());
        }
        intent.putExtra("startDate", fromDate);
        intent.putExtra("endDate", toDate);
        startActivity(intent);
    }

    @Override
    public void onFetchClassNamesSuccess(List<ClassNamesResponseDetails> classNames) {
        // Setting the adapter leads to the class spinner's selection callback, which fetches that
        // class's sections.
        spClass.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, classNames));
    }

    @Override
    public void onFetchClassNamesError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFetchSectionNamesSuccess(List<SectionNamesResponseDetails> sectionNames) {
        // Setting the adapter leads to the section spinner's selection callback, which fills
        // spSubject.
        spSection.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, sectionNames));
    }

    @Override
    public void onFetchSectionNamesError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        if (pdProgress == null) {
            // The dialog is built once and reused on later calls.
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
        }
        pdProgress.show();
    }

    @Override
    public void hideProgress() {
        // Calling hide when nothing is showing does nothing.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow closes this screen, returning to the one that opened it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
