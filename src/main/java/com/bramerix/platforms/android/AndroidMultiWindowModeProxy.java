/*
 * Implemented by the game's Unity scripts to hear multi-window mode changes.
 */
package com.bramerix.platforms.android;

public interface AndroidMultiWindowModeProxy
{
    void OnMultiWindowModeActivated();

    void OnMultiWindowModeDeactivated();
}
