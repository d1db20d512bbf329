/*
 * Exercises the pay client's billing query, account lookup, recharge launch, and its XML and date
 * handling. A fresh StandInServer starts before each test and stops after it. The network tests
 * also stop it partway through, to check what the client returns once its requests fail. The
 * recharge test runs first with no browser and then with one, reading the toast and then the
 * started intent. The last test needs no server.
 */
package tv.huan.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.Date;
import java.util.GregorianCalendar;

import standin.StandInServer;
import tv.huan.org.framework.httpCall.security.signature.Signature;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private StandInServer standIn;

	@Before
	public void start() throws Exception {
		standIn = StandInServer.start();
	}

	@After
	public void stop() {
		standIn.stop();
	}

	@Test
	public void billingStateIsUnpaidThenPaidAndFailsWithoutTheService() {
		// An order counts as unpaid ("0") until markPaid is called for its serial number, and as
		// paid ("1") after that.
		assertEquals(StandInServer.UNPAID, QueryBillingState.getBillingState("order-1", "key", QueryBillingState.GETBILLINGSTATE_BYHTTP));
		standIn.markPaid("order-1");
		assertEquals(StandInServer.PAID, QueryBillingState.getBillingState("order-1", "key", QueryBillingState.GETBILLINGSTATE_BYHTTP));
		standIn.stop();
		// With the server stopped the request fails, and the test expects the client to return
		// "9999" in that case.
		assertEquals("9999", QueryBillingState.getBillingState("order-1", "key", QueryBillingState.GETBILLINGSTATE_BYHTTP));
	}

	@Test
	public void accountOfTheDefaultHuanIdAndNullWithoutTheService() {
		Application app = RuntimeEnvironment.getApplication();
		// The stub sign-in gives only null values, so the client queries its default huanID. The
		// server answers with account data only for that id.
		UserAccountInfo info = UserAccount.getUserAccountInfo(app, UserAccount.GETUSERINFO_BYHTTP);
		assertEquals(StandInServer.HUAN_ID, info.getHuanID());
		assertEquals(StandInServer.BALANCE, info.getAccountBalance());
		assertEquals(StandInServer.RMB_TO_HUAN, info.getRmbToHuan());
		standIn.stop();
		assertNull(UserAccount.getUserAccountInfo(app, UserAccount.GETUSERINFO_BYHTTP));
	}

	@Test
	public void rechargeOpensTheSignedAddressInABrowserElseToasts() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// With checkActivities(true), Robolectric throws ActivityNotFoundException when no
		// activity matches an intent. That makes the first recharge call fail and show the toast.
		shadowOf(app).checkActivities(true);
		Recharge.getInstance(app).HuanTVRecharge("1", "key");
		// Runs any tasks still queued on the main looper before the latest toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请先安装浏览器", ShadowToast.getTextOfLatestToast());

		// A browser activity that accepts VIEW/DEFAULT intents for http lets the second call start
		// an activity instead of showing a toast.
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		view.addCategory(Intent.CATEGORY_DEFAULT);
		view.addDataScheme("http");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, view);
		Recharge.getInstance(app).HuanTVRecharge("1", "key");
		Uri address = shadowOf(app).getNextStartedActivity().getData();
		assertEquals("203.0.113.40", address.getHost());
		assertEquals("TV581001123456780", address.getQueryParameter("huanID"));
		// The expected signature is computed with the stub's SHA-256 signer over the parameters in
		// this exact order. Any change to a value or to the order changes the hash.
		assertEquals(Signature.getInstance().sign("requestType=1&appPayKey=key&huanID=TV581001123456780&token=123456789"
				+ "&termUnitNo=123456780&termUnitParam=TCL-CN-MT36-E5390A-3D&paymentType=1"), address.getQueryParameter("sign"));
	}

	@Test
	public void payInitAndOrderData() throws Exception {
		PayInitData init = XMLFactory.getInstance().parsePayInit(
				new InputSource(new StringReader("<response><tokenId>t-1</tokenId><errorInfo>none</errorInfo></response>")));
		assertEquals("t-1", init.token_id);
		assertEquals("none", init.error_info);

		BillingData order = new BillingData();
		// Calendar months count from zero, so month 11 becomes "12" in the expected text. Hours,
		// minutes and seconds are each padded to two digits (08, 05, 09).
		order.setDate(new GregorianCalendar(2026, 11, 15, 8, 5, 9).getTime());
		assertEquals("20261215080509", order.date);
	}
}
