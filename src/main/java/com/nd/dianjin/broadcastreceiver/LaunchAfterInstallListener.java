/*
 * Callback for the install report that starts the given launch Intent whatever code arrives,
 * including -1 for a network failure, so the app opens even when reporting fails.
 */
package com.nd.dianjin.broadcastreceiver;

import android.content.Context;
import android.content.Intent;

import com.nd.dianjin.webservice.WebServiceListener;

import org.json.JSONObject;

/**
 * 安装报告得到应答后启动刚安装的应用
 */
final class LaunchAfterInstallListener extends WebServiceListener<JSONObject> {

	private Context context;
	private Intent launchIntent;

	LaunchAfterInstallListener(Context context, String packageName, Intent launchIntent) {
		this.context = context;
		this.launchIntent = launchIntent;
	}

	@Override
	public final void onResponse(int code, JSONObject result) {
		context.startActivity(launchIntent);
	}
}
