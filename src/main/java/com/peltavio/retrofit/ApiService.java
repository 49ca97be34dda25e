/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface in which each method
 * describes one request: the HTTP method and path come from its annotations, and the payload is
 * form fields, a converted body, or multipart parts. An implementation is obtained from
 * Retrofit.create against a base URL configured elsewhere. Each method only builds a Call, and
 * nothing is sent until the caller runs execute or enqueue on it. Responses are turned into the
 * declared model types by whatever converter that Retrofit instance carries, except the
 * ResponseBody methods, which return raw bytes. Some server paths are reached by more than one
 * method with different payload shapes.
 */
package com.peltavio.retrofit;

import com.google.gson.JsonObject;
import com.peltavio.adminApproval.MessageApproval.models.DefaultResponse;
import com.peltavio.allowedUserNames.AllowedUsernamesResponse;
import com.peltavio.attendanceModule.advanceAttendance.models.AdvanceAttendanceFetchResponse;
import com.peltavio.attendanceModule.advanceAttendance.models.Period.PeriodRequest;
import com.peltavio.attendanceModule.advanceAttendance.models.Period.PeriodResponse;
import com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.wrapper.ClassSectionResponse;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.model.response.wrapper.IndividualAttendanceResponse;
import com.peltavio.attendanceModule.normalAttendance.model.request.SendReminderRequest;
import com.peltavio.attendanceModule.normalAttendance.model.response.wrapper.AbsentStudentListResponse;
import com.peltavio.attendanceModule.normalAttendance.model.response.wrapper.StudentModelResponse;
import com.peltavio.attendanceModule.normalAttendanceReport.model.response.wrapper.NormalAttendanceReportResponse;
import com.peltavio.birthdays.BirthdayListResponse;
import com.peltavio.birthdays.BirthdayPostingResponse;
import com.peltavio.bugReport.models.BugReportRequest;
import com.peltavio.bugReport.models.BugReportResponse;
import com.peltavio.busTrack.connectTrakkerz.model.response.wrapper.GetTrakkerzIdRespone;
import com.peltavio.busTrack.createGroups.model.response.wrapper.CreateGroupRs;
import com.peltavio.busTrack.createGroups.model.response.wrapper.FetchGroupSpecificCodeResponse;
import com.peltavio.busTrack.createGroups.model.response.wrapper.GetDriversByInstitutionIdResponse;
import com.peltavio.busTrack.createGroups.model.response.wrapper.GetRoutesByCodeRs;
import com.peltavio.busTrack.createGroups.model.response.wrapper.VehiclesByInstitutionIdResponse;
import com.peltavio.busTrack.groupLists.model.response.wrapper.GroupListResponse;
import com.peltavio.busTrack.map.models.response.wrapper.DeleteLogRs;
import com.peltavio.busTrack.map.models.response.wrapper.EndTripRs;
import com.peltavio.busTrack.map.models.response.wrapper.ExitGroupRs;
import com.peltavio.busTrack.map.models.response.wrapper.GetLocationForTripByGroupIdRs;
import com.peltavio.busTrack.map.models.response.wrapper.GetLocationForTripByTripIdRs;
import com.peltavio.busTrack.map.models.response.wrapper.GetLocationsByTripIdRs;
import com.peltavio.busTrack.map.models.response.wrapper.GetTripIdByGroupIdResponse;
import com.peltavio.busTrack.map.models.response.wrapper.GetUserLogsByIdResponse;
import com.peltavio.busTrack.map.models.response.wrapper.ReportRs;
import com.peltavio.busTrack.map.models.response.wrapper.StartTripRs;
import com.peltavio.busTrack.models.JoinGroupRs;
import com.peltavio.busTrack.registerUser.model.response.wrapper.CreateMinifiedPersonResponse;
import com.peltavio.busTrack.viewMembers.models.GetMembersByGroupIdResponse;
import com.peltavio.celebrations.models.request.FetchUpcomingFestivalsInput;
import com.peltavio.celebrations.models.response.FetchUpcomingFestivalsOutput;
import com.peltavio.classSectionSubject.model.response.wrapper.AllClassSectionSubjectResponse;
import com.peltavio.createDiary.model.request.AddGroupMemberRequest;
import com.peltavio.createDiary.model.request.CreateCustomGroupRequest;
import com.peltavio.createDiary.model.response.core.AddMemberResponse;
import com.peltavio.createDiary.model.response.wrapper.CreateDiaryResponse;
import com.peltavio.createDiary.validateDiaryName.server.model.request.ValidateDiaryNameRequest;
import com.peltavio.createDiary.validateDiaryName.server.model.response.wrapper.ValidateDiaryResponse;
import com.peltavio.diaryMembers.models.DeleteMembersRequest;
import com.peltavio.feedEdit.models.request.EditHomeworkRequest;
import com.peltavio.feedEdit.models.response.EditHomeworkResponse;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.RegisterUserDeviceResponse;
import com.peltavio.feedHome.comments.models.CommentDeleteRequestModel;
import com.peltavio.feedHome.comments.models.CommentEditRequestModel;
import com.peltavio.feedHome.comments.models.CommentResponse;
import com.peltavio.feedHome.feedLike.models.FetchFeedLikeUserListRequest;
import com.peltavio.feedHome.feedLike.models.FetchFeedLikeUserListResponse;
import com.peltavio.feedHome.models.AllUserClassSectionRequest;
import com.peltavio.feedHome.models.AssessmentAttemptRequest;
import com.peltavio.feedHome.models.BatchCountRequest;
import com.peltavio.feedHome.models.BatchCountResponse;
import com.peltavio.feedHome.models.FeedFavouriteRequest;
import com.peltavio.feedHome.models.FeedLikeRequest;
import com.peltavio.feedHome.models.FetchGroupMemberRequest;
import com.peltavio.feedHome.models.FetchSubjectListRequest;
import com.peltavio.feedHome.models.LogoutRequest;
import com.peltavio.feedHome.models.MakeFavouriteResponse;
import com.peltavio.feedHome.models.PollAnswered;
import com.peltavio.feedHome.models.QuizAnswered;
import com.peltavio.feedHome.models.QuizReportRequest;
import com.peltavio.feedHome.models.QuizReportResponse;
import com.peltavio.feedHome.models.ShareFeedRequest;
import com.peltavio.feedHome.models.ShareFeedResponse;
import com.peltavio.feedPost.models.response.FeedDefaultResponse;
import com.peltavio.feedPost.models.response.FeedPostResponse;
import com.peltavio.feedPost.quizFragment.ReplyToQuizResponse;
import com.peltavio.groupAttendance.takeGroupAttendance.models.GroupAttendanceRequest;
import com.peltavio.groupAttendance.takeGroupAttendance.models.GroupAttendanceResponse;
import com.peltavio.groupAttendance.takeGroupAttendance.models.TakeGroupAttendanceRequest;
import com.peltavio.groupAttendance.takeGroupAttendance.models.TakeGroupAttendanceResponse;
import com.peltavio.groupMembers.model.response.wrapper.GroupMemberResponse;
import com.peltavio.library.models.request.UploadBooks;
import com.peltavio.library.models.response.core.BookApiResponse;
import com.peltavio.library.models.response.core.BookTagsResponse;
import com.peltavio.library.models.response.core.LibraryResponse;
import com.peltavio.library.models.response.core.SelectShelfResponse;
import com.peltavio.library.models.response.core.UploadBooksResponse;
import com.peltavio.login.models.core.LoginRequest;
import com.peltavio.login.models.wrapper.LoginResponse;
import com.peltavio.manageDiaries.models.FetchManageDiaryRequest;
import com.peltavio.manageDiaries.models.FetchManageDiaryResponse;
import com.peltavio.manageDiaries.models.UploadManageDiariesRequest;
import com.peltavio.messages.InboxResponse;
import com.peltavio.messages.models.ComposeMessageRequest;
import com.peltavio.messages.models.FetchInboxRequest;
import com.peltavio.messages.models.MessageDetailResponse;
import com.peltavio.messages.models.SentMessageResponse;
import com.peltavio.messages.models.sentItems.SentItemRequest;
import com.peltavio.messages.models.sentItems.SentItemResponse;
import com.peltavio.notifications.models.NotificationResponse;
import com.peltavio.onlinePayment.models.request.CreateInvoiceRequest;
import com.peltavio.onlinePayment.models.request.InvoiceRequest;
import com.peltavio.onlinePayment.models.response.CreateInvoiceResponse;
import com.peltavio.onlinePayment.models.response.InvoiceResponse;
import com.peltavio.profile.model.UpdateProfileAboutDetailsRequest;
import com.peltavio.profile.model.UpdateProfileAccountDetailsRequest;
import com.peltavio.profile.model.UpdateProfileNameRequest;
import com.peltavio.profile.model.UpdateProfilePicRequest;
import com.peltavio.rateUs.models.SendReviewRequest;
import com.peltavio.retrofit.input.RecordExceptionRequest;
import com.peltavio.rfid.UpdateRFIDRequest;
import com.peltavio.searchUsers.model.response.wrapper.SearchUserResponse;
import com.peltavio.studentParentDetails.model.response.wrapper.StudentParentIdsListResponse;
import com.peltavio.subjects.model.response.wrapper.AllSubjectResponse;
import com.peltavio.syllabus.model.request.SyllabusRequest;
import com.peltavio.syllabus.model.response.ClassSectionSubjectResponse;
import com.peltavio.syllabus.model.response.SubjectsResponse;
import com.peltavio.syllabus.model.response.SyllabusResponse;
import com.peltavio.timetable.TimeTableRequestForTeacher;
import com.peltavio.timetable.TimeTableWeekDeatail;
import com.peltavio.timetable.TimetableInputClass;
import com.peltavio.userClassSection.model.response.wrapper.AllUserClassSectionResponse;
import com.peltavio.userClassSectionSubject.model.response.wrapper.AllUserClassSectionSubjectResponse;
import com.peltavio.userLogs.model.response.core.AddObject;
import com.peltavio.userLogs.model.response.wrapper.UsersLogResponse;
import com.peltavio.viewDiaries.models.EditGroupRequest;
import com.peltavio.viewDiaries.models.RemoveDiaryRequest;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Same-named methods here are Java overloads, and Retrofit treats each one as a separate endpoint
 * description. A returned Call can be executed only once, so a retry needs clone().
 */
