/*
 * Sends GET requests to the offer service on an AsyncTask and hands the parsed JSON to a
 * WebServiceListener on the main thread. conditionalMonitor builds the install-report query from a
 * ServiceRequest and sends it through get.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 推荐服务的请求：在后台线程访问服务，在主线程回调监听器
 */
public class RequestHelper {

	/**
	 * 推荐服务地址
	 */
	static final String SERVICE_URL = "http://service.dianjin.example/offer";

	/**
	 * 向服务报告应用安装
	 * @param context Context对象
	 * @param request 监控请求
	 * @param listener 服务应答后回调，结果为服务的应答
	 */
	public void conditionalMonitor(Context context, ServiceRequest request, WebServiceListener<JSONObject> listener) {
		get(SERVICE_URL + "/monitor?act=" + request.act + "&appId=" + request.installedAppId
				+ "&package=" + request.packageName + "&host=" + request.hostPackageName + "&encryption="
				+ request.encryptionMethod, listener);
	}

	/**
	 * 取得服务的JSON应答；网络失败时以-1回调，否则以应答中的code回调
	 */
	static void get(final String url, final WebServiceListener<JSONObject> listener) {
		new AsyncTask<String, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(String... args) {
				try {
					InputStream in = new URL(url).openStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// The whole body is gathered in 8 KB chunks before it is decoded as UTF-8, so
					// a multibyte character split across chunks still decodes whole.
					byte[] b = new byte[8192];
					int k;
					while ((k = in.read(b)) != -1) {
						out.write(b, 0, k);
					}
					in.close();
					return new JSONObject(out.toString("UTF-8"));
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONObject json) {
				// A reply without a code key counts as 0, success, since optInt gives 0.
				listener.onResponse(json == null ? -1 : json.optInt("code"), json);
			}
		}.execute();
	}
}
