/*
 * Declares the Retrofit service contract the app uses to reach its backend, with one abstract
 * method for each HTTP request. Retrofit builds the implementation at run time. Most methods take
 * the full endpoint as an @Url argument and the credential as a ready-made Authorization header
 * string, so each caller owns both the address and the token format. Methods returning Call send
 * nothing until the caller runs execute or enqueue. Observable and Single methods send their
 * request when subscribed, which requires an RxJava 2 call adapter on the Retrofit instance. The
 * interface holds no state, so calls need no set order.
 */
package com.solvitec.workingdom;

import com.solvitec.workingdom.activities.TimingsModel;
import com.solvitec.workingdom.activities.location.PlanLocationResultsModel;
import com.solvitec.workingdom.boardRoomFragments.ChatMessagesModel;
import com.solvitec.workingdom.boardRoomFragments.ChatModel;
import com.solvitec.workingdom.bookSeat.quickBookLocation.LocationResultsModel;
import com.solvitec.workingdom.bookSeat.quickBookPlans.newPlanModel.MainPlanResultModel;
import com.solvitec.workingdom.checkins.CheckInResultList;
import com.solvitec.workingdom.community.PostsModel;
import com.solvitec.workingdom.couponsQuickBook.TeamCouponModel;
import com.solvitec.workingdom.creditAndCoupons.CouponsModel;
import com.solvitec.workingdom.creditAndCoupons.CreditPacksModel;
import com.solvitec.workingdom.creditAndCoupons.teams.coupons.TeamsCouponListModel;
import com.solvitec.workingdom.creditAndCoupons.teams.credit.TeamCreditListModel;
import com.solvitec.workingdom.discount.DiscountModel;
import com.solvitec.workingdom.events.EventPhotos;
import com.solvitec.workingdom.events.EventsModel;
import com.solvitec.workingdom.guestManagement.deliveries.DeliveriesModel;
import com.solvitec.workingdom.homeFragment.GlanceModel;
import com.solvitec.workingdom.invitedGuest.InvitedGuestModel;
import com.solvitec.workingdom.invoiceFragment.InvoiceModel;
import com.solvitec.workingdom.issuesAndConversation.CustomIssueModel;
import com.solvitec.workingdom.issuesAndConversation.IssuesModel;
import com.solvitec.workingdom.job.JobModel;
import com.solvitec.workingdom.job.JobPostModel;
import com.solvitec.workingdom.membershipBenefits.BenefitsList;
import com.solvitec.workingdom.model.HolidayModel;
import com.solvitec.workingdom.model.LocModel;
import com.solvitec.workingdom.model.PlansModel;
import com.solvitec.workingdom.model.UserModel;
import com.solvitec.workingdom.myBookings.bookingModels.MainBookingResultModel;
import com.solvitec.workingdom.myBookings.teamBookingModel.MainTeamBookingResultModel;
import com.solvitec.workingdom.newHomeFragment.payments.NewPaymentScheduleModel;
import com.solvitec.workingdom.newHomeFragment.payments.UpComingPaymentModel;
import com.solvitec.workingdom.newHomeFragment.upcomingBookings.UpComingBookings;
import com.solvitec.workingdom.otpPager.PagerModel;
import com.solvitec.workingdom.printDocument.PrintRequestModel;
import com.solvitec.workingdom.printDocument.location.LocationCreditModel;
import com.solvitec.workingdom.profile.SocialProfileModel;
import com.solvitec.workingdom.profile.posts.data.JobPostResult;
import com.solvitec.workingdom.purchaseCreditPack.Example;
import com.solvitec.workingdom.purchaseCreditPack.PurchaseCreditResults;
import com.solvitec.workingdom.resourceTypes.ResourceTypesModel;
import com.solvitec.workingdom.splash.CheckFeatureModel;
import com.solvitec.workingdom.splash.DomainSettingModel;
import com.solvitec.workingdom.teamBooking.LocationResourceModel;
import com.solvitec.workingdom.teamBooking.TeamModel;
import com.solvitec.workingdom.teamBooking.manageInvites.InvitesModel;
import com.solvitec.workingdom.teamBooking.manageInvites.RequestedMemberModel;
import com.solvitec.workingdom.teamBooking.seeAllpackage.seeAllMembers.SeeAllMemberModel;
import com.solvitec.workingdom.teamBooking.seeAllpackage.seeAllTeamBookings.SeeAllTeamBookingModel;
import com.solvitec.workingdom.teamBooking.teamBookingFragment.MainTeamBookingModel;
import com.solvitec.workingdom.teamBooking.teamDetailSection.TeamDetailModel;
import com.solvitec.workingdom.uploadDocuments.DocumentsModel;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit checks each method's annotations when that method is first used, unless eager
 * validation is on. A malformed combination then fails with an IllegalArgumentException at the
 * call site, not at startup.
 */
