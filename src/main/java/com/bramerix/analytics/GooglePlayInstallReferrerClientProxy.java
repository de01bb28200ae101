/*
 * Implemented by the game's Unity scripts to hear the install-referrer service's state.
 */
package com.bramerix.analytics;

public interface GooglePlayInstallReferrerClientProxy
{
    void OnServiceConnected();

    void OnServiceDisconnected();

    void OnServiceUnavailable();

    void OnFeatureUnsupported();

    void OnDeveloperError();
}
