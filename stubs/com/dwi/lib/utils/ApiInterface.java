// Stand-in for the promo library's ApiInterface (not served here): the promo server's two calls;
// paths and field names are the ones the local server (com.dwi.lib.server.LocalServer) answers.
package com.dwi.lib.utils;

import com.dwi.lib.models.AppCount;
import com.dwi.lib.models.ApplicationList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("api/apps")
    Call<ApplicationList> getAppListByCatId(@Query("cat_id") String catId, @Query("api_key") String apiKey);

    // logo is the Base64 of the app's logo
    @FormUrlEncoded
    @POST("api/app-count")
    Call<AppCount> postApplicationCount(@Field("app_name") String appName, @Field("logo") String logo,
                                        @Field("package_name") String packageName, @Field("api_key") String apiKey);
}
