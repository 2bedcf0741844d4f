/*
 * Creates Retrofit service proxies for a base URL, with a fixed URL as the default. Each
 * getTBService call builds a new OkHttp client with five-minute connect, read and write timeouts
 * and a Stetho network interceptor. It then builds Retrofit from one shared static builder and
 * stores the result in the static retrofit field, replacing the previous one.
 */
package com.pelvilix.frameworktb.services;

import android.support.annotation.Nullable;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TBServices {

    private static final String TAG = TBServices.class.getSimpleName();

    private static final String URL = "https://api.videoplatform.example";
    
    private static OkHttpClient.Builder httpClient;
    private static Retrofit retrofit;
    /**
     * Shared builder: each call overwrites its base URL and client before building.
     */
    private static Retrofit.Builder builder = new Retrofit.Builder().baseUrl(URL).addConverterFactory(GsonConverterFactory.create());

    public static <S> S getTBService(Class<S> serviceClass, String webService) {

        httpClient = new OkHttpClient.Builder();

        httpClient.connectTimeout(5, TimeUnit.MINUTES);
        httpClient.readTimeout(5, TimeUnit.MINUTES);
        httpClient.writeTimeout(5, TimeUnit.MINUTES);
        httpClient.addNetworkInterceptor(new StethoInterceptor());

        // A null webService falls back to the fixed URL.
        retrofit = builder.baseUrl(webService != null ? webService : URL).client(httpClient.build()).build();
        return retrofit.create(serviceClass);
    }

    public static EndPointService getTBService(@Nullable String webService) {

        return getTBService(EndPointService.class, webService);
    }


    /**
     * Uses the fixed base URL, unless the system property tb.url names another.
     */
    public static EndPointService  getTBService() {

        return getTBService(System.getProperty("tb.url", URL));
    }
}
