/*
 * Retrofit service declarations: each POST method wraps an FYPB.FY_CLIENT in an HttpReq body and
 * emits the FY_CLIENT reply, and each GET method emits the raw response text from the callback and
 * t query parameters. Relative paths resolve against the base URL of the Retrofit instance that
 * creates the proxy, and nothing is sent until the Observable is subscribed.
 */
package com.business.http;

import com.obdavex.biz.pb.FYPB;
import com.tools.http.HttpReq;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The biz host's calls of the business pages (protobuf envelope), and their JSONP lists on the json host.
 */
public interface BusinssProtocol {

    @POST("user/detail")
    Observable<FYPB.FY_CLIENT> detail(@Body HttpReq<FYPB.FY_CLIENT> params);

    @POST("user/updateToken")
    Observable<FYPB.FY_CLIENT> updateToken(@Body HttpReq<FYPB.FY_CLIENT> params);

    /**
     * Same path and signature as BusinessProtocol.getAttentionList.
     */
    @POST("user/attentionList")
    Observable<FYPB.FY_CLIENT> getAttentionList(@Body HttpReq<FYPB.FY_CLIENT> params);

    @POST("schedule/reservationList")
    Observable<FYPB.FY_CLIENT> getReservationList(@Body HttpReq<FYPB.FY_CLIENT> params);

    /**
     * Same path and signature as BusinessProtocol.operSchedultById.
     */
    @POST("schedule/oper")
    Observable<FYPB.FY_CLIENT> operSchedultById(@Body HttpReq<FYPB.FY_CLIENT> params);

    @POST("schedule/detail")
    Observable<FYPB.FY_CLIENT> getScheduleDetail(@Body HttpReq<FYPB.FY_CLIENT> params);

    @POST("user/update")
    Observable<FYPB.FY_CLIENT> updateUser(@Body HttpReq<FYPB.FY_CLIENT> params);

    @POST("user/updatePasswordFromSmsCode")
    Observable<FYPB.FY_CLIENT> updatePasswordFromSmsCode(@Body HttpReq<FYPB.FY_CLIENT> params);

    @POST("user/updatePhone")
    Observable<FYPB.FY_CLIENT> updatePhone(@Body HttpReq<FYPB.FY_CLIENT> params);

    @POST("feedback/add")
    Observable<FYPB.FY_CLIENT> feedback(@Body HttpReq<FYPB.FY_CLIENT> params);

    @POST("feedback/list")
    Observable<FYPB.FY_CLIENT> getFeedbackList(@Body HttpReq<FYPB.FY_CLIENT> params);

    @POST("sys/getUrls")
    Observable<FYPB.FY_CLIENT> getUrls(@Body HttpReq<FYPB.FY_CLIENT> params);

    /**
     * JSONP lists: each body is {@code <callback>({...})}.
     */
    @GET("all_live_rooms")
    Observable<String> getHotLiveRoom(@Query("callback") String callback, @Query("t") long t);

    @GET("match_recommend")
    Observable<String> getRecommendList(@Query("callback") String callback, @Query("t") long t);

    @GET("banner")
    Observable<String> getAdvertisingList(@Query("callback") String callback, @Query("t") long t);

    /**
     * Requests the same path with the same parameters as getHotLiveRoom; the two methods differ
     * only in name.
     */
    @GET("all_live_rooms")
    Observable<String> getSpecialRoom(@Query("callback") String callback, @Query("t") long t);

    @GET("matches")
    Observable<String> getSpecialMatch(@Query("callback") String callback, @Query("t") long t);
}
