/*
 * Scans the direct children of the external storage root for names ending in RECORD_SUFFIX. It
 * keeps each matching file and its name, with the suffix cut off, in two parallel lists. The names
 * are shown in a ListView, and a tap hands that file's absolute path and short name to
 * RecordPlayer.
 */
package com.app.radiofm.jam.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.radiofm.jam.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the recordings RecordActivity writes as "<name>-imello.wav" at the root of external
 * storage; a tap opens one in RecordPlayer.
 */
public class MyRecords extends AppCompatActivity {
    static final String RECORD_SUFFIX = "-imello.wav";
    ListView listView;
    /**
     * Kept in step with names: entry i of both lists is the same file, which the click handler
     * relies on when it reads both at one position.
     */
    ArrayList<File> records = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_records);
        setTitle("JamRadio - My Records");
        // listFiles returns null when the directory cannot be read, and it gives no set order, so
        // rows appear in whatever order it returns.
        File[] files = Environment.getExternalStorageDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(RECORD_SUFFIX)) {
                    records.add(file);
                    // Strips the suffix by length: "morning show-imello.wav" is 23 characters, and
                    // 23 minus 11 leaves the first 12, "morning show".
                    names.add(file.getName().substring(0, file.getName().length() - RECORD_SUFFIX.length()));
                }
            }
        }
        listView = findViewById(R.id.records_listview);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(MyRecords.this, RecordPlayer.class)
                        .putExtra("file_Location", records.get(position).getAbsolutePath())
                        .putExtra("file_Name", names.get(position)));
            }
        });
    }
}
