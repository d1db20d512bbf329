// Stand-in for the sign-in service's account data (outside code): the signed-in account, here none.
package tv.huan.sdk.auth;

public class UserAuth {
	private String huanId;
	private String huanToken;
	private String deviceNum;
	private String devModel;

	public String getHuanId() {
		return huanId;
	}

	public String getHuanToken() {
		return huanToken;
	}

	public String getDeviceNum() {
		return deviceNum;
	}

	public String getDevModel() {
		return devModel;
	}
}
