/*
 * Static helpers for the app's own PackageInfo, build fields, network interfaces and the telephony
 * device id. The package, network and telephony lookups catch failures and return "", 0 or false
 * instead of throwing.
 */
package com.sydavan.qicaitaoke.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * App version and device details. A null context (no activity alive) gives "" or 0.
 */
public class AppUtils {

    /**
     * Shared lookup for version name and code. A null context or any lookup failure gives null,
     * which the callers turn into "" or 0.
     */
    private static PackageInfo packageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVerName(Context context) {
        PackageInfo info = packageInfo(context);
        // versionName can be null when the manifest sets none, so it is checked as well.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only the exception tells whether the package exists; flags 0 asks for no extra data.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * First IPv4 address that is not a loopback, or "".
     */
    public static String getHostIP() {
        try {
            // getNetworkInterfaces can return null when the device has no interfaces, hence the
            // null check.
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis != null && nis.hasMoreElements()) {
                Enumeration<InetAddress> addresses = nis.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // The first non-loopback IPv4 address found is returned. IPv6 addresses are
                    // skipped, so a device with only IPv6 addresses gets "".
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure is only logged and falls through to "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Device id, or "" when the phone permission is missing or there is no telephony.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // tm is null when there is no telephony service. getDeviceId may return null, or throw
            // without the phone permission, and each of these cases gives "".
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
