/*
 * Implemented by the game's Unity scripts to hear which button of an AndroidDialog was pressed.
 */
package com.bramerix.platforms.android;

public interface AndroidDialogProxy
{
    void OnButtonPressed(int buttonId);
}
