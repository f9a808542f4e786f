// Stand-in for the Appodeal SDK's permission helper (the ad service is not served here).
package com.appodeal.ads.utils;

public class PermissionsHelper {
    public interface AppodealPermissionCallbacks {
        void writeExternalStorageResponse(int result);

        void accessCoarseLocationResponse(int result);
    }
}
