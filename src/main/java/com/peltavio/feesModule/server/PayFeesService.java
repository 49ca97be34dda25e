/*
 * Declares the fee endpoints as Retrofit form-encoded POST calls, each mapping its Java parameters
 * onto named form fields and returning a Call that the caller must execute or enqueue. Several
 * methods send the organization id under the field name schoolId and the section id as
 * classSectionId, so the Java names differ from the names on the wire. PayFeesClient builds the
 * instance, and these paths are relative to its base URL.
 */
package com.peltavio.feesModule.server;

import com.peltavio.feesModule.models.ClassName.response.wrapper.ClassNamesResponse;
import com.peltavio.feesModule.models.DueFeesDetails.response.wrapper.AdminDueListResponse;
import com.peltavio.feesModule.models.FeeCreateUpload.response.wrapper.FeeCreateUploadResponse;
import com.peltavio.feesModule.models.FeePaymentDetails.response.wrapper.FeeDetailsResponse;
import com.peltavio.feesModule.models.FeeTemplates.response.FeeTemplatesResponse;
import com.peltavio.feesModule.models.PaidFeeDetails.response.wrapper.AdminPaidListResponse;
import com.peltavio.feesModule.models.SectionName.response.wrapper.SectionNamesResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The fee service. fetchTemplateDetailsForParent names its fields after the values FeeReceipt
 * passes (userId, schoolId, templateId, studentId, monthId, academicYearId).
 */
public interface PayFeesService {
    @FormUrlEncoded
    @POST("Fees/fetchTemplateDetailsForParent")
    Call<FeeDetailsResponse> fetchTemplateDetailsForParent(@Field("userId") long userId,
                                                           @Field("schoolId") long schoolId,
                                                           @Field("templateId") int templateId,
                                                           @Field("studentId") long studentId,
                                                           @Field("monthId") int monthId,
                                                           @Field("academicYearId") int academicYearId);

    /**
     * Lists fee templates for one student in one academic year; unlike the detail call above, it
     * sends no userId.
     */
    @FormUrlEncoded
    @POST("Fees/fetchFeeTemplatesForStudent")
    Call<FeeTemplatesResponse> fetchFeeTemplatesForStudent(@Field("schoolId") long schoolId,
                                                           @Field("studentId") long studentId,
                                                           @Field("academicYearId") int academicYearId);

    /**
     * The orgId parameter goes out as schoolId, and sectionId goes out as classSectionId; the
     * paid-list call below sends the same four fields.
     */
    @FormUrlEncoded
    @POST("Fees/fetchAdminDueList")
    Call<AdminDueListResponse> fetchAdminDueList(@Field("schoolId") long orgId,
                                                 @Field("academicYearId") int academicYearId,
                                                 @Field("classId") long classId,
                                                 @Field("classSectionId") int sectionId);

    @FormUrlEncoded
    @POST("Fees/fetchAdminPaidList")
    Call<AdminPaidListResponse> fetchAdminPaidList(@Field("schoolId") long orgId,
                                                   @Field("academicYearId") int academicYearId,
                                                   @Field("classId") long classId,
                                                   @Field("classSectionId") int sectionId);

    /**
     * The template id is sent as a string, and the amount as a whole number. The authToken travels
     * as an HTTP header rather than as a form field.
     */
    @FormUrlEncoded
    @POST("Fees/createFeeForClassSection")
    Call<FeeCreateUploadResponse> fetchFeeCreateUploadStatus(@Field("schoolId") long orgId,
                                                             @Field("classId") long classId,
                                                             @Field("classSectionId") int sectionId,
                                                             @Field("templateId") String templateId,
                                                             @Field("mode") int mode,
                                                             @Field("amount") int amount,
                                                             @Field("monthId") int monthId,
                                                             @Header("authToken") String authToken);

    /**
     * The orgId parameter is sent as schoolId.
     */
    @FormUrlEncoded
    @POST("Fees/fetchClassNames")
    Call<ClassNamesResponse> fetchClassNames(@Field("userId") long userId,
                                             @Field("schoolId") long orgId,
                                             @Field("academicYearId") int academicYearId);

    /**
     * Here classId is an int, while the due-list and paid-list calls take it as a long.
     */
    @FormUrlEncoded
    @POST("Fees/fetchSectionNames")
    Call<SectionNamesResponse> fetchSectionNames(@Field("userId") long userId,
                                                 @Field("schoolId") long orgId,
                                                 @Field("academicYearId") int academicYearId,
                                                 @Field("classId") int classId);
}
