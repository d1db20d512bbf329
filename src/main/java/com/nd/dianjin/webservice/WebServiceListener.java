package com.nd.dianjin.webservice;

/**
 * 推荐服务请求的结果监听器，在主线程回调
 * @param <T> 结果类型
 */
public abstract class WebServiceListener<T> {

	/**
	 * @param code 0 成功，-1 网络失败，其他为服务返回的错误码
	 * @param result 请求结果
	 */
	public abstract void onResponse(int code, T result);
}