public interface ApiService {

    /**
     * The whole LoginRequest is sent through the configured converter as the request body, so the
     * keys the server sees come from that model's serialized fields. Most calls below instead list
     * each form field in the signature.
     */
    @POST("V2Api/Login")
    Call<LoginResponse> login(@Body LoginRequest loginRequest);


    // FEED APIS
    @FormUrlEncoded
    @POST("V2Feeds/feedList")
    Call<FeedListResponse> fetchFeedList(@Field("userId") String userId,
                                         @Field("schoolId") String schoolId,
                                         @Field("academicYearId") String academicYearId,
                                         @Field("noOfFeeds") String noOfFeeds,
                                         @Field("lastFeedId") String lastFeedId,
                                         @Field("displayFeedType") String displayFeedType);

    /**
     * Same path as the overload above, with one extra field, singleFeedId. A null String argument
     * drops that field from the form. The int singleFeedId can never be null, so it is always
     * present; for example, 0 goes out as the text 0.
     */
    @FormUrlEncoded
    @POST("V2Feeds/feedList")
    Call<FeedListResponse> fetchFeedList(@Field("userId") String userId,
                                         @Field("schoolId") String schoolId,
                                         @Field("academicYearId") String academicYearId,
                                         @Field("noOfFeeds") String noOfFeeds,
                                         @Field("lastFeedId") String lastFeedId,
                                         @Field("displayFeedType") String displayFeedType,
                                         @Field("singleFeedId") int singleFeedId);

