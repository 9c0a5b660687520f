/*
 * Runs ConnActivity under Robolectric against two local endpoints: an HttpServer whose /live path
 * streams zero bytes without end, and a port that was bound and then released so nothing listens
 * there. The adapter's stations are swapped for these two, and AsyncTask work is held in a list so
 * the blinkers can be read first. The checks then run, and each blinker is compared with its
 * earlier drawable. Last, the server must see the client hang up, and after teardown three seconds
 * of clock must bring no adapter change.
 */
package com.app.radiofm.jam.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.radiofm.jam.R;
import com.app.radiofm.jam.utils.Station;
import com.app.radiofm.jam.utils.StationBuilder;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConnActivityTest {

    private static Station station(String name, String stream) {
        StationBuilder builder = new StationBuilder();
        builder.setName(name);
        builder.setAiredStream(stream);
        return builder.create();
    }

    @Test
    public void aStationAnsweringOkBlinksGreenAndAnUnreachableOneGrey() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CountDownLatch hungUp = new CountDownLatch(1);
        // Writes 8192-byte blocks until the client closes the connection; the resulting
        // IOException counts the latch down, which is how the test learns the check let go of the
        // endless body.
        server.createContext("/live", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream body = exchange.getResponseBody()) {
                while (true) {
                    body.write(new byte[8192]);
                }
            } catch (IOException closed) {
                hungUp.countDown();
            }
        });
        // A cached pool keeps the never-ending handler from holding up other exchanges.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        int closedPort;
        // Binding to port 0 takes a free port; closing the socket at once leaves nothing listening
        // there, so a check against it fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            ActivityController<ConnActivity> controller = Robolectric.buildActivity(ConnActivity.class).create();
            ConnActivity.ConnAdapter adapter = controller.get().connAdapter;
            String[] names = controller.get().getResources().getStringArray(R.array.station_live_names);
            // Before the swap, the adapter holds one station per entry of station_live_names, in
            // that order.
            assertEquals(names.length, adapter.getCount());
            assertEquals(names[0], ((Station) adapter.getItem(0)).getName());
            // The stations point at this machine only.
            adapter.featured_stations.clear();
            adapter.featured_stations.add(station("Local FM", "http://127.0.0.1:" + server.getAddress().getPort() + "/live"));
            adapter.featured_stations.add(station("Closed FM", "http://127.0.0.1:" + closedPort + "/live"));
            // Hold each check until the rows it colours have been read.
            ArrayList<Runnable> checks = new ArrayList<>();
            // From here AsyncTask work is only collected, not run, so no blinker can change until
            // the forEach below.
            ShadowPausedAsyncTask.overrideExecutor(checks::add);
            controller.start().resume().visible();
            shadowOf(Looper.getMainLooper()).idle();

            ListView list = controller.get().findViewById(R.id.conn_listview);
            View up = list.getChildAt(0);
            assertEquals("Local FM", ((TextView) up.findViewById(R.id.textView)).getText().toString());
            // checked() compares these by identity, so a blinker that no check touched reads as 0.
            Drawable upBefore = up.findViewById(R.id.blinkerView).getBackground();
            Drawable downBefore = list.getChildAt(1).findViewById(R.id.blinkerView).getBackground();
            checks.forEach(Runnable::run);
            // Drains what the checks posted back to the main looper before the rows are read
            // again.
            shadowOf(Looper.getMainLooper()).idle();
            // The rows the list shows once the checks are done keep what their checks found.
            assertEquals(R.drawable.blinker_signal_green, checked(list.getChildAt(0), upBefore));
            // The refused port gets the plain blinker_signal drawable rather than 0, so a failed
            // check still sets the blinker.
            assertEquals(R.drawable.blinker_signal, checked(list.getChildAt(1), downBefore));
            // A finished check hangs up on the endless stream.
            assertTrue(hungUp.await(5, TimeUnit.SECONDS));

            // Leaving the screen ends the one-second refresh.
            int[] refreshes = {0};
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    refreshes[0]++;
                }
            });
            controller.pause().stop().destroy();
            // Three seconds of looper time would fire a one-second refresh about three times if it
            // were still scheduled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(0, refreshes[0]);
        } finally {
            server.stop(0);
        }
    }

    /** The drawable a finished check gave the cell's blinker, or 0 if none has. */
    private static int checked(View cell, Drawable before) {
        Drawable now = cell.findViewById(R.id.blinkerView).getBackground();
        return now == before ? 0 : shadowOf(now).getCreatedFromResId();
    }
}
