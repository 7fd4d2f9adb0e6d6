// Stand-in for Google Mobile Ads: the start-up status handed to OnInitializationCompleteListener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
