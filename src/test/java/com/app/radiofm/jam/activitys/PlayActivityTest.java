/*
 * Drives PlayActivity, DialogActivity and LauncherActivity under Robolectric against a
 * RadioStationService built before each test. ShadowMediaPlayer is told which station streams can
 * be prepared and which fail. The service's player and current station id are static fields, read
 * here directly after each step. open() saves a station through ResumeTool and then builds
 * PlayActivity, which shows that saved station. idle() advances the main looper one second, past
 * the preparation delay, so broadcasts and preparation finish before the assertions.
 */
package com.app.radiofm.jam.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.radiofm.jam.R;
import com.app.radiofm.jam.services.RadioStationService;
import com.app.radiofm.jam.utils.StationUtils;
import com.app.radiofm.jam.utils.TypicalStationAdapter;
import com.devbrackets.android.exomedia.EMAudioPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    Context context = RuntimeEnvironment.getApplication();
    TypicalStationAdapter stations = new TypicalStationAdapter(context);
    RadioStationService service;

    @Before
    public void startService() {
        // Clearing the static player keeps one test's player from being seen by the next.
        RadioStationService.radioPlayer = null;
        // startCommand(0, 1) delivers an onStartCommand with no flags and start id 1.
        service = Robolectric.buildService(RadioStationService.class).create().startCommand(0, 1).get();
    }

    private String stream(String stationId) {
        return stations.getStationMapTable().get(stationId).getAiredStream();
    }

    private void playable(String stationId) {
        // Gives a duration of 60,000 ms and a 100 ms preparation delay, so prepare completes
        // within one idle().
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(stream(stationId))),
                new ShadowMediaPlayer.MediaInfo(60000, 100));
    }

    private PlayActivity open(String stationId) {
        new StationUtils.ResumeTool(context).saveInstanceStation(stations.getStationMapTable().get(stationId));
        return Robolectric.buildActivity(PlayActivity.class).setup().get();
    }

    private static void tap(android.app.Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any text containing the string, regardless of case; the
        // first match in view order is clicked, and with no match get(0) throws.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void playTunesInClosesTheDialogAndStopPauses() {
        playable("Station#5");
        PlayActivity play = open("Station#5");
        assertEquals("Hitz 92 FM", ((TextView) play.findViewById(R.id.station_name)).getText().toString());
        // The number line is built from the station's number, 5 here.
        assertEquals("Station 5", ((TextView) play.findViewById(R.id.station_numbered)).getText().toString());
        assertNotNull(((TextView) play.findViewById(R.id.station_name)).getTypeface());

        tap(play, "Play");
        assertEquals(DialogActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
        assertEquals(RadioStationService.class.getName(), shadowOf(play).getNextStartedService().getComponent().getClassName());
        // The started DialogActivity is only recorded, so an instance is built here to watch it
        // close once playback starts.
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
        idle();
        // CURRENT_CHANNEL holds the station id, not its name.
        assertEquals("Station#5", RadioStationService.CURRENT_CHANNEL);
        assertTrue(RadioStationService.radioPlayer.isPlaying());
        assertTrue(dialog.isFinishing());

        tap(play, "Stop");
        idle();
        assertFalse(RadioStationService.radioPlayer.isPlaying());
    }

    @Test
    public void aFailingStreamShowsTheErrorPageUntilClosed() throws IOException {
        // addException makes setting this stream as data source throw the IOException, so
        // preparation never starts.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, Uri.parse(stream("Station#7"))), new IOException("unreachable"));
        PlayActivity play = open("Station#7");
        tap(play, "Play");
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
        idle();
        // Child 1 of the flipper is the failure page, and the dialog stays open until its close
        // button is pressed.
        assertEquals(1, ((ViewFlipper) dialog.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.closeBtn).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void anotherPlayingStationShowsAsNowPlayingAndUnknownIdsAreIgnored() {
        playable("Station#5");
        tap(open("Station#5"), "Play");
        idle();
        EMAudioPlayer player = RadioStationService.radioPlayer;

        // An id absent from the station table changes neither the player instance nor the current
        // channel.
        context.sendBroadcast(new Intent(RadioStationService.EVENT_CHANNEL_CHANGE_OR_SELECTED).putExtra("STATION_ID", "Station#99"));
        idle();
        assertSame(player, RadioStationService.radioPlayer);
        assertEquals("Station#5", RadioStationService.CURRENT_CHANNEL);

        TextView nowPlaying = open("Station#2").findViewById(R.id.nowPlaying);
        assertEquals(View.VISIBLE, nowPlaying.getVisibility());
        // Another station's screen names the playing one after "Now Playing:"; the playing
        // station's own screen hides the line.
        assertEquals("Now Playing:Hitz 92 FM", nowPlaying.getText().toString());
        assertEquals(View.GONE, open("Station#5").findViewById(R.id.nowPlaying).getVisibility());
    }

    @Test
    public void theHomeStopTilePausesAndTheMenuOpensHomeAndStations() {
        playable("Station#5");
        PlayActivity play = open("Station#5");
        tap(play, "Play");
        idle();
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        home.findViewById(R.id.stopLaunchView).performClick();
        idle();
        assertFalse(RadioStationService.radioPlayer.isPlaying());

        // Drops the starts recorded so far, so the next two reads see only the menu clicks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(play).clickMenuItem(R.id.home);
        assertEquals(LauncherActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
        shadowOf(play).clickMenuItem(R.id.station_menu);
        assertEquals(StationActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theServiceRunsInTheForegroundAndPausesUntilACallEnds() {
        // The service is in the foreground from its first start command, before anything plays.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        playable("Station#5");
        tap(open("Station#5"), "Play");
        idle();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both keep the stream paused; only the return to idle resumes it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertFalse(RadioStationService.radioPlayer.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        idle();
        assertFalse(RadioStationService.radioPlayer.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertTrue(RadioStationService.radioPlayer.isPlaying());

        // An outgoing call leaves a paused stream paused.
        context.sendBroadcast(new Intent(RadioStationService.EVENT_PAUSE_RADIO));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        idle();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertFalse(RadioStationService.radioPlayer.isPlaying());
    }
}
