/*
 * Implemented by the game's Unity scripts and set in CustomUnityPlayerActivity.mTouchEventProxy.
 */
package com.bramerix.platforms.android;

public interface ActivityTouchEventProxy
{
    /**
     * @return true to claim the cancelled touch, false to hand it on, null for no decision
     */
    Boolean OnTouchCancelled();
}
