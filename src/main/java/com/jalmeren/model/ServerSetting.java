package com.jalmeren.model;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * The system property jalmeren.server (e.g. http://127.0.0.1:PORT), when set, sends every request
 * to that address with its path and query kept; unset, the app's own URLs stand.
 */
public class ServerSetting {

    public static final String PROPERTY = "jalmeren.server";

    public static String rewrite(String url) {
        String server = System.getProperty(PROPERTY);
        // An unset or unparseable property, or a url that does not parse, leaves the url
        // unchanged.
        HttpUrl to = server == null ? null : HttpUrl.parse(server), from = HttpUrl.parse(url);
        if (to == null || from == null) {
            return url;
        }
        return from.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }

    /** Adds the rewrite to the client; the property is read on every request. */
    public static OkHttpClient apply(OkHttpClient client) {
        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String url = rewrite(request.urlString());
                // An unchanged URL passes the original request through as is.
                return chain.proceed(url.equals(request.urlString()) ? request : request.newBuilder().url(url).build());
            }
        });
        return client;
    }
}
