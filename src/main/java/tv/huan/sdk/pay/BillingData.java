/*
 * Holds the fields of one billing request as strings. Every field starts as the empty string, so
 * an unset field reads as empty rather than null. Setters store values as given, except the date,
 * which is formatted first. requestType is fixed, and several protected fields have no setter
 * here, so they stay empty unless subclasses or same-package code assign them.
 */
package tv.huan.sdk.pay;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BillingData {
	protected final String requestType = "1";
	protected String appSerialNo = "";
	protected String productName = "";
	protected String productCount = "";
	protected String productDescribe = "";
	protected String productPrice = "";
	protected String orderType = "";
	protected String paymentType = "";
	protected String date = "";
	protected String productDetailURL = "";
	protected String noticeUrl = "";
	protected String noticeType = "";
	protected String extension = "";
	protected String errBackURL = "";
	protected String backURL = "";
	protected String appPayKey = "";
	protected String huanID = "";
	protected String token = "";
	protected String termUnitNo = "";
	protected String termUnitParam = "";
	public void setAppSerialNo(String appSerialNo){
		this.appSerialNo = appSerialNo;
	}
	
	public void setProductName(String productName){
		this.productName = productName;
	}
	
	public void setProductCount(String productCount){
		this.productCount = productCount;
	}
	
	public void setProductDescribe(String productDescribe){
		this.productDescribe = productDescribe;
	}
	
	public void setProductPrice(String productPrice){
		this.productPrice = productPrice;
	}
	
	public void setOrderType(String orderType){
		this.orderType = orderType;
	}
	
	public void setPaymentType(String paymentType){
		this.paymentType = paymentType;
	}
	
	/**
	 * Formats as a four-digit year, then two digits each for month, day, 24-hour hour, minute and
	 * second (14 characters in all), in the JVM's default time zone.
	 */
	public void setDate(Date date){
		this.date = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}
	
	public void setProductDetailURL(String productDetailURL){
		this.productDetailURL = productDetailURL;
	}
	
	public void setNoticeUrl(String noticeUrl){
		this.noticeUrl = noticeUrl;
	}
	
	public void setExtension(String extension){
		this.extension = extension;
	}
	
	public String getNoticeType(){
		return noticeType;
	}
	
	/**
	 * This is the only code here that changes noticeType, which getNoticeType returns; until this
	 * is called it stays empty.
	 */
	@Deprecated
	public void setNoticeTypeByHttp(){
		noticeType = "http";
	}
}
