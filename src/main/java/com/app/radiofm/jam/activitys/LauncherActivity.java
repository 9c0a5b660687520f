/*
 * Shows the home screen of eight tiles. onCreate initialises the ads SDK, starts
 * RadioStationService, hands this activity to AdvertisePlay, wires every tile to onClick, animates
 * the tiles and loads a banner ad. onClick routes each tile: play opens PlayActivity and starts
 * the service, stop broadcasts the pause event, share sends a store link, and the others open
 * their screens. The tile animation runs again in onResume, and active is true only between
 * onStart and onStop.
 */
package com.app.radiofm.jam.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.radiofm.jam.R;
import com.app.radiofm.jam.app.AdvertisePlay;
import com.app.radiofm.jam.services.RadioStationService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class LauncherActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView play,stop,record,records,conn,favour,share,stations;
    boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        startServices();
        AdvertisePlay advertisePlay = new AdvertisePlay();
        AdvertisePlay.attachActivity(this);
        advertisePlay.create();
        play   = findViewById(R.id.playLaunchView);
        stop =  findViewById(R.id.stopLaunchView);
        record =  findViewById(R.id.recordLaunchView);
        records =  findViewById(R.id.recordsLaunchView);
        favour = findViewById(R.id.favLaunchView);
        conn =   findViewById(R.id.connLaunchView);
        share =  findViewById(R.id.shareLaunchView);
        stations =  findViewById(R.id.stationLaunchView);
        play.setOnClickListener(this);
        stop.setOnClickListener(this);
        record.setOnClickListener(this);
        records.setOnClickListener(this);
        favour.setOnClickListener(this);
        conn.setOnClickListener(this);
        share.setOnClickListener(this);
        stations.setOnClickListener(this);
        // Needs all eight tile views found above. onResume also calls it right after onCreate, so
        // the first launch starts the animation twice in a row.
        runAnimation();

        AdView mAdView =   findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        // The second start call reaches the same service; starting a service that is already
        // running delivers another start command and does not create a second instance.
        startServices();

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_ads_notifyer,null,false);
        dialog.setView(view);
        dialog.create();
    }

    /**
     * From API 26 (O) onward the service must be started with startForegroundService, and the
     * service then has to call startForeground within the system's time limit. Older versions use
     * a plain startService.
     */
    public void startServices() {
        Intent intent = new Intent(this, RadioStationService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.playLaunchView:
                Intent intent = new Intent(this,PlayActivity.class);
                startActivity(intent);
                // This uses startService on every API level; when the service is already running
                // it only receives another start command.
                startService(new Intent(this,RadioStationService.class));
                break;

            case R.id.stopLaunchView:
                // The stop tile does not stop the service; it only broadcasts EVENT_PAUSE_RADIO to
                // whichever receiver listens for it.
                sendBroadcast(new Intent(RadioStationService.EVENT_PAUSE_RADIO));
                break;

            case R.id.recordLaunchView:
                startActivity(new Intent(this,RecordActivity.class));
                break;

            case R.id.recordsLaunchView:
                startActivity(new Intent(this,MyRecords.class));
                break;

            case R.id.connLaunchView:
                startActivity(new Intent(this,ConnActivity.class));
                break;

            case R.id.favLaunchView:
                startActivity(new Intent(this,FavActivity.class));
                break;

            case R.id.stationLaunchView:
                startActivity(new Intent(this,StationActivity.class));
                break;
            case R.id.shareLaunchView:
                // The shared text is the store listing address followed by this app's package
                // name, so the link always matches the installed package.
                final     String app_id = this.getPackageName();
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id=" + app_id;
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // createChooser shows the system picker every time instead of reusing a remembered
                // default app.
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                break;
            default:
               break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        runAnimation();
    }

    public void runAnimation(){
        // A single Animation instance is shared by all eight tiles, so they scale together.
        Animation anim = AnimationUtils.loadAnimation(this,R.anim.tile_scale);
        anim.start();
        play.startAnimation(anim);
        stop.startAnimation(anim);
        record.startAnimation(anim);
        records.startAnimation(anim);
        favour.startAnimation(anim);
        conn.startAnimation(anim);
        share.startAnimation(anim);
        stations.startAnimation(anim);
    }

}
