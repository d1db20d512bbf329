/*
 * Holds one offered app: id, package key, texts, version, size, reward and the icon and download
 * addresses. The JSON constructor fills every field from the service's object; afterwards only
 * name and description can change.
 */
package com.nd.dianjin.utility;

import org.json.JSONObject;

/**
 * 推荐应用信息，key 为应用的包名
 */
public class AppInfo {

	private int id;
	private String key;
	private String name;
	private String desc;
	private String version;
	private int size;
	private int money;
	private String moneyUnit;
	private String moneyName;
	private String iconUrl;
	private String downloadUrl;

	public AppInfo() {
	}

	/**
	 * 从推荐服务返回的应用数据构造
	 * @param json 服务返回的一个应用
	 */
	public AppInfo(JSONObject json) {
		// json must not be null; each key is read on its own, so a missing one gives 0 for ints
		// and "" for strings rather than an exception.
		id = json.optInt("id");
		key = json.optString("key");
		name = json.optString("name");
		desc = json.optString("desc");
		version = json.optString("version");
		size = json.optInt("size");
		money = json.optInt("money");
		moneyUnit = json.optString("moneyUnit");
		moneyName = json.optString("moneyName");
		// The null fallback makes a missing iconUrl null, unlike the other strings.
		iconUrl = json.optString("iconUrl", null);
		downloadUrl = json.optString("downloadUrl");
	}

	public int getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getVersion() {
		return version;
	}

	public int getSize() {
		return size;
	}

	public int getMoney() {
		return money;
	}

	public String getMoneyUnit() {
		return moneyUnit;
	}

	public String getMoneyName() {
		return moneyName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
