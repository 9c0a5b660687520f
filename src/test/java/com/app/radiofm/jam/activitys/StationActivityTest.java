/*
 * Checks StationActivity under Robolectric. Every station row shows its "Station#n" label and name
 * with the favourite marker hidden. A long press on a row toggles only that row's marker. A tap
 * saves the station through ResumeTool and starts PlayActivity, which then shows the saved name
 * and number.
 */
package com.app.radiofm.jam.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.radiofm.jam.R;
import com.app.radiofm.jam.utils.StationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A screen 2,000 dp tall lets the RecyclerView lay out every row at once, so child i is station i.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StationActivityTest {

    @Test
    public void listsStationsTapPlaysAndLongPressTogglesFavourite() {
        StationActivity activity = Robolectric.buildActivity(StationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycleView);
        String[] names = activity.getResources().getStringArray(R.array.station_live_names);
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            View row = list.getChildAt(i);
            // Labels count from 1 while positions count from 0.
            assertEquals("Station#" + (i + 1), ((TextView) row.findViewById(R.id.station_label)).getText().toString());
            assertEquals(names[i], ((TextView) row.findViewById(R.id.title_label)).getText().toString());
            assertEquals(View.INVISIBLE, row.findViewById(R.id.favView).getVisibility());
        }

        View third = list.getChildAt(2);
        // Long-pressing twice turns the marker on and then off again, and the next row never
        // changes.
        third.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.favView).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(3).findViewById(R.id.favView).getVisibility());
        list.getChildAt(2).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.favView).getVisibility());

        list.getChildAt(2).performClick();
        assertEquals(PlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(names[2], new StationUtils.ResumeTool(activity).getRestoredStation().getName());
        // Built by hand because started activities are only recorded; it reads the station the tap
        // saved.
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
        assertEquals(names[2], ((TextView) play.findViewById(R.id.station_name)).getText().toString());
        // Index 2 is the third station, shown as "Station 3".
        assertEquals("Station 3", ((TextView) play.findViewById(R.id.station_numbered)).getText().toString());
    }
}
