/*
 * Builds and caches three Retrofit REST clients: the main member API, an older food-search API,
 * and an account API that serves update information. Each is built from the app's OkHttpClient,
 * the shared Gson converter and ERROR_HANDLER. The main and older clients add an Authorization
 * header whose token is read from SharedPreferences only once, when the client is built. For that
 * reason setBearerToken and setLegacyBearerToken store the new token and clear the cached client,
 * so the next getter call rebuilds it with that token. Staging builds switch endpoints, and for
 * the main client they trust a certificate loaded from assets.
 */
package com.jalmeren.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalmeren.BuildConfig;
import com.jalmeren.FabricHelper;
import com.jalmeren.R;
import com.jalmeren.JalmeRenApplication;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import retrofit.Callback;
import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

/**
 * Slimming World API definition via retrofit
 */
public class JalmeRenApi {

    /**
     * Shared prefs file name where auth token is stored.
     */
    public static final String PREFS_AUTH = "com.jalmeren.prefs_auth";
    /**
     * Keys inside the PREFS_AUTH file; the setters below store each expiry as epoch milliseconds,
     * while the getters here read only the two token keys.
     */
    public static final String PREFS_FIELD_BEARER = "bearer_token";
    public static final String PREFS_FIELD_EXPIRY = "bearer_expiry";
    public static final String PREFS_FIELD_BEARER_LEGACY = "bearer_token_legacy";
    public static final String PREFS_FIELD_EXPIRY_LEGACY = "bearer_expiry_legacy";

    /**
     * API URL and all endpoints are relative to this.
     */
    static final String API_URL = "https://sapi.appservice.example/online/v1.9";
    /**
     * Base URLs: the paths declared on the client interfaces are appended to these, so
     * /api/Login/Login on the main client resolves under API_URL, or under API_URL_STAGING in
     * staging builds.
     */
    static final String API_URL_LEGACY = "https://wlpapi.appservice.example/v1.2";
    static final String API_URL_STAGING = "https://api.appservice.example/online";
    private static final String GLOBAL_PRODUCTION_URL = "https://account.appservice.example";
    private static final String GLOBAL_TEST_URL = "https://tst-account.applabs.example";

    /**
     * Lazily built clients, one per API; each stays null until its getter first runs, and the two
     * token setters set the main and legacy fields back to null, while nothing here resets the
     * global one.
     */
    private static JalmeRenClient mClientInstance;
    private static JalmeRenLegacyClient mLegacyClientInstance;
    private static JalmeRenGlobalClient mGlobalClientInstance;

