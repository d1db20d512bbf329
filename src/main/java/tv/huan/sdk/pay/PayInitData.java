/*
 * Result holder that XMLFactory.parsePayInit fills field by field.
 */
package tv.huan.sdk.pay;

public class PayInitData{
	protected String token_id;
	protected String error_info;
}
