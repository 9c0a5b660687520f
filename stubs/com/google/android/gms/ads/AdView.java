// Stand-in for Google Mobile Ads, which no registry here serves: an ad network that always fills, with a blank ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A blank banner. A load is reported to the listener on the main thread after loadAd has returned,
 * to whichever listener is set by then.
 */
public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }
}
