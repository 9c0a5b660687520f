/*
 * ListView version of the built-in station list. It builds the same resource-based map keyed by
 * "Station#" plus number and looks each row up by position + 1. It marks favourites by number
 * through StationFavTicker. Each getView inflates a new row, and every row reports item id 0.
 */
package com.app.radiofm.jam.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.radiofm.jam.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TypicalStationAdapter extends BaseAdapter {
    private Context context;
    private HashMap<String, Station> stations_map_table;
    private LayoutInflater inflater;

    public TypicalStationAdapter (Context context) {
        stations_map_table = new HashMap();
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getStationMapTable();
    }

    @Override
    public int getCount() {
        // Counts map entries, one per stream link.
        return stations_map_table.entrySet().size();
    }

    @Override
    public Object getItem(int i) {
        // Position 0 maps to "Station#1"; a position past the end gives null.
        return stations_map_table.get(Station.identify + (i + 1));
    }

    @Override
    public long getItemId(int i) {
        // Every row has id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView = inflater.inflate(R.layout.station_row, null, false);
        ImageView iv = rowView.findViewById(R.id.favView);
        TextView label = rowView.findViewById(R.id.station_label);
        label.setText(Station.identify + (i+1));
        TextView  title = rowView.findViewById(R.id.title_label);
        // Same key scheme as the label, so row i shows station number i + 1.
        Station station = stations_map_table.get(Station.identify + (i+1));
        // Builds a ticker per row, and its isChecked rereads the favourites file.
        StationUtils.StationFavTicker st = new StationUtils.StationFavTicker(this.context);
        if(st.isChecked(station)){
                iv.setVisibility(View.VISIBLE);
        }else iv.setVisibility(View.INVISIBLE);
        title.setText(station.getName());
        return rowView;
    }

    /**
     * Clears and rebuilds the map; the names array must have at least as many entries as the links
     * array.
     */
    public HashMap<String, Station> getStationMapTable() {
        stations_map_table.clear();
        String[] station_live_names = context.getResources().getStringArray(R.array.station_live_names);
        String[] station_live_links = context.getResources().getStringArray(R.array.station_live_streams);
        for (int i = 0; i <= station_live_links.length - 1; i++) {
            StationBuilder builder = new StationBuilder();
            builder.setName(station_live_names[i]);
            builder.setAiredStream(station_live_links[i]);
            builder.setNumbered(i+1);
            Station station = builder.create();
            stations_map_table.put(Station.identify + station.getNumbered(), station);
        }
        return stations_map_table;
    }

    /**
     * New list in resource order, with index i holding number i + 1; the map is left unchanged.
     */
    public ArrayList<Station> getAiredStreamList() {
        ArrayList<Station> stations =  new ArrayList<>();
        String[] station_live_names = context.getResources().getStringArray(R.array.station_live_names);
        String[] station_live_links = context.getResources().getStringArray(R.array.station_live_streams);
        for (int i = 0; i <= station_live_links.length - 1; i++) {
            StationBuilder builder = new StationBuilder();
            builder.setName(station_live_names[i]);
            builder.setAiredStream(station_live_links[i]);
            builder.setNumbered(i+1);
            stations.add(builder.create());
        }
        return stations;
    }
}
