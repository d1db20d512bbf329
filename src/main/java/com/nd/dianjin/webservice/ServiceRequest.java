/*
 * Carries the fields of an install report, read directly by RequestHelper.conditionalMonitor; the
 * host package comes from the context.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

/**
 * 发往推荐服务的监控请求
 */
public class ServiceRequest {

	/**
	 * 推荐应用的宿主应用
	 */
	String hostPackageName;
	String packageName;
	/**
	 * installedAppId, encryptionMethod and act stay 0 until set, and are sent as decimal numbers.
	 */
	int installedAppId;
	byte encryptionMethod;
	short act;

	public ServiceRequest(Context context, String packageName) {
		this.hostPackageName = context.getPackageName();
		this.packageName = packageName;
	}

	public void setInstalledAppId(int installedAppId) {
		this.installedAppId = installedAppId;
	}

	public void setEncryptionMethod(byte encryptionMethod) {
		this.encryptionMethod = encryptionMethod;
	}

	public void setAct(short act) {
		this.act = act;
	}
}
