// Stand-in for the promo library's RetrofitClient (not served here): a Gson Retrofit on the promo
// server's base URL, which runs and tests may set (the local server by default). Callbacks run on the
// main thread, as Retrofit does on a device (off a device it would call back on its own threads).
package com.dwi.lib.utils;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    // Must end with "/"
    public static String baseUrl = "http://127.0.0.1:8080/";

    // Built on each call so a changed baseUrl takes effect
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