public interface APIRequest {

    @GET(" ")
    Call<ResponseBody> getUserProfile(@Header("Authorization") String token);

    /**
     * Same request as getUserProfile, but the caller supplies the address. A null url throws
     * inside Retrofit instead of falling back to the base URL.
     */
    @GET
    Call<ResponseBody> getUserProfileFromUrl(@Url String url, @Header("Authorization") String token);

    /**
     * Sends no Authorization header, so it only works against endpoints that allow anonymous
     * reads.
     */
    @GET
    Call<ResponseBody> getTermsAndConditions(@Url String url);


    /**
     * Retrofit leaves out a form field whose value is null, so passing null sends a body with no
     * access_token key rather than an empty value.
     */
    @FormUrlEncoded
    @POST(" ")
    Call<ResponseBody> signInThroughLinkedIn(@Field("access_token") String access_token);

    @FormUrlEncoded
    @POST ("")
    Call<ResponseBody> leaveTeam(@Header("Authorization") String token, @Url String url, @FieldMap HashMap<String, String> paramsMap);

    /**
     * Sends no Authorization header. Every entry of paramsMap becomes one urlencoded form field.
     */
    @FormUrlEncoded
    @POST(" ")
    Call<ResponseBody> getAuthorizationCode(@FieldMap HashMap<String, String> paramsMap);

    @FormUrlEncoded
    @POST(" ")
    Call<ResponseBody> postGoogleAuthCode(@FieldMap HashMap<String, String> paramsMap);

    @FormUrlEncoded
    @POST(" ")
    Call<ResponseBody> postGoogleToken(@Field("access_token") String access_token);

    @FormUrlEncoded
    @POST(" ")
    Call<ResponseBody> postFbToken(@Field("access_token") String access_token);


    /**
     * Retrofit adds tenant to the query of url, joining with & if url already has a query. For
     * example "domain?x=1" with tenant "acme" becomes "domain?x=1&tenant=acme".
     */
    @GET
    Call<ResponseBody> getAppDomain(@Url String url, @Query("tenant") String tenantName);

    /**
     * The map is handed whole to the converter registered on the Retrofit instance. The body shape
     * is a JSON-style object whose single list value holds the profile models, not form fields.
     */
    @POST("")
    Call<ResponseBody> customBodyRequest(@Url String url, @Header("Authorization") String token, @Body HashMap<String, ArrayList<SocialProfileModel>> mapModel);


    /**
     * PUT with a urlencoded body, sent to the base URL rather than a caller-supplied address.
     */
    @FormUrlEncoded
    @PUT(" ")
    Call<ResponseBody> acceptRequest(@Header("Authorization") String token, @FieldMap HashMap<String, String> paramsMap);


    @Multipart
    @PUT
    Call<ResponseBody> editUserProfile(@Url String url, @Header("Authorization") String token, @Part MultipartBody.Part img, @PartMap HashMap<String, RequestBody> params);

    /**
     * Each element of the list is added as its own part, in list order. An empty list sends only
     * the params parts.
     */
    @Multipart
    @POST
    Call<ResponseBody> posts(@Url String url, @Header("Authorization") String authToken, @Part List<MultipartBody.Part> img, @PartMap HashMap<String, RequestBody> params);

    @Multipart
    @POST(" ")
    Call<ResponseBody> sendPrintinCredits(@Header("Authorization") String token, @Part MultipartBody.Part img, @PartMap HashMap<String, RequestBody> paramsMap);

