/*
 * ListView adapter for favourite stations only. The constructor snapshots the favourites file into
 * a map. It then copies the values into a list sorted by name, and rows, items and ids come from
 * that list. Later changes to the favourites file are not seen; a new adapter instance is needed
 * to show them.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class StationFavAdapter extends BaseAdapter{
        private Context context;
        private HashMap<String, Station> stations_map_table;
        private LayoutInflater inflater;
        private ArrayList<Station> station_array;
        public StationFavAdapter(Context
                                                 context) {
            station_array = new ArrayList<>();
            stations_map_table = new HashMap();
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            FavTool ft = new FavTool(this.context);
            // Copies the freshly read map, so this adapter holds its own snapshot.
            stations_map_table.putAll(ft.getFavStations());
            for(Iterator it = stations_map_table.keySet().iterator(); it.hasNext();){
                station_array.add(stations_map_table.get(it.next()));
            }
            // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha" because uppercase
            // letters have lower code points.
            Collections.sort(station_array, new StationComparator());
        }

        @Override
        public int getCount() {
            return station_array.size();
        }

        @Override
        public Object getItem(int position) {
            return station_array.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the station's number, not its position in the sorted list.
            return station_array.get(position).getNumbered();
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent) {
            // Every call inflates a fresh row and ignores convertView.
            View rowView = inflater.inflate(R.layout.channel_cell, null,false);
            ImageView favView = rowView.findViewById(R.id.favView);
            // The icon is always shown because every item here is a favourite.
            favView.setVisibility(View.VISIBLE);
            Station station = ((Station) getItem(position));
            TextView numberView = rowView.findViewById(R.id.label_pos);
            numberView.setText(Station.identify + station.getNumbered());
            ((TextView)rowView.findViewById(R.id.station_label)).setText(station.getName()); // set the ui cell title
            return rowView;
        }


        public HashMap<String, Station> getStationMapTable() {
            return stations_map_table;
        }

        /**
         * Returns stations in HashMap iteration order, not the sorted order that getItem uses.
         */
        public ArrayList<Station> getAiredStreamList() {
            ArrayList<Station> stations =  new ArrayList<>();
            for(Iterator<String> it = stations_map_table.keySet().iterator(); it.hasNext();){
                stations.add(stations_map_table.get(it.next()));
            }
            return stations;
        }

        class StationComparator implements Comparator<Station>{

            @Override
            public int compare(Station station1, Station station2) {
                return station1.getName().compareTo(station2.getName());
            }
        }
    }
