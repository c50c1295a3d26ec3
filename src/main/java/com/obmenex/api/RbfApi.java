/*
 * Declares the HTTP endpoints as a Retrofit interface; APIService.createService or
 * createSMSService turns it into a working proxy, and the factory chosen sets the host. The
 * "/rbf/api" methods cover login, OTP checks, sign-up, user lists, likes and profiles. The three
 * ".php" methods each send an authkey field alongside the mobile number. Every path starts with
 * "/", so Retrofit resolves it against the host root and drops any path in the base URL. Methods
 * typed ResponseBody return the raw body for the caller to parse and close. UserListResponse and
 * ProfileResponse are filled by the Gson converter.
 */
package com.obmenex.api;

import com.obmenex.model.userListModel.UserListResponse;
import com.obmenex.model.userProfileModel.ProfileResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface RbfApi {
    /**
     * Sent as an application/x-www-form-urlencoded body holding the otp and mobile pairs.
     */
    @POST("/rbf/api/verifyotp")
    @FormUrlEncoded
    Call<ResponseBody> otpVerify(
            @Field("otp") String otp,
            @Field("mobile") String mobile);

    @POST("/rbf/api/login")
    @FormUrlEncoded
    Call<ResponseBody> userLogin(
            @Field("device_token") String device_token,
            @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("/rbf/api/subscribe-user")
    Call<ResponseBody> userSubscribe(
            @Field("mobile") String mobile,
            @Field("is_subscribed") String is_subscribed);

    @Multipart
    @POST("/rbf/api/sign-up")
    Call<ResponseBody> userRegister(
            @Part("device_token") RequestBody device_token,
            @Part("age") RequestBody age,
            @Part("address") RequestBody address,
            @Part("email") RequestBody email,
            @Part("first_name") RequestBody first_name,
            @Part("last_name") RequestBody last_name,
            @Part("gender") RequestBody gender,
            @Part("country") RequestBody country,
            @Part("state") RequestBody state,
            @Part("city") RequestBody city,
            @Part("ethnicity") RequestBody ethnicity,
            @Part("hairstyle") RequestBody hairstyle,
            @Part("skincolor") RequestBody skincolor,
            @Part("eyecolor") RequestBody eyecolor,
            @Part("dob") RequestBody dob,
            @Part("language") RequestBody language,
            @Part("mobile") RequestBody mobile,
            @Part MultipartBody.Part image
    );

    /**
     * Retrofit URL-encodes regId and places it in {id}, so a value containing "/" stays one path
     * segment.
     */
    @GET("/rbf/api/userlist/{id}")
    Call<UserListResponse> getUserList(
            @Path("id") String regId
    );

    /**
     * All three values fill consecutive path segments in the order id, likeid, type; the result
     * comes back raw.
     */
    @GET("/rbf/api/userlikes/{id}/{likeid}/{type}")
    Call<ResponseBody> getUserLike(@Path("id") String regId
            , @Path("likeid") String likeid
            , @Path("type") String type);

    @GET("/rbf/api/userprofile/{id}")
    Call<ProfileResponse> getUserProfile(
            @Path("id") String regId
    );

    /**
     * The authkey travels in the form body alongside the mobile number and the OTP to check.
     */
    @POST("/api/verifyRequestOTP.php")
    @FormUrlEncoded
    Call<ResponseBody> verifyOTP(
            @Field("authkey") String authKey,
            @Field("mobile") String mobile,
            @Field("otp") String otp);

    @POST("/api/retryotp.php")
    @FormUrlEncoded
    Call<ResponseBody> resendOTP(
            @Field("authkey") String authKey,
            @Field("mobile") String mobile);

    /**
     * otp_length is a String because every form field is sent as text, for example "4".
     */
    @POST("/api/sendotp.php")
    @FormUrlEncoded
    Call<ResponseBody> sendOTP(
            @Field("authkey") String authKey,
            @Field("message") String message,
            @Field("sender") String sender,
            @Field("mobile") String mobile,
            @Field("otp_length") String otp_length,
            @Field("otp") String otp);

}
