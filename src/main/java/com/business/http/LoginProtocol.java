package com.business.http;

import com.business.http.resp.FileRespBean;
import com.obdavex.biz.pb.FYPB;
import com.tools.http.HttpReq;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The login host's calls that the business pages make, and the JSONP tab list on the json host.
 */
public interface LoginProtocol {

    @POST("sys/checkVersion")
    Observable<FYPB.FY_CLIENT> checkVersion(@Body HttpReq<FYPB.FY_CLIENT> params);

    @POST("sys/getSmsCode")
    Observable<FYPB.FY_CLIENT> getSmsCode(@Body HttpReq<FYPB.FY_CLIENT> params);

    @POST("sys/checkSmsCode")
    Observable<FYPB.FY_CLIENT> checkSmsCode(@Body HttpReq<FYPB.FY_CLIENT> params);

    @POST("login/logout")
    Observable<FYPB.FY_CLIENT> logout(@Body HttpReq<FYPB.FY_CLIENT> params);

    @Multipart
    @POST("/upload")
    Observable<FileRespBean> uploadImage(@Part MultipartBody.Part file, @Part("spaceType") int spaceType);

    /**
     * JSONP: the body is {@code <callback>({...})}.
     */
    @GET("live_types")
    Observable<String> getAllTabsList(@Query("callback") String callback, @Query("t") long t);
}
