/*
 * Groups four helpers that persist stations under the app cache directory. ResumeTool keeps one
 * last station as a bracketed text line. FavTool keeps the favourites, one such line per station,
 * keyed in memory by "Station#" plus number, and StationFavTicker wraps FavTool to add, remove and
 * test a favourite. Reminder stores one Station with Java serialization. Each helper's Context and
 * file path sit in static fields that its constructor sets, so they are shared by all instances.
 */
package com.app.radiofm.jam.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

public class StationUtils {

    /**
     * Its static path is set by the constructor, so an instance must be constructed before any
     * save or restore.
     */
    public static class ResumeTool{
        static Context context;
        static String file_location;
        public ResumeTool(Context context) {
            this.context = context;
            file_location = this.context.getCacheDir().getAbsolutePath() + "/" + "station_resume.dat";
        }

        /**
         * Example: name "A", URL "u", number 3 is written as "[A], [u], [3]", replacing the file's
         * previous contents.
         */
        public void saveInstanceStation(Station station){
            String DELIMITER = ", ";
            String name = "[" + station.getName() + "]";
            String url = "[" + station.getAiredStream() + "]";
            String pos = "[" + station.getNumbered() + "]";
            String data = name + DELIMITER + url + DELIMITER + pos;
            writeToFile(data);
            Log.d("ResumeTool", "StationSaved");
        }

        /**
         * FileWriter without an append flag truncates the file. Any exception is caught and
         * ignored, so the caller gets no sign of a failed write.
         */
        private void writeToFile(String data) {
            File file = new File(file_location);
            try {
                if (!file.exists())
                    file.createNewFile();
                FileWriter writer = new FileWriter(file);
                writer.append(data);
                writer.flush();
                writer.close();
            } catch (Exception e) {
            }
        }

        /**
         * Worked case: "[A], [u], [3]" splits into "[A", "u" and "3]", and stripping brackets
         * gives "A", "u", "3", so the number parses as 3.
         */
        public Station getRestoredStation(){
            String DELIMITER = ", ";
            ArrayList<String> list = new ArrayList<String>();
            // Splits between the bracketed fields and then strips brackets, so a name may hold
            // ", " but loses any bracket; parseInt throws on a non-number.
            String[] fields = getTextfile().split(Pattern.quote("]" + DELIMITER + "["));
            for(int i = 0; i < fields.length; i++){
                list.add((fields[i].replace("[","").replace("]","")));
            }
            StationBuilder stationBuilder =  new StationBuilder();
            stationBuilder.setName(list.get(0));
            stationBuilder.setAiredStream(list.get(1));
            stationBuilder.setNumbered(Integer.parseInt(list.get(2)));
            Station station =  stationBuilder.create();
            Log.d("ResumeTool", "StationRestored");
            return station;
        }

        /**
         * Lines are joined with no separator between them. A missing or unreadable file is logged
         * and treated as empty.
         */
        private String getTextfile() {
            StringBuilder ss = new StringBuilder();
            //Get the text file
            try {
                FileReader fl = new FileReader(file_location);
                String s = "";

                BufferedReader br = new BufferedReader(fl);
                while ((s = br.readLine()) != null) {
                    ss.append(s);
                }
                fl.close();
            } catch (IOException e) {
                Log.d("File_NE", e.getMessage());}
            // Empty text, from a missing or empty file, is replaced by a fixed default station
            // line, so a first run restores that station instead of failing to parse.
            if(ss.toString().equals(""))
                ss.append("[Mello FM 88.1], [http://peridot.streamguys.com:5660/live], [12]");
            return ss.toString();
        }
    }

    /**
     * The context and FavTool are static and replaced on each construction; all ticker instances
     * use the most recently built FavTool.
     */
    public static class StationFavTicker {
        private static Context ctx;
        private static com.app.radiofm.jam.utils.FavTool favTool;

        public StationFavTicker(Context context){ctx = context; favTool = new com.app.radiofm.jam.utils.FavTool(ctx);}
        /**
         * addAsFavourites rereads the file, adds the station and writes it; syncData then writes
         * the same map again.
         */
        public void tick(Station station) {

            favTool.addAsFavourites(station);
            favTool.syncData();
        }

        public void untick(Station station) {

            favTool.removeFromFavourites(station);
            favTool.syncData();
        }

        /**
         * Reads the file on each call. It returns true if any stored favourite has the same
         * number, even when its name or URL differs.
         */
        public boolean isChecked(Station station) {
            boolean checked = false;
            HashMap<String, Station> m = favTool.getFavStations();
            for(String key : m.keySet()){
                if (m.get(key).getNumbered() == station.getNumbered()) {
                    checked = true;
                }
            }
            return checked;
        }
    }

    /**
     * Favourites store. Context, path and favMap are static, so every subclass instance shares one
     * in-memory map and one file.
     */
    public static abstract class FavTool{
        private static Context ctx;
        private static String file_location;
        /**
         * The map syncData writes. add and remove replace it with a fresh read first, so a
         * syncData call before either of them in a process writes this empty map and clears the
         * file.
         */
        private static  HashMap<String,Station> favMap = new HashMap<String,Station>();
        public FavTool(Context context){
            ctx = context; file_location = ctx.getCacheDir().getAbsolutePath() + "/station_favourites.dat";
        }

