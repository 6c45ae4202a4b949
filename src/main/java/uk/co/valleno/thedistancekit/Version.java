/*
 * Static helpers that read the running app's version name and check the device's Android API
 * level.
 */
package uk.co.valleno.thedistancekit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Version {
    private Version() {
    }

    /**
     * The versionName of the running app.
     */
    public static String getAppVersion(Context context) {
        try {
            // Flags 0 asks for no extra package details; only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Turns the checked NameNotFoundException into an unchecked one, so callers need not
            // handle it.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isLollipop() {
        // LOLLIPOP is API level 21, so this is true on 21 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