    /**
     * Both file parts are optional in the same way: a null part is left out, and the other part
     * and the params are still sent.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadDocuments(@Url String url, @Header("Authorization") String token, @Part MultipartBody.Part img1, @Part MultipartBody.Part img2, @PartMap HashMap<String, RequestBody> paramsMap);


    @Multipart
    @POST(" ")
    Call<ResponseBody> postIssues(@Header("Authorization") String token, @Part MultipartBody.Part img, @PartMap HashMap<String, RequestBody> paramsMap);


    /**
     * The body holds only the image part, so the endpoint gets no accompanying text fields.
     */
    @Multipart
    @POST
    Call<ResponseBody> shareQRImage(@Url String url, @Header("Authorization") String token, @Part MultipartBody.Part img);


    @FormUrlEncoded
    @POST(" ")
    Call<ResponseBody> postMessage(@Header("Authorization") String authToken, @Field("description") String desc);

    /**
     * The flag travels as a string form value, so the caller picks its textual form, such as
     * "true".
     */
    @FormUrlEncoded
    @PUT
    Call<ResponseBody> postPickedUpRequest(@Url String url, @Header("Authorization") String authToken, @Field("is_picked_up") String isPicked);


    @FormUrlEncoded
    @PUT
    Call<ResponseBody> likeOrDislikePosts(@Url String url, @Header("Authorization") String authToken, @FieldMap HashMap<String, String> hashMap);

