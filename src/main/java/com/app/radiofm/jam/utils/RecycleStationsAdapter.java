/*
 * Shows the built-in station list in a RecyclerView. Stations come from two parallel string-array
 * resources, names and stream links, and are stored in a map keyed by "Station#" plus a 1-based
 * number. Each bound row looks its station up by position + 1. It shows the favourite icon when
 * the favourites file holds a station with the same number. Taps and long presses go to the
 * listener given to setRecycleClickInterface, which must be set before any row is touched because
 * the row handlers call it directly.
 */
package com.app.radiofm.jam.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.radiofm.jam.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RecycleStationsAdapter extends RecyclerView.Adapter<RecycleStationsAdapter.ViewHolder> {
    Context context;
    RecycleClickInterface recycleClickInterface;
    private HashMap<String, Station> stations_map_table;
    public void setRecycleClickInterface(RecycleClickInterface recycleClickInterface) {
        this.recycleClickInterface = recycleClickInterface;
    }


    public RecycleStationsAdapter (Context context) {
        stations_map_table = new HashMap();
        this.context = context;
        // Filling the map here makes getItemCount correct before the first layout pass.
        getStationMapTable();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.station_row, null,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return  viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.station_numbered.setText(Station.identify + (position + 1));
        // Position 0 looks up "Station#1", which matches the keys built in getStationMapTable,
        // where number = index + 1.
        Station station = stations_map_table.get(Station.identify + (position + 1));
        // Each bind creates a ticker whose isChecked rereads the favourites file, so binding a row
        // costs one file read.
        StationUtils.StationFavTicker st = new StationUtils.StationFavTicker(this.context);
        // Favourite status is matched by station number only, not by name or stream.
        if(st.isChecked(station)){
                holder.favView.setVisibility(View.VISIBLE);
        }else holder.favView.setVisibility(View.INVISIBLE);
        holder.titleView.setText(station.getName());
    }

    @Override
    public int getItemCount() {
        // One entry per stream link, since each index yields a distinct key.
        return stations_map_table.size();
    }

    /**
     * One holder per row, and it is its own click and long-click listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView station_numbered;
        ImageView favView;
        TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            favView = itemView.findViewById(R.id.favView);
            station_numbered = itemView.findViewById(R.id.station_label);
            titleView = itemView.findViewById(R.id.title_label);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout change is
            // pending; it is passed on unchanged.
            recycleClickInterface.onItemClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            recycleClickInterface.onLongItemClick(getAdapterPosition());
            // Returning true consumes the long press, so onClick does not also fire for it.
            return true;
        }
    }

    /**
     * Clears and rebuilds the map from resources. The loop is bounded by the links array, so the
     * names array needs at least as many entries or indexing throws. Example: three links give
     * keys "Station#1" to "Station#3". Empty arrays leave the map empty.
     */
    public HashMap<String, Station> getStationMapTable() {
        stations_map_table.clear();
        String[] station_live_names = context.getResources().getStringArray(R.array.station_live_names);
        String[] station_live_links = context.getResources().getStringArray(R.array.station_live_streams);
        for (int i = 0; i <= station_live_links.length - 1; i++) {
            StationBuilder builder = new StationBuilder();
            builder.setName(station_live_names[i]);
            builder.setAiredStream(station_live_links[i]);
            builder.setNumbered(i + 1);
            Station station = builder.create();
            stations_map_table.put(Station.identify + station.getNumbered(), station);
        }
        return stations_map_table;
    }

    /**
     * Builds the same stations into a new list in resource order, so index i holds number i + 1;
     * the adapter's map is left untouched.
     */
    public ArrayList<Station> getAiredStreamList() {
        ArrayList<Station> stations = new ArrayList<>();
        String[] station_live_names = context.getResources().getStringArray(R.array.station_live_names);
        String[] station_live_links = context.getResources().getStringArray(R.array.station_live_streams);
        for (int i = 0; i <= station_live_links.length - 1; i++) {
            StationBuilder builder = new StationBuilder();
            builder.setName(station_live_names[i]);
            builder.setAiredStream(station_live_links[i]);
            builder.setNumbered(i + 1);
            stations.add(builder.create());
        }
        return stations;
    }
}