    /**
     * Returns the cached main client, building it on first use or after setBearerToken cleared it;
     * the token and build type are captured at build time, so a token stored later has no effect
     * until the cache is cleared.
     */
    public static JalmeRenClient getClient(final Context context) {
        if (mClientInstance == null) {
            //get an OKhttp client
            OkHttpClient okHttpClient = JalmeRenApplication.getAppComponent(context).okHttpClient();

            // If using the staging server, we need to get a custom SSLSocketFactory
            if (BuildConfig.BUILD_TYPE.contentEquals("staging")) {
                // Makes the client trust only the certificates in the asset: they go into an empty
                // keystore, a TrustManagerFactory turns that into trust managers, and an
                // SSLContext built from those supplies the socket factory. If any step throws, the
                // exception is printed and the client is built without the custom factory.
                try {
                    //set up a keystore using the supplied certificate
                    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    keyStore.load(null, null); //load an empty keystore

                    //get the cert from assets as an inputstream
                    InputStream stream = context.getAssets().open("test.pem");
                    BufferedInputStream bis = new BufferedInputStream(stream);
                    //convert the inputstream to an x509 certificate
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    // Parses certificates one after another while the buffered stream still
                    // reports bytes, so a file with several PEM blocks is read block by block.
                    while (bis.available() > 0) {
                        Certificate cert = cf.generateCertificate(bis);
                        //add the cert to the keyStore
                        keyStore.setCertificateEntry("www.appservice.example", cert);
                    }

                    //use the keystore to set up a TrustManager
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init(keyStore);
                    //get the trustmanagers
                    TrustManager[] tms = tmf.getTrustManagers();

                    //get an instance of SSLContext and init it with our custom TrustManager
                    SSLContext sc = SSLContext.getInstance("TLS");
                    // Null key managers and a null SecureRandom leave those parts at their
                    // defaults; only certificate trust is customised.
                    sc.init(null, tms, null);

                    //get the socketfactory from the SSLContext so that it can return connections
                    SSLSocketFactory sf = sc.getSocketFactory();

                    //finally, add the SSLSocketFactory to the app OKHttp instance
                    okHttpClient.setSslSocketFactory(sf);

                } catch (KeyStoreException e) {
                    e.printStackTrace();
                } catch (CertificateException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }
            }

            //load a bearer token from SharedPreferences
            final String bearerToken = context.getSharedPreferences(PREFS_AUTH, Context.MODE_PRIVATE).getString(PREFS_FIELD_BEARER, null);

            //set up the API adapter
            RestAdapter restAdapter = new RestAdapter.Builder()
                    // Use staging endpoint in staging builds
                    .setEndpoint(BuildConfig.BUILD_TYPE.contentEquals("staging") ? API_URL_STAGING : API_URL)
                    .setConverter(new GsonConverter(gson))
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setClient(new OkClient(okHttpClient))
                    .setRequestInterceptor(new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            request.addHeader("Authorization", "Bearer " + bearerToken);
                            // The user-agent string resource is formatted with the app's version
                            // name, or with "unknown" when the package lookup fails.
                            request.addHeader("User-Agent", context.getString(R.string.useragent, getAppVersion(context)));
                        }
                    })
                    .setErrorHandler(ERROR_HANDLER)
                    .build();
            // Retrofit generates the implementation from the interface annotations; only that
            // proxy is cached, not the adapter.
            mClientInstance = restAdapter.create(JalmeRenClient.class);
        }
        return mClientInstance;
    }

    /**
     * Same build-and-cache pattern as getClient, but always against API_URL_LEGACY with no staging
     * switch or custom trust, and with the token stored under PREFS_FIELD_BEARER_LEGACY.
     */
    public static JalmeRenLegacyClient getLegacyClient(final Context context) {
        if (mLegacyClientInstance == null) {
            //get an OKhttp client
            OkHttpClient okHttpClient = JalmeRenApplication.getAppComponent(context).okHttpClient();

            //load a bearer token from SharedPreferences
            final String bearerToken = context.getSharedPreferences(PREFS_AUTH, Context.MODE_PRIVATE).getString(PREFS_FIELD_BEARER_LEGACY, null);

            //set up the API adapter
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(API_URL_LEGACY)
                    .setConverter(new GsonConverter(gson))
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setClient(new OkClient(okHttpClient))
                    .setRequestInterceptor(new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            request.addHeader("Authorization", "Bearer " + bearerToken);
                            request.addHeader("User-Agent", context.getString(R.string.useragent, getAppVersion(context)));
                        }
                    })
                    .setErrorHandler(ERROR_HANDLER)
                    .build();
            mLegacyClientInstance = restAdapter.create(JalmeRenLegacyClient.class);
        }
        return mLegacyClientInstance;
    }

    /**
     * Builds the account client with no request interceptor, so no Authorization or custom
     * User-Agent header is added to its calls. The OkHttpClient is limited to HTTP/1.1 before it
     * is wrapped.
     */
    public static JalmeRenGlobalClient getGlobalClient(final Context context) {
        if (mGlobalClientInstance == null) {
            //get an OKhttp client
            OkHttpClient okHttpClient = JalmeRenApplication.getAppComponent(context).okHttpClient();

            //set the global client to use HTTP/1.1
            okHttpClient.setProtocols(Arrays.asList(Protocol.HTTP_1_1));

            //set up the API adapter
            RestAdapter restAdapter = new RestAdapter.Builder()
                    // Use staging endpoint in staging builds
                    .setEndpoint(BuildConfig.BUILD_TYPE.contentEquals("staging") ? GLOBAL_TEST_URL : GLOBAL_PRODUCTION_URL)
                    .setConverter(new GsonConverter(gson))
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setClient(new OkClient(okHttpClient))
                    .setErrorHandler(ERROR_HANDLER)
                    .build();
            mGlobalClientInstance = restAdapter.create(JalmeRenGlobalClient.class);
        }
        return mGlobalClientInstance;
    }

    /**
     * Clears the cached main client and saves token and expiry, so the next getClient call reads
     * the new token. tokenExpiry must be non-null because getTime is called on it. apply updates
     * the in-memory preferences at once and writes to disk in the background, which is enough for
     * the next read.
     */
    public static void setBearerToken(final Context context, final String token, final Date tokenExpiry) {
        //reset the client reference
        mClientInstance = null;
        //store the token in prefs
        SharedPreferences preferences = context.getSharedPreferences(PREFS_AUTH, Context.MODE_PRIVATE);
        preferences.edit()
                .putString(PREFS_FIELD_BEARER, token)
                .putLong(PREFS_FIELD_EXPIRY, tokenExpiry.getTime())
                .apply();
    }

    /**
     * Legacy counterpart of setBearerToken; it clears only the legacy client and writes only the
     * two legacy keys.
     */
    public static void setLegacyBearerToken(final Context context, final String token, final Date tokenExpiry) {
        //reset the client reference
        mLegacyClientInstance = null;
        //store the token in prefs
        SharedPreferences preferences = context.getSharedPreferences(PREFS_AUTH, Context.MODE_PRIVATE);
        preferences
                .edit()
                .putString(PREFS_FIELD_BEARER_LEGACY, token)
                .putLong(PREFS_FIELD_EXPIRY_LEGACY, tokenExpiry.getTime())
                .apply();
    }

    //shared Gson instance to convert between Object and JSON
    public static final Gson gson = new GsonBuilder()
            // API uses PascalCase
            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .create();

    //this is called on any retrofit error
    //network errors get a message, all other errors are reported to fabric
    static final ErrorHandler ERROR_HANDLER = new ErrorHandler() {
        @Override
        public Throwable handleError(RetrofitError cause) {
            // A network failure is swapped for a new network-kind RetrofitError with the same URL
            // and a NetworkNotConnectedException cause, so callers get its fixed MESSAGE. Other
            // kinds, such as HTTP status or conversion errors, are logged through FabricHelper and
            // returned as they are.
            if (cause.getKind() == RetrofitError.Kind.NETWORK) {
                cause = RetrofitError.networkError(cause.getUrl(), new NetworkNotConnectedException());
            } else {
                //report it to fabric
                FabricHelper.logException(cause);
            }
            return cause;
        }
    };

    public enum AuthType {
        AuthTypeNew,

        AuthTypeLegacy
    }

    /**
     * IOException used as the cause of network errors, so getMessage gives the user-facing MESSAGE
     * instead of low-level socket text.
     */
    public static class NetworkNotConnectedException extends IOException {

        public final static String MESSAGE = "Sorry, something's gone wrong. Please try again.";

        public NetworkNotConnectedException() {
            super(MESSAGE);
        }
    }

    /**
     * Main API calls. Under Retrofit 1, a method ending in a Callback runs asynchronously and
     * reports to that callback. A method returning a model type runs synchronously on the calling
     * thread, and one returning Observable runs on subscription.
     */
    interface JalmeRenClient {

        String ARG_KILOS = "Kilos";
        String ARG_STONES = "Stones";
        String ARG_POUNDS = "Pounds";
        String ARG_HISTORY_LIMIT = "Limit";
        String ARG_HISTORY_OFFSET = "Offset";


        /**
         * Get a bearer token from the server.
         *
         * @param credentials login credentials
         * @param callback    Handles login success and failure
         */
        @POST("/api/Login/Login")
        void attemptLogin(@Body Login.PasswordRequest credentials, Callback<Login.Response> callback);

        @POST("/api/Login/LoginByToken")
        void loginByToken(@Body Login.TokenRequest credentials, Callback<Login.Response> callback);

        /**
         * Blocking form of loginByToken: it performs the HTTP request on the calling thread, so it
         * cannot run on Android's main thread, and it throws the RetrofitError shaped by
         * ERROR_HANDLER.
         */
        @POST("/api/Login/LoginByToken")
        Login.Response loginByToken(@Body Login.TokenRequest credentials) throws RetrofitError;

        @POST("/api/Login/CreateSingleUseLoginToken")
        void createSingleUseToken(@Body Login.TokenRequest credentials, Callback<Login.SingleUseToken> callback);

        @POST("/api/Login/HasTokenExpired")
        void hasTokenExpired(@Body Login.TokenRequest credentials, Callback<Login.TokenExpiredResponse> callback);

        @POST("/api/Member/GetProfile")
        void getProfile(@Body Login.TokenRequest request, Callback<Profile> callback);

        /**
         * method becomes the last path segment and selects the search endpoint; every map entry is
         * sent as a query parameter.
         */
        @GET("/api/GroupSearch/{method}")
        void getGroups(@Path("method") String method, @QueryMap Map<String, String> params, Callback<List<Group>> callback);

        @GET("/api/GroupSearch/GetIrishCounties")
        void getIrishCounties(Callback<List<String>> callback);

        /**
         * Returns the raw Response, so the body is not converted and is left for the caller to
         * parse.
         */
        @GET("/api/member/{memberId}/weighin/nextweighindate")
        Observable<Response> getWeighInDate(@Path("memberId") String memberId);

        @POST("/api/Member/{memberId}/weighin")
        void submitWeighIn(@Path("memberId") String memberId, @Body WeighIn.ApiWeight weight, Callback<WeighIn.Result> callback);

        /**
         * Being a GET, this sends the weight map's entries and WeightTypeId all as query
         * parameters rather than as a body.
         */
        @GET("/api/Member/{memberId}/weighIn/precheck")
        void precheckWeighIn(@Path("memberId") String memberId, @QueryMap Map<String, String> weight, @Query("WeightTypeId") String weightTypeId, Callback<WeighIn.PreCheckResult> callback);

        @PUT("/api/member/{memberId}/weighin/{weighInId}")
        void updateWeighIn(@Path("memberId") String memberId, @Path("weighInId") int weighInId, @Body WeighIn.ApiWeight body, Callback<WeighIn.Result> cb);

        @DELETE("/api/member/{memberId}/weighin/{weighInId}")
        void deleteWeighIn(@Path("memberId") String memberId, @Path("weighInId") int weighInId, Callback<Void> cb);

        @GET("/api/member/{memberId}/weighin/{id}")
        Observable<WeighInWeek.WeightLog> getWeighIn(@Path("memberId") String memberId, @Path("id") int weighInId);

        @GET("/api/member/{memberId}/weighin/history")
        Observable<WeighInHistory> getWeighInHistory(@Path("memberId") String memberId, @QueryMap Map<String, String> offsetAndLimit);

        @POST("/api/member/setMigrationStatus")
        void setMigrationStatus(@Body MigrationState body, Callback<Void> cb);

        @GET("/api/member/isForcedToMigrate")
        void isForcedToMigrate(@Query("memberid") String memberId, Callback<ForceMigration> cb);

        @GET("/api/member/getMigrationStatus")
        void getMigrationStatus(@Query("memberid") String memberId, Callback<MigrationState> cb);

        @GET("/api/member/getMembersInviteUrl")
        void getMembersInviteUrl(@Query("memberid") String memberId, Callback<MigrationLink> cb);
    }

    /**
     * Food keyword searches against API_URL_LEGACY; the search text goes in the keywords query
     * parameter.
     */
    interface JalmeRenLegacyClient {
        @GET("/api/FreeFood/FreeFoodSearch")
        void getFreeFoods(@Query("keywords") String name, Callback<List<Product>> cb);

        @GET("/api/syn/keywordsearch")
        void getSynsFoods(@Query("keywords") String name, Callback<List<Product>> cb);
    }

    /**
     * The Global API client only allows access to information about API access.
     */
    interface JalmeRenGlobalClient {

        /**
         * clientId fills the path segment and clientVersion goes in the query string; no bearer
         * token is sent.
         */
        @GET("/api/v2/api-clients/{clientId}")
        void getUpdateInformation(@Path("clientId") String clientId, @Query("clientVersion") String clientVersion, Callback<ApiClient> cb);
    }

    /**
     * Reads versionName from the app's own package info; if the lookup throws
     * NameNotFoundException, the default "unknown" is returned instead.
     */
    public static final String getAppVersion(Context context) {
        String versionName = "unknown";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
