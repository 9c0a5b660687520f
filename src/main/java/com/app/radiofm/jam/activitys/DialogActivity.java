/*
 * Shows a modal screen that closes on its button or when an EVENT_CLOSE broadcast arrives. An
 * EVENT_ERROR broadcast flips the ViewFlipper to its second child instead. The receiver is
 * registered in onCreate and unregistered in onDestroy, so it listens only while the activity
 * exists.
 */
package com.app.radiofm.jam.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.app.radiofm.jam.R;

public class DialogActivity extends Activity {
    ViewFlipper viewFlipper;
    Button closeBtn;
    public static final String EVENT_CLOSE = "com.app.radiofm.jam.EVENT_CLOSE";
    public static final String EVENT_ERROR = "com.app.radiofm.jam.EVENT_ERROR";
    DialogReceiver dialogReceiver;

     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        viewFlipper = findViewById(R.id.viewFlipper);
        closeBtn = findViewById(R.id.closeBtn);
        dialogReceiver = new DialogReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(EVENT_CLOSE);
        filter.addAction(EVENT_ERROR);
        registerReceiver(dialogReceiver,filter);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * The empty body ignores the back key, so only the close button or an EVENT_CLOSE broadcast
     * dismisses this screen.
     */
    @Override
    public void onBackPressed() {
    }
    @Override
    protected void onDestroy() {
        unregisterReceiver(dialogReceiver);
        super.onDestroy();
    }

    class DialogReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (EVENT_CLOSE.equals(intent.getAction())) {
                finish();
            }
            else if(EVENT_ERROR.equals(intent.getAction())){
                // Child index 1 is the second view inside the flipper from activity_dialog.
                viewFlipper.setDisplayedChild(1);
            }
        }
    }
}
