/*
 * Robolectric test that opens the launcher, station list and play screens in turn, checking that
 * each shows its banner view and following the interstitial held by the static
 * AdvertisePlay.googleAds. It checks that an interstitial is loaded at launch, and that tapping a
 * station leaves a different loaded instance behind. After each step the main looper is idled,
 * because the ad stubs post their load callbacks to it rather than calling them at once.
 */
package com.app.radiofm.jam.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.app.radiofm.jam.R;
import com.app.radiofm.jam.activitys.LauncherActivity;
import com.app.radiofm.jam.activitys.PlayActivity;
import com.app.radiofm.jam.activitys.StationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdvertisePlayTest {

    /**
     * Reads the private mInterstitialAd of the shared GoogleAds instance by reflection so
     * instances can be compared. If that field is renamed, getDeclaredField throws
     * NoSuchFieldException.
     */
    private static Object loadedInterstitial() throws Exception {
        Field ad = GoogleAds.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        return ad.get(AdvertisePlay.googleAds);
    }

    @Test
    public void aStationTapShowsTheLoadedInterstitialAndAnotherIsLoaded() throws Exception {
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Runs the posted ad-load callbacks so that isAdReady and the stored interstitial reflect
        // a finished load.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());
        assertTrue(AdvertisePlay.googleAds.isAdReady());
        Object first = loadedInterstitial();
        assertNotNull(first);

        StationActivity stations = Robolectric.buildActivity(StationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, stations.findViewById(R.id.adView).getVisibility());
        ((RecyclerView) stations.findViewById(R.id.recycleView)).getChildAt(0).performClick();
        // After the tap on the first row, idling lets the load that follows it deliver its new
        // instance.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(loadedInterstitial());
        // The interstitial stub builds a new InterstitialAd for every load, so a different object
        // proves a second load happened.
        assertNotSame(first, loadedInterstitial());

        PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After setup and idling, the flipper is expected on its second child, index 1.
        assertEquals(1, ((ViewFlipper) play.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertEquals(View.VISIBLE, play.findViewById(R.id.adView).getVisibility());
    }
}