    /**
     * Takes no arguments and sends a GET to a fixed relative path. The query indent=2 is part of
     * the annotation, so it is sent on every call and cannot be changed per call.
     */
    @GET("clRpISxZQi?indent=2")
    Call<FeedListResponse> getFeedList();

    /**
     * Annotation order does not matter here. All five values go out as form fields, and because
     * they are Strings, numeric ids must be converted to text by the caller beforehand.
     */
    @POST("V2Feeds/saveFeedComments")
    @FormUrlEncoded
    Call<CommentResponse> saveFeedComments(@Field("userId") String userId,
                                           @Field("schoolId") String schoolId,
                                           @Field("feedComment") String feedComment,
                                           @Field("currentAcademicYearId") String currentAcademicYearId,
                                           @Field("feedId") String feedId
    );

    /**
     * Returns the same RegisterUserDeviceResponse model used by device registration, logout and
     * profile updates, so these unrelated actions share one response shape.
     */
    @POST("V2Feeds/FeedLike")
    Call<RegisterUserDeviceResponse> feedLike(@Body FeedLikeRequest feedLikeRequest);


    /**
     * The body text becomes a part named body, converted by the configured converter. The files
     * list part has no name, so each element must already carry its own part name and content
     * type. An empty list sends only the body part.
     */
    @Multipart
    @POST("V2Feeds/saveFeed2")
    Call<FeedPostResponse> postData(@Part("body") String body, @Part List<MultipartBody.Part> files);

    /**
     * Same multipart layout as postData, except that the body part is the EditHomeworkRequest
     * object, which the converter serializes as a whole into that part.
     */
    @Multipart
    @POST("V2Feeds/editAssessment")
    Call<EditHomeworkResponse> editAssessment(@Part("body") EditHomeworkRequest body, @Part List<MultipartBody.Part> files);

    /**
     * Posts one form field, userId. A null Long omits the field entirely, and a value such as 42
     * is sent as the text 42. The result is the imported admin-approval DefaultResponse, not the
     * attendance one written out in full elsewhere.
     */
    @FormUrlEncoded
    @POST("AppExceptions/fetchTeeth")
    Call<DefaultResponse> fetchAdmissionNumber(@Field("userId") Long userId);


    /**
     * The GET has no path, so the whole target comes from fileUrl: an absolute URL bypasses the
     * base URL, and a relative one is resolved against it. The ResponseBody is not converted; the
     * caller owns it and must close it after reading.
     */
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    @POST("V2Feeds/shareFeed")
    Call<ShareFeedResponse> shareFeed(@Body ShareFeedRequest shareFeedRequest);

    /**
     * Quiz answers go as a converted body and come back as ReplyToQuizResponse, while poll and
     * event replies below return the generic FeedDefaultResponse.
     */
    @POST("V2Feeds/replyToQuiz")
    Call<ReplyToQuizResponse> replyToQuiz(@Body QuizAnswered quizAnswered);

    /**
     * The poll answer object is the entire request body, with no form encoding.
     */
    @POST("V2Feeds/replyToPoll")
    Call<FeedDefaultResponse> replyToPoll(@Body PollAnswered pollAnswered);

    /**
     * Unlike the quiz and poll replies, the event reply is a single form field holding a JSON
     * string the caller has already serialized. Form encoding escapes that text on the wire; for
     * example, an opening brace becomes %7B.
     */
    @FormUrlEncoded
    @POST("V2Feeds/replyToEvent")
    Call<FeedDefaultResponse> replyToEvent(@Field("jsonData") String jsonData);

    /**
     * Sends two parts: schoolId, a primitive long turned into a part by the configured converter,
     * and the file part, which is supplied whole. The response stays an untyped Gson JsonObject,
     * so callers read its fields by key.
     */
    @Multipart
    @POST("V2Feeds/singleFileUploadS3")
    Call<JsonObject> singleFileUploadS3(@Part("schoolId") long schoolId,
                                        @Part MultipartBody.Part file
    );

    /**
     * Comment edit and comment delete each send a single request model as the body and share
     * FeedDefaultResponse, so a caller's result handling can serve both.
     */
    @POST("V2Feeds/editFeedComment")
    Call<FeedDefaultResponse> commentEdit(@Body CommentEditRequestModel commentEditRequestModel
    );

    @POST("V2Feeds/removeFeedComment")
    Call<FeedDefaultResponse> commentDelete(@Body CommentDeleteRequestModel commentDeleteRequestModel
    );

    /**
     * All five identifiers are Strings. A null one is left out of the form, so the server sees a
     * missing field rather than an empty value.
     */
    @FormUrlEncoded
    @POST("V2Feeds/FeedDelete")
    Call<FeedDefaultResponse> deleteFeed(@Field("feedId") String feedId,
                                         @Field("userId") String userId,
                                         @Field("schoolId") String schoolId,
                                         @Field("userTypeId") String userTypeId,
                                         @Field("academicYearId") String academicYearId
    );

    @FormUrlEncoded
    @POST("homes/registerUserDevice")
    Call<RegisterUserDeviceResponse> registerDeviceOnServer(@Field("deviceId") String deviceId,
                                                            @Field("registrationId") String registerationId,
                                                            @Field("deviceType") String deviceType,
                                                            @Field("userId") String userId,
                                                            @Field("userTypeId") String userTypeId,
                                                            @Field("schoolId") String schoolId);

    /**
     * Form-encoded logout to V2Logout/Logout. The overload below posts a LogoutRequest body to a
     * different path, V2Api/Logout, so the argument types decide which server endpoint is hit.
     */
    @FormUrlEncoded
    @POST("V2Logout/Logout")
    Call<RegisterUserDeviceResponse> logoutUser(@Field("deviceId") String deviceId,
                                                @Field("userId") String userId,
                                                @Field("userTypeId") String userTypeId);

