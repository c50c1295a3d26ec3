/*
 * Builds Retrofit clients for two HTTP hosts, the main API host and an SMS host, each read from a
 * system property with a fallback default. Both factory methods share one static
 * OkHttpClient.Builder. Each call sets its logging and timeouts, builds a fresh OkHttpClient from
 * it, attaches that client to the matching Retrofit.Builder and rebuilds the Retrofit instance
 * before creating the service proxy. The methods are synchronized because they change these shared
 * static builders.
 */
package com.obmenex.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIService {
    /**
     * The system property "api.base.url" overrides the default host, so it must be set before this
     * class is first loaded.
     */
    public static final String API_BASE_URL =  System.getProperty("api.base.url", "http://203.0.113.10/");
    private static String userName = "admin";
    private static String password = "YOUR_PASSWORD";

    //Retrofit Builder
    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    /**
     * Gson converts JSON response bodies into the typed return values that service interfaces
     * declare.
     */
    private static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create());

    private static Retrofit.Builder smsBuilder =
            new Retrofit.Builder()
                    .baseUrl(System.getProperty("sms.base.url", "http://control.msg91.com/"))
                    .addConverterFactory(GsonConverterFactory.create());
    /**
     * These instances are built once when the class loads, and each factory call below replaces
     * them.
     */
    private static Retrofit retrofit = builder.build();
    private static Retrofit smsretrofit = smsBuilder.build();

    //Create Service
    public static synchronized <S> S createService(Class<S> serviceClass) {
        //set Log Level
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC logs only the request line and the response status with its timing, not headers or
        // bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // The builder is shared across calls, so without this check every call would add another
        // logging interceptor and each request would be logged once more per earlier call.
        if (httpClient.interceptors().isEmpty()) {
            httpClient.addInterceptor(logging);
        }
        // 1000 seconds is about 16.7 minutes per phase; the same values are reapplied on every
        // call.
        httpClient.connectTimeout(1000, TimeUnit.SECONDS);
        httpClient.readTimeout(1000, TimeUnit.SECONDS);
        httpClient.writeTimeout(1000, TimeUnit.SECONDS);
        // Each call builds a new OkHttpClient, so every service created gets its own client
        // object.
        builder.client(httpClient.build());
        retrofit = builder.build();
        return retrofit.create(serviceClass);
    }

    //Create Service
    public static synchronized <S> S createSMSService(Class<S> serviceClass) {
        //set Log Level
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Same shared builder as createService, so the first factory called adds the interceptor
        // and both kinds of client reuse it.
        if (httpClient.interceptors().isEmpty()) {
            httpClient.addInterceptor(logging);
        }
        httpClient.connectTimeout(1000, TimeUnit.SECONDS);
        httpClient.readTimeout(1000, TimeUnit.SECONDS);
        httpClient.writeTimeout(1000, TimeUnit.SECONDS);
        smsBuilder.client(httpClient.build());
        smsretrofit = smsBuilder.build();
        return smsretrofit.create(serviceClass);
    }
}
