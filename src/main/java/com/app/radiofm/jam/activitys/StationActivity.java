/*
 * Lists radio stations in a RecyclerView through RecycleStationsAdapter and shows a banner ad once
 * one has loaded. A tap broadcasts the interstitial-ad event, opens PlayActivity, saves the tapped
 * station through StationUtils.ResumeTool and puts its name in the title. A long press toggles the
 * station's favorite state through StationFavTicker and refreshes the list. The station saved here
 * is the one RecordActivity later reads back as the stream to record.
 */
package com.app.radiofm.jam.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.radiofm.jam.R;
import com.app.radiofm.jam.app.AdvertisePlay;
import com.app.radiofm.jam.utils.RecycleClickInterface;
import com.app.radiofm.jam.utils.RecycleStationsAdapter;
import com.app.radiofm.jam.utils.Station;
import com.app.radiofm.jam.utils.StationUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class StationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The ad view is made visible only after an ad has loaded.
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        setTitle("JamRadio - Stations");

        recyclerView = findViewById(R.id.recycleView);
        stationsAdapter=new RecycleStationsAdapter(StationActivity.this);

        LinearLayoutManager manager =new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        // The divider follows the layout manager's orientation, which is vertical by default.
        DividerItemDecoration dividerItemDecorationVertical = new DividerItemDecoration(recyclerView.getContext(),manager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecorationVertical);

        recyclerView.setAdapter(stationsAdapter);

        stationsAdapter.setRecycleClickInterface(new RecycleClickInterface() {
            @Override
            public void onItemClick(int position) {

                // Sent with the AdvertisePlay.EVENT_INTERSTITIAL_AD_SHOW action for whichever
                // receiver listens for it.
                Intent interstitialADEventIntent =new Intent(AdvertisePlay.EVENT_INTERSTITIAL_AD_SHOW);
                sendBroadcast(interstitialADEventIntent);
                Intent playActivityIntent = new Intent(StationActivity.this, PlayActivity.class);
                startActivity(playActivityIntent);
                StationUtils.ResumeTool resumeTool=new StationUtils.ResumeTool(StationActivity.this);
                // The position indexes getAiredStreamList, the same list that the long press
                // reads.
                resumeTool.saveInstanceStation(stationsAdapter.getAiredStreamList().get(position));
                // The map key is built from Station.identify and position + 1, so list position 0
                // looks up the entry keyed with 1.
                setTitle("JamRadio - "+stationsAdapter.getStationMapTable().get(Station.identify+(position+1)).getName());

            }

            @Override
            public void onLongItemClick(int position) {
               StationUtils.StationFavTicker ticker=new StationUtils.StationFavTicker(StationActivity.this);
               Station station=stationsAdapter.getAiredStreamList().get(position);
               // Each long press flips the favorite: it ticks a station that is not checked and
               // unticks one that is.
               if(!ticker.isChecked(station)){
                   ticker.tick(station);
               }else {
                   ticker.untick(station);
               }
            // The whole list is refreshed so that rows rebind with the new favorite state.
            stationsAdapter.notifyDataSetChanged();
            }
        });


    }
    /**
     * Assigned in onCreate; as fields they are usable there even though they are declared after
     * it.
     */
    RecyclerView recyclerView;
    RecycleStationsAdapter stationsAdapter;

}