    /**
     * Chosen over the form overload whenever the single argument is a LogoutRequest.
     */
    @POST("V2Api/Logout")
    Call<RegisterUserDeviceResponse> logoutUser(@Body LogoutRequest logoutRequest);

    @POST("V2Feeds/saveFeedFavorite")
    Call<MakeFavouriteResponse> makeFeedFavourite(@Body FeedFavouriteRequest favouriteRequest);

    @POST("V2Feeds/fetchFeedLikeUserList")
    Call<FetchFeedLikeUserListResponse> fetchFeedLikeUserList(@Body FetchFeedLikeUserListRequest fetchFeedLikeUserListRequest);



    // message api request

    @POST("V2Messages/fetchInbox")
    Call<InboxResponse> fetchInboxList(@Body FetchInboxRequest fetchInboxRequest);

    /**
     * A leading slash makes Retrofit resolve this path against the host root and drop any path
     * segments in the base URL. With a base URL ending in /api/, for instance, /api is lost here,
     * whereas the inbox call just above keeps it.
     */
    @POST("/V2Messages/fetchSentItems")
    Call<SentItemResponse> fetchSentMessages(@Body SentItemRequest sentItemRequest);

    /**
     * Also rooted at the host. It uses the snake_case keys user_id and msg_id instead of the
     * camelCase keys of the V2 endpoints, and the keys must match exactly what this path expects.
     */
    @FormUrlEncoded
    @POST("/messages/app_load_single_message")
    Call<MessageDetailResponse> getMessageDetails(@Field("user_id") String userId,
                                                  @Field("msg_id") String messageId);

    /**
     * Shares user_id and msg_id with the detail call and adds comment. A null comment omits that
     * field instead of sending empty text.
     */
    @FormUrlEncoded
    @POST("/messages/app_save_msg_reply")
    Call<SentMessageResponse> sendReply(@Field("user_id") String userId,
                                        @Field("msg_id") String messageId,
                                        @Field("comment") String comment);

    /**
     * First of three sendMessage overloads, each hitting a different path: this one posts form
     * fields, the next sends a converted ComposeMessageRequest body, and the third sends that
     * request as a multipart part with files. multipleUserId is a single String, so several
     * recipients must be joined into one value by the caller. The response type is org.json's
     * JSONObject, not the Gson JsonObject used by the other two.
     */
    @FormUrlEncoded
    @POST("messages/sendPersonalAndGroupMessage")
    Call<JSONObject> sendMessage(@Field("userId") String userId,
                                 @Field("schoolId") String schoolId,
                                 @Field("academicYearId") String academicYear,
                                 @Field("messageSubject") String messageSubject,
                                 @Field("messageBody") String messageBody,
                                 @Field("multipleUserId") String multipleUserId
    );

    // notification api
    @FormUrlEncoded
    @POST("V2Notification/NotificationListing")
    Call<NotificationResponse> getNotificationList(@Field("userId") long userId,
                                                   @Field("schoolId") long schoolId,
                                                   @Field("academicYearId") long academicYearId,
                                                   @Field("notificationDate") String notificationDate
    );


    /**
     * Ids are sent as decimal text whatever their Java width: the int studentId 5 and the long
     * classId 5 both become 5 on the wire. The two date strings are sent as given, so their format
     * is set by the caller.
     */
    @FormUrlEncoded
    @POST("v2Attendance/fetchAttendanceReport")
    Call<IndividualAttendanceResponse> fetchAttendanceReport(@Field("studentId") int studentId,
                                                             @Field("schoolId") int schoolId,
                                                             @Field("classId") long classId,
                                                             @Field("classSectionId") long classSectionId,
                                                             @Field("fromDate") String fromDate,
                                                             @Field("toDate") String toDate
    );

    /**
     * Rooted at the host by its leading slash, so any base-URL path prefix is bypassed. The int
     * ids can never be null, so every field except possibly date is always sent.
     */
    @FormUrlEncoded
    @POST("/AttendanceReport/fetchAbsenteeListForNormalAttendance")
    Call<AbsentStudentListResponse> fetchAbsentStudentList(@Field("schoolId") int schoolId,
                                                           @Field("classId") int classId,
                                                           @Field("classSectionId") int classSectionId,
                                                           @Field("date") String date
    );

    /**
     * Sends four fields. The three int ids are always present, and currentDate is a
     * caller-formatted string that is dropped if null.
     */
    @FormUrlEncoded
    @POST("v2Attendance/GetNormalAttendanceStudentList")
    Call<StudentModelResponse> getNormalAttendanceStudentList(@Field("schoolId") int schoolId,
                                                              @Field("currentAcademicYearId") int currentAcademicYearId,
                                                              @Field("classSectionId") int classSectionId,
                                                              @Field("currentDate") String currentDate
    );

    /**
     * Report counterpart of the list call above. It adds classId and replaces the single date with
     * a range from startDate to endDate.
     */
    @FormUrlEncoded
    @POST("v2Attendance/GetStudentAttendanceListForReport")
    Call<NormalAttendanceReportResponse> fetchStudentListForNormalAttendance(@Field("schoolId") int schoolId,
                                                                             @Field("currentAcademicYearId") int currentAcademicYearId,
                                                                             @Field("classId") int classId,
                                                                             @Field("classSectionId") int classSectionId,
                                                                             @Field("startDate") String startDate,
                                                                             @Field("endDate") String endDate
    );

    /**
     * The result type is written out in full because DefaultResponse is already imported from the
     * admin-approval package. The two same-named classes are distinct types and are not
     * interchangeable.
     */
    @POST("/V2Attendance/sendReminder")
    Call<com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse> sendReminder(@Body SendReminderRequest body);

    /**
     * Rooted at the host. The whole request is one form field named json that carries a
     * caller-built JSON string. uploadAdvanceAttendance below names its field json_data, so the
     * two keys are not interchangeable.
     */
    @FormUrlEncoded
    @POST("/abin/getStudentAttendanceList")
    Call<AdvanceAttendanceFetchResponse> fetchAttendanceStudentList(@Field("json") String data);

