/*
 * Lists the live stations from two string arrays and marks each row green when its stream answers
 * with HTTP 200. ConnAdapter builds the Station list once. Each getView call inflates a new cell,
 * stores that station's stream in the activity's url field, and starts a StationConnectivityAsync,
 * which copies url when it is constructed, probes it on a worker thread, then recolours the cell's
 * blinker. A Handler calls notifyDataSetChanged every second, so visible rows are rebuilt and
 * probed again until onDestroy empties the handler's queue.
 */
package com.app.radiofm.jam.activitys;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.app.radiofm.jam.R;
import com.app.radiofm.jam.utils.Station;
import com.app.radiofm.jam.utils.StationBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ConnActivity extends AppCompatActivity{

   static  Resources resources;
    ListView listView;
    ConnAdapter connAdapter;
    Handler handler;
    public String url;
    boolean exists = false;

    @Override
    protected void onCreate(Bundle b){
        super.onCreate(b);
        setContentView(R.layout.activity_conn);
        resources = getResources();
        listView =  findViewById(R.id.conn_listview);
        connAdapter = new ConnAdapter(this);
        listView.setAdapter(connAdapter);
        // Refresh the list every second so each cell re-checks its stream
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-posting before notifying keeps the refresh running every 1000 ms until
                // onDestroy removes it.
                handler.postDelayed(this, 1000);
                connAdapter.notifyDataSetChanged();
            }
        },1000);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message, including the self-reposting
        // refresh runnable; without this the runnable would keep reposting and refreshing the
        // adapter after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public class ConnAdapter extends BaseAdapter {
        Context context;
        ArrayList<Station> featured_stations = new ArrayList<Station>();
        public ConnAdapter(Context context) {
            this.context = context;
            // The station list is built once per adapter; the one-second refreshes reuse it and
            // only redraw rows.
            featured_stations.addAll(getAiredStreamList());
        }
        /**
         * Names and streams are paired by index, and the loop runs over the streams array, so the
         * names array needs at least as many entries or names[i] throws
         * ArrayIndexOutOfBoundsException. Numbers start at 1: with three streams the stations are
         * numbered 1, 2 and 3.
         */
        public ArrayList<Station> getAiredStreamList() {
            ArrayList<Station> stations = new ArrayList<>();
            String[] names =   context.getResources().getStringArray(R.array.station_live_names);
            String[] streams =  context.getResources().getStringArray(R.array.station_live_streams);
            for (int i = 0; i <= streams.length - 1; i++) {
                StationBuilder builder = new StationBuilder();
                builder.setName(names[i]);
                builder.setAiredStream(streams[i]);
                builder.setNumbered(i+1);
                stations.add(builder.create());
            }
            return stations;
        }

        @Override
        public int getCount() {
            return featured_stations.size();
        }

        @Override
        public Object getItem(int position) {
            return featured_stations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.conn_cell_layout, null, false);
            final Station station = featured_stations.get(position);
            final AppCompatImageView imageView = view.findViewById(R.id.blinkerView);
            TextView textView = view.findViewById(R.id.textView);
            textView.setText(station.getName());
            // This must come before the task is constructed on the next line, because the task
            // copies the activity-wide url field in its field initializer; a later row would
            // otherwise overwrite it first.
            url = station.getAiredStream();
            final StationConnectivityAsync connectivityAsync = new StationConnectivityAsync();
            connectivityAsync.setView(view);
            // The cell is returned at once with its blinker unchanged; the colour is set later,
            // when the task's result reaches onPostExecute on the main thread.
            connectivityAsync.execute();
            return view;
        }

    }

    public boolean exists(String URLName) {
        try {
            boolean result = false;
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con =
                    (HttpURLConnection) new URL(URLName).openConnection();
            con.setRequestMethod("HEAD");
            if ((con.getResponseCode() == HttpURLConnection.HTTP_OK)) {
                result = true;
            }
            con.disconnect();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the connection with the default request method; getResponseCode sends the request and
     * blocks until a reply arrives. Only 200 counts as reachable, so redirects and error codes
     * give false, and an IOException is logged and also gives false.
     */
    public boolean isReachable(String url) {
        boolean isReachable = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                isReachable = true;
            } else {
                isReachable = false;
            }
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isReachable;
    }

    public class StationConnectivityAsync extends AsyncTask<Void, Void, Void> {

        /**
         * Written in doInBackground on the worker thread and read in onPostExecute on the main
         * thread.
         */
        boolean isReachable = false;
        ArrayList<String> connectivity = new ArrayList<>();
        View cellView;
        // Stream of the cell this task was created for
        String stationUrl = url;

        void setView(View cellView) {
            this.cellView = cellView;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // This calls ConnActivity.isReachable, not the boolean field of the same name, because
            // Java keeps methods and fields in separate namespaces; the blocking network call
            // stays off the UI thread here.
            if (isReachable(stationUrl)) {
                isReachable = true;
            } else {
                isReachable = false;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
         // cellView comes from setView, so setView must be called before execute or this lookup
         // fails on null.
         AppCompatImageView imageView = cellView.findViewById(R.id.blinkerView);
            if (isReachable) {
                // Green only for an HTTP 200 reply; any other outcome, including a failed
                // connection, gets the plain blinker.
                imageView.setBackgroundResource(R.drawable.blinker_signal_green);
                connectivity.add("Hello True");
            }
          else {
                imageView.setBackgroundResource(R.drawable.blinker_signal);
            }
            super.onPostExecute(aVoid);
        }
    }
}
