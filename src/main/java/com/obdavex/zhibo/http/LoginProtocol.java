/*
 * Retrofit declaration of the login, registration, SMS-code, password-reset, SDK-user and
 * image-upload endpoints. Every JSON-style call posts an HttpReq body wrapping FYPB.FY_CLIENT and
 * returns FY_CLIENT. All of them return an RxJava Observable except autoLogin.
 */
package com.obdavex.zhibo.http;

import com.business.http.resp.FileRespBean;
import com.obdavex.biz.pb.FYPB;
import com.tools.http.HttpReq;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface LoginProtocol {

    /**
     * 直播登录
     */
    @POST("login/login")
    Observable<FYPB.FY_CLIENT> login(@Body HttpReq<FYPB.FY_CLIENT> params);

    @POST("login/reg")
    Observable<FYPB.FY_CLIENT> register(@Body HttpReq<FYPB.FY_CLIENT> params);

    /**
     * Same path as login, but it returns a Call, so callers can run it with execute or enqueue
     * outside an Rx chain.
     */
    @POST("login/login")
    Call<FYPB.FY_CLIENT> autoLogin(@Body HttpReq<FYPB.FY_CLIENT> params);

    /**
     * 发送验证码
     */
    @POST("sys/getSmsCode")
    Observable<FYPB.FY_CLIENT> getSmsCode(@Body HttpReq<FYPB.FY_CLIENT> params);

    /**
     * 校验验证码
     */
    @POST("sys/checkSmsCode")
    Observable<FYPB.FY_CLIENT> checkSmsCode(@Body HttpReq<FYPB.FY_CLIENT> params);

    @POST("login/forgetPassword")
    Observable<FYPB.FY_CLIENT> forgetPassword(@Body HttpReq<FYPB.FY_CLIENT> params);

    @POST("user/initSdkUser")
    Observable<FYPB.FY_CLIENT> initSdkUser(@Body HttpReq<FYPB.FY_CLIENT> params);

    /**
     * The leading slash makes Retrofit resolve the path from the base URL's host root, not
     * relative to its path. spaceType travels as its own multipart part beside the file.
     */
    @Multipart
    @POST("/upload")
    Observable<FileRespBean> uploadImage(@Part MultipartBody.Part file, @Part("spaceType") int spaceType);
}
