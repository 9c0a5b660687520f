// Stand-in for TedPermission 2, which no registry here serves: hands on to the host's runtime permissions.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class TedPermission {

    public static boolean isGranted(Context context, String... permissions) {
        return denied(context, permissions).isEmpty();
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private static List<String> denied(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static class Builder {
        private final Context context;
        private PermissionListener permissionListener;
        private String deniedMessage;
        private String[] permissions = new String[0];

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener permissionListener) {
            this.permissionListener = permissionListener;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * Asks the host for the permissions not yet granted, then reports what is granted now.
         */
        public void check() {
            List<String> denied = denied(context, permissions);
            // TedPermission requests from its own activity and calls back after the user answers;
            // this stub requests only when the context is an Activity and then rechecks at once,
            // so the listener runs before any answer.
            if (!denied.isEmpty() && context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, denied.toArray(new String[0]), 0);
                denied = denied(context, permissions);
            }
            if (denied.isEmpty()) {
                permissionListener.onPermissionGranted();
            } else {
                // TedPermission shows the denied message in a dialog; this stub shows a Toast.
                Toast.makeText(context, deniedMessage, Toast.LENGTH_LONG).show();
                permissionListener.onPermissionDenied(denied);
            }
        }
    }
}
