/*
 * Loads the students of the current user's groups for today, lets the user mark whole students or
 * single periods through the StudentAdapterListener callbacks, and posts the marks.
 * fetchGroupAttendance fills studentList, which the adapter shares by reference, so marks are
 * written straight into the response objects and the adapter is told which row changed.
 * submitAttendance walks the same list and turns every period of the first group not coded U into
 * an entry. The date string is fixed when the view is created and used for both the fetch and the
 * submit.
 */
package com.peltavio.groupAttendance.takeGroupAttendance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.groupAttendance.StudentAdapterListener;
import com.peltavio.groupAttendance.takeGroupAttendance.adapters.GroupAttendanceStudentAdapter;
import com.peltavio.groupAttendance.takeGroupAttendance.models.GroupAttendanceRequest;
import com.peltavio.groupAttendance.takeGroupAttendance.models.GroupAttendanceResponse;
import com.peltavio.groupAttendance.takeGroupAttendance.models.TakeGroupAttendanceRequest;
import com.peltavio.groupAttendance.takeGroupAttendance.models.TakeGroupAttendanceResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.SP;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes today's attendance of the teacher's groups: a mark for the student sets every period of
 * the student's first group, a period mark sets that period only; Submit sends the marked periods.
 */
public class TakeGroupAttendanceFragment extends Fragment implements StudentAdapterListener {
    private RecyclerView rvGroupStudents;
    private TextView tvNoStudents;
    private Button btnSubmitAttendance;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place; reassigning it
     * would leave the adapter showing the old list.
     */
    private List<GroupAttendanceResponse.ResponseObject> studentList = new ArrayList<>();
    private GroupAttendanceStudentAdapter adapter;
    /**
     * Set once in onCreateView as four-digit year, two-digit month and two-digit day joined by
     * hyphens. A screen left open past midnight still fetches and submits the earlier date.
     */
    private String date;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_group_attendance, container, false);
        TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
        rvGroupStudents = (RecyclerView) view.findViewById(R.id.rvGroupStudents);
        tvNoStudents = (TextView) view.findViewById(R.id.tvNoStudents);
        btnSubmitAttendance = (Button) view.findViewById(R.id.btnSubmitAttendance);
        // Locale.ENGLISH keeps Western digits whatever the device locale.
        date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        tvDate.setText(date);
        rvGroupStudents.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GroupAttendanceStudentAdapter(getActivity(), studentList, this);
        rvGroupStudents.setAdapter(adapter);
        btnSubmitAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAttendance();
            }
        });
        // Called after the adapter is attached, so the response only has to notify it.
        fetchGroupAttendance();
        return view;
    }

    private void fetchGroupAttendance() {
        // The school id is narrowed to int for the request, while the user id stays a long.
        PeltavioRestClient.getInstance().getApiService().fetchAttendanceForGroups(new GroupAttendanceRequest((int) SP.SCHOOL_ID(), SP.USER_ID(), date)).enqueue(new Callback<GroupAttendanceResponse>() {
            @Override
            public void onResponse(Call<GroupAttendanceResponse> call, Response<GroupAttendanceResponse> response) {
                // The callback can arrive after the fragment is detached; the views and activity
                // are then not touched.
                if (!isAdded()) {
                    return;
                }
                // The list is cleared before the reply is checked, so any rejected reply leaves it
                // empty, shows the empty text and hides Submit.
                studentList.clear();
                if (response.isSuccessful() && response.body() != null && response.body().isOk() && response.body().getResponseObject() != null) {
                    studentList.addAll(response.body().getResponseObject());
                } else if (response.isSuccessful() && response.body() != null) {
                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
                tvNoStudents.setVisibility(studentList.isEmpty() ? View.VISIBLE : View.GONE);
                // Submit is shown only when at least one student was loaded.
                btnSubmitAttendance.setVisibility(studentList.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(Call<GroupAttendanceResponse> call, Throwable t) {
                // A network failure leaves the list and views as they were and only shows a toast.
                if (isAdded()) {
                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void submitAttendance() {
        List<TakeGroupAttendanceRequest.Entry> entries = new ArrayList<>();
        for (GroupAttendanceResponse.ResponseObject student : studentList) {
            // A student without groups has no periods to mark.
            if (student.getGroups().isEmpty()) {
                continue;
            }
            // Only the first group's periods are sent, the same group that markStudent fills.
            for (GroupAttendanceResponse.Period period : student.getGroups().get(0).getPeriods()) {
                // The code U counts as unmarked and is left out; periods coded P, U and A yield
                // two entries.
                if (!"U".equals(period.getAttendance())) {
                    entries.add(new TakeGroupAttendanceRequest.Entry(student.getUserId(), period.getpId(), period.getAttendance()));
                }
            }
        }
        // The entry list may be empty, for instance when every period is still U; the request is
        // sent anyway.
        PeltavioRestClient.getInstance().getApiService().takeAttendanceForGroups(new TakeGroupAttendanceRequest((int) SP.SCHOOL_ID(), SP.USER_ID(), date, entries)).enqueue(new Callback<TakeGroupAttendanceResponse>() {
            @Override
            public void onResponse(Call<TakeGroupAttendanceResponse> call, Response<TakeGroupAttendanceResponse> response) {
                // Uses the application context and touches no views, so a reply that arrives after
                // detachment needs no isAdded check.
                if (response.isSuccessful() && response.body() != null) {
                    // The server's message is shown even when its ok flag is false.
                    Toast.makeText(App.getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TakeGroupAttendanceResponse> call, Throwable t) {
                Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets the student-wide status, copies the same code to every period of the first group, then
     * redraws that row. A student without groups gets only the status.
     */
    private void markStudent(int studentPosition, String code) {
        GroupAttendanceResponse.ResponseObject student = studentList.get(studentPosition);
        student.setPresentStatus(code);
        if (!student.getGroups().isEmpty()) {
            for (GroupAttendanceResponse.Period period : student.getGroups().get(0).getPeriods()) {
                period.setAttendance(code);
            }
        }
        adapter.notifyItemChanged(studentPosition);
    }

    /**
     * The student must have at least one group and the period index must exist in its first group.
     * Only that period's code changes; the student-wide status is left as it is.
     */
    private void markPeriod(int studentPosition, int periodPosition, String code) {
        studentList.get(studentPosition).getGroups().get(0).getPeriods().get(periodPosition).setAttendance(code);
        adapter.notifyItemChanged(studentPosition);
    }

    /**
     * The codes are P for present, L for late and A for absent; the same strings go into the
     * submit entries.
     */
    @Override
    public void onChildPresentClick(int studentPosition, int periodPosition) {
        markPeriod(studentPosition, periodPosition, "P");
    }

    @Override
    public void onChildLateClick(int studentPosition, int periodPosition) {
        markPeriod(studentPosition, periodPosition, "L");
    }

    @Override
    public void onChildAbsentClick(int studentPosition, int periodPosition) {
        markPeriod(studentPosition, periodPosition, "A");
    }

    @Override
    public void onHeaderPresentClicked(int studentPosition) {
        markStudent(studentPosition, "P");
    }

    @Override
    public void onHeaderLateClicked(int studentPosition) {
        markStudent(studentPosition, "L");
    }

    @Override
    public void onHeaderAbsentClicked(int studentPosition) {
        markStudent(studentPosition, "A");
    }
}
