// Stand-in for Google Mobile Ads, which no registry here serves: an ad network that always fills, with a blank ad.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
