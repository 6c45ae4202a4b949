/*
 * Wraps two Retrofit clients that send a form POST to /token with grant type and scope. One client
 * uses the main base, chosen by build type, and the other uses the legacy base. One instance is
 * built on the first getClient call and reused. Each token request comes in a blocking form that
 * throws RetrofitError and in a callback form.
 */
package com.jalmeren.model;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.jalmeren.BuildConfig;
import com.jalmeren.JalmeRenApplication;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Client-credentials tokens for the main API and for the legacy API, each from its own base.
 */
public class JalmeRenAuth {

    /**
     * Created on the first getClient call. Later calls return it whatever Context they pass.
     */
    private static JalmeRenAuth mInstance;

    private final AuthClient client;
    private final AuthClient legacyClient;

    private JalmeRenAuth(Context context) {
        // Only the build type named exactly staging uses the staging base, and every other build
        // type uses the main one. The legacy base does not depend on the build type.
        String main = BuildConfig.BUILD_TYPE.contentEquals("staging") ? JalmeRenApi.API_URL_STAGING : JalmeRenApi.API_URL;
        client = create(context, main);
        legacyClient = create(context, JalmeRenApi.API_URL_LEGACY);
    }

    public static JalmeRenAuth getClient(Context context) {
        if (mInstance == null) {
            mInstance = new JalmeRenAuth(context);
        }
        return mInstance;
    }

    /**
     * The token reply uses OAuth's snake_case keys (access_token, expires_in).
     */
    private static AuthClient create(Context context, String endpoint) {
        return new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setConverter(new GsonConverter(new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(new OkClient(JalmeRenApplication.getAppComponent(context).okHttpClient()))
                .setErrorHandler(JalmeRenApi.ERROR_HANDLER)
                .build()
                .create(AuthClient.class);
    }

    /**
     * Runs the request on the calling thread and returns only when the reply has been parsed.
     */
    public Authorization getAuthorization(String grantType, String scope) throws RetrofitError {
        return client.getAuthorization(grantType, scope);
    }

    /**
     * Retrofit runs the request in the background and calls back on its callback executor, which
     * is the main thread on Android.
     */
    public void getAuthorization(String grantType, String scope, Callback<Authorization> callback) {
        client.getAuthorization(grantType, scope, callback);
    }

    public Authorization getAuthorizationLegacy(String grantType, String scope) throws RetrofitError {
        return legacyClient.getAuthorization(grantType, scope);
    }

    public void getAuthorizationLegacy(String grantType, String scope, Callback<Authorization> callback) {
        legacyClient.getAuthorization(grantType, scope, callback);
    }

    /**
     * Implemented by Retrofit. Both methods send the same form POST and differ only in synchronous
     * or callback delivery.
     */
    interface AuthClient {
        @FormUrlEncoded
        @POST("/token")
        Authorization getAuthorization(@Field("grant_type") String grantType, @Field("scope") String scope) throws RetrofitError;

        @FormUrlEncoded
        @POST("/token")
        void getAuthorization(@Field("grant_type") String grantType, @Field("scope") String scope, Callback<Authorization> callback);
    }
}
