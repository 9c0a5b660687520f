/*
 * Sets up interstitial ads for an activity and shows one whenever the app broadcasts the
 * interstitial show action. attachActivity must be called before create, because create reads the
 * static activity to initialize the ads SDK, build the GoogleAds wrapper and register the
 * receiver. The wrapper and the activity are static, so the nested receiver reaches the same
 * instance that create built. After each dismissed ad the wrapper loads a fresh one.
 */
package com.app.radiofm.jam.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.app.radiofm.jam.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdvertisePlay implements Advertise {

    /**
     * Null until attachActivity runs; create and, through googleAds, the receiver both depend on
     * it.
     */
    static Activity activity;
    static GoogleAds googleAds;
    //EVENT CONSTANT
    public static final String EVENT_INTERSTITIAL_AD_SHOW = "com.app.radiofm.EVENT_INTERSTITIAL_AD_SHOW";

    //ATTACH ACTIVITY CONTEXT
    public static void attachActivity(Activity activity) {
        AdvertisePlay.activity = activity;
    }

    //SET UP ADS AND THE SHOW EVENT RECEIVER
    @Override
    public void create() {

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        //GOOGLE ADS SETUP
        googleAds = new GoogleAds(activity);
        googleAds.setAdUnitId(activity.getString(R.string.admob_interstitial_id));
        // The request must exist before loadAd, which passes it to the load call.
        googleAds.makeAdRequest();
        googleAds.setAdListener(new GoogleAds.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad() {
            }

            @Override
            public void onAdShow() {
            }

            // GoogleAds drops its ad once it appears, so reloading here is what lets a later
            // broadcast show another one.
            @Override
            public void onAdDismissed() {
                //AFTER AD IS SHOWN RELOAD IT FOR BE READY FOR NEXT EVENT REQUEST
                googleAds.loadAd();
            }

            @Override
            public void onAdFailedToShow(AdError adError) {
            }
        });
        // The listener is set before this load because the load callbacks call it.
        googleAds.loadAd();


        //REGISTER BROADCAST LISTEN EVENT
        AdsListenReceiver adsListenReceiver = new AdsListenReceiver();
        IntentFilter intentFilter = new IntentFilter(EVENT_INTERSTITIAL_AD_SHOW);
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from within this app.
        ContextCompat.registerReceiver(activity, adsListenReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    //BROADCAST EVENT LISTEN RECEIVER
    public static class AdsListenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (EVENT_INTERSTITIAL_AD_SHOW.equals(intent.getAction())) {
                // googleAds stays null until create runs, so a broadcast that arrives earlier does
                // nothing.
                if (googleAds != null && googleAds.isAdReady()) {
                    googleAds.show();
                }
            }
        }
    }
}
