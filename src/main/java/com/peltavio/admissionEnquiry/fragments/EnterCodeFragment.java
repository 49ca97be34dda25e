/*
 * Turns an enquiry code typed by the user into the school's form. Submit trims the text, and an
 * empty result only marks the field with an error. Otherwise the code is posted through the shared
 * rest client. An ok reply is handed whole to SchoolFormDetailsFragment, which takes this
 * fragment's place in fragment_container. A reply that is not ok shows the server's message, and
 * HTTP errors, empty bodies and network failures show a generic message.
 */
package com.peltavio.admissionEnquiry.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.admissionEnquiry.models.request.core.EnterCodeRequest;
import com.peltavio.admissionEnquiry.models.response.wrapper.SchoolFormsResponse;
import com.peltavio.admissionEnquiry.restClient.AdmissionEnquiryRestClient;
import com.peltavio.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First registration step: the school's enquiry code fetches its form, shown next.
 */
public class EnterCodeFragment extends Fragment {
    /**
     * Held as a field so the click listener can read it and fetchSchoolForms can set an error on
     * it.
     */
    private EditText etCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_code, container, false);
        etCode = (EditText) view.findViewById(R.id.etCode);
        Button btnSubmitCode = (Button) view.findViewById(R.id.btnSubmitCode);
        btnSubmitCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces becomes "" and is rejected before any
                // request is made.
                fetchSchoolForms(etCode.getText().toString().trim());
            }
        });
        return view;
    }

    private void fetchSchoolForms(String code) {
        if (!AppUtils.stringNotEmpty(code)) {
            etCode.setError(App.getContext().getResources().getString(R.string.enter_the_code));
            return;
        }
        AdmissionEnquiryRestClient.getInstance().getApiService().fetchSchoolForms(new EnterCodeRequest(code)).enqueue(new Callback<SchoolFormsResponse>() {
            @Override
            public void onResponse(Call<SchoolFormsResponse> call, Response<SchoolFormsResponse> response) {
                // The reply can arrive after the user has left this screen; without this check the
                // fragment manager and activity calls below would run on a detached fragment.
                if (!isAdded()) {
                    return;
                }
                // Three outcomes: an HTTP success with an ok body moves on; a body that is not ok
                // shows the server's text; anything else shows the generic text.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    SchoolFormDetailsFragment fragment = new SchoolFormDetailsFragment();
                    fragment.setData(response.body());
                    // addToBackStack(null) lets Back return to code entry with the typed code
                    // still in the field.
                    getParentFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
                } else if (response.isSuccessful() && response.body() != null) {
                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SchoolFormsResponse> call, Throwable t) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
