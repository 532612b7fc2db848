// Stand-in for the update-app library: version info, the downloaded apk's place, and its install.
package com.vector.update_app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.vector.update_app.UpdateAppBean;

import java.io.File;

public class AppUpdateUtils {
    /** The request code of the install screen. */
    public static final int REQ_CODE_INSTALL_APP = 99;

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /** targetPath/newVersion/the apk's name from its address. */
    public static File getAppFile(UpdateAppBean updateAppBean) {
        // A null address counts as empty here and gives temp.apk, where the library calls
        // substring on it directly and throws.
        String url = updateAppBean.getApkFileUrl() == null ? "" : updateAppBean.getApkFileUrl();
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (!name.endsWith(".apk")) {
            name = "temp.apk";
        }
        return new File(updateAppBean.getTargetPath() + File.separator + updateAppBean.getNewVersion(), name);
    }

    public static boolean appIsDownloaded(UpdateAppBean updateAppBean) {
        // Only the file's presence is checked here, while the library also needs the bean's MD5 to
        // be set and to match the file's.
        return updateAppBean.getTargetPath() != null && getAppFile(updateAppBean).isFile();
    }

    /** Opens the system installer for the apk; the activity hears back with request code 99. */
    public static boolean installApp(Activity activity, File appFile) {
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", appFile);
        } catch (RuntimeException e) {
            // No FileProvider declared for this authority.
            uri = Uri.fromFile(appFile);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQ_CODE_INSTALL_APP);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
