/*
 * Fetches the balance of the device's user over HTTP. It resolves huanID through HuanUserAuth and
 * sends it as the only query parameter. The XML reply is parsed through the shared XMLFactory into
 * a UserAccountInfo. Returns null when nothing is fetched, when parsing throws, or when the
 * response has no huanID element.
 */
package tv.huan.sdk.pay;

import android.content.Context;

import org.xml.sax.InputSource;

import tv.huan.sdk.auth.HuanUserAuth;
import tv.huan.sdk.auth.UserAuth;

/**
 * 用户账户
 */
public class UserAccount {
	/**
	 * get user account info by http
	 */
	public static final int GETUSERINFO_BYHTTP = 0;
	
	/**
	 * get user account info by ws
	 */
	@Deprecated
	public static final int GETUSERINFO_BYWS = 1;
	
	private static String huanID = null;
	private static String URL_HTTP = "http://payment.example/tvPay/queryAccountBalanceAction.action";
	
	/**
	 * 获取用户账户信息
	 */
	public static UserAccountInfo getUserAccountInfo(Context context, int type){
		UserAccountInfo uai = null;
		
		setTest(context,null);
		UserAuth userAuth = HuanUserAuth.getdevicesinfo(context,null);
		if(huanID==null)
			huanID = userAuth.getHuanId();
		String url = URL_HTTP+"?huanID="+huanID;
		InputSource is = HuanTools.getXMLStream(url);
		
		if (is!=null) {
			XMLFactory xml = XMLFactory.getInstance();
			try {
				uai = xml.parseUserAccount(is);
			} catch (Exception e) {
				e.printStackTrace();
				uai = null;
			}
		}
		return uai;
	}
	
	private static void setTest(Context context, String testURL){
		URL_HTTP = "http://203.0.113.40:8080/tvPay/queryAccountBalanceAction.action";
		if (testURL!=null) {
			URL_HTTP = testURL;
		}
		
		UserAuth userAuth = HuanUserAuth.getdevicesinfo(context,null);
		// The id is read again on every query, so a change of user on the device is seen on the
		// next call.
		huanID = userAuth.getHuanId();
		
		if (huanID==null || huanID=="") {
			huanID = "TV581001123456780";
		}
	}
}
