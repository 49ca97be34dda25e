/*
 * Declares the two form-encoded POST endpoints used for feed approval: one fetches pending feeds,
 * the other records a decision on one feed. Calls go through AdminApprovalClient, which supplies
 * the base URL. userId and schoolId travel as longs, while feedId is a String, matching the id
 * type of FeedListResponse feed details.
 */
package com.peltavio.adminApproval.FeedApproval.server;

import com.peltavio.adminApproval.MessageApproval.models.DefaultResponse;
import com.peltavio.feedHome.FeedListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AdminApprovalService {

    /**
     * Same fields as V2Feeds/feedList; the reply lists only feeds still waiting for approval.
     */
    @FormUrlEncoded
    @POST("V2Feeds/unapprovedFeedList")
    Call<FeedListResponse> fetchUnapprovedFeedList(@Field("userId") long userId,
                                                   @Field("schoolId") long schoolId,
                                                   @Field("academicYearId") int academicYearId,
                                                   @Field("noOfFeeds") int noOfFeeds,
                                                   @Field("lastFeedId") int lastFeedId,
                                                   @Field("displayFeedType") String displayFeedType,
                                                   @Field("singleFeedId") int singleFeedId);

    /**
     * isApproved "1" publishes the feed, "0" rejects it.
     */
    @FormUrlEncoded
    @POST("V2Feeds/approveFeed")
    Call<DefaultResponse> approveFeed(@Field("userId") long userId,
                                      @Field("schoolId") long schoolId,
                                      @Field("feedId") String feedId,
                                      @Field("isApproved") String isApproved);
}
