/*
 * Queries a billing order's state over HTTP. It builds a GET address from the serial number and
 * key, fetches it as XML through HuanTools, and hands it to the shared XMLFactory, returning the
 * text of the queryCode element.
 */
package tv.huan.sdk.pay;

import org.xml.sax.InputSource;

public class QueryBillingState {
	/**
	 * get billing state by http
	 */
	public static final int GETBILLINGSTATE_BYHTTP = 0;
	
	/**
	 * get billing state by ws
	 */
	@Deprecated
	public static final int GETBILLINGSTATE_BYWS = 1;
	
	private static String URL_HTTP = "http://payment.example/tvPay/queryPayOrderAction.action";
	
	/**
	 * query billing state
	 */
	public static String getBillingState(String appSerialNo, String appPayKey, int type){
		// Returned unchanged when the fetch gives null or parsing throws; a parsed response
		// without a queryCode element gives the empty string instead.
		String res = "9999";
		
		setTest(null);
		String url = URL_HTTP+"?appSerialNo="+appSerialNo+"&appPayKey="+appPayKey;
		InputSource is = HuanTools.getXMLStream(url);
		
		if (is!=null) {
			XMLFactory xml = XMLFactory.getInstance();
			try {
				res = xml.parseBillingState(is);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return res;
	}
	
	private static void setTest(String testURL){
		URL_HTTP = "http://203.0.113.40:8080/tvPay/queryPayOrderAction.action";
		if (testURL != null) {
			URL_HTTP = testURL;
		}
	}
}