        public void addAsFavourites(Station station){
            // Rereading the file before changing it keeps entries written through other instances.
            // A station with an existing number replaces the old entry.
            favMap = getFavStations();
            favMap.put(Station.identify + station.getNumbered(), station);
            syncData();
        }

        public void removeFromFavourites(Station station){
            favMap = getFavStations();
            // Removing an absent key leaves the map as read, but the file is still rewritten.
            favMap.remove(Station.identify + station.getNumbered());
            syncData();
        }

        /**
         * Always returns a new, non-null map; on any failure it holds whatever lines parsed before
         * the failure.
         */
        public HashMap<String, Station> getFavStations() {
            HashMap<String, Station> fav = null;
            try {
                fav = new  HashMap<String,Station>();
                String text_file = getTextfile();
                // split drops trailing empty strings, so "a\nb\n" gives two lines. An empty file
                // gives one empty line; a line that fails to parse is skipped and the rest are
                // still read.
                String[] lines = text_file.split("\n");
                    for (String line: lines) {
                        try {
                            Station station = getRestoredStation(line);
                            // If two lines share a number, the later line wins.
                            fav.put(Station.identify + station.getNumbered(), station);
                        } catch (Exception e) {e.printStackTrace();}
                    }
            } catch (Exception e) {e.printStackTrace();}
            return  fav;
        }

        public void syncData(){
            // Replaces the whole file with the current favMap.
            writeToFile(convertToDataFormats(favMap));
        }


        /**
         * Each station becomes one line ending in "\n", in HashMap order, so line order in the
         * file is not stable. An empty map gives "".
         */
        public String convertToDataFormats(HashMap<String,Station> map){
            ArrayList<Station> data_list = new ArrayList<>();
            for(Iterator it = map.keySet().iterator(); it.hasNext();){
                data_list.add(map.get(it.next()));
            }
            StringBuilder final_list =  new StringBuilder();
            for(Station station : data_list){
                final_list.append(getStationDataFormat(station));
                final_list.append("\n");
            }
            return final_list.toString();
        }

        /**
         * Same bracketed format ResumeTool uses, e.g. "[A], [u], [7]".
         */
        public String getStationDataFormat(Station station){
            String DELIMITER = ", ";
            String name = "[" + station.getName() + "]";
            String url = "[" + station.getAiredStream() + "]";
            String pos = "[" + station.getNumbered() + "]";
            String data = name + DELIMITER + url + DELIMITER + pos;
            Log.d("ResumeTool", "StationSaved");
            return data;
        }

        /**
         * Truncates and rewrites the file; exceptions are ignored.
         */
        private void writeToFile(String data) {
            File file = new File(file_location);
            try {
                if (!file.exists())
                    file.createNewFile();
                FileWriter writer = new FileWriter(file);
                writer.append(data);
                writer.flush();
                writer.close();
            } catch (Exception e) {
            }
        }

        /**
         * A line with fewer than three fields makes list.get throw. For example, an empty line
         * splits to one field, and get(1) fails, which getFavStations catches and skips.
         */
        public Station getRestoredStation(String line){
            String DELIMITER = ", ";
            ArrayList<String> list = new ArrayList<String>();
            String[] fields = line.split(Pattern.quote("]" + DELIMITER + "["));
            for(int i = 0; i < fields.length; i++){
                list.add((fields[i].replace("[","").replace("]","")));
            }
            StationBuilder stationBuilder =  new StationBuilder();
            stationBuilder.setName(list.get(0));
            stationBuilder.setAiredStream(list.get(1));
            stationBuilder.setNumbered(Integer.parseInt(list.get(2)));
            Station station =  stationBuilder.create();
            Log.d("ResumeTool", "StationRestored");
            return station;
        }

        /**
         * Appends "\n" after each line read, so splitting the result yields one entry per file
         * line. A missing file is logged and gives "".
         */
        private String getTextfile() {
            StringBuilder ss = new StringBuilder();
            //Get the text file
            try {
                FileReader fl = new FileReader(file_location);
                String s = "";
                String line = "\n";
                BufferedReader br = new BufferedReader(fl);
                while ((s = br.readLine()) != null) {
                    ss.append(s + line);
                }
                fl.close();
            } catch (IOException e) {
                Log.d("File_NE", e.getMessage());
            }
            return ss.toString();
        }
    }

    /**
     * Saves and restores one Station through Java object serialization in its own cache file.
     */
    public static class Reminder{
        /**
         * Static, so it keeps the last successfully read station across instances.
         */
        static Station rs_station;
        Context context;
        static String file;

        public Reminder(Context context) {
            this.context = context;
            file = this.context.getCacheDir().getAbsolutePath() + "/" + "station_reminder.ser";
            Log.d("NOTEPAD", file);
        }

        /**
         * Overwrites the file with one serialized Station; errors are only printed.
         */
        public void onSaveReminderStateStation(Station station){
            try {
                FileOutputStream fos = new FileOutputStream(file);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(station);
                oos.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * On any read failure it returns the previous value of rs_station, which is null if
         * nothing has been read yet in this process. Try-with-resources closes both streams.
         */
        public Station getReminderStateStation(){
            try (FileInputStream fis = new FileInputStream(file);
                 ObjectInputStream ois = new ObjectInputStream(fis)) {
                rs_station = (Station) ois.readObject();
            } catch (Exception e) {
                Log.d("rs_station_1", String.valueOf(e.getMessage()));
            }
            return rs_station;
        }
    }

}
