/*
 * Wraps the loading and showing of one interstitial ad at a time and relays its events to a single
 * listener. Callers set the unit id, build the request and set the listener before loadAd, because
 * the load callback uses all three. A successful load stores the ad, attaches its show callbacks
 * and marks it ready. show displays the stored ad only if one is held, and the ad is dropped as
 * soon as it appears on screen.
 */
package com.app.radiofm.jam.app;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class GoogleAds {

    Activity activity;
    private String adUnit = "";
    /**
     * True from the first successful load onward; show separately checks that an ad is actually
     * held.
     */
    private boolean adReady = false;
    private AdRequest adRequest;
    private InterstitialAd mInterstitialAd;
    private GoogleAds.AdListener adListener;


    // Initializing
    public GoogleAds(Activity activity) {
        this.activity = activity;
    }

    // AD Unit id
    public void setAdUnitId(String adUnit) {
        this.adUnit = adUnit;
    }

    // Add Listener
    public void setAdListener(GoogleAds.AdListener adListener) {
        this.adListener = adListener;
    }

    // Make Ad Request
    public void makeAdRequest() {
        adRequest = new AdRequest.Builder().build();
    }


    // Load AD
    public void loadAd() {

        InterstitialAd.load(activity, adUnit, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The listener hears about the load before the ad is stored, so readiness read
                // inside that call still reflects the previous state.
                adListener.onAdLoaded();
                mInterstitialAd = interstitialAd;
                // Callbacks are attached to each newly loaded ad so that its dismiss, show and
                // failure events reach the listener.
                addFullScreenContentCallbacks();
                adReady = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Clearing the reference makes show a no-op until a later load succeeds.
                mInterstitialAd = null;
                adListener.onAdFailedToLoad();
            }
        });
    }


    // Add callBack
    private void addFullScreenContentCallbacks() {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                adListener.onAdDismissed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                adListener.onAdFailedToShow(adError);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // An interstitial is single-use, so the reference is cleared once it is on screen
                // and a new load is needed before show works again.
                mInterstitialAd = null;
                adListener.onAdShow();
            }
        });
    }

    // Show ad
    public void show() {
        // Does nothing when no ad is held, for example before loading finishes or after an ad has
        // been shown.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
        }
    }

    // InterstitialAd interface
    public interface AdListener {
        void onAdLoaded();

        void onAdFailedToLoad();

        void onAdShow();

        void onAdDismissed();

        void onAdFailedToShow(AdError adError);
    }

    public boolean isAdReady() {
        return adReady;
    }

}
