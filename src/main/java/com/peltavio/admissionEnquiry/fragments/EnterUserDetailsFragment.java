/*
 * Collects the user's own details as the last step of the enquiry. setData must run before the
 * view is built, because onCreateView reads the response at once. The adapter gets one row per
 * user-details form, plus the enquiry and school ids, and calls onImageUploadClicked with a row's
 * position when that row wants a file. That opens the system picker; the picked content is read
 * into memory and uploaded, and the returned url is stored back into the same row. Submit asks the
 * adapter whether every mandatory field is filled, then posts its collected data, and an ok reply
 * leaves for LoginActivity.
 */
package com.peltavio.admissionEnquiry.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.admissionEnquiry.adapters.EnterUserDetailsAdapter;
import com.peltavio.admissionEnquiry.models.response.core.SchoolForm;
import com.peltavio.admissionEnquiry.models.response.wrapper.AdmissionDefaultResponse;
import com.peltavio.admissionEnquiry.models.response.wrapper.SchoolFormsResponse;
import com.peltavio.admissionEnquiry.restClient.AdmissionEnquiryRestClient;
import com.peltavio.login.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Last registration step: one field per user-details form; photos and files are uploaded when
 * picked, and Submit sends every value.
 */
public class EnterUserDetailsFragment extends Fragment implements EnterUserDetailsAdapter.onImageUploadClickListener {
    /**
     * Request code used to recognise the picker's result in onActivityResult.
     */
    private static final int PICK_FILE = 41;
    private SchoolFormsResponse schoolFormsResponse;
    private EnterUserDetailsAdapter adapter;
    /**
     * Remembers which row asked for a file, because the picker's result arrives in a separate
     * callback that carries no position.
     */
    private int pickPosition;

    public void setData(SchoolFormsResponse schoolFormsResponse) {
        this.schoolFormsResponse = schoolFormsResponse;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_user_details, container, false);
        ListView lvUserDetails = (ListView) view.findViewById(R.id.lvUserDetails);
        Button btnSubmitDetails = (Button) view.findViewById(R.id.btnSubmitDetails);
        // The adapter works on its own ArrayList copy of the forms, so its changes to the list do
        // not touch the stored response.
        adapter = new EnterUserDetailsAdapter(getActivity(), new ArrayList<SchoolForm>(schoolFormsResponse.getUserDetailForms()),
                schoolFormsResponse.getEnquiryId(), schoolFormsResponse.getSchoolId(), this);
        lvUserDetails.setAdapter(adapter);
        btnSubmitDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitUserDetails();
            }
        });
        return view;
    }

    @Override
    public void onImageUploadClicked(int position, String placeholder) {
        pickPosition = position;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, PICK_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a Uri is ignored, and nothing is uploaded.
        if (requestCode == PICK_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            uploadFile(pickPosition, data.getData());
        }
    }

    /**
     * Reads the whole content into memory, then sends it as one multipart part. Any exception
     * while reading, including a null stream from the resolver, ends with the generic message and
     * no upload.
     */
    private void uploadFile(final int position, Uri uri) {
        try {
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream. A 20000-byte file arrives as 8192, 8192 and 3616
            // bytes, then -1.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // The resolver's MIME type is used when it has one; otherwise the upload falls back to
            // application/octet-stream.
            String type = getActivity().getContentResolver().getType(uri);
            // The name sent is the Uri's last path segment, not a display name looked up from the
            // provider.
            String fileName = uri.getLastPathSegment();
            // The server receives the bytes in a form part named "file".
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", fileName,
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), out.toByteArray()));
            AdmissionEnquiryRestClient.getInstance().getApiService().uploadFile(part).enqueue(new Callback<AdmissionDefaultResponse>() {
                @Override
                public void onResponse(Call<AdmissionDefaultResponse> call, Response<AdmissionDefaultResponse> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                        // position is the final parameter captured by this callback, so the url
                        // lands on the row that asked even if pickPosition has changed since.
                        adapter.setImagedata(position, response.body().getUrl());
                    } else {
                        showMessage(App.getContext().getResources().getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onFailure(Call<AdmissionDefaultResponse> call, Throwable t) {
                    showMessage(App.getContext().getResources().getString(R.string.something_went_wrong));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showMessage(App.getContext().getResources().getString(R.string.something_went_wrong));
        }
    }

    private void submitUserDetails() {
        // The adapter decides what counts as empty; false means a mandatory field is missing, and
        // nothing is sent.
        if (!adapter.checkForEmptyFields()) {
            showMessage(App.getContext().getResources().getString(R.string.please_fill_all_mandatory_fields));
            return;
        }
        AdmissionEnquiryRestClient.getInstance().getApiService().submitUserDetails(adapter.getUserEnteredData()).enqueue(new Callback<AdmissionDefaultResponse>() {
            @Override
            public void onResponse(Call<AdmissionDefaultResponse> call, Response<AdmissionDefaultResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    showMessage(response.body().getMessage());
                    // getActivity() is null once the fragment is detached; in that case only the
                    // message shows and no navigation happens.
                    if (getActivity() != null) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    }
                } else if (response.isSuccessful() && response.body() != null) {
                    showMessage(response.body().getMessage());
                } else {
                    showMessage(App.getContext().getResources().getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<AdmissionDefaultResponse> call, Throwable t) {
                showMessage(App.getContext().getResources().getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Uses the application context, so messages still show from callbacks that run after the
     * fragment has left its activity.
     */
    private void showMessage(String message) {
        Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
