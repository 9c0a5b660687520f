// Stand-in for TedPermission 2, which no registry here serves: hands on to the host's runtime permissions.
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
