/*
 * Checks for write access to external storage and, when it is missing, asks for it in the same
 * call.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The storage permission that picking, taking and saving files need.
 */
public class PermissionUtils {
    /**
     * Callers compare this with the code passed to onRequestPermissionsResult, to know the answer
     * is for storage.
     */
    public static final int REQUEST_CODE = 100;

    /**
     * True when the permission is held. Otherwise it is requested with REQUEST_CODE, the answer
     * reaches the activity's onRequestPermissionsResult, and false comes back.
     */
    public static boolean checkPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The context must be an Activity, because the request is made through it. The answer
        // arrives later, so false here means only "not granted yet".
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        return false;
    }
}
