/*
 * Covers the recordings list and the player. The first test puts one matching file and one
 * unrelated file at the external storage root and expects MyRecords to list only the first, with
 * the suffix cut off, and to pass its path and short name to RecordPlayer. The second starts
 * RecordPlayer with those extras on a file ShadowMediaPlayer treats as 60 seconds long. It then
 * checks the time display, seeking, pause and play, sharing and closing. Each test starts with the
 * file absent, since createNewFile must return true.
 */
package com.app.radiofm.jam.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.radiofm.jam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecordPlayerTest {
    File recording = new File(Environment.getExternalStorageDirectory(), "morning show-imello.wav");

    @Test
    public void myRecordsListsRecordingsAndATapOpensThePlayer() throws Exception {
        assertTrue(recording.createNewFile());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "notes.txt").createNewFile());
        MyRecords records = Robolectric.buildActivity(MyRecords.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = records.findViewById(R.id.records_listview);
        assertEquals(1, list.getChildCount());
        assertEquals("morning show", ((TextView) list.getChildAt(0)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(records).getNextStartedActivity();
        assertEquals(RecordPlayer.class.getName(), opened.getComponent().getClassName());
        assertEquals(recording.getAbsolutePath(), opened.getStringExtra("file_Location"));
        assertEquals("morning show", opened.getStringExtra("file_Name"));
    }

    @Test
    public void playsSeeksPausesSharesAndCloses() throws Exception {
        assertTrue(recording.createNewFile());
        // Sets a duration of 60,000 ms with no preparation delay, so playback can begin as soon as
        // the activity starts it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Intent intent = new Intent().putExtra("file_Location", recording.getAbsolutePath()).putExtra("file_Name", "morning show");
        RecordPlayer player = Robolectric.buildActivity(RecordPlayer.class, intent).setup().get();
        // 5,050 ms puts the clock just past five seconds, so the display reads 5 of 60 seconds as
        // hours:minutes:seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5_050));
        assertEquals("morning show", ((TextView) player.findViewById(R.id.nameView)).getText().toString());
        assertTrue(player.rplayer.isPlaying());
        assertEquals("00:00:05 / 00:01:00", ((TextView) player.findViewById(R.id.display_Duration)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.adView).getVisibility());

        SeekBar seekBar = player.findViewById(R.id.seekBarForRplayer);
        // The bar's range is the duration in milliseconds.
        assertEquals(60_000, seekBar.getMax());
        // Replays a drag by hand: start tracking, move the bar, stop tracking; the position
        // asserted below shows the player seeking to where the bar was released.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(30_000);
        drag.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30_000, player.rplayer.getCurrentPosition());

        tap(player, "Pause");
        assertFalse(player.rplayer.isPlaying());
        tap(player, "Play");
        assertTrue(player.rplayer.isPlaying());

        tap(player, "Share");
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file goes out as a content URI from the app's provider, with a path placing
        // the file under an "external" root.
        assertEquals("com.app.radiofm.jam.provider", stream.getAuthority());
        assertEquals("/external/morning show-imello.wav", stream.getPath());

        tap(player, "Close");
        assertTrue(player.isFinishing());
    }

    private static void tap(android.app.Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches view text case-insensitively by containment, and the first match is clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
