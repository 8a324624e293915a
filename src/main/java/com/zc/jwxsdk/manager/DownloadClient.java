/*
 * Sets up shared networking for downloads. On first construction it lazily builds a static
 * OkHttpClient and a static Retrofit instance with Gson conversion and RxJava 3 call adapters.
 * Later instances reuse both as they are. Each construction then asks that Retrofit instance for a
 * DownloadApi service proxy. All service paths resolve against the single fixed base set on the
 * builder.
 */
package com.zc.jwxsdk.manager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class DownloadClient {
    public static Retrofit retrofit;
    public static OkHttpClient httpClient;

    public DownloadClient(String downloadUrl, File destFile) {
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder().baseUrl("https://example.com/downloads/");

            // The client is built only if absent, so a client set earlier keeps its own settings.
            if (httpClient == null) {
                OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
                httpBuilder.connectTimeout(30, TimeUnit.SECONDS);
                httpBuilder.readTimeout(30, TimeUnit.SECONDS);
                httpBuilder.writeTimeout(30, TimeUnit.SECONDS);
                // Keeps up to 5 idle connections for up to 5 minutes each, with 30-second connect,
                // read and write timeouts.
                httpBuilder.connectionPool(new ConnectionPool(5, 5, TimeUnit.MINUTES));
                httpClient = httpBuilder.build();
            }

            retrofit = builder.client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build();
        }

        DownloadApi api = retrofit.create(DownloadApi.class);
        if (api == null) {
            throw new ClassCastException();
        }
        new Handler(Looper.getMainLooper());
    }
}
