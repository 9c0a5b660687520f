/*
 * Checks FavActivity under Robolectric. With no favourites stored, its header shows a hint. After
 * StationFavTicker marks three stations, the grid lists them sorted by name, and a tap starts
 * PlayActivity, saves the tapped station through ResumeTool and puts its name in the header. Each
 * test starts from a fresh application, so the first test sees no favourites.
 */
package com.app.radiofm.jam.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.app.radiofm.jam.R;
import com.app.radiofm.jam.utils.Station;
import com.app.radiofm.jam.utils.StationUtils;
import com.app.radiofm.jam.utils.TypicalStationAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavActivityTest {

    @Test
    public void withoutFavouritesTheHeaderShowsTheHint() {
        FavActivity activity = Robolectric.buildActivity(FavActivity.class).setup().get();
        assertEquals("Long Press On a Station to Add as Favourites",
                ((TextView) activity.findViewById(R.id.header)).getText().toString());
    }

    @Test
    public void favouritesShowSortedByNameAndATapPlaysOne() {
        // The adapter's map is keyed by ids of the form "Station#n".
        TypicalStationAdapter stations = new TypicalStationAdapter(RuntimeEnvironment.getApplication());
        StationUtils.StationFavTicker ticker = new StationUtils.StationFavTicker(RuntimeEnvironment.getApplication());
        // Ticked out of name order, so the grid's order can only come from sorting.
        for (String id : new String[]{"Station#3", "Station#1", "Station#2"}) {
            ticker.tick(stations.getStationMapTable().get(id));
        }

        FavActivity activity = Robolectric.buildActivity(FavActivity.class).setup().get();
        // Lets the grid lay out its children before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.station_gridview);
        assertEquals(3, grid.getChildCount());
        String[] sorted = {"Irie FM", "RJR 94 FM", "ZIP 103 FM"};
        for (int i = 0; i < sorted.length; i++) {
            assertEquals(sorted[i], ((TextView) grid.getChildAt(i).findViewById(R.id.station_label)).getText().toString());
        }

        // Position 1 is the middle name of the three once sorted.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        assertEquals(PlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Station saved = new StationUtils.ResumeTool(activity).getRestoredStation();
        assertEquals("RJR 94 FM", saved.getName());
        // The saved station keeps its number as well as its name.
        assertEquals(1, saved.getNumbered());
        assertEquals("RJR 94 FM", ((TextView) activity.findViewById(R.id.header)).getText().toString());
    }
}
