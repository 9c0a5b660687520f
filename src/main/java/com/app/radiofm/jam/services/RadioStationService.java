/*
 * Runs a foreground service that plays one radio stream at a time and is driven by broadcasts from
 * within the app. onCreate stores the service in a static context and registers a call-state
 * listener and the receiver. The receiver looks up a station from the STATION_ID extra and
 * replaces the player, or pauses and resumes the current player. onStartCommand posts the
 * foreground notification. The player, the current-station fields and the context are static, so
 * other code reads them directly. Player readiness and errors go out as DialogActivity broadcasts,
 * and onDestroy releases the player and undoes both registrations.
 */
package com.app.radiofm.jam.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.app.radiofm.jam.R;
import com.app.radiofm.jam.activitys.DialogActivity;
import com.app.radiofm.jam.activitys.LauncherActivity;
import com.app.radiofm.jam.activitys.PlayActivity;
import com.app.radiofm.jam.utils.Station;
import com.app.radiofm.jam.utils.TypicalStationAdapter;
import com.devbrackets.android.exomedia.EMAudioPlayer;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import java.util.ArrayList;

public class RadioStationService extends Service implements OnPreparedListener,OnErrorListener
{
    /**
     * Null until the first station is selected, and replaced on every selection; other classes
     * read it directly.
     */
    public static EMAudioPlayer radioPlayer;
    /**
     * The notification channel id.
     */
    public static final String CHANNEL_ID = "com.app.radiofm.jam";
    /**
     * The receiver matches actions with equals, so senders must use these exact strings.
     */
    public static final String EVENT_BUFFERING_WAIT = "com.app.radiofm.jam.radiostationservice.EVENT_BUFFERING_WAIT" ;
    public static final String EVENT_CHANNEL_CHANGE_OR_SELECTED = "com.app.radiofm.jam.radiostationservice.EVENT_CHANNEL_CHANGE_OR_SELECTED";
    public static final String EVENT_READY_TO_PLAY =  "com.app.radiofm.jam.radiostationservice.EVENT_CHANNEL_READ_TO_PLAY";
    public static final String EVENT_STOP_RADIO =  "com.app.radiofm.jam.radiostationservice.EVENT_STOP_RADIO";
    public static final String EVENT_PAUSE_RADIO =  "com.app.radiofm.jam.radiostationservice.EVENT_PAUSE_RADIO";
    public static final String EVENT_CONTINUE_PLAY =  "com.app.radiofm.jam.radiostationservice.EVENT_CONTINUE_PLAY";
    public static final String EVENT_QUIT_RADIO =  "com.app.radiofm.jam.radiostationservice.EVENT_QUIT_RADIO";

    static PhoneStateListener phoneStateListener;
    static Context ctx;

    static RadioBroadCastReceiver receiver;

    /**
     * Collects the step markers that onCreate appends.
     */
    static ArrayList<String> Logger = new ArrayList<>();

    /**
     * These describe the station used before any selection is made; playStation overwrites all
     * three.
     */
    public static String RADIO_CHANNEL_NAME = "Mello 88.1FM" ;
    public static String RADIO_CHANNEL_STREAM = "http://peridot.streamguys.com:5660/live";
    public static String CURRENT_CHANNEL = "Station#12";

    /**
     * The class is inner, not static, so onReceive can call playStation, which needs the service
     * as the player's context.
     */
    public class RadioBroadCastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(EVENT_CHANNEL_CHANGE_OR_SELECTED.equals(intent.getAction()))
            {
                Bundle bundle = intent.getExtras();
                // Without extras there is no station id to look up, so the broadcast is ignored.
                if (bundle == null)
                {
                    return;
                }

                // Instantiate
                TypicalStationAdapter typicalStationAdapter = new TypicalStationAdapter(context);

                // Get Map Station Table
                typicalStationAdapter.getStationMapTable();

