/*
 * Stateless static helpers that take what they need as arguments and keep nothing between calls.
 * The package lookups turn any failure into false or an empty string, so callers never catch. The
 * two flag methods read only Build fields, the telephony service and fixed file paths.
 */
package com.galretra.discounts.deals.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers: installed-package checks and install dates, dp to px, hiding the soft keyboard,
 * and the two device flags that the version check sends as "age" and "gender".
 */
public class DateFormatter {
    /**
     * True when the package manager knows the package. A null or unknown name gives false.
     */
    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            // Flags 0 asks for no extra details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The package's first install time in the given pattern, for example "2020-03-05" for
     * "yyyy-MM-dd". A package that is not installed gives "".
     */
    public static String getInstallDate(String packageName, String pattern, Context context) {
        try {
            long installTime = context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
            // SimpleDateFormat uses the default locale and time zone; an invalid pattern throws
            // IllegalArgumentException, which also gives "".
            return new SimpleDateFormat(pattern).format(new Date(installTime));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Does nothing when no view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        // Without a focused view there is no window token to pass.
        if (focused != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * The "age" flag: true on an emulator (generic build or the emulator's "Android" network).
     */
    public static boolean getAgeFlag(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts as an empty operator name, which never matches.
        String operator = telephony == null ? "" : telephony.getNetworkOperatorName();
        // Any one check is enough; a build whose fingerprint starts with generic returns true
        // whatever its operator name.
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || "Android".equalsIgnoreCase(operator);
    }

    /**
     * The "gender" flag: true on a rooted device (test-keys build or an su binary).
     */
    public static boolean getGenderFlag() {
        // Build.TAGS may be null, so it is tested before contains.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
            return true;
        // A file named su at any of these three paths returns true; the first match ends the loop.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists())
                return true;
        }
        return false;
    }
}
