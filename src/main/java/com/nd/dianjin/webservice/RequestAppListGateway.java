/*
 * Requests a page of offers through RequestHelper.get, appends new entries in order to the shared
 * list and passes the service's total to the listener.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.utility.AppInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐应用列表的请求
 */
public class RequestAppListGateway {

	/**
	 * 从服务取得从start起的count个应用，追加到DataModel.appInfoList
	 * @param listener 成功时结果为服务上的应用总数
	 */
	public static void getAppList(Context context, final int start, int count, final WebServiceListener<Integer> listener) {
		RequestHelper.get(RequestHelper.SERVICE_URL + "/applist?start=" + start + "&count=" + count,
				new WebServiceListener<JSONObject>() {
					@Override
					public void onResponse(int code, JSONObject json) {
						if (code != 0) {
							// On failure the listener gets the code and a null total.
							listener.onResponse(code, null);
							return;
						}
						JSONArray apps = json.optJSONArray("apps");
						// An entry is added only where it lands at the list's end: with 10 held, a
						// ten-entry page from 0 adds nothing, and a page of 2 from 10 adds
						// positions 10 and 11.
						for (int i = 0; apps != null && i < apps.length(); i++) {
							// 已经取到的位置不重复追加
							if (start + i == DataModel.appInfoList.size()) {
								DataModel.appInfoList.add(new AppInfo(apps.optJSONObject(i)));
							}
						}
						listener.onResponse(code, json.optInt("total"));
					}
				});
	}
}
