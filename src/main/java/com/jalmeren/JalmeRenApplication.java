/*
 * Sets up application-wide state when the process starts: it builds the dependency-injection
 * component from the API and account modules, hands the application to the analytics collector,
 * registers an activity lifecycle handler and keeps the application context in a static field.
 * Static helpers resolve the application object from any context, or from that stored context when
 * given null, so callers can reach the component and what it supplies. Map-provider availability
 * is checked once on a background thread, while isGoogle rechecks Play services on each
 * subscription.
 */
package com.jalmeren;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.amazon.geo.mapsv2.util.AmazonMapsRuntimeUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jalmeren.features.authentication.LoginHelper;
import com.jalmeren.injection.AccountModule;
import com.jalmeren.injection.ApiModule;
import com.jalmeren.injection.ApplicationComponent;
import com.jalmeren.injection.DaggerApplicationComponent;
import com.jalmeren.model.MyLifecycleHandler;
import com.jalmeren.model.JalmeRenData;
import com.jalmeren.resources.AssetProvider;
import com.calnenix.mobile.analytics.WTDataCollector;

import rx.Observable;
import rx.functions.Func0;

public class JalmeRenApplication extends MultiDexApplication {



    private ApplicationComponent applicationComponent;
    private static Context mContext;
    private volatile boolean googleMapsAvailable;
    private volatile boolean amazonMapsAvailable;


    public boolean isGoogleMapsAvailable() {
        return googleMapsAvailable;
    }

    public boolean isAmazonMapsAvailable() {
        return amazonMapsAvailable;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be built before anything calls getAppComponent, getAssetProvider or getLoginHelper,
        // since all three read this field.
        applicationComponent = DaggerApplicationComponent.builder()
                .apiModule(new ApiModule())
                .accountModule(new AccountModule(this))
                .build();


        WTDataCollector.setApplication(this);

        registerActivityLifecycleCallbacks(new MyLifecycleHandler());


        // Stored after the component is built, so get(null) only yields the application once
        // onCreate has reached this line; before that it returns null.
        mContext = getApplicationContext();
        checkMaps();
    }


    public static JalmeRenApplication get(Context context) {
        // A null context falls back to the stored context; any other context is reduced to its
        // application context and cast, which assumes it belongs to this application.
        return context == null ? (JalmeRenApplication) mContext : (JalmeRenApplication) context.getApplicationContext();
    }

    public static ApplicationComponent getAppComponent(Context context) {
        return get(context).applicationComponent;
    }

    public AssetProvider getAssetProvider() {
        return applicationComponent.assets();
    }

    public LoginHelper getLoginHelper() {
        return applicationComponent.loginHelper();
    }


    public static boolean isStaging(Context context) {
        return JalmeRenData.isStaging(context);
    }

    /**
     * The availability checks run off the main thread, so both flags read false until the thread
     * finishes; they are volatile so other threads see the results.
     */
    private void checkMaps() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                googleMapsAvailable = isGoogleAvailable();
                amazonMapsAvailable = isAmazonAvailable();
            }

        }).start();

    }

    public Observable<Boolean> isGoogle() {

        // defer postpones the Play services check until subscription, so every subscriber gets a
        // fresh result instead of one captured when isGoogle was called.
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return Observable.just(isGoogleAvailable());
            }
        });

    }

    private boolean isGoogleAvailable() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(this);
        return result == ConnectionResult.SUCCESS;
    }

    private boolean isAmazonAvailable() {
        return AmazonMapsRuntimeUtil.isAmazonMapsRuntimeAvailable(this) == 0;
    }


}
