// Stand-in for rxsmartlock (not served by any registry here): keeps one credential in SharedPreferences on the device.
package com.shlmlkzdh.rxsmartlock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.shlmlkzdh.rxsmartlock.exception.StatusException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class SmartLock {
    private final SharedPreferences prefs;

    private SmartLock(Context context) {
        prefs = context.getSharedPreferences("rxsmartlock", Context.MODE_PRIVATE);
    }

    public Observable<Boolean> storeCredential(final Credential credential) {
        return Observable.fromCallable(() -> prefs.edit()
                .putString("id", credential.getId())
                .putString("name", credential.getName())
                .putString("password", credential.getPassword())
                .commit());
    }

    /**
     * Emits the stored credential, or fails with SIGN_IN_REQUIRED when none is stored; the answer
     * comes later on the main thread, as the service's callback does.
     */
    public Observable<Credential> retrieveCredential() {
        return Observable.defer(() -> {
            String id = prefs.getString("id", null);
            if (id == null) {
                return Observable.error(new StatusException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
            }
            return Observable.just(new Credential.Builder(id).setName(prefs.getString("name", null))
                    .setPassword(prefs.getString("password", null)).build());
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /** The resolution picks the one stored credential. */
    public Observable<Credential> retrieveCredentialFromIntent(Intent data) {
        return retrieveCredential();
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAccountTypes(String... accountTypes) {
            return this;
        }

        public Builder setPasswordLoginSupported(boolean supported) {
            return this;
        }

        public SmartLock build() {
            return new SmartLock(context);
        }
    }
}