    /**
     * Sends no Authorization header, and emits one converted item, or an error if the call fails
     * or returns a non-2xx status.
     */
    @GET
    Observable<PostsModel.results> getRxPosts(@Url String url);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> loginEmailUser(@Url String url, @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> signUpUser(@Url String url, @FieldMap HashMap<String, String> params);

    /**
     * Sends no Authorization header. The two fields are posted as form values to the base URL.
     */
    @FormUrlEncoded
    @POST(" ")
    Call<ResponseBody> forgotPassword(@Field("username") String username, @Field("user_type") String userType);

    /**
     * Both the old and new password go in the form body, and a null argument drops its field
     * rather than sending an empty one.
     */
    @FormUrlEncoded
    @PUT
    Call<ResponseBody> changePassword(@Url String url, @Header("Authorization") String token, @Field("old_password") String old_password, @Field("password") String password);

    /**
     * Returns the raw body without conversion. The caller must read and close the ResponseBody, or
     * the connection is not released.
     */
    @GET("")
    Call<ResponseBody> universalRequest(@Url String url, @Header("Authorization") String authToken);

    /**
     * Same request shape as universalRequest. Any paging lives entirely in the url the caller
     * passes.
     */
    @GET
    Call<ResponseBody> universalRequestWithPagination(@Url String url, @Header("Authorization") String token);

    /**
     * Unlike universalPost, the map goes through the converter as a request body, not as
     * urlencoded fields.
     */
    @PUT("")
    Call<ResponseBody> universalPutRequest(@Url String url, @Header("Authorization") String token, @Body HashMap<String, String> hashMap);

    /**
     * POST counterpart of universalPutRequest. The map is sent as urlencoded fields, and a null
     * value throws before sending.
     */
    @FormUrlEncoded
    @POST("")
    Call<ResponseBody> universalPost(@Url String url, @Header("Authorization") String token, @FieldMap HashMap<String, String> hashMap);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> joinTeam(@Url String url, @Header("Authorization") String token, @Field("team_code") String code);


    @Multipart
    @PUT
    Call<ResponseBody> editTeam(@Url String url, @Header("Authorization") String token, @Part MultipartBody.Part img, @PartMap HashMap<String, RequestBody> params);

    @FormUrlEncoded
    @POST(" ")
    Call<ResponseBody> addMemberToTeam(@Header("Authorization") String token, @Field("member_email") String email);


    /**
     * Form-encoded PUT, so the cancellation details in hashMap arrive as form fields, not JSON.
     */
    @FormUrlEncoded
    @PUT
    Call<ResponseBody> cancelBooking(@Url String url, @Header("Authorization") String token, @FieldMap HashMap<String, String> hashMap);


    /**
     * Typed Calls like this one convert the body only on a 2xx status. Otherwise body() is null
     * and the details are in errorBody(), so callers must check isSuccessful first.
     */
    @GET
    Call<TimingsModel> getAllData(@Url String url, @Header("Authorization") String authToken);

    @GET
    Call<PrintRequestModel> getAllPrintedDocs(@Url String url, @Header("Authorization") String authToken);


    @GET
    Call<ResponseBody> getBookedPlan(@Url String url, @Header("Authorization") String authToken);


    /**
     * Sends no Authorization header. Every coupon map entry becomes a form field.
     */
    @FormUrlEncoded
    @POST()
    Call<ResponseBody> getCouponTimeSlots(@Url String url, @FieldMap HashMap<String, String> couponMap);


    /**
     * Also anonymous, and the two fields arrive under the names start_date and plan.
     */
    @FormUrlEncoded
    @POST()
    Call<ResponseBody> getTimeSlots(@Url String url, @Field("start_date") String start_date,@Field("plan") String plan_id);


    /**
     * Retrofit matches arguments by annotation, not position, so the url coming last still sets
     * the address.
     */
    @FormUrlEncoded
    @PUT
    Call<ResponseBody> cancelPrintingDocs(@Header("Authorization") String authToken, @Field("print_status") String status, @Url String url);

    @FormUrlEncoded
    @POST()
    Call<ResponseBody> bookPlan(@Url String url, @Header("Authorization") String authToken, @FieldMap HashMap<String, String> paramsMap);


    @FormUrlEncoded
    @POST
    Call<ResponseBody> transferCreditPack(@Url String url, @Header("Authorization") String authToken, @FieldMap HashMap<String, String> paramsMap);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> redeemCoupon(@Url String url, @Header("Authorization") String authToken, @FieldMap HashMap<String, String> paramsMap);

    /**
     * Each map value is a list of strings handed to the converter, which lets several member ids
     * go in one request.
     */
    @PUT
    Call<ResponseBody> assignMultipleMembersInBooking(@Url String url, @Header("Authorization") String authToken, @Body HashMap<String, ArrayList<String>> paramsMap);


    @FormUrlEncoded
    @PUT
    Call<ResponseBody> removeMemberAndLeaderShipFromTeam(@Url String url, @Header("Authorization") String authToken, @FieldMap HashMap<String, String> stringMap);

    /**
     * The status string is sent as the single form field transfer_status.
     */
    @FormUrlEncoded
    @PUT
    Call<ResponseBody> cancelCreditTransfer(@Url String url, @Header("Authorization") String authToken, @Field("transfer_status") String status);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postMemberInvites(@Url String url, @Header("Authorization") String authToken, @Field("member_email") String memberEmail);


    @FormUrlEncoded
    @PUT
    Call<ResponseBody> changeNotificationSetting(@Url String url, @Header("Authorization") String authToken, @FieldMap HashMap<String, String> paramsMap);

    @GET
    Call<CheckInResultList> getMemberCheckInData(@Url String url, @Header("Authorization") String authToken);


    /**
     * Raw-body, anonymous form of the feature check. checkFeatureInApps below returns the same
     * kind of request as a converted Observable.
     */
    @GET
    Call<ResponseBody> checkAllFeatueInApp(@Url String url);


    /**
     * The header comes first here and the url second; swapping the arguments at a call site would
     * send the token as the address.
     */
    @GET
    Call<LocModel> getAllLocation(@Header("Authorization") String authToken, @Url String url);

    @GET
    Call<PlansModel> getLocationPlans(@Header("Authorization") String authToken, @Url String url);

    @GET
    Call<TeamModel> getAllTeams(@Header("Authorization") String authToken, @Url String url);


    @GET
    Call<TeamDetailModel> getTeamsDetails(@Url String url, @Header("Authorization") String authToken);


    @GET
    Call<MainTeamBookingModel> getAllTeamBookings(@Url String url, @Header("Authorization") String authToken);


    @GET
    Call<SeeAllTeamBookingModel> getSeeAllTeamBookings(@Url String url, @Header("Authorization") String authToken);


    @GET
    Call<SeeAllMemberModel> getSeeAllMembers(@Url String url, @Header("Authorization") String authToken);

    @GET
    Call<InvitesModel> getAllInvitedMembers(@Url String url, @Header("Authorization") String authToken);


    @GET
    Call<RequestedMemberModel> getAllRequestedMembers(@Url String url, @Header("Authorization") String authToken);


    @GET
    Call<ChatModel> getAllChats(@Url String url, @Header("Authorization") String authToken);


    @GET
    Call<ChatMessagesModel> getAllChatMessages(@Url String url, @Header("Authorization") String authToken);


    // QuickBook

    @GET
    Single<MainPlanResultModel> seeAllPlans(@Url String url, @Header("Authorization") String authToken);

    /**
     * Same request as seeAllPlans, but as a Call the caller runs itself instead of a Single.
     */
    @GET
    Call<MainPlanResultModel> getAllPlans(@Url String url, @Header("Authorization") String authToken);

    @GET
    Call<ResourceTypesModel> getResourceTypes(@Url String url, @Header("Authorization") String authToken);

    @GET
    Call<ResponseBody> getCreditPacksWithId(@Url String url, @Header("Authorization") String authToken);

    @GET
    Call<ResponseBody> getAllResources(@Header("Authorization")String authToken,@Url String url);

    @GET
    Call<PlansModel.planResults> getSinglePlanDetails(@Header("Authorization") String authToken, @Url String url);

    /**
     * Each non-null argument adds one query parameter, and a null one is left out. The argument
     * app fills the source parameter, and ap fills the app parameter.
     */
    @GET
    Call<PlansModel> getSingleResourceTypesPlan(@Url String url, @Header("Authorization") String authToken,
                                                @Query("location") String location,
                                                @Query("resource_type") String id,
                                                @Query("status") String status,
                                                @Query("source") String app,
                                                @Query("app") String ap);

    /**
     * Header first and url second, as in getAllLocation.
     */
    @GET
    Call<PagerModel> getPagerData(@Header("Authorization") String authorization,@Url String url);

    @GET
    Call<EventsModel> getEvents(@Header("Authorization") String authToken, @Url String url);

    @GET
    Call<EventPhotos> getEventPhotos(@Url String url, @Header("Authorization") String authToken);

    @FormUrlEncoded
    @PUT
    Call<ResponseBody> updateEvent(@Header("Authorization") String authToken, @Url String url, @Field("status") String status);

    @GET
    Call<PlansModel>getAllLocationPlans(@Url String url, @Header("Authorization") String authToken);

    /**
     * Returns the raw body with tenant appended as a query parameter. getDomainSettings below
     * converts the response instead and sends no tenant.
     */
    @GET("")
    Observable<ResponseBody> getDomainSetting(@Url String url, @Query("tenant") String tenantId);

    //App Settings
    @GET("")
    Observable<DomainSettingModel> getDomainSettings(@Url String url);

    /**
     * Anonymous, and emits a single converted model. A non-2xx status arrives as an error signal,
     * not as an item.
     */
    @GET("")
    Observable<CheckFeatureModel> checkFeatureInApps(@Url String url);


    // TEAM BOOKINGS

    @GET
    Call<MainTeamBookingResultModel> getTeamsBookings(@Url String url, @Header("Authorization") String authToken);

    // TEAM CREDIT LIST

    @GET
    Call<TeamCreditListModel> getTeamCreditPack(@Url String url, @Header("Authorization") String authToken);

    // CREATE TEAM
    @Multipart
    @POST
    Call<ResponseBody> creteTeam(@Url String url, @Header("Authorization") String authToken, @Part MultipartBody.Part logo, @PartMap HashMap<String, RequestBody> params);


    /**
     * Typed like getTeamCreditPack, so an empty or error response gives a null body() rather than
     * an exception.
     */
    @GET
    Call<TeamsCouponListModel> getTeamCoupons(@Url String url, @Header("Authorization") String authToken);

    @GET
    Call<DocumentsModel> getAllDocuments(@Header("Authorization") String authToken, @Url String url);


    /**
     * Converts straight into the nested result type, for endpoints that return one event rather
     * than a list.
     */
    @GET
    Call<EventsModel.Results> getSingleEvent(@Header("Authorization") String authToken, @Url String url);

    @GET
    Call<TeamCouponModel> getAllTeamCoupons(@Url String url, @Header("Authorization") String authToken);

    @GET
    Call<PostsModel> getPosts(@Url String url, @Header("Authorization") String authToken);

    /**
     * Same nested type as getRxPosts but as a Call with the Authorization header added.
     */
    @GET
    Call<PostsModel.results> getPostsForNoti(@Url String url, @Header("Authorization") String authToken);

    @GET
    Call<UserModel> getProfile(@Url String url, @Header("Authorization") String authToken);

    @GET
    Call<DeliveriesModel> getDeliveries(@Url String url, @Header("Authorization") String authToken);

    @GET
    Call<JobModel> getAllJobs(@Url String url, @Header("Authorization") String authToken);

    @GET
    Call<JobModel.Result> getSingleJobs(@Url String url, @Header("Authorization") String authToken);

    @GET
    Call<GlanceModel> getGlanceData(@Header("Authorization")String authToken,@Url String url);

    @GET
    Call<LocationResourceModel> getAllResource(@Url String url, @Header("Authorization") String authToken);


    /**
     * A Single emits exactly one value or one error, and the app argument is appended as a query
     * parameter only when it is non-null.
     */
    @GET
    Single<LocationResultsModel> getBookingLocation(@Url String url, @Header("Authorization") String authToken, @Query("app") String ap);


    /**
     * The converter must read a top-level JSON array here, because the type is a List, not a
     * wrapper model.
     */
    @GET
    Single<List<LocationCreditModel>> getLocationCredits(@Url String url, @Header("Authorization") String authToken);

    @GET
    Call<JobPostModel> getJobPosts(@Url String url, @Header("Authorization") String authToken);

    /**
     * Each map entry becomes one query parameter, and a null key or value throws
     * IllegalArgumentException.
     */
    @GET
    Call<PurchaseCreditResults> getPurchasbleCreditPacks(@Url String url, @Header("Authorization") String authToken, @QueryMap HashMap<String, String> hashMap);

    /**
     * The fixed header declares JSON, and the converter serializes the model into the body. Token,
     * body and url can appear in any order because Retrofit matches them by annotation.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> purchaseCredit(@Header("Authorization") String authToken, @Body Example example, @Url String url);

    /**
     * Same result type as getAllPlans, delivered as an Observable that emits once.
     */
    @GET
    Observable<MainPlanResultModel> testpla(@Url String url, @Header("Authorization") String authToken);

    // DISCOUNT CODE

    @GET
    Call<DiscountModel> getDiscountCodes(@Url String url, @Header("Authorization") String token, @Query("location") String location);

    /**
     * Each such GET converts the full response into the named model, so a field added to the model
     * without matching JSON simply stays at its default.
     */
    @GET
    Call<CreditPacksModel> getAllCreditPacks(@Url String url, @Header("Authorization") String authToken);


    @GET
    Call<NewPaymentScheduleModel> getPaymentSchedule(@Url String url, @Header("Authorization") String authToken);


    @GET
    Call<UpComingPaymentModel> getUpcomingPayments(@Url String url, @Header("Authorization") String authToken);


    @GET
    Call<CouponsModel> getAllCoupons(@Url String url, @Header("Authorization") String authToken);

    @GET
    Call<JobPostResult> getAllJobPosts(@Url String url, @Header("Authorization") String authToken);


    @GET
    Call<InvoiceModel> getAllInvoices(@Url String url, @Header("Authorization") String authToken);

    @GET
    Call<IssuesModel> getAllIssues(@Url String url, @Header("Authorization") String authToken);


    @GET
    Call<CustomIssueModel> getAllIssueCategories(@Url String url, @Header("Authorization") String authToken);


    @GET
    Call<InvitedGuestModel> getAllInvitedGuests(@Url String url, @Header("Authorization") String authToken);

    /**
     * Single version of getPlans below, with the same query-map rules.
     */
    @GET
    Single<PlanLocationResultsModel> getPlansInLocation(@Url String url, @Header("Authorization") String authToken, @QueryMap HashMap<String, String> hashMap);

    /**
     * Call version of getPlansInLocation. Both send every map entry as a query parameter.
     */
    @GET
    Call<PlanLocationResultsModel> getPlans(@Url String url, @Header("Authorization") String authToken, @QueryMap HashMap<String, String> hashMap);

    @GET
    Call<MainBookingResultModel> getBookings(@Url String url, @Header("Authorization") String authToken);

    @GET
    Call<UpComingBookings> getUpComingsBookings(@Url String url, @Header("Authorization") String authToken);


    @GET
    Call<BenefitsList> getAllMemberShipBenefits(@Url String url, @Header("Authorization") String authToken);


    @GET
    Call<HolidayModel> getHolidaysList(@Url String s, @Header("Authorization") String authToken);

}
