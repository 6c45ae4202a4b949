/*
 * Posts a newsletter sign-up body to a fixed endpoint and hands the reply to the caller's
 * callback. getClient builds the Retrofit adapter once. That adapter shares the app's OkHttp
 * client, a default Gson converter and the API's error handler. Later calls reuse the same
 * instance whatever context they pass, and signUp just forwards to the generated interface.
 */
package com.jalmeren.model;

import android.content.Context;

import com.google.gson.Gson;
import com.jalmeren.JalmeRenApplication;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Newsletter sign-up. Its JSON keys are the field names as written, so it uses a default Gson.
 */
public class JalmeRenNewsLetter {

    private static final String API_URL = "https://newsletter.weightclub.example";

    /**
     * Set on the first getClient call and never cleared, so its endpoint, converter and HTTP
     * client stay fixed for the life of the process.
     */
    private static JalmeRenNewsLetter mInstance;

    private final NewsLetterClient client;

    private JalmeRenNewsLetter(NewsLetterClient client) {
        this.client = client;
    }

    public static JalmeRenNewsLetter getClient(Context context) {
        if (mInstance == null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(API_URL)
                    .setConverter(new GsonConverter(new Gson()))
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setClient(new OkClient(JalmeRenApplication.getAppComponent(context).okHttpClient()))
                    .setErrorHandler(JalmeRenApi.ERROR_HANDLER)
                    .build();
            mInstance = new JalmeRenNewsLetter(restAdapter.create(NewsLetterClient.class));
        }
        return mInstance;
    }

    public void signUp(NewsletterBody body, Callback<NewsletterResponse> callback) {
        // Retrofit turns NewsLetterClient into the implementation behind this call, and the reply
        // or error arrives later through the callback.
        client.signUp(body, callback);
    }

    interface NewsLetterClient {
        @POST("/api/subscribe")
        void signUp(@Body NewsletterBody body, Callback<NewsletterResponse> callback);
    }
}
