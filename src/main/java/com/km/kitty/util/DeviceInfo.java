/*
 * Reports device details for the app: a make-and-model string from Build, the telephony device id,
 * and a user agent built from the WebView default.
 */
package com.km.kitty.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

public class DeviceInfo {

    /**
     * Gives "Manufacturer: M,Brand: B,Model: X", with a comma and no space between fields.
     */
    public static String getDeviceInfoString(){
        StringBuilder sb = new StringBuilder();
        sb.append("Manufacturer: ");
        sb.append(Build.MANUFACTURER);
        sb.append(",Brand: ");
        sb.append(Build.BRAND);
        sb.append(",Model: ");
        sb.append(Build.MODEL);
        String deviceInfo = sb.toString();
        sb.delete(0, sb.length());
        return deviceInfo;
    }
    
    /**
     * Returns null when the telephony call throws SecurityException, such as when the
     * READ_PHONE_STATE permission is missing.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        if (TextUtils.isEmpty(deviceId)) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            try {
                return tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        
        return null;
    }
    
    /**
     * The WebView's default user agent with the app and its version added: "... kitty/1.0".
     */
    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context) + " kitty/" + PackageUtil.getVersionName(context);
    }
}
