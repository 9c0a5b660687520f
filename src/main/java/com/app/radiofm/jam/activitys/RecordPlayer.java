/*
 * Plays a recorded file whose path and display name come from the intent extras "file_Location"
 * and "file_Name". onCreate configures the MediaPlayer and calls prepareAsync. onPrepared then
 * starts playback, sets the seek bar's maximum to the duration in ms and starts updateSeekBarTime,
 * which repeats every 100 ms to move the bar and show elapsed and total time. Dragging the bar
 * seeks, the buttons call start, pause or finish, onPause pauses playback, and onDestroy stops the
 * polling before releasing the player. shareButton sends the same file through a FileProvider URI.
 */
package com.app.radiofm.jam.activitys;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.app.radiofm.jam.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class RecordPlayer extends AppCompatActivity implements MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener {

    /**
     * Created with the activity and released in onDestroy; every method here uses this one
     * instance.
     */
    MediaPlayer rplayer=new MediaPlayer();
    TextView display_Name;
    private Handler durationHandler = new Handler();
    private SeekBar seekbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_player);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequestforBanner = new AdRequest.Builder().build();
        setTitle("JamRadio - RecordPlayer");
        mAdView.loadAd(adRequestforBanner);
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        display_Name=findViewById(R.id.nameView);
        seekbar=findViewById(R.id.seekBarForRplayer);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // A progress change seeks only while a finger is on the bar, so the runnable's own
            // setProgress calls never feed back into seekTo.
            boolean touched=false;


            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(touched)
                {
                    // Progress is in milliseconds, because onPrepared sets the maximum to
                    // getDuration.
                    rplayer.seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                touched=true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                touched=false;
            }
        });
        try {


            rplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            rplayer.setOnPreparedListener(this);
            rplayer.setOnErrorListener(this);
            display_Name.setText(getIntent().getStringExtra("file_Name"));
            // setDataSource can throw IOException, in which case the message is shown and the
            // activity closes.
            rplayer.setDataSource(getIntent().getStringExtra("file_Location"));

            rplayer.prepareAsync();
        }
        catch (IOException a)
        {

            a.printStackTrace();
            Toast.makeText(this, a.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this, "Unable To Play", Toast.LENGTH_LONG).show();
        // Returning false tells MediaPlayer that the error was not handled here.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        rplayer.start();
        seekbar.setMax(rplayer.getDuration());
        // Starts the 100 ms polling loop, which reschedules itself until onDestroy removes it.
        durationHandler.postDelayed(updateSeekBarTime, 100);
    }

    public void onPlayIt(View v)
    {
        rplayer.start();
    }
    public void onPauseIt(View v)
    {
        rplayer.pause();
    }
    public void onDismissIt(View v)
    {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        rplayer.pause();
    }

    @Override
    protected void onDestroy() {
        // Callbacks are removed first so the runnable cannot reach the player after it is
        // released.
        durationHandler.removeCallbacks(updateSeekBarTime);
        rplayer.stop();
        rplayer.release();
        super.onDestroy();

    }

    private Runnable updateSeekBarTime = new Runnable() {
        @Override
        public void run() {
            //get current position
            seekbar.setProgress(rplayer.getCurrentPosition());
            int d=rplayer.getDuration();
            // For example, d = 3725000 ms gives hours 1, minutes 62 % 60 = 2 and seconds 5000 /
            // 1000 = 5, shown as 01:02:05; hours are not wrapped.
            int hours = d / (3600*1000) ;
            int minutes = (d / (60*1000)) % 60;
            int seconds = (d % (60*1000)) / 1000;
            String durationTime = String.format(Locale.ENGLISH,"%02d:%02d:%02d", hours, minutes, seconds);

            int c=rplayer.getCurrentPosition();
             hours = c / (3600*1000) ;
             minutes = (c / (60*1000)) % 60;
             seconds = (c % (60*1000)) / 1000;
            String ctime = String.format(Locale.ENGLISH,"%02d:%02d:%02d", hours, minutes, seconds);

            ((TextView)findViewById(R.id.display_Duration)).setText(ctime+" / " + durationTime);

            durationHandler.postDelayed(this, 100);
        }
    };

    public void shareButton(View view){
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        String filepath=getIntent().getStringExtra("file_Location");
        File file = new File(filepath);
        shareIntent.setType("audio/*");
        // getUriForFile needs a FileProvider registered under the package name plus ".provider"
        // whose paths cover this file, otherwise it throws IllegalArgumentException.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,getApplicationContext().getPackageName()+".provider",file));
        startActivity(Intent.createChooser(shareIntent, "Share using Jamaica Radio"));
    }
}
