// Stand-in for Google Mobile Ads, which no registry here serves: an ad network that always fills, with a blank ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * A blank interstitial: a load is reported on the main thread after load has returned, and show
 * reports it shown and then dismissed.
 */
public class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public static void load(Activity activity, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(Activity activity) {
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
