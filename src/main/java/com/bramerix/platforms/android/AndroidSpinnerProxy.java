/*
 * Implemented by the game's Unity scripts; asked to hide the spinner when the back key is pressed.
 */
package com.bramerix.platforms.android;

public interface AndroidSpinnerProxy
{
    void Hide();
}
