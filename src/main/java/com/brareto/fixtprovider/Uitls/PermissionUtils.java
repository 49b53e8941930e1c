/*
 * Permission groups and a check for runtime permissions. Each array is passed whole to
 * hasPermissions, which answers true only when every entry in it is granted.
 */
package com.brareto.fixtprovider.Uitls;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionUtils {
    public static final String[] CALL_PHONE = {Manifest.permission.CALL_PHONE};

    public static final String[] GPS_PERMISSION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] IMAGE_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * True when the device's SDK is above the given one; callers pass LOLLIPOP_MR1 (22) to mean that runtime
     * permissions (API 23) apply.
     */
    public static boolean canMakeSmores(int version) {
        return Build.VERSION.SDK_INT > version;
    }

    /**
     * Returns false at the first permission that is not granted, and true for an empty list. With
     * GPS_PERMISSION, fine location granted but coarse denied gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
