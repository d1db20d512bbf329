/*
 * Read-only view of a balance response; the id is fixed at construction, and the two amounts are
 * set by same-package parsing code and stay null if absent.
 */
package tv.huan.sdk.pay;

public class UserAccountInfo {
	private String huanID;
	private String accountBalance;
	private String rmbToHuan;
	
	protected UserAccountInfo(String huanID){
		this.huanID = huanID;
	}
	
	public String getHuanID(){
		return huanID;
	}
	
	public String getAccountBalance(){
		return accountBalance;
	}
	
	public String getRmbToHuan(){
		return rmbToHuan;
	}
	
	protected void setAccountBalance(String accountBalance){
		this.accountBalance = accountBalance;
	}
	
	protected void setRmbToHuan(String rmbToHuan){
		this.rmbToHuan = rmbToHuan;
	}
}
