package com.jalmeren.features.authentication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service for fornecendo o componente de autenticador relacionado ao JalmeRen
 */
public class AuthenticationService extends Service {
    /**
     * Builds a fresh authenticator on every bind and returns its binder.
     */
    @Override
    public IBinder onBind(Intent intent) {

        JalmeRenAuthenticator authenticator = new JalmeRenAuthenticator(this);
        return authenticator.getIBinder();
    }
}
