/*
 * Shows favourite stations from StationFavAdapter in a grid, with a banner ad made visible once it
 * has loaded. Tapping a tile broadcasts the interstitial-ad event, pauses one second, and opens
 * PlayActivity. It then saves the tapped station through ResumeTool for PlayActivity to restore
 * and shows the station's name in the header.
 */
package com.app.radiofm.jam.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.radiofm.jam.R;
import com.app.radiofm.jam.app.AdvertisePlay;
import com.app.radiofm.jam.utils.Station;
import com.app.radiofm.jam.utils.StationFavAdapter;
import com.app.radiofm.jam.utils.StationUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class FavActivity extends AppCompatActivity  {

      GridView station_gridView;
      StationFavAdapter adapter;
      TextView header;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_station);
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
        setTitle("JamRadio - Favourites");
        header = findViewById(R.id.header);
        station_gridView =  findViewById(R.id.station_gridview);
        adapter = new StationFavAdapter(this);
        station_gridView.setAdapter(adapter);
        station_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent interstitial_intent = new Intent(AdvertisePlay.EVENT_INTERSTITIAL_AD_SHOW);
                sendBroadcast(interstitial_intent);
                try {
                    // Pauses for 1000 ms between the ad broadcast and the start of PlayActivity;
                    // the click handler runs on the main thread, so the screen does not respond
                    // during the pause.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Intent station_intent = new Intent(FavActivity.this, PlayActivity.class);
                // startActivity returns at once, and the new activity's onCreate runs later on the
                // main thread after this handler finishes. So the station saved two lines below is
                // already stored when PlayActivity reads it back.
                startActivity(station_intent);
                Station station = (Station) adapter.getItem(position);
                StationUtils.ResumeTool resumeTool = new StationUtils.ResumeTool(FavActivity.this);
                resumeTool.saveInstanceStation(station);
                header.setText(station.getName());
            }
        });
        // The hint is set only when the adapter has no favourites at creation time; it is not
        // updated if favourites change while this screen is open.
        if(adapter.isEmpty()) {
            header.setText("Long Press On a Station to Add as Favourites");
        }
    }




}
