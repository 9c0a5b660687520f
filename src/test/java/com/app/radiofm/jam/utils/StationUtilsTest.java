/*
 * Robolectric tests of the station helpers: the reminder round trip, the numbering of
 * TypicalStationAdapter rows, and the resume and favourites storage. Every save and read uses a
 * new helper instance built from the application context, so values must come back through storage
 * and not through an object kept in memory. The last test also writes the favourites file by hand
 * to check how malformed lines and commas are handled.
 */
package com.app.radiofm.jam.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StationUtilsTest {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aRemindedStationComesBackWhole() {
        // Map keys have the form "Station#N", and this entry is expected to carry number 4.
        Station station = new TypicalStationAdapter(context).getStationMapTable().get("Station#4");
        new StationUtils.Reminder(context).onSaveReminderStateStation(station);
        // A fresh Reminder is used here, so the station must be rebuilt from what the first
        // instance saved.
        Station back = new StationUtils.Reminder(context).getReminderStateStation();
        assertEquals(station.getName(), back.getName());
        assertEquals(station.getAiredStream(), back.getAiredStream());
        assertEquals(4, back.getNumbered());
    }

    @Test
    public void typicalAdapterItemsMatchTheirRows() {
        TypicalStationAdapter adapter = new TypicalStationAdapter(context);
        for (int row = 0; row < adapter.getCount(); row++) {
            // Items are expected to be numbered from 1 in row order: row 0 holds station 1, and
            // row 2 holds station 3.
            assertEquals(row + 1, ((Station) adapter.getItem(row)).getNumbered());
        }
    }

    @Test
    public void savedStationLinesKeepNamesWithCommasAndOutliveABadLine() throws Exception {
        StationBuilder builder = new StationBuilder();
        // The comma inside the name checks that saving and restoring do not split the name at a
        // comma.
        builder.setName("Roots, Rock FM");
        builder.setAiredStream("http://127.0.0.1/roots");
        builder.setNumbered(9);
        Station roots = builder.create();
        new StationUtils.ResumeTool(context).saveInstanceStation(roots);
        Station resumed = new StationUtils.ResumeTool(context).getRestoredStation();
        assertEquals("Roots, Rock FM", resumed.getName());
        assertEquals(9, resumed.getNumbered());

        // The test expects the favourites to be read from this file in the cache directory.
        File favourites = new File(context.getCacheDir(), "station_favourites.dat");
        // Two well-formed bracketed lines surround "[broken]", which has only one field.
        Files.write(favourites.toPath(), "[Irie FM], [http://127.0.0.1/a], [1]\n[broken]\n[RJR], [http://127.0.0.1/b], [2]\n".getBytes());
        new StationUtils.StationFavTicker(context).tick(roots);
        HashMap<String, Station> kept = new FavTool(context).getFavStations();
        assertEquals(Set.of("Station#1", "Station#2", "Station#9"), kept.keySet());
        assertEquals("Roots, Rock FM", kept.get("Station#9").getName());
    }
}
