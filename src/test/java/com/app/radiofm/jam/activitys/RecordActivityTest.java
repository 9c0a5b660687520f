/*
 * Tests RecordActivity under Robolectric against a local HttpServer with two paths. /live answers
 * with a declared length of 50,000 bytes, all set to 7. /endless sends 500 blocks of 1,024 bytes,
 * 20 ms apart, with no declared length. ShadowStatFs reports free space at the external storage
 * root. open() can grant the storage permissions, saves a station with the given stream through
 * ResumeTool and builds the activity. Recording runs off the main thread, so the tests sleep and
 * drain the main looper in bounded loops.
 */
package com.app.radiofm.jam.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.app.radiofm.jam.R;
import com.app.radiofm.jam.utils.StationBuilder;
import com.app.radiofm.jam.utils.StationUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    static final byte[] BODY = new byte[50_000];
    HttpServer server;
    File root = Environment.getExternalStorageDirectory();

    @Before
    public void serveAStream() throws Exception {
        // Arrays start as zeros; the 7s make a copied body distinguishable from an empty or zeroed
        // file.
        Arrays.fill(BODY, (byte) 7);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/endless", exchange -> {
            // A length of 0 tells HttpServer to send a chunked body of any size.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream body = exchange.getResponseBody()) {
                // 500 blocks of 1,024 bytes is 512,000 bytes spread over at least 10 seconds, long
                // enough for a cancel to land mid-stream.
                for (int chunk = 0; chunk < 500; chunk++) {
                    body.write(BODY, 0, 1024);
                    body.flush();
                    Thread.sleep(20);
                }
            } catch (Exception stopped) {
            }
        });
        server.createContext("/live", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(BODY);
            }
        });
        // The recorder asks once for the length and then opens the stream again.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // The arguments are total, free and available blocks. At the shadow's 4,096-byte block
        // size, 50,000 available blocks are 204,800,000 bytes, about 195.3 MiB, which the first
        // test expects as "195 MB Available".
        ShadowStatFs.registerStats(root, 100_000, 50_000, 50_000);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private RecordActivity open(String stream, boolean permitted) {
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        StationBuilder builder = new StationBuilder();
        builder.setName("Local FM");
        builder.setAiredStream(stream);
        builder.setNumbered(1);
        new StationUtils.ResumeTool(RuntimeEnvironment.getApplication()).saveInstanceStation(builder.create());
        return Robolectric.buildActivity(RecordActivity.class).setup().get();
    }

    private String local(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void waitUntilFinishing(RecordActivity activity) throws InterruptedException {
        // Runs at most 200 rounds of 25 ms, about 5 seconds, and each round drains the main looper
        // so work posted back from the recording runs. It ends silently on timeout, leaving the
        // caller's assertion to fail.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void recordCopiesTheSavedStationsStreamIntoANamedFile() throws Exception {
        RecordActivity activity = open(local("/live"), true);
        TextView name = activity.findViewById(R.id.name);
        // The name field starts filled with a default longer than one character and free of
        // colons.
        assertTrue(name.getText().length() > 1);
        assertFalse(name.getText().toString().contains(":"));
        assertEquals("195 MB Available", ((TextView) activity.findViewById(R.id.megafield)).getText().toString());

        name.setText("morning show");
        activity.findViewById(R.id.recordbtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntilFinishing(activity);
        assertTrue(activity.isFinishing());
        // The file lands at the storage root as the typed name plus "-imello.wav", the same
        // pattern MyRecords lists.
        assertArrayEquals(BODY, Files.readAllBytes(new File(root, "morning show-imello.wav").toPath()));
    }

    @Test
    public void aShortNameOrMissingPermissionRecordsNothingAndLowSpaceWarns() {
        // Ten available blocks are 40,960 bytes, well under 1 MB, hence "0 MB Available" in red
        // and the warning toast.
        ShadowStatFs.registerStats(root, 100_000, 10, 10);
        RecordActivity activity = open(local("/live"), false);
        TextView space = activity.findViewById(R.id.megafield);
        assertEquals("0 MB Available", space.getText().toString());
        assertEquals(Color.parseColor("#EB1010"), space.getCurrentTextColor());
        assertEquals("LOW ON STORAGE SPACE!", ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.name)).setText("a");
        activity.findViewById(R.id.recordbtn).performClick();
        // A one-character name is rejected with a toast, and no file for it appears.
        assertTrue(ShadowToast.showedToast("Please type filename!"));

        ((TextView) activity.findViewById(R.id.name)).setText("late show");
        activity.findViewById(R.id.recordbtn).performClick();
        // Without the grant, the click asks for both storage permissions and starts no recording:
        // no dialog appears and no file is written.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertFalse(new File(root, "late show-imello.wav").exists());
        assertFalse(new File(root, "a-imello.wav").exists());
    }

    @Test
    public void aFailingStreamShowsTheResult() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        RecordActivity activity = open("http://127.0.0.1:" + closedPort + "/live", true);
        ((TextView) activity.findViewById(R.id.name)).setText("lost show");
        activity.findViewById(R.id.recordbtn).performClick();
        Dialog status = ShadowDialog.getLatestDialog();
        // Polls for up to about 5 seconds until a dialog other than the status one has been shown.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == status; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog result = ShadowDialog.getLatestDialog();
        assertFalse(status.isShowing());
        assertTrue(result.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals("Result", ((TextView) result.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(((TextView) result.findViewById(android.R.id.message)).getText().length() > 0);

        // Once the message is read, back closes the screen.
        result.dismiss();
        // A full back press needs both the down and the up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelStopsTheRecordingAndKeepsWhatCame() throws Exception {
        RecordActivity activity = open(local("/endless"), true);
        ((TextView) activity.findViewById(R.id.name)).setText("long show");
        activity.findViewById(R.id.recordbtn).performClick();
        File file = new File(root, "long show-imello.wav");
        // Waits for up to about 5 seconds until at least two 1,024-byte blocks have reached the
        // file.
        for (int i = 0; i < 200 && file.length() < 2048; i++) {
            Thread.sleep(25);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelbtn).performClick();
        assertTrue(activity.isFinishing());
        Thread.sleep(300);
        // Two samples 300 ms apart must match, showing that writing stopped after the cancel. The
        // range of 2,048 to 512,000 bytes shows that data from before the cancel was kept and the
        // stream was not read to its end.
        long kept = file.length();
        Thread.sleep(300);
        assertEquals(kept, file.length());
        assertTrue(kept >= 2048 && kept < 500 * 1024);
    }
}
