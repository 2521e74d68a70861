/*
 * Declares the Retrofit endpoints. Every method returns an rx Observable of GameSDKBaseResponse
 * except refreshToken. The generic requestGet, requestPost, postRedHttp and requestBasePost take
 * their path per call through @Url, which Retrofit resolves against the base URL; a full URL
 * replaces the base.
 */
package com.elrevan.init.common.net;

import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.response.RefreshTokenResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * 平台接口。POST 均为表单提交（拦截器只改写 FormBody），固定接口的路径与方法同名，
 * 相对于 Config 的 BaseUrl。
 */
public interface GameSDKIAPINetService {

    /**
     * Takes no parameter map, so any query must already be part of url.
     */
    @GET
    Observable<GameSDKBaseResponse> requestGet(@Url String url);

    @GET
    Observable<GameSDKBaseResponse> requestGet(@Url String url, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<GameSDKBaseResponse> requestPost(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Returns a Call rather than an Observable, so the caller executes or enqueues it directly,
     * and the body binds to RefreshTokenResponse instead of the generic response.
     */
    @FormUrlEncoded
    @POST("refreshToken")
    Call<RefreshTokenResponse> refreshToken(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("putHeadImg")
    Observable<GameSDKBaseResponse> putHeadImg(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("putTLog")
    Observable<GameSDKBaseResponse> putTLog(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("isPutImg")
    Observable<GameSDKBaseResponse> isPutImg(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getRedConfig")
    Observable<GameSDKBaseResponse> getRedConfig(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getRedList")
    Observable<GameSDKBaseResponse> getRedList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("isSednRed")
    Observable<GameSDKBaseResponse> isSednRed(@FieldMap Map<String, String> params);

    /**
     * Declared identically to requestPost: a form POST to a caller-supplied URL.
     */
    @FormUrlEncoded
    @POST
    Observable<GameSDKBaseResponse> postRedHttp(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Also the same shape as requestPost.
     */
    @FormUrlEncoded
    @POST
    Observable<GameSDKBaseResponse> requestBasePost(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getDotConfig")
    Observable<GameSDKBaseResponse> getDotConfig(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("postDot")
    Observable<GameSDKBaseResponse> postDot(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("postOnLineTime")
    Observable<GameSDKBaseResponse> postOnLineTime(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("requestGetAd")
    Observable<GameSDKBaseResponse> requestGetAd(@FieldMap Map<String, String> params);
}
