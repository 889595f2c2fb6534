package com.alnelix.stampstory.service;

import android.content.res.Resources;
import android.support.v4.d.d;

import java.io.IOException;

import b.s;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds one shared service built once at class load, so every caller reuses the same HTTP client
 * and its header interceptor.
 */
public class ApiClient {
    private static final StampService api = createApi();
    
    public static StampService getApi() {
        return api;
    }
    
    private static StampService createApi() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        
        // Add HTTP headers for "User-Agent" and "Accept-Language"
        builder.a(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Each outgoing request is rebuilt with the two headers added and its original
                // method and body kept as they were.
                Request request = chain.request();
                return chain.proceed(request.newBuilder()
                                      .a("User-Agent", buildUserAgent())
                                      .a("Accept-Language", buildAcceptLanguage())
                                      .method(request.method(), request.body())
                                      .build());
            }
        });
        
        OkHttpClient client = builder.build();
        
        return new s.a_2().a("https://api.philately.example:5099")
                          .a(b.a.a.a_2.a())
                          .a(client)
                          .a()
                          .a(StampService.class);
    }
    
    private static String buildUserAgent() {
        // Appends the platform's own agent string, so the header carries both the app tag and the
        // device's default agent.
        return "android:com.example.philately/1.4 " + System.getProperty("http.agent");
    }
    
    private static String buildAcceptLanguage() {
        // Reads the system configuration rather than the app's, so the header follows the device
        // locale list.
        d locales = android.support.v4.d.a_2.a(Resources.getSystem().getConfiguration());
        
        // An empty locale list sends an empty header value; otherwise only the first, preferred
        // locale is sent.
        if (locales.b()) return "";
        else return locales.a(0).toString();
    }
}
