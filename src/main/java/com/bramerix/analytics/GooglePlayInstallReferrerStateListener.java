/*
 * Adapts the install-referrer library's callback interface onto a
 * GooglePlayInstallReferrerClientProxy, turning each setup result or disconnection into one call
 * on that proxy. One listener wraps one proxy, and the library calls the listener as the referrer
 * service connects, fails or drops.
 */
package com.bramerix.analytics;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

final class GooglePlayInstallReferrerStateListener implements InstallReferrerStateListener
{
    /**
     * Receives every translated event; set once in the constructor and never null afterwards.
     */
    private final GooglePlayInstallReferrerClientProxy mProxy;

    GooglePlayInstallReferrerStateListener(GooglePlayInstallReferrerClientProxy proxy)
    {
        // Rejecting null here lets every callback use mProxy without a check.
        if (proxy == null)
            throw new NullPointerException("proxy");

        mProxy = proxy;
    }

    @Override
    public void onInstallReferrerServiceDisconnected()
    {
        mProxy.OnServiceDisconnected();
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode)
    {
        // forwards the setup response to the proxy; unknown codes are ignored
        switch(responseCode)
        {
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
            {
                // A disconnected setup result goes to the same proxy method as a later drop, so
                // the proxy handles both alike.
                mProxy.OnServiceDisconnected();
                break;
            }

            case InstallReferrerClient.InstallReferrerResponse.OK:
            {
                mProxy.OnServiceConnected();
                break;
            }

            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
            {
                mProxy.OnServiceUnavailable();
                break;
            }

            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
            {
                mProxy.OnFeatureUnsupported();
                break;
            }


            case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
            {
                mProxy.OnDeveloperError();
                break;
            }
        }
    }
}