    /**
     * This path has no leading slash, unlike the fetch call above, so it keeps any base-URL path
     * prefix. The response is left as a Gson JsonObject.
     */
    @FormUrlEncoded
    @POST("abin/takeAttendance")
    Call<JsonObject> uploadAdvanceAttendance(@Field("json_data") String data);

    /**
     * PeriodRequest is also the body type of fetchClassSectionSubjectMapping, so changing its
     * fields changes both requests.
     */
    @POST("Periods/fetchPeriods")
    Call<PeriodResponse> fetchPeriodList(@Body PeriodRequest periodRequest);

    /**
     * The Groups calls from here through fetchGroupMembers each send one request model as the
     * body. Edit, member removal and group removal return the attendance DefaultResponse, while
     * creation and adding members return their own types.
     */
    @POST("Groups/createCustomGroups")
    Call<CreateDiaryResponse> createCustomDiaries(@Body CreateCustomGroupRequest body);

    @POST("Groups/editGroup")
    Call<com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse> editGroup(@Body EditGroupRequest body);

    @POST("Groups/removeGroupMembers")
    Call<com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse> deleteMembersFromGroup(@Body DeleteMembersRequest body);

    @POST("Groups/addGroupMembers")
    Call<AddMemberResponse> addMembersToGroup(@Body AddGroupMemberRequest body);

    @POST("Groups/removeGroups")
    Call<com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse> deleteDiaries(@Body RemoveDiaryRequest body);

    /**
     * Returns ValidateDiaryResponse for the given name. The interface does not require this check
     * before createCustomDiaries; any ordering is up to the caller.
     */
    @POST("Groups/diaryNameExists")
    Call<ValidateDiaryResponse> diaryNameExists(@Body ValidateDiaryNameRequest body);

    @POST("Groups/fetchGroupMembers")
    Call<GroupMemberResponse> fetchGroupMembers(@Body FetchGroupMemberRequest body);

    @POST("V2Subjects/fetchSubjectList")
    Call<AllSubjectResponse> fetchSubjectList(@Body FetchSubjectListRequest body);

    @POST("V2Feeds/attemptAssessment")
    Call<FeedDefaultResponse> attemptAssessment(@Body AssessmentAttemptRequest body);

    @POST("V2Feeds/fetchQuizScore")
    Call<QuizReportResponse> fetchQuizScore(@Body QuizReportRequest body);

    /**
     * Takes the same QuizReportRequest and returns the same QuizReportResponse as fetchQuizScore,
     * but hits a different path. The method chosen, not the request, decides which server route
     * answers.
     */
    @POST("V2Feeds/fetchQuizResponses")
    Call<QuizReportResponse> fetchAttemptedUserDetails(@Body QuizReportRequest body);

    /**
     * AllUserClassSectionRequest is the shared body for four calls here: this one,
     * fetchClassSection, fetchUserClassSectionMapping and fetchStudentParentIds. Each posts to its
     * own path and returns a different response type.
     */
    @POST("V2UserClassSectionSubjects/fetchUserClassSectionSubjectMapping")
    Call<AllUserClassSectionSubjectResponse> fetchUserClassSectionSubjectMapping(@Body AllUserClassSectionRequest body);

    /**
     * Reuses PeriodRequest as its body, so a field added for the periods call is also sent here.
     */
    @POST("V2ClassSectionSubjects/fetchClassSectionSubjectMapping")
    Call<AllClassSectionSubjectResponse> fetchClassSectionSubjectMapping(@Body PeriodRequest body);

    @POST("V2UserClassSections/GetUserClassSection")
    Call<ClassSectionResponse> fetchClassSection(@Body AllUserClassSectionRequest body);

    @POST("V2UserClassSections/fetchUserClassSectionMapping")
    Call<AllUserClassSectionResponse> fetchUserClassSectionMapping(@Body AllUserClassSectionRequest body);

    /**
     * Converted-body overload of sendMessage, posting to V2Messages/sendMessage. No files can be
     * attached through it.
     */
    @POST("V2Messages/sendMessage")
    Call<JsonObject> sendMessage(@Body ComposeMessageRequest composeMessageRequest);

    /**
     * Multipart overload: the ComposeMessageRequest becomes the part named body, and the unnamed
     * file parts follow. It posts to sendMessage2, so attachments reach a different server route
     * from the plain-body overload.
     */
    @Multipart
    @POST("V2Messages/sendMessage2")
    Call<JsonObject> sendMessage(@Part("body") ComposeMessageRequest composeMessageRequest, @Part List<MultipartBody.Part> files);

    @POST("V2Students/fetchParentChildMapping")
    Call<StudentParentIdsListResponse> fetchStudentParentIds(@Body AllUserClassSectionRequest allUserClassSectionRequest);

    @POST("Festivals/fetchUpcomingFestivals")
    Call<FetchUpcomingFestivalsOutput> fetchUpcomingFestivals(@Body FetchUpcomingFestivalsInput fetchUpcomingFestivalsInput);

    // Syllabus api
    @POST("tempSyllabuses/fetchSyllabusForUser")
    Call<SyllabusResponse> fetchSyllabus(@Body SyllabusRequest syllabusRequest);

    /**
     * The three syllabus calls share SyllabusRequest as their body; only the path and the response
     * type differ.
     */
    @POST("tempSyllabuses/fetchSubjectsForUser")
    Call<SubjectsResponse> fetchSubjects(@Body SyllabusRequest syllabusRequest);

    @POST("tempSyllabuses/fetchClassSectionSubjectsForUser")
    Call<ClassSectionSubjectResponse> fetchClassSectionSubjects(@Body SyllabusRequest syllabusRequest);

    // group attendance apis
    @POST("V2Attendance/fetchAttendanceForGroups")
    Call<GroupAttendanceResponse> fetchAttendanceForGroups(@Body GroupAttendanceRequest groupAttendanceRequest);

