/*
 * Checks runtime permissions through the support library. It asks the system only for those in
 * PERMISSIONS that are not yet granted, under request code 1001. The result goes to the activity's
 * permission-result callback, where REQUEST_CODE lets it be matched.
 */
package com.ixrodex.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限检查与申请
 */
public class PermissionHelper {
	public static final int REQUEST_CODE = 1001;
	// SDK需要在运行时申请的权限（读取图片用于上传头像）
	private static final String[] PERMISSIONS = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
	};

	public static boolean hasPermission(Activity activity, String permission) {
		// Any result other than PERMISSION_GRANTED counts as missing.
		return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 申请尚未授予的权限，结果由系统回调给游戏的Activity
	 */
	public static void requestPermissions(Activity activity) {
		List<String> missing = new ArrayList<String>();
		for (String permission : PERMISSIONS) {
			if (!hasPermission(activity, permission)) {
				missing.add(permission);
			}
		}
		// When everything is granted, no request is made, so no prompt appears and no result
		// callback follows.
		if (!missing.isEmpty()) {
			// Example: with only READ_EXTERNAL_STORAGE missing, the array holds that one name.
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
		}
	}
}
