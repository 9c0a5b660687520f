/*
 * Checks LauncherActivity under Robolectric. After setup, all eight home tiles are visible and
 * RadioStationService has been started. The station and play tiles open StationActivity and
 * PlayActivity, and the share tile starts a chooser wrapped around a text share intent.
 */
package com.app.radiofm.jam.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.app.radiofm.jam.R;
import com.app.radiofm.jam.services.RadioStationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void homeShowsTilesStartsServiceAndOpensStations() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        int[] tiles = {R.id.playLaunchView, R.id.stopLaunchView, R.id.recordLaunchView, R.id.recordsLaunchView,
                R.id.favLaunchView, R.id.connLaunchView, R.id.shareLaunchView, R.id.stationLaunchView};
        for (int tile : tiles) {
            assertEquals(View.VISIBLE, activity.findViewById(tile).getVisibility());
        }
        // getNextStartedService and getNextStartedActivity take the oldest recorded start off a
        // queue, so each assertion sees the start caused by the click just before it.
        Intent service = shadowOf(activity).getNextStartedService();
        assertNotNull(service);
        assertEquals(RadioStationService.class.getName(), service.getComponent().getClassName());

        // Tile clicks only record the intents they start; Robolectric does not launch the
        // activities.
        activity.findViewById(R.id.stationLaunchView).performClick();
        assertEquals(StationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.playLaunchView).performClick();
        assertEquals(PlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareOffersTheStoreLinkInAChooser() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        activity.findViewById(R.id.shareLaunchView).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries its title in EXTRA_TITLE and the wrapped share intent in
        // EXTRA_INTENT, whose EXTRA_TEXT is the store listing for this app's package id.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.app.radiofm.jam", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
