/*
 * Builds one Retrofit-backed StampService when the class is first loaded and hands that same
 * instance to every caller of getApi. Its OkHttp client runs an interceptor on each request that
 * attaches a User-Agent and an Accept-Language header, both recomputed per call.
 */
package com.alnelix.stampstory.service;

import android.content.res.Resources;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import java.io.IOException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiClient {
    /**
     * Initialized during class loading, so the client and interceptor are built once and shared by
     * all callers; an exception in createApi surfaces as a class initialization error.
     */
    private static final StampService api = createApi();
    
    public static StampService getApi() {
        return api;
    }
    
    private static StampService createApi() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        
        // Add HTTP headers for "User-Agent" and "Accept-Language"
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // newBuilder copies the original request, and addHeader appends a value alongside
                // any already present rather than replacing it.
                return chain.proceed(request.newBuilder()
                                      .addHeader("User-Agent", buildUserAgent())
                                      .addHeader("Accept-Language", buildAcceptLanguage())
                                      .method(request.method(), request.body())
                                      .build());
            }
        });
        
        OkHttpClient client = builder.build();
        
        // The maker's host is the default; the system property stampstory.api.url points it elsewhere.
        return new Retrofit.Builder().baseUrl(System.getProperty("stampstory.api.url", "https://api.philately.example:5099"))
                          .addConverterFactory(GsonConverterFactory.create())
                          .client(client)
                          .build()
                          .create(StampService.class);
    }
    
    private static String buildUserAgent() {
        // The app identifier comes first, then a space, then the platform's http.agent system
        // property.
        return "android:com.example.philately/1.4 " + System.getProperty("http.agent");
    }
    
    private static String buildAcceptLanguage() {
        // Reads the system-wide configuration, not the app's, on every request, so a device locale
        // change shows up on the next call without rebuilding the client.
        LocaleListCompat locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
        
        // With no locales the header carries an empty value; otherwise only the first, preferred
        // locale is sent as a BCP 47 tag, for example en-US.
        if (locales.isEmpty()) return "";
        else return locales.get(0).toLanguageTag();
    }
}
