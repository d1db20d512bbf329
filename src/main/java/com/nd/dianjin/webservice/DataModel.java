/*
 * One static list for the whole process, so offers loaded for one screen are there for the next.
 */
package com.nd.dianjin.webservice;

import com.nd.dianjin.utility.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 从推荐服务取到的应用列表，按服务返回的顺序
 */
public class DataModel {

	public static List<AppInfo> appInfoList = new ArrayList<AppInfo>();
}