    /**
     * The parameter is named groupAttendanceRequest, but its declared type is
     * TakeGroupAttendanceRequest, and that type decides what is serialized.
     */
    @POST("V2Attendance/takeAttendanceForGroups")
    Call<TakeGroupAttendanceResponse> takeAttendanceForGroups(@Body TakeGroupAttendanceRequest groupAttendanceRequest);


    /**
     * This path is written in lower case as v2Api, unlike V2Api elsewhere. Retrofit sends path
     * text exactly as written, so the casing must be one the server accepts.
     */
    @POST("v2Api/fetchBadgeCount")
    Call<BatchCountResponse> fetchBatchCounts(@Body BatchCountRequest batchCountRequest);

    /**
     * The one String field, hashString, is form-encoded, so a value like a b is sent as a+b. The
     * three int ids are always present.
     */
    @FormUrlEncoded
    @POST("V2Api/fetchUsersListBySearch")
    Call<SearchUserResponse> fetchUsersListBySearch(@Field("userId") int userId,
                                                    @Field("schoolId") int schoolId,
                                                    @Field("userTypeId") int userTypeId,
                                                    @Field("hashString") String hashString);


    // library apis

    @FormUrlEncoded
    @POST("api/Books/FetchBooksPossessedDetailsByUserId")
    Call<LibraryResponse> getLibraryDetails(@Field("SchoolId") String schoolId,
                                            @Field("UserId") String userId);

    /**
     * The library endpoints use PascalCase keys such as SchoolId and UserId. A camelCase schoolId
     * would be a different field to the server.
     */
    @FormUrlEncoded
    @POST("api/Shelves/FetchShelves")
    Call<SelectShelfResponse> getShelves(@Field("SchoolId") String schoolId);

    @FormUrlEncoded
    @POST("api/BookTags/FetchBookTags")
    Call<BookTagsResponse> getBookTags(@Field("SchoolId") String schoolId);

    /**
     * Unlike the form-posted library lookups, book creation sends the UploadBooks model as a
     * converted body.
     */
    @POST("api/Books/CreateBooksAndCopies")
    Call<UploadBooksResponse> sendBooksData(@Body UploadBooks uploadBooks);

    /**
     * GET with one query parameter, q. Retrofit URL-encodes the value and leaves q out entirely if
     * isbn is null. No other query fields are added by this method.
     */
    @GET("v1/volumes")
    Call<BookApiResponse> getBookDetail(@Query("q") String isbn);


    /**
     * Both ints, SchoolId and AppLogin, are always sent as decimal text, while a null String name
     * drops its field.
     */
    @FormUrlEncoded
    @POST("Clients/TrakkerzLogin")
    Call<GetTrakkerzIdRespone> trakkerzLogin(@Field("ClientName") String clientName,
                                             @Field("InstitutionName") String institutionName,
                                             @Field("SchoolId") int schoolId,
                                             @Field("AppLogin") int appLogin);

    /**
     * The bus-tracking endpoints from here use PascalCase form keys such as PersonId and GroupId.
     * This one takes the person id as an int, so the field is never omitted.
     */
    @FormUrlEncoded
    @POST("PersonsToGroups/GetAllGroupDetailsByPersonId")
    Call<GroupListResponse> getAllGroupDetailsByPersonId(@Field("PersonId") int personId);

    /**
     * Unlike getAllGroupDetailsByPersonId, the person id here is a String, so a null pid omits the
     * PersonId field.
     */
    @FormUrlEncoded
    @POST("Persons/GetUserLogsByGroupId")
    Call<GetUserLogsByIdResponse> GetUserLogsByGroupId(@Field("GroupId") String groupId,
                                                       @Field("PersonId") String pid);

    @FormUrlEncoded
    @POST("Groups/GetMembersByGroupId")
    Call<GetMembersByGroupIdResponse> GetMembersByGroupId(@Field("GroupId") String groupId);

    /**
     * Three fields describe the rename: the current GroupName, the new NewGroupName and the
     * InstitutionId. Arguments bind by position to the annotations, so swapping the two name
     * arguments sends them under each other's keys.
     */
    @FormUrlEncoded
    @POST("Routes/EditGroupName")
    Call<DefaultResponse> editGroupName(@Field("NewGroupName") String NewGroupName,
                                        @Field("InstitutionId") String institutionId,
                                        @Field("GroupName") String groupName);

    @FormUrlEncoded
    @POST("Trips/GetBusesByInstitutionId")
    Call<VehiclesByInstitutionIdResponse> GetVehiclesByInstitutionId(@Field("InstitutionId") String institutionId);

    @FormUrlEncoded
    @POST("Trips/GetDriversByInstitutionId")
    Call<GetDriversByInstitutionIdResponse> GetDriversByInstitutionId(@Field("InstitutionId") String institutionId);

    /**
     * Two methods post to CreateMinifiedPersonProfile; they differ only in the case of their names
     * and in the width of InstitutionId, which is int here and long below. A value beyond the int
     * range, such as 3000000000, fits only the lower-case variant. Below that range, both send
     * identical decimal text.
     */
    @FormUrlEncoded
    @POST("Persons/CreateMinifiedPersonProfile")
    Call<CreateMinifiedPersonResponse> CreateMinifiedPersonProfile(@Field("Username") String phNo,
                                                                   @Field("Password") String password,
                                                                   @Field("FirstName") String firstname,
                                                                   @Field("LastName") String lastname,
                                                                   @Field("FCMToken") String fcmToken,
                                                                   @Field("PersonType") String personType,
                                                                   @Field("Source") String source,
                                                                   @Field("ActualMobileNumber") String mobileNumber,
                                                                   @Field("InstitutionId") int institutionId);

