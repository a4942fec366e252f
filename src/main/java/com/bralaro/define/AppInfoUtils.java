/*
 * Queries the device's package manager for installed applications: one method returns them sorted
 * by display label, another turns that sorted list into a JSON array of package names, and a third
 * checks whether a single package name is known.
 */
package com.bralaro.define;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class AppInfoUtils {
	/**
	 * 获取手机上安装的apk
	 */
	public static List getInstalledApps(Context context) {
		PackageManager pm = context.getPackageManager();
		// The GET_UNINSTALLED_PACKAGES flag also includes apps that were uninstalled but kept
		// their data.
		List packages = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		// Because of this sort, the JSON array built below lists package names in label order, not
		// package-name order.
		Collections.sort(packages, new ApplicationInfo.DisplayNameComparator(pm));

		return packages;
	}
	
	/**
	 * 获取安装的App包名
	 * @param context
	 * @return JSONArray
	 */
	public static JSONArray getInstalledPackageNames(Context context){
		List<ApplicationInfo> packages = getInstalledApps(context) ;
		JSONArray packageJson = new JSONArray();
		
		for(ApplicationInfo app : packages) {
			packageJson.put(app.packageName + "");
		}
		return packageJson;
	}
	
	/**
	 * 判断是否安装了某个app的包名
	 * @param context
	 * @param packageName
	 * @return boolean
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		if(context == null || packageName == null) return false;
		
		try {
			// The returned info is ignored; only whether the lookup throws matters, and any
			// exception, such as NameNotFoundException for an absent package, counts as not
			// installed.
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
		} catch (Exception e) {
			return false;
		}
		
		return true;
	}
}
