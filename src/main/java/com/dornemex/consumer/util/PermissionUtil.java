package com.dornemex.consumer.util;

import android.content.pm.PackageManager;

/**
 * Used only through static methods, so it is never instantiated.
 */
public abstract class PermissionUtil {

    /**
     * Helper function to verify request permission result for {@link Fragment} or {@link android.app.Activity}.
     *
     * <p>
     * Example:
     * <code>
     *      <p> {@link Activity#onRequestPermissionsResult(int, String[], int[])}
     *      @Override
     *      public void onRequestPermissionsResult(int requestCode,
     *                                            String permissions[], int[] grantResults) {
     *          switch (requestCode) {
     *              case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
     *                  // If request is cancelled, the result arrays are empty.
     *                  if (PermissionUtil.verifyPermissions(grantResults)) {
     *
     *                      // Permission was granted.
     *                      ...
     *                      // do something
     *                      ...
     *
     *                  } else {
     *
     *                      // Permission denied, Disable the
     *                      // functionality that depends on this permission.
     *                      // if provide message bar to let user know permission denied,
     *                      // Please check if Activity is not finishing via Activity#isFinishing()
     *                  }
     *                  return;
     *             }
     *
     *             // other 'case' lines to check for other
     *             // permissions this app might request.
     *         }
     *     }
     * </code>
     *
     * @param grantResults input result code
     * @return if all permissions are granted return <tt>true</tt>, otherwise return <tt>false</tt>
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            // An empty array means the request was interrupted, so it is treated as denied, not as
            // "nothing to deny".
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            // A single denied permission makes the whole request fail.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