    /**
     * Java allows both declarations because the names differ in case. Callers holding a long
     * institution id must use this one.
     */
    @FormUrlEncoded
    @POST("Persons/CreateMinifiedPersonProfile")
    Call<CreateMinifiedPersonResponse> createMinifiedPersonProfile(@Field("Username") String phNo,
                                                                   @Field("Password") String password,
                                                                   @Field("FirstName") String firstname,
                                                                   @Field("LastName") String lastname,
                                                                   @Field("FCMToken") String fcmToken,
                                                                   @Field("PersonType") String personType,
                                                                   @Field("Source") String source,
                                                                   @Field("ActualMobileNumber") String mobileNumber,
                                                                   @Field("InstitutionId") long institutionId);

    /**
     * The body is a Gson JsonObject built by the caller, so the request keys are whatever that
     * tree holds; no model class constrains them.
     */
    @POST("PersonsToGroups/JoinGroups")
    Call<JoinGroupRs> joinGroup(@Body JsonObject jsonObjectParam);

    /**
     * All seven fields are Strings, and a null one is dropped from the form; for example, a call
     * with a null routeId sends no RouteId key at all. The agent key is lower case, unlike its
     * PascalCase neighbours.
     */
    @FormUrlEncoded
    @POST("Trips/StartTrip")
    Call<StartTripRs> startTrip(@Field("SourceId") String source,
                                @Field("DestinationId") String destination,
                                @Field("StartedBy") String startedBy,
                                @Field("GroupId") String groupId,
                                @Field("InstitutionId") String institutionId,
                                @Field("RouteId") String routeId,
                                @Field("agent") String agent);

    @FormUrlEncoded
    @POST("Trips/Report")
    Call<ReportRs> report(@Field("PersonId") String personId,
                          @Field("RouteId") String routeId);

    /**
     * Posts to DeleteLogsByGroupId and sends both the GroupId and PersonId fields.
     */
    @FormUrlEncoded
    @POST("Persons/DeleteLogsByGroupId")
    Call<DeleteLogRs> DeleteLogsByPersonId(@Field("GroupId") String groupId,
                                           @Field("PersonId") String pid);

    @FormUrlEncoded
    @POST("Trips/EndTrip")
    Call<EndTripRs> endTrip(@Field("TripId") String currentTripid,
                            @Field("EndedBy") String endedBy);

    /**
     * Lat and Lng are doubles rendered with Java's Double.toString, so 12.5 is sent as 12.5, while
     * a small value such as 0.00001 appears in exponent form as 1.0E-5. Place, City and
     * BusStopImage are Strings that drop out when null.
     */
    @FormUrlEncoded
    @POST("Trips/CreateBusStops")
    Call<DefaultResponse> CreateBusStops(@Field("GroupId") String groupId,
                                         @Field("PersonId") String pid,
                                         @Field("Lat") double lat,
                                         @Field("Lng") double lng,
                                         @Field("Place") String formatted_address,
                                         @Field("City") String city,
                                         @Field("BusStopImage") String busStopImage);

    @FormUrlEncoded
    @POST("Trips/GetLatLngByGroupId")
    Call<GetLocationForTripByGroupIdRs> getLocationForTripByGroupId(@Field("GroupId") String groupId);

    /**
     * Counterpart of the GroupId lookup above, keyed by TripId, with its own response type.
     */
    @FormUrlEncoded
    @POST("Trips/GetLatLngByTripId")
    Call<GetLocationForTripByTripIdRs> getLocationForTripByTripId(@Field("TripId") String tripId);

    @FormUrlEncoded
    @POST("Trips/GetTripIdByGroupId")
    Call<GetTripIdByGroupIdResponse> GetTripIdByGroupId(@Field("GroupId") String groupId);

    /**
     * GetLocationByTripId is a separate path from GetLatLngByTripId and returns a different type,
     * GetLocationsByTripIdRs.
     */
    @FormUrlEncoded
    @POST("Trips/GetLocationByTripId")
    Call<GetLocationsByTripIdRs> GetLocationByTripId(@Field("TripId") String tripId);

    @FormUrlEncoded
    @POST("Routes/GetGroupCodesByGroupId")
    Call<FetchGroupSpecificCodeResponse> GetGroupCodesByGroupId(@Field("GroupId") String groupId);


    @POST("V2Groups/mapStudentsWithGroup")
    Call<com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse> mapStudentsWithGroup(@Body UploadManageDiariesRequest body);

    @POST("V2Groups/fetchAllGroupsForStudent")
    Call<FetchManageDiaryResponse> fetchAllGroupsForStudent(@Body FetchManageDiaryRequest body);

    /**
     * Both fields are Strings, so a null Code leaves only PersonId in the form.
     */
    @FormUrlEncoded
    @POST("Routes/GetRoutesAndInstitutionByGroupCode")
    Call<GetRoutesByCodeRs> getRoutesByCode(@Field("PersonId") String personId, @Field("Code") String code);

    /**
     * Eight fields. GroupType is the only int and so is always sent; the other seven are Strings
     * that vanish from the form when null.
     */
    @FormUrlEncoded
    @POST("Routes/CreateRouteForSpecificGroup")
    Call<CreateGroupRs> CreateGroup(@Field("InstitutionId") String institutionId,
                                    @Field("RouteNumber") String routeNumber,
                                    @Field("RouteName") String routeName,
                                    @Field("PersonType") String personTypeParam,
                                    @Field("PersonId") String personId,
                                    @Field("VehicleId") String vehicleId,
                                    @Field("GroupType") int grouptType,
                                    @Field("OrganizationName") String organisationName);

    /**
     * confirm is a lower-case int key among PascalCase ones, and being an int it is sent on every
     * call.
     */
    @FormUrlEncoded
    @POST("PersonsToGroups/ExitGroup")
    Call<ExitGroupRs> exitGroup(@Field("PersonId") String pid,
                                @Field("GroupId") String groupId,
                                @Field("confirm") int isConfirm);

