/*
 * Records the live stream of the last saved station into a file on external storage. onCreate
 * fills in a default name from the current date and time, shows the free space, reads the stream
 * URL from StationUtils.ResumeTool and wires the record button. A click with a long enough name
 * and storage permissions runs DownloadFileFromURL. That task shows a status dialog that cannot be
 * cancelled, then copies the stream to the file in the background until the stream ends or the
 * status field becomes 1. When it ends it dismisses the dialog, and the dismissal finishes the
 * activity unless an error message has to stay on screen. A dim-screen wake lock taken in onCreate
 * with a ten-minute timeout is released in onDestroy if it is still held.
 */
package com.app.radiofm.jam.activitys;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.app.radiofm.jam.R;
import com.app.radiofm.jam.utils.StationUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class RecordActivity extends AppCompatActivity {

    /**
     * Holds the file name, without suffix, which onPreExecute copies into filename.
     */
    TextView namefield;
    TextView megafield;
    String liveStreamURL;
    String filename;
    /**
     * Cancel flag shared with the background copy: it is 0 while recording, the dialog's cancel
     * button or the Home key sets it to 1, and the loop checks it after each chunk is written.
     */
    int status=0;
    protected PowerManager.WakeLock mWakeLock;
    AlertDialog dialog;
    Button recordbtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        setTitle("JamRadio - Record");

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                "RecordActivity");
        // The timeout is 10*60*1000 = 600000 ms, ten minutes, after which the lock lapses on its
        // own; that is why onDestroy checks isHeld before it releases.
        mWakeLock.acquire(10*60*1000);
        namefield = findViewById(R.id.name);
        megafield = findViewById(R.id.megafield);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Colons become commas and slashes dashes so the default date-time name can be used as a
        // file name.
        String formatDate = DateFormat.getDateTimeInstance().format(new Date()).replaceAll(":", ",").replace("/", "-");
        namefield.setText(formatDate);
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The cast to long comes before the multiply so that large volumes do not overflow int;
        // for example 4096-byte blocks times 262144 free blocks is 1073741824 bytes, and dividing
        // twice by 1024 gives 1024 MB.
        long megAvailable = (long)stat.getBlockSize() * stat.getAvailableBlocks() / 1024 / 1024;
        megafield.setText(megAvailable +" MB Available");
        // Below 100 MB the count turns red and a warning shows, but recording is still allowed.
        if(megAvailable<100){Toast.makeText(this, "LOW ON STORAGE SPACE!", Toast.LENGTH_LONG).show();
            megafield.setTextColor(Color.parseColor("#EB1010"));
        }
        // The stream recorded is the one of the station last saved by ResumeTool.
        liveStreamURL = new StationUtils.ResumeTool(this).getRestoredStation().getAiredStream();

        recordbtn = findViewById(R.id.recordbtn);
        recordbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    // A name needs at least two characters; an empty or one-character name gets
                    // the toast instead.
                    if (namefield.getText().toString().length() > 1) {
                        // Recording starts only if the permission check returns true during this
                        // same click.
                        if (isPermissionGranted()) {
                            new DownloadFileFromURL().execute(liveStreamURL);
                        }
                    } else {
                        Toast.makeText(RecordActivity.this, "Please type filename!", Toast.LENGTH_LONG).show();
                    }

                // The low-space warning repeats on every click, whether or not recording started.
                if(megAvailable<100){
                    Toast.makeText(RecordActivity.this, "LOW ON STORAGE SPACE!", Toast.LENGTH_LONG).show();
                }
            }

        });


    }

    public void exit(View v) {
        finish();
    }

    /**
     * The result string is always null and unused; errors travel through errorMessages and
     * errorExist, which the background thread sets and onPostExecute reads.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        String errorMessages;
        boolean errorExist = false;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("Starting download");
            // The name is read here on the UI thread, before doInBackground builds the output path
            // from it.
            filename=namefield.getText().toString();

            AlertDialog.Builder builder = new AlertDialog.Builder(RecordActivity.this);
            builder.setTitle("Status");
            LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.record_dialog, null, false);

            builder.setView(view);
            dialog=builder.create();

            dialog.show();
            // The dialog can only close through code. Every dismiss finishes the activity, except
            // the one in onPostExecute after an error, which leaves the message to be read.
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    finish();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            Button cancelbtn=view.findViewById(R.id.cancelbtn);
            cancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting status stops the copy loop after its current write, and the dismiss
                    // also triggers the listener that finishes the activity.
                    status=1;
                    dialog.dismiss();
                    finish();
                }
            });

        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                String root = Environment.getExternalStorageDirectory()
                        .toString();
                System.out.println("Downloading");
                URL url = new URL(f_url[0]);

                // connect() opens one connection, but the bytes are read through url.openStream(),
                // which opens its own.
                URLConnection connection = url.openConnection();
                connection.connect();
                connection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);
                // The file goes in the root of external storage, named as typed plus
                // MyRecords.RECORD_SUFFIX, and FileOutputStream overwrites any file already there
                // with that name.
                OutputStream output = new FileOutputStream(root + "/" + filename
                        + MyRecords.RECORD_SUFFIX);

                // Each read copies at most 1024 bytes, so a cancel is noticed once the current
                // read returns and its chunk is written.
                byte data[] = new byte[1024];

                // copy the stream until it ends or the user cancels
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                    if(status==1){

                        break;
                    }
                }

                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {
                // String.valueOf keeps Log.e from receiving a null message.
                Log.e("Error: ", String.valueOf(e.getMessage()));
                errorMessages = e.getMessage();
                errorExist = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            System.out.println("Downloaded");
            // This dismiss runs the dismiss listener, which finishes the activity, unless an error
            // is to be shown.
            if (errorExist) {
                dialog.setOnDismissListener(null);
            }
            dialog.dismiss();
            if (errorExist) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(RecordActivity.this);
                alert.setTitle("Result");
                alert.setMessage(errorMessages);
                alert.create().show();
            }


        }

    }

    /**
     * TedPermission calls the listener only after the user answers the request, so when a request
     * is started this returns false at once and recording waits for a later click; if both storage
     * permissions are already held it returns true.
     */
    private boolean isPermissionGranted(){
        // A one-element array lets the anonymous listener write the flag.
        final boolean[] permissionGranted = {false};
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                permissionGranted[0] =true;
                Toast.makeText(RecordActivity.this, "Permission Granted", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                permissionGranted[0] =false;
                Toast.makeText(RecordActivity.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }

        }
        ;
        if(!TedPermission.isGranted(RecordActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            TedPermission.with(RecordActivity.this)
                    .setPermissionListener(permissionlistener)
                    .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                    .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();
        }else {
            permissionGranted[0] =true;

        }
        return permissionGranted[0];

    }

    /**
     * Checks only write permission and asks for it with request code 1; below API 23, permissions
     * are granted at install, so it returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { 
            return true;
        }
    }
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e){
        // Home sets the cancel flag for a running copy and releases the wake lock; returning false
        // leaves the key unconsumed.
        switch(keycode){
            case KeyEvent.KEYCODE_HOME:
                status=1;
                Toast.makeText(this, "Record Cancelled!", Toast.LENGTH_LONG).show();
                mWakeLock.release();
                return false;
        }
        return super.onKeyDown(keycode, e);
    }

    @Override
    protected void onDestroy() {
        // the timed wake lock may already have been released
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        super.onDestroy();
    }
}
