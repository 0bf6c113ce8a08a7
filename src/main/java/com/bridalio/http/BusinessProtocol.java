/*
 * Retrofit service declarations: each POST method sends an HttpReq that wraps FYPB.FY_CLIENT as
 * the request body and emits the server's FY_CLIENT reply, and each GET method emits the raw
 * response text. Paths have no leading slash, so they resolve against the base URL of whichever
 * Retrofit instance builds the proxy. A request goes out only when the returned Observable is
 * subscribed, and callback and t go out as query parameters exactly as passed.
 */
package com.bridalio.http;

import com.obdavex.biz.pb.FYPB;
import com.tools.http.HttpReq;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The live room's calls: biz host (protobuf envelope) and its JSONP data on the json host.
 */
public interface BusinessProtocol {

    @POST("user/attentionList")
    Observable<FYPB.FY_CLIENT> getAttentionList(@Body HttpReq<FYPB.FY_CLIENT> params);

    @POST("user/operSubscribe")
    Observable<FYPB.FY_CLIENT> operSubscribe(@Body HttpReq<FYPB.FY_CLIENT> params);

    @POST("gift/send")
    Observable<FYPB.FY_CLIENT> sendGift(@Body HttpReq<FYPB.FY_CLIENT> params);

    @POST("room/report")
    Observable<FYPB.FY_CLIENT> reportRoom(@Body HttpReq<FYPB.FY_CLIENT> params);

    @POST("room/blockChater")
    Observable<FYPB.FY_CLIENT> blockChater(@Body HttpReq<FYPB.FY_CLIENT> params);

    @POST("room/chaterStatus")
    Observable<FYPB.FY_CLIENT> getChaterStatus(@Body HttpReq<FYPB.FY_CLIENT> params);

    @POST("schedule/oper")
    Observable<FYPB.FY_CLIENT> operSchedultById(@Body HttpReq<FYPB.FY_CLIENT> params);

    /**
     * JSONP: each body is {@code <callback>({...})}.
     */
    @GET("gifts")
    Observable<String> getGiftList(@Query("callback") String callback, @Query("t") long t);

    /**
     * Retrofit substitutes roomNum into the path and URL-encodes it.
     */
    @GET("room/{roomNum}/detail")
    Observable<String> getRoomInfo(@Path("roomNum") String roomNum, @Query("callback") String callback, @Query("t") long t);

    @GET("all_live_rooms")
    Observable<String> getHotLiveRoom(@Query("callback") String callback, @Query("t") long t);

    @GET("room/{roomNum}/gift_rank")
    Observable<String> getRankingList(@Path("roomNum") String roomNum, @Query("callback") String callback, @Query("t") long t);

    @GET("room/{roomNum}/schedule")
    Observable<String> getAnchorSchedule(@Path("roomNum") String roomNum, @Query("callback") String callback, @Query("t") long t);
}
