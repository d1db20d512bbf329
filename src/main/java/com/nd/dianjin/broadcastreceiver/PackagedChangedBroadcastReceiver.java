/*
 * Reacts to package broadcasts by looking for a launcher activity of the changed package. If the
 * package is among the offered apps, the dianjin download folder is cleared. If that app's id also
 * equals OfferAppAdapter.installed_App_Id, a monitoring request is sent, and its listener is
 * handed the prepared launch intent. Otherwise nothing is started here, and the return value only
 * reports whether a launchable offered match exists. onReceive takes the package name from the
 * intent data's scheme-specific part; for example, package:com.example.app gives com.example.app.
 */
package com.nd.dianjin.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.util.Log;

import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.r.R;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.webservice.DataModel;
import com.nd.dianjin.webservice.RequestHelper;
import com.nd.dianjin.webservice.ServiceRequest;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * 安装包动作广播监听器
 */
public class PackagedChangedBroadcastReceiver extends BroadcastReceiver {
	
	/**
	 * 删除存在sdcard上的文件
	 */
	public static void deleteFile() {
		// Runs only when external storage is mounted. Files directly inside the dianjin folder are
		// deleted; subfolders are not walked.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File path = new File(Environment.getExternalStorageDirectory()+"/dianjin");
			if(path.exists()){
				File[] files = path.listFiles();
				for(File file : files){
					file.delete();
				}
			}
		}
	}
	
	/**
	 * 运行应用程序
	 * @param context Context对象
	 * @param applicationPackageName 完整的包路径
	 * @return 应用程序是否运行成功
	 */
	public static boolean runApplication(Context context, String applicationPackageName) {
		
		try {
			
			PackageManager packageManager = context.getPackageManager();
			//查询所有已经安装的应用程序
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER); 
			// Lists every activity that appears in the launcher, so a package without a launcher
			// entry returns false.
			List<ResolveInfo> applications = packageManager.queryIntentActivities(intent, 0);
			
			for (Iterator<ResolveInfo> iterator = applications.iterator(); iterator.hasNext();) {
				
				ResolveInfo ri = iterator.next();
				if (applicationPackageName.equals(ri.activityInfo.applicationInfo.packageName)) {

					//启动该程序
					intent.setComponent(new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					Iterator<AppInfo> i = DataModel.appInfoList.iterator();
					AppInfo app;				
					
					while (i.hasNext()) {		
						app = i.next();
						// Here package names are compared ignoring case, while the launcher match
						// above is exact.
						if (app.getKey().equalsIgnoreCase(applicationPackageName)) {
							PackagedChangedBroadcastReceiver.deleteFile();
							if (app.getId() == OfferAppAdapter.installed_App_Id) {
								
								//监控安装行为
								ServiceRequest request = new ServiceRequest(context, applicationPackageName);
								request.setInstalledAppId(OfferAppAdapter.installed_App_Id);
								request.setEncryptionMethod((byte) 2);
								request.setAct((short) 3);
								new RequestHelper().conditionalMonitor(context, request, new LaunchAfterInstallListener(context, applicationPackageName, intent));
								// Returns false because starting the app is left to
								// LaunchAfterInstallListener, which holds the launch intent.
								return false;
							}
						}
					}
					return true;	
				}
			}
			return false;
		} catch (Exception e) {
			// Any failure is only logged and reported as false.
			Log.e(PackagedChangedBroadcastReceiver.class.getSimpleName(), 
					context.getString(R.string.dianjin_normal_autoopenfailure));
			return false;
		}
	}
	
	/**
	 * 应用程序安装包发生变化广播监听
	 * @param context Context对象
	 * @param intent Intent对象
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		//运行该应用
		runApplication(context, intent.getData().getSchemeSpecificPart());
	}

}