    /**
     * Sends three identifiers: GroupId, the member's PersonId, and deleteId taken from myId. The
     * two person ids are separate fields, and swapping the arguments swaps their meaning on the
     * server.
     */
    @FormUrlEncoded
    @POST("Groups/RemoveMemberById")
    Call<DefaultResponse> removeMemberById(@Field("GroupId") String groupId,
                                           @Field("PersonId") String pId,
                                           @Field("deleteId") String myId);

    // RFID related apis
    @POST("Radio/toggleState")
    Call<com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse> updateRFIDState(@Body UpdateRFIDRequest updateRFIDRequest);

    // api to get allowedUserNames
    @GET("api/allowedUserNames")
    Call<AllowedUsernamesResponse> getAllowedUsernames();

    // invoice api

    @POST("Invoices/fetchAllInvoices")
    Call<InvoiceResponse> fetchAllInvoices(@Body InvoiceRequest invoiceRequest);

    /**
     * Invoice creation sends one converted body and returns CreateInvoiceResponse.
     * fetchAllInvoices above uses its own request type.
     */
    @POST("Invoices/createInvoice")
    Call<CreateInvoiceResponse> createInvoice(@Body CreateInvoiceRequest body);

    // profile update apis
    @POST("V2Profiles/UpdateUserProfile")
    Call<RegisterUserDeviceResponse> updateProfileName(@Body UpdateProfileNameRequest body);

    /**
     * Three methods post different body models to the same V2Profiles/UpdateUserProfile path, so
     * each request carries only the fields its model serializes. updateProfilePicture at the end
     * reaches the same path with form fields instead.
     */
    @POST("V2Profiles/UpdateUserProfile")
    Call<RegisterUserDeviceResponse> updateProfileAccountDetails(@Body UpdateProfileAccountDetailsRequest body);

    @POST("V2Profiles/UpdateUserProfile")
    Call<RegisterUserDeviceResponse> updateProfileAboutDetails(@Body UpdateProfileAboutDetailsRequest body);

    /**
     * Multipart with one named body part and a single unnamed file part, posted to
     * UpdateUserProfilePic2. The form-based picture update below posts to UpdateUserProfile
     * instead.
     */
    @Multipart
    @POST("V2Profiles/UpdateUserProfilePic2")
    Call<FeedDefaultResponse> updateProfilePic(@Part("body") UpdateProfilePicRequest body, @Part MultipartBody.Part file);

    // timetable api
    @POST("TimeTables/fetchTimeTableForClassSection")
    Call<TimeTableWeekDeatail> getTimeTableDetails(@Body TimetableInputClass timetableInputClass);

    // timetable
    @POST("TimeTables/fetchTimeTableForTeacher")
    Call<TimeTableWeekDeatail> getTimeTableDetailsForTeacher(@Body TimeTableRequestForTeacher timeTableRequestForTeacher);

    // terms and conditions text
    @GET("Homes/fetchTermsAndConditions")
    Call<ResponseBody> fetchTermsAndConditions();

    // birthday process related apis

    @FormUrlEncoded
    @POST("V2Profiles/fetchUserBirthdayDetails")
    Call<BirthdayListResponse> getBirthdayList(@Field("schoolId") String schoolId,
                                               @Field("currentAcademicYearId") String currentAcademicYearId,
                                               @Field("userId") String userId);

    /**
     * All six values are Strings, so each is omitted when null. userId and postedBy are separate
     * fields and must not be swapped.
     */
    @FormUrlEncoded
    @POST("V2Profiles/postBrithdayWishes")
    Call<BirthdayPostingResponse> postBirthdayMessage(@Field("schoolId") String schoolId,
                                                      @Field("currentAcademicYearId") String currentAcademicYearId,
                                                      @Field("userId") String userId,
                                                      @Field("postedBy") String postedBy,
                                                      @Field("birthdayMessage") String birthdayMessage,
                                                      @Field("classSectionId") String classSectionId
    );

    // bug report api
    @POST("FeedBack/registerSuggestions")
    Call<BugReportResponse> registerBug(@Body BugReportRequest requestModel);

    // record exception request
    @POST("AppExceptions/recordException")
    Call<ResponseBody> recordException(@Body RecordExceptionRequest requestModel);

    // review
    @POST("Reviews/createUserReview")
    Call<com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse> submitReview(@Body SendReviewRequest reviewRequest);

    // upload user logs
    @POST("Devices/InsertPhoneDetails")
    Call<UsersLogResponse> uploadUserLogs(@Body AddObject addObject);

    // user forgot password api
    @FormUrlEncoded
    @POST("V2Api/ForgotPassword")
    Call<RegisterUserDeviceResponse> forgotPassword(@Field("mobileNo") String mobileNo);

    /**
     * Rooted at the host, so any base-URL path prefix is ignored. All five fields are Strings and
     * are dropped from the form when null.
     */
    @FormUrlEncoded
    @POST("/Profiles/updateMobileNumber")
    Call<FeedDefaultResponse> updateUserMobileNumber(@Field("userId") String userId,
                                                     @Field("schoolId") String schoolId,
                                                     @Field("userTypeId") String userTypeId,
                                                     @Field("currentAcademicYearId") String currentAcademicYearId,
                                                     @Field("mobileNo") String mobileNo
    );

    /**
     * Form-encoded route to UpdateUserProfile. The url argument travels under the snake_case key
     * profile_photo, alongside four camelCase identity fields.
     */
    @FormUrlEncoded
    @POST("V2Profiles/UpdateUserProfile")
    Call<RegisterUserDeviceResponse> updateProfilePicture(@Field("userId") String userId,
                                                          @Field("schoolId") String schoolId,
                                                          @Field("userTypeId") String userTypeId,
                                                          @Field("currentAcademicYearId") String currentAcademicYearId,
                                                          @Field("profile_photo") String url
    );

    /**
     * A single jsonData field carries text the caller has already serialized. The result is a raw
     * ResponseBody, which the caller must close after reading.
     */
    @FormUrlEncoded
    @POST("api/UploadDeviceInformation")
    Call<ResponseBody> uploadDeviceInformation(@Field("jsonData") String data);

}
