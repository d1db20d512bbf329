/*
 * Tells whether a package is installed, using a static list of installed package names that is
 * read from PackageManager on first use and kept until packageList is set back to null.
 */
package com.nd.dianjin.utility;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已安装应用管理
 */
public class AppManager {

	/**
	 * 已安装应用的包名缓存，置为null后下次查询时重新读取
	 */
	public static List<String> packageList;

	/**
	 * @param context Context对象
	 * @param packageName 应用包名
	 * @return 应用是否已经安装
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		if (packageList == null) {
			List<String> list = new ArrayList<String>();
			for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
				list.add(info.packageName);
			}
			packageList = list;
		}
		return packageList.contains(packageName);
	}
}