                // The extra key is the literal "STATION_ID".
                Object stationIdExtra = bundle.get("STATION_ID");
                // A missing or non-string id ends handling without touching the current player.
                if (!(stationIdExtra instanceof String))
                {
                    return;
                }
                String station_id = (String) stationIdExtra;

                // Station Object
                Object stationEntry = typicalStationAdapter.getStationMapTable().get(station_id);
                // get returns null for an id that is not in the table, and instanceof is false for
                // null, so an unknown station is ignored.
                if (!(stationEntry instanceof Station))
                {
                    return;
                }
                Station station = (Station) stationEntry;

                // Play Selected Station
                playStation(station_id,station);

            }
            else if(EVENT_BUFFERING_WAIT.equals(intent.getAction()))
            {

            }
            else if(EVENT_READY_TO_PLAY.equals(intent.getAction()))
            {

            }
            else if(EVENT_PAUSE_RADIO.equals(intent.getAction()))
            {
                // Pause and stop both only pause, so CONTINUE_PLAY can restart the same player
                // with start.
                if(radioPlayer != null) {
                    radioPlayer.pause();
                }
            }
            else if(EVENT_STOP_RADIO.equals(intent.getAction()))
            {
                if(radioPlayer != null) {
                    radioPlayer.pause();
                }
            }
            else if(EVENT_QUIT_RADIO.equals(intent.getAction()))
            {

            }
            else if(EVENT_CONTINUE_PLAY.equals(intent.getAction()))
            {
                // start is skipped when no station has been selected yet or the player is already
                // running; the toast shows either way.
                if(radioPlayer != null && !radioPlayer.isPlaying()) {
                    radioPlayer.start();
                }
                Log.d("EVENT_CONTINUE_PLAY", "X=3");
                Toast.makeText(context, "Continue Play...", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Any bind attempt throws, so clients control the service by starting it and through
     * broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Runs on each start request. The channel is created first because on Android O and later a
     * notification needs an existing channel. START_STICKY asks the system to recreate the service
     * if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Create Notification Channel
        createNotificationChannel();

        // Add Pending Intent
        Intent notificationIntent = new Intent(this, LauncherActivity.class);
        // Request code 0 with FLAG_IMMUTABLE; tapping the notification opens LauncherActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // Build Notification
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Jamaica Radio")
                .setContentText("RadioApp")
                .setSmallIcon(R.drawable.jamflag_mini)
                .setContentIntent(pendingIntent)
                .build();

        // Notify Notification
        startForeground(2, notification);
        return START_STICKY;
    }

    private void createNotificationChannel()
    {
        // Channels exist only from API 26. Creating a channel again with the same id does not
        // duplicate it, so this can run on every start.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,"Foreground Service Station" ,
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        Logger.add("1");
        // ctx is assigned before the listener and the receiver are set up, because the listener's
        // toasts and the receiver registration both use it.
        ctx = this;

        // Ringing pauses playback and the return to idle after it resumes it, both through
        // broadcasts to this service's own receiver; going off-hook changes nothing.
        phoneStateListener = new PhoneStateListener()
        {
            // Only an idle state that follows ringing sends CONTINUE_PLAY. An outgoing call goes
            // off-hook and then idle without ringing, so it leaves playback as it was.
            public Boolean phoneRinging = false;
            @Override
            public void onCallStateChanged(int state, String incomingNumber)
            {
                switch(state)
                {
                    case TelephonyManager.CALL_STATE_IDLE:
                    {
                        Log.d("DEBUG", "IDLE");
                        if (phoneRinging) {
                            sendBroadcast(new Intent(EVENT_CONTINUE_PLAY));
                        }
                        // The flag is reset so that a later idle state, without a new ring, does
                        // not resume again.
                        phoneRinging = false;
                        break;
                    }
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    {
                        Log.d("DEBUG", "OFFHOOK");
                        // Off-hook covers both an answered incoming call and an outgoing call; a
                        // stream paused by ringing stays paused until the call ends.
                        Toast.makeText(ctx, "Phone Ringing False", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case TelephonyManager.CALL_STATE_RINGING:
                    {
                        Log.d("DEBUG", "RINGING");
                        phoneRinging = true;
                        Toast.makeText(ctx, "Phone Ringing...", Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent(EVENT_PAUSE_RADIO));
                        break;
                    }
                }
            }
        };

        if (ctx != null)
        {
            TelephonyManager mgr = (TelephonyManager) ctx.getSystemService(TELEPHONY_SERVICE);
            // If the manager is null, call states are not tracked and calls do not affect
            // playback.
            if (mgr != null)
            {
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
        Logger.add("6");
        // The static field keeps this instance so that onDestroy can unregister the same receiver.
        receiver = new RadioBroadCastReceiver();
        IntentFilter filter = new IntentFilter();

        // Register Intent To Filter
        filter.addAction(EVENT_BUFFERING_WAIT);
        filter.addAction(EVENT_CHANNEL_CHANGE_OR_SELECTED);
        filter.addAction(EVENT_READY_TO_PLAY);
        filter.addAction(EVENT_CONTINUE_PLAY);
        filter.addAction(EVENT_STOP_RADIO);
        filter.addAction(EVENT_PAUSE_RADIO);
        filter.addAction(EVENT_QUIT_RADIO);
        // The receiver is not exported, so only broadcasts from this app reach it; the listener's
        // own sendBroadcast calls come from this package and qualify.
        ContextCompat.registerReceiver(ctx, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        Log.d("Message_2", "PASSED!");
    }

    /**
     * Builds a notification layout whose root opens PlayActivity when tapped; FLAG_UPDATE_CURRENT
     * refreshes the extras of a matching existing PendingIntent. It uses the static ctx, so
     * onCreate must have run first.
     */
    public RemoteViews getRemoteViews()
    {
        Intent launchPlayActivity = new Intent(ctx, PlayActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx,0,launchPlayActivity,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(), R.layout.remote_view_layout);
        remoteViews.setOnClickPendingIntent(R.id.remoteParent,pendingIntent);
        return remoteViews;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            // radioPlayer is null if no station was ever played; the catch absorbs that along with
            // any failure from release.
            radioPlayer.release();
        }
        catch (Exception exception){}

        // Pairs with the registrations in onCreate.
        unregisterReceiver(receiver);
        // Stops call-state callbacks, so the listener no longer broadcasts to the receiver that
        // was just unregistered.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null)
        {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Passing true also removes the foreground notification.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Updates the public current-station fields, then releases any existing player so that only
     * one stream plays. The new player starts only when preparation completes, in onPrepared.
     */
    private void playStation(String stationId,Station station)
    {
        Log.d("Station_id", stationId);
        Log.d("Station_name",station.getName());
        Log.d("Station_url",station.getAiredStream());
        // Set Values
        CURRENT_CHANNEL = stationId;
        RADIO_CHANNEL_NAME = station.getName();
        RADIO_CHANNEL_STREAM = station.getAiredStream();

        if (radioPlayer != null)
        {
            radioPlayer.release();
        }
        String stationStream = station.getAiredStream();
        radioPlayer = new EMAudioPlayer(this);
        radioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        radioPlayer.setDataSource(this,Uri.parse(stationStream));
        radioPlayer.setOnErrorListener(this);
        radioPlayer.setOnPreparedListener(this);
        // prepareAsync returns at once and onPrepared or onError follows later, so both listeners
        // must be set before this call.
        radioPlayer.prepareAsync();
    }

    /**
     * Broadcasts DialogActivity's error action; returning true marks the error as handled.
     */
    @Override
    public boolean onError()
    {
        // Send Error Broadcast
        ctx.sendBroadcast(new Intent(DialogActivity.EVENT_ERROR));
        return true;
    }

    /**
     * A newly selected stream begins playing only here, after the waiting dialog is told to close.
     */
    @Override
    public void onPrepared()
    {
        // Remove Default Waiting Screen Ui
        ctx.sendBroadcast(new Intent(DialogActivity.EVENT_CLOSE));
        radioPlayer.start();
    }
}
