/*
 * Implemented by the game's Unity scripts to hear whether MediaProvider added a file.
 */
package com.bramerix.images;

public interface MediaProviderProxy
{
    void OnAddImageSucceeded();

    void OnAddImageFailed();

    void OnAddVideoSucceeded();

    void OnAddVideoFailed();
}
