package com.lorrevo.classes;

/**
 * Banner and rect providers, as the managers name the stored TypeName values.
 */
public enum ProviderNames {
    MADDICT, ADMOB, ADFALCON, MPADVERTISEMENT, MILLENIALMEDIA, SMAATO, FACEBOOK, INMOBI,
    ADMOB_NATIVE, ADMOB_NATIVE_ADVANCED, MOBFOX, MOBFOX_VIDEO
}
