/*
 * Declares the message approval endpoints: a POST with a JSON body that lists pending messages,
 * and a form-encoded POST that records one decision. Unlike the feed service, every id here
 * travels as a string.
 */
package com.peltavio.adminApproval.MessageApproval.server;

import com.peltavio.adminApproval.MessageApproval.models.DefaultResponse;
import com.peltavio.adminApproval.MessageApproval.models.FetchUnapprovedMessageRequest;
import com.peltavio.adminApproval.MessageApproval.models.UnApprovedMessageListResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UnapprovedMessageService {

    /**
     * The request object is serialized as a JSON body by the Gson converter, not sent as form
     * fields.
     */
    @POST("V2Messages/fetchUnapprovedMessages")
    Call<UnApprovedMessageListResponse> fetchUnapprovedMessageList(@Body FetchUnapprovedMessageRequest request);

    /**
     * isApproved "1" delivers the message to its recipients, "0" drops it.
     */
    @FormUrlEncoded
    @POST("V2Messages/approveMessage")
    Call<DefaultResponse> approveMessage(@Field("userId") String userId,
                                         @Field("schoolId") String schoolId,
                                         @Field("messageId") String messageId,
                                         @Field("isApproved") String isApproved);
}
