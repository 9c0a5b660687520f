/*
 * Restores the last saved station and shows its name and number in a bundled digital font. When
 * the service's static player is playing a different channel, it also shows a now-playing line.
 * playClick opens DialogActivity, starts the service and broadcasts a channel-change event
 * carrying the station id, while stopClick broadcasts the pause event. The menu returns to the
 * launcher or to the station list.
 */
package com.app.radiofm.jam.activitys;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.app.radiofm.jam.R;
import com.app.radiofm.jam.services.RadioStationService;
import com.app.radiofm.jam.utils.Station;
import com.app.radiofm.jam.utils.StationUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Shows the station saved through ResumeTool and drives the service through broadcasts.
 */
public class PlayActivity extends AppCompatActivity {
    TextView station_name,station_numbered,nowPlayingView;
    Station station;
    ViewFlipper viewFlipper;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        final  AdView mAdView =   findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        // The listener is set before loadAd. Loading completes asynchronously, so by the time
        // onAdLoaded runs, viewFlipper has been assigned a few lines below.
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
                viewFlipper.setDisplayedChild(1);
            }
        });
        mAdView.loadAd(adRequest);
        viewFlipper = findViewById(R.id.viewFlipper);
        station_name =  findViewById(R.id.station_name);
        station_numbered = findViewById(R.id.station_numbered);
        nowPlayingView =  findViewById(R.id.nowPlaying);
        StationUtils.ResumeTool resumeTool = new StationUtils.ResumeTool(this);
        // The station is the one ResumeTool last saved, for example by a tap in FavActivity; the
        // labels below and playClick both use it.
        station = resumeTool.getRestoredStation();
        station_name.setText(station.getName());
        station_numbered.setText("Station "+station.getNumbered());
        // radioPlayer is static and is checked for null first. The line appears only while it
        // plays a channel whose name differs from the restored station's.
        if(RadioStationService.radioPlayer != null && RadioStationService.radioPlayer.isPlaying()){
            if(!station.getName().equals(RadioStationService.RADIO_CHANNEL_NAME)){
                nowPlayingView.setVisibility(View.VISIBLE);
                nowPlayingView.setText("Now Playing:"+RadioStationService.RADIO_CHANNEL_NAME);
            }
        }
        // The font is loaded from the app's assets on every onCreate.
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/digital_7.ttf");
        station_name.setTypeface(typeface);
        station_numbered.setTypeface(typeface);
        nowPlayingView.setTypeface(typeface);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toogle_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.home){
            // CLEAR_TOP reuses an existing launcher instance in the task and finishes the
            // activities above it, including this one.
            startActivity(new Intent(this,LauncherActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
        else if(item.getItemId() == R.id.station_menu){
            startActivity(new Intent(this,StationActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
        // Returns true for every item, so menu selections are never passed on to the superclass.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Opens DialogActivity first, so it can react to EVENT_CLOSE or EVENT_ERROR. The service is
     * then started, and the broadcast's STATION_ID extra combines Station.identify with this
     * station's number.
     */
    public void playClick(View view) {
        startActivity(new Intent(this, DialogActivity.class));
        startService(new Intent(this, RadioStationService.class));
        sendBroadcast(new Intent(RadioStationService.EVENT_CHANNEL_CHANGE_OR_SELECTED).putExtra("STATION_ID", Station.identify+station.getNumbered()));
        // The restored station has just been requested, so the note about a different channel
        // playing is hidden.
        nowPlayingView.setVisibility(View.GONE);
    }

    public void stopClick(View view) {
        sendBroadcast(new Intent(RadioStationService.EVENT_PAUSE_RADIO));
    }
}
