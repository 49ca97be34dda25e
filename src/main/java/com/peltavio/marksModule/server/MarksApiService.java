/*
 * Retrofit endpoint declarations for the marks feature. They cover fetching a student's marksheet,
 * test heads, marks, attendance and activity grades, the marksheet URL and PDF, and uploading
 * marks, attendance and activity grades. Each method only builds a Call; no request is sent until
 * the caller executes or enqueues it. Every method except fetchMarkSheet and getPDF sends its
 * input object as the request body through the converter Retrofit was built with.
 */
package com.peltavio.marksModule.server;

import com.peltavio.marksModule.models.request.FetchActivityGradesByUserInput;
import com.peltavio.marksModule.models.request.FetchAttendancesByUserInput;
import com.peltavio.marksModule.models.request.FetchCSSTestHeadsForActivityInput;
import com.peltavio.marksModule.models.request.FetchCSSTestHeadsInput;
import com.peltavio.marksModule.models.request.FetchCSTestHeadsForAttendanceInput;
import com.peltavio.marksModule.models.request.FetchMarksByUserInput;
import com.peltavio.marksModule.models.request.FullMarksheetInput;
import com.peltavio.marksModule.models.request.UploadStudentActivityGradeInput;
import com.peltavio.marksModule.models.request.UploadStudentAttendanceInput;
import com.peltavio.marksModule.models.request.UploadStudentMarksInput;
import com.peltavio.marksModule.models.response.wrapper.FetchActivityGradesByUserOutput;
import com.peltavio.marksModule.models.response.wrapper.FetchAttendancesByUserOutput;
import com.peltavio.marksModule.models.response.wrapper.FetchCSSTestHeadsForActivityOutput;
import com.peltavio.marksModule.models.response.wrapper.FetchCSSTestHeadsOutput;
import com.peltavio.marksModule.models.response.wrapper.FetchCSTestHeadsForAttendanceOutput;
import com.peltavio.marksModule.models.response.wrapper.FetchMarksByUserOutput;
import com.peltavio.marksModule.models.response.wrapper.FullMarksheetResponse;
import com.peltavio.marksModule.models.response.wrapper.MarksResponse;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MarksApiService {
    
    /**
     * Sent as a form-encoded body with the keys userId, schoolId and currentAcademicYearId; the
     * third key differs from its Java parameter name.
     */
    @FormUrlEncoded
    @POST("/Marks/fetchMarkSheet")
    Call<MarksResponse> fetchMarkSheet(@Field("userId") long userId,
                       @Field("schoolId") long schoolId,
                       @Field("currentAcademicYearId") int currentAcadYearId
    );

    /**
     * Paths starting with a slash resolve from the host root, dropping any path the base URL
     * carries.
     */
    @POST("/Marks/fetchClassSectionTestHeadForAttendance")
    Call<FetchCSTestHeadsForAttendanceOutput> fetchClassSectionTestHeadForAttendance(@Body FetchCSTestHeadsForAttendanceInput input);

    @POST("/Marks/fetchClassSectionSubjectTestHeadsForUser")
    Call<FetchCSSTestHeadsOutput> fetchClassSectionSubjectTestHeadsForUser(@Body FetchCSSTestHeadsInput input);

    @POST("/Marks/fetchClassSectionTestHeadForActivity")
    Call<FetchCSSTestHeadsForActivityOutput> fetchClassSectionTestHeadForActivity(@Body FetchCSSTestHeadsForActivityInput input);

    @POST("/Marks/fetchMarksByUser")
    Call<FetchMarksByUserOutput> fetchMarksByUser(@Body FetchMarksByUserInput input);

    @POST("/Marks/fetchAttendancesByUser")
    Call<FetchAttendancesByUserOutput> fetchAttendancesByUser(@Body FetchAttendancesByUserInput input);

    @POST("/Marks/fetchActivityGradesByUser")
    Call<FetchActivityGradesByUserOutput> fetchActivityGradesByUser(@Body FetchActivityGradesByUserInput input);

    @POST("/Marks/fetchMarksheetURL")
    Call<FullMarksheetResponse> fetchMarksheetURL(@Body FullMarksheetInput input);

    /**
     * An absolute URL here bypasses the base URL, and the two ids are filled into its path. The
     * caller must close the raw ResponseBody once the PDF bytes are read.
     */
    @GET("https://s3.ap-south-1.amazonaws.com/res.storage.example/{school_id}/marksheets/{student_id}.pdf")
    Call<ResponseBody> getPDF(@Path("school_id") long schoolId, @Path("student_id") long studentId);

    /**
     * These three upload paths have no leading slash, so they resolve under the base URL's path,
     * unlike the fetch paths above. The two forms agree only when the base URL has no path.
     */
    @POST("Marks/uploadMarksByUser")
    Call<JSONObject> uploadMarksByUser(@Body UploadStudentMarksInput input);

    @POST("Marks/uploadAttendanceByUser")
    Call<JSONObject> uploadAttendanceByUser(@Body UploadStudentAttendanceInput input);

    @POST("Marks/uploadActivityGradesByUser")
    Call<JSONObject> uploadActivityGradesByUser(@Body UploadStudentActivityGradeInput input);

}
