package com.evtabex.redhawk.utils.oauth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * <p>Authentication service that exposes the account authenticator to the system, so that the
 app's stored account and its access token can be managed through the account manager.</p>
 */

public class RHAuthenticationService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        // Each bind builds a fresh authenticator, so nothing is kept between binds; the account
        // manager works only through the returned binder.
        return new RHAccountAuthenticator(this).getIBinder();
    }
}
