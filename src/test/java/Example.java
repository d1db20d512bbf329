/*
 * Drives the whole SDK under Robolectric against a StandInServer started for the run and stopped
 * in finally. The banner and the list are waited on through await because their data comes over
 * the network, while the goods row and the pay calls are read right away.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.nd.commplatform.widget.goods.NdGoodsListItem;
import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.r.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import tv.huan.sdk.pay.QueryBillingState;
import tv.huan.sdk.pay.Recharge;
import tv.huan.sdk.pay.UserAccount;
import tv.huan.sdk.pay.UserAccountInfo;

/**
 * The host's part, run by the README's start command: the stand-in server, a screen with the
 * banner and a goods row, the offer list, and the three pay calls. It prints what each gives.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	/** Lets the main thread run, and its clock pass, until the condition holds or ten seconds go by. */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		// The deadline is wall-clock time. Each turn sleeps 50 ms so work on other threads can
		// progress, then idleFor runs the main looper's pending messages and moves its clock 500
		// ms so delayed posts come due. If the condition never holds, it returns without error
		// after about ten seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	@Test
	public void run() throws Exception {
		StandInServer standIn = StandInServer.start();
		try {
			Activity host = Robolectric.buildActivity(Activity.class).setup().get();
			host.setContentView(R.layout.example_host);
			ViewAnimator flipper = (ViewAnimator) host.findViewById(R.id.flipper);
			// A one-element array, since the lambda can only assign through an effectively final
			// reference; it keeps the TextView found on the last check.
			TextView[] name = new TextView[1];
			await(() -> (name[0] = (TextView) flipper.getCurrentView().findViewById(R.id.dianjin_banner_app_name))
					.length() > 0);
			System.out.println("banner shows: " + name[0].getText());

			NdGoodsListItem goods = (NdGoodsListItem) host.findViewById(R.id.example_goods);
			goods.nameText.setText("金币礼包");
			goods.priceText.setText("6.00");
			goods.countText.setText("x1");
			System.out.println("goods row: " + goods.nameText.getText() + " " + goods.priceText.getText() + " "
					+ goods.countText.getText());

			OfferAppActivity list = Robolectric
					.buildActivity(OfferAppActivity.class, new Intent().putExtra("oriention", 1)).setup().get();
			await(() -> list.listAppAdapter.getCount() > 0);
			for (int i = 0; i < list.listAppAdapter.getCount(); i++) {
				// A null convertView makes the adapter build a fresh row for each position.
				TextView title = (TextView) list.listAppAdapter.getView(i, null, null).findViewById(R.id.dianjin_itemTitle);
				System.out.println("list row " + i + ": " + title.getText());
			}

			System.out.println("billing state of order-1: "
					+ QueryBillingState.getBillingState("order-1", "example", QueryBillingState.GETBILLINGSTATE_BYHTTP));
			UserAccountInfo account = UserAccount.getUserAccountInfo(host, UserAccount.GETUSERINFO_BYHTTP);
			System.out.println("account " + account.getHuanID() + ": balance " + account.getAccountBalance()
					+ ", rmbToHuan " + account.getRmbToHuan());
			Recharge.getInstance(host).HuanTVRecharge("1", "example");
			// Recharge starts an activity rather than returning a value; the shadow application
			// records it, and its data is the address it opens.
			System.out.println("recharge opens: " + shadowOf(host.getApplication()).getNextStartedActivity().getData());
		} finally {
			standIn.stop();
		}
	}
}
