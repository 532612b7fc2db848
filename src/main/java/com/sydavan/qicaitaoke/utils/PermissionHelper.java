/*
 * Checks and requests runtime permissions for the one Activity given at construction. Both methods
 * act only on API 23 and above; below that the check reports granted and the request does nothing.
 */
package com.sydavan.qicaitaoke.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

/**
 * 权限验证的帮助类。权限要求列表的验证和权限的请求。 
 */
public class PermissionHelper {

	Activity activity;

	public PermissionHelper(Activity activity) {
		this.activity = activity;
	}

	public boolean checkPermissionAllGranted(String[] permissions) {
		if (Build.VERSION.SDK_INT >= 23) {
			// Returns false at the first permission not granted; an empty array gives true.
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}

			return true;
		} else {
			// in android 5.1 or below the permissions are granted in the installation process.
			return true;
		}
	}

	/**
	 * android6.0+ 才调用的函数
	 */
	public void requestPermissionAllGranted(String[] permissions, int requestInt) {
		if (Build.VERSION.SDK_INT >= 23) {
			ActivityCompat.requestPermissions(activity, permissions, requestInt);
		}
	}
}
