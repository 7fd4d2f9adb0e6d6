package com.lorrevo.classes;

/**
 * Receives the events of a rect (300x250) provider. Each method gets the provider name.
 */
public interface RectCallbacks {
    void RectLoadSucceeded(String providerName);

    void RectLoadFailed(String providerName);

    void RectAdClicked(String providerName);

    void RectAdRequested(String providerName);
}
