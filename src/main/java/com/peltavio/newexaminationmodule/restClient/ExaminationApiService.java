/*
 * Retrofit interface for the three examination calls, each a POST with a JSON body, created by
 * ExaminationRestClient. The paths are relative, so they are resolved against the client's base
 * URL, which Retrofit rejects unless it ends with a slash.
 */
package com.peltavio.newexaminationmodule.restClient;

import com.peltavio.newexaminationmodule.models.request.ExamSubmissionRequest;
import com.peltavio.newexaminationmodule.models.request.ExaminationFetchQuestionsRequest;
import com.peltavio.newexaminationmodule.models.request.ExaminationListingRequest;
import com.peltavio.newexaminationmodule.models.response.wrapper.ExamFetchQuestionsResponse;
import com.peltavio.newexaminationmodule.models.response.wrapper.ExaminationListingResponse;
import com.peltavio.newexaminationmodule.models.response.wrapper.SubmitExaminationResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ExaminationApiService {

    /**
     * Returns the examinations available to the user; the listing screen calls it on every resume.
     */
    @POST("Examination/fetchExaminationsForUser")
    Call<ExaminationListingResponse> fetchExaminationsForUser(@Body ExaminationListingRequest input);

    /**
     * Returns the objective and subjective question groups of one examination.
     */
    @POST("Examination/fetchQuestionsForExamination")
    Call<ExamFetchQuestionsResponse> fetchQuestionsForExamination(@Body ExaminationFetchQuestionsRequest input);

    /**
     * Sends the student's answers; the response carries only a flag and a message.
     */
    @POST("Examination/submitAnswerByStudent")
    Call<SubmitExaminationResponse> submitAnswerByStudent(@Body ExamSubmissionRequest input);
}
