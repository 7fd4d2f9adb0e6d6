package com.lorrevo.classes;

/**
 * Told when the configuration task and the ads-module task finish.
 */
public interface LoadingAdsConfigurations {
    /**
     * @param config              the configuration now stored
     * @param minorVersionChanged true when the server sent a newer minor version
     * @param getNewAdsModule     true when a new ads module should be fetched
     */
    void ConfigurationsLoaded(MPConfigurations config, Boolean minorVersionChanged, Boolean getNewAdsModule);

    void NewAdsModuleLoaded();
}
