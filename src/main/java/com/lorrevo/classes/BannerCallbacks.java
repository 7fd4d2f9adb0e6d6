package com.lorrevo.classes;

/**
 * Receives the events of a banner provider. Each method gets the name the provider reports under.
 */
public interface BannerCallbacks {
    void LoadSucceeded(String AdName);

    void LoadFailed(String AdName);

    void AdClicked(String AdName);

    void AdRequested(String AdName);
}
