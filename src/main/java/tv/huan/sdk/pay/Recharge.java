/*
 * Opens a recharge page in a browser for the device's current user. A lazily created singleton
 * reads the user's id, token, device number and model once from HuanUserAuth. HuanTVRecharge then
 * builds a signed, URL-encoded address and tries startTCLBrowser, falling back to startBrowser. If
 * both throw, it posts a message so the Handler shows a toast.
 */
package tv.huan.sdk.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tv.huan.org.framework.httpCall.security.signature.Signature;
import tv.huan.sdk.auth.HuanUserAuth;
import tv.huan.sdk.auth.UserAuth;

public class Recharge {
	private static final String TAG = "Recharge-->";
	private static Recharge mRecharge = null;
	private static String URL;
	
	private Context mContext;

	private final String requestType = "1";
	private String huanID = "";
	private String token = "";
	private String termUnitNo = "";
	private String termUnitParam = "";
	
	private Recharge(Context context){
		URL = "http://payment.example/tvPay/rechargeAction.action";
  		mContext = context;  
		UserAuth userAuth = HuanUserAuth.getdevicesinfo(mContext,null);
		huanID = userAuth.getHuanId();
		token = userAuth.getHuanToken();
		termUnitNo = userAuth.getDeviceNum();
		termUnitParam = userAuth.getDevModel();
	}
	
	/**
	 * The Context from the first call is kept for the singleton's lifetime; later calls ignore
	 * their argument.
	 */
	public static Recharge getInstance(Context context){
		if(mRecharge == null){
			mRecharge = new Recharge(context);
			mRecharge.setTest(null);
		}
		return mRecharge;
	}
	

	private String toastString = null;
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the instance, which
	 * must have one; the toast is shown on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			showToast();
		}
	};
	
	public void HuanTVRecharge(String paymentType, String appPayKey){
		String url = getURL(paymentType,appPayKey);
		try {
			HuanTools.startTCLBrowser(mContext,url);
		} catch (Exception e) {
			try {
				HuanTools.startBrowser(mContext,url);
			} catch (Exception e1) {
				// The text travels in the shared field, not in the message, and showToast reads it
				// when the message is handled.
				toastString = "请先安装浏览器";
				handler.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * Values are URL-encoded as UTF-8, while the sign covers the raw values from getSign, so both
	 * methods must keep the same fields in the same order.
	 */
	private String getURL(String paymentType, String appPayKey){
		String sign = getSign(paymentType,appPayKey);
		StringBuffer sb = new StringBuffer();
		sb.append(URL);
		sb.append("?");
		try {
			sb.append("requestType="+URLEncoder.encode(requestType, "UTF-8"));
			sb.append("&appPayKey="+URLEncoder.encode(appPayKey, "UTF-8"));
			sb.append("&huanID="+URLEncoder.encode(huanID, "UTF-8"));
			sb.append("&token="+URLEncoder.encode(token, "UTF-8"));
			sb.append("&termUnitNo="+URLEncoder.encode(termUnitNo, "UTF-8"));
			sb.append("&termUnitParam="+URLEncoder.encode(termUnitParam, "UTF-8"));
			sb.append("&paymentType="+URLEncoder.encode(paymentType, "UTF-8"));
			sb.append("&backURL="+URLEncoder.encode("", "UTF-8"));
			sb.append("&errBackURL="+URLEncoder.encode("", "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("&sign="+sign);
		String url = sb.toString().trim();
		// only the base address is logged; the query holds the token and signature
		Log.i(TAG, URL);
		return url;
	}
	
	/**
	 * Joins only non-empty values as name=value pairs with '&'; with an empty token, for example,
	 * no token pair appears. requestType is the constant "1", so the string never starts with '&'.
	 * If signing throws, the empty sign is still appended to the address.
	 */
	private String getSign(String paymentType, String appPayKey){
		String sign = "";
		StringBuffer sb = new StringBuffer();
		if(requestType != null && !requestType.equals(""))
			sb.append("requestType="+requestType);
		if(appPayKey != null && !appPayKey.equals(""))
			sb.append("&appPayKey="+appPayKey);
		if(huanID != null && !huanID.equals(""))
			sb.append("&huanID="+huanID);
		if(token != null && !token.equals(""))
			sb.append("&token="+token);
		if(termUnitNo != null && !termUnitNo.equals(""))
			sb.append("&termUnitNo="+termUnitNo);
		if(termUnitParam != null && !termUnitParam.equals(""))
			sb.append("&termUnitParam="+termUnitParam);
		if(paymentType != null && !paymentType.equals(""))
			sb.append("&paymentType="+paymentType);
		try {
			sign = Signature.getInstance().sign(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}
	
	private void setTest(String testURL){
		URL = "http://203.0.113.40:8080/tvPay/rechargeAction.action";
		if(huanID == null || huanID == "")
			huanID = "TV581001123456780";
		if(termUnitNo == null || termUnitNo == "")
			termUnitNo = "123456780";
		if(termUnitParam == null || termUnitParam == "")
			termUnitParam = "TCL-CN-MT36-E5390A-3D";
		if(token == null || token == "")
			token = "123456789";
		if(testURL != null)
			URL = testURL;
	}

	/**
	 * Clears the text after showing it, so a later message without new text shows nothing.
	 */
	private void showToast(){
		if(toastString!=null)
			Toast.makeText(mContext, toastString, Toast.LENGTH_SHORT).show();
		toastString = null;
	}
}
