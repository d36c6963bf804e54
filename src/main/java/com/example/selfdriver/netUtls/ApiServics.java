/*
 * Declares the Retrofit calls HttpManager makes, each taking a full relative path through @Url
 * instead of a fixed path. Every call returns an RxJava Observable, and the variants that take a
 * header map return the raw Response so MyObserver can read headers and the error body.
 */
package com.example.selfdriver.netUtls;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiServics {

    /**
     * Sends params as form-encoded fields with no custom headers and yields only the body.
     */
    @POST
    @FormUrlEncoded
    Observable<ResponseBody> postResult(@Url String url, @FieldMap Map<String, Object> params);

    @POST
    @FormUrlEncoded
    Observable<Response<ResponseBody>> postResult(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, Object> map);

    /**
     * Sends a prebuilt RequestBody as is; HttpManager passes JSON from convertMapToBody here and
     * to the PUT and PATCH calls.
     */
    @POST()
    Observable<Response<ResponseBody>> postResultll(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody params);

    @PUT()
    Observable<Response<ResponseBody>> putResultll(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody params);

    @PATCH()
    Observable<Response<ResponseBody>> patchResultll(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody params);


    /**
     * Single-part multipart upload with no header map.
     */
    @Multipart
    @POST
    Observable<ResponseBody> upload(@Url String url, @Part MultipartBody.Part part);

    @GET
    Observable<ResponseBody> getResult(@Url String path, @HeaderMap Map<String, String> header);

    /**
     * Each entry of map becomes a query parameter, which is how HttpManager.get and del send their
     * params.
     */
    @GET
    Observable<Response<ResponseBody>> getResult(@Url String path, @HeaderMap Map<String, String> header, @QueryMap Map<String, Object> map);


    @DELETE
    Observable<Response<ResponseBody>> delResultll(@Url String path, @HeaderMap Map<String, String> header, @QueryMap Map<String, Object> map);
}
