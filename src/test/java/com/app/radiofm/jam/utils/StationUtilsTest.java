package com.app.radiofm.jam.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StationUtilsTest {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aRemindedStationComesBackWhole() {
        Station station = new TypicalStationAdapter(context).getStationMapTable().get("Station#4");
        new StationUtils.Reminder(context).onSaveReminderStateStation(station);
        Station back = new StationUtils.Reminder(context).getReminderStateStation();
        assertEquals(station.getName(), back.getName());
        assertEquals(station.getAiredStream(), back.getAiredStream());
        assertEquals(4, back.getNumbered());
    }

    @Test
    public void typicalAdapterItemsMatchTheirRows() {
        TypicalStationAdapter adapter = new TypicalStationAdapter(context);
        for (int row = 0; row < adapter.getCount(); row++) {
            assertEquals(row + 1, ((Station) adapter.getItem(row)).getNumbered());
        }
    }
}
