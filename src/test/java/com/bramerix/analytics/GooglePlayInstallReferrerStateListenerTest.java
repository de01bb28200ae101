/*
 * Checks that GooglePlayInstallReferrerStateListener turns install-referrer callbacks into calls
 * on a GooglePlayInstallReferrerClientProxy. One test connects a real InstallReferrerClient. The
 * other calls the listener directly with each response code. Both read the proxy's activity from a
 * list of method names that UnityJni.proxy fills in order.
 */
package com.bramerix.analytics;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.unity3d.player.UnityJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayInstallReferrerStateListenerTest
{
    @Test
    public void libraryAnswerReachesTheProxy()
    {
        List<String> calls = new ArrayList<>();
        InstallReferrerClient client = InstallReferrerClient.newBuilder(UnityJni.launch().get()).build();
        // The assertion comes right after startConnection, so the library's answer is expected to
        // have reached the proxy by then. Here that answer is the feature-not-supported path.
        client.startConnection(new GooglePlayInstallReferrerStateListener(UnityJni.proxy(GooglePlayInstallReferrerClientProxy.class, calls, null)));
        assertEquals(Collections.singletonList("OnFeatureUnsupported"), calls);
    }

    @Test
    public void eachResponseHasItsOwnProxyMethod()
    {
        List<String> calls = new ArrayList<>();
        GooglePlayInstallReferrerStateListener listener = new GooglePlayInstallReferrerStateListener(
                UnityJni.proxy(GooglePlayInstallReferrerClientProxy.class, calls, null));
        // Six inputs give only five expected calls. The unknown code 99 and
        // onInstallReferrerServiceDisconnected add just one OnServiceDisconnected between them, so
        // one of those two makes no proxy call.
        for (int response : new int[] { InstallReferrerResponse.OK, InstallReferrerResponse.SERVICE_UNAVAILABLE,
                InstallReferrerResponse.DEVELOPER_ERROR, InstallReferrerResponse.SERVICE_DISCONNECTED, 99 })
            listener.onInstallReferrerSetupFinished(response);
        listener.onInstallReferrerServiceDisconnected();

        assertEquals(Arrays.asList("OnServiceConnected", "OnServiceUnavailable", "OnDeveloperError",
                "OnServiceDisconnected", "OnServiceDisconnected"), calls);
        // A null proxy is refused when the listener is built, with NullPointerException.
        assertThrows(NullPointerException.class, () -> new GooglePlayInstallReferrerStateListener(null));
    }
}
