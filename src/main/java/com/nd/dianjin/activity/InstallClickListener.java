/*
 * Ties one row's install button to its AppInfo; a click hands that app to the adapter's dialog
 * method, which asks for confirmation.
 */
package com.nd.dianjin.activity;

import android.view.View;

import com.nd.dianjin.utility.AppInfo;

/**
 * 安装按钮监听器：显示安装确认对话框
 */
final class InstallClickListener implements View.OnClickListener {

	private OfferAppAdapter adapter;
	private AppInfo app;

	InstallClickListener(OfferAppAdapter adapter, AppInfo app) {
		this.adapter = adapter;
		this.app = app;
	}

	@Override
	public final void onClick(View v) {
		adapter.dialog(app);
	}
}
