/*
 * Positive button of the install confirmation: records the app's id in the adapter's static
 * installed_App_Id, then starts an AppDownloader task, named after the app, on its download URL.
 */
package com.nd.dianjin.activity;

import android.content.DialogInterface;

import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;

/**
 * 安装确认监听器：记下即将安装的应用并下载
 */
final class InstallConfirmListener implements DialogInterface.OnClickListener {

	private OfferAppAdapter adapter;
	private AppInfo app;

	InstallConfirmListener(OfferAppAdapter adapter, AppInfo app) {
		this.adapter = adapter;
		this.app = app;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		OfferAppAdapter.installed_App_Id = app.getId();
		new AppDownloader(adapter.context, app.getName()).execute(app.getDownloadUrl());
	}
}
