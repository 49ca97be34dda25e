/*
 * Retrofit declarations of the calls made on the admission-enquiry client. Paths are resolved
 * against the client's base URL, and bodies and replies are converted as JSON by Gson. The file
 * upload is sent as multipart instead.
 */
package com.peltavio.admissionEnquiry.restClient;

import com.peltavio.admissionEnquiry.models.request.core.EnterCodeRequest;
import com.peltavio.admissionEnquiry.models.request.wrapper.SubmitUserDetailsRequest;
import com.peltavio.admissionEnquiry.models.response.wrapper.AdmissionDefaultResponse;
import com.peltavio.admissionEnquiry.models.response.wrapper.SchoolFormsResponse;
import com.peltavio.certificates.models.FetchCertificatesRequest;
import com.peltavio.certificates.models.FetchCertificatesResponse;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface AdmissionEnquiryService {
    /**
     * The certificates fetch is also served through this same interface and client.
     */
    @POST("Certificates/fetchCertificates")
    Call<FetchCertificatesResponse> fetchCertificates(@Body FetchCertificatesRequest request);

    @POST("AdmissionEnquiry/fetchSchoolForms")
    Call<SchoolFormsResponse> fetchSchoolForms(@Body EnterCodeRequest request);

    @Multipart
    @POST("AdmissionEnquiry/uploadFile")
    Call<AdmissionDefaultResponse> uploadFile(@Part MultipartBody.Part file);

    @POST("AdmissionEnquiry/submitUserDetails")
    Call<AdmissionDefaultResponse> submitUserDetails(@Body SubmitUserDetailsRequest request);
}
