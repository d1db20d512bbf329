/*
 * Checks the offer banner in a host screen. It rotates through both pages of offers and wraps,
 * pauses with the screen and while detached, and skips installed apps. A tap on install leads to a
 * download and the installer or, for the default card, the market. Time moves only through
 * StandIn, so each refresh is one pass of REFRESH.
 */
package com.nd.dianjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.dianjin.r.R;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.BannerColorConfig;
import com.nd.dianjin.webservice.DataModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfferBannerTest {
	private static final int REFRESH = 3000; // example_host's refresh_interval

	@Rule
	public StandIn standIn = new StandIn();

	private Activity host;
	private OfferBanner banner;

	/** A host screen whose layout holds the banner, shown as Android shows it. */
	private void showBanner() {
		// The layout is set after create and before start, where an activity's onCreate would set
		// it, so the banner is attached before the screen turns visible.
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		host = controller.get();
		host.setContentView(R.layout.example_host);
		controller.start().resume().visible();
		// Robolectric's window manager leaves the window hidden; show it as the device's does
		host.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		banner = (OfferBanner) host.findViewById(R.id.example_banner);
	}

	private String shownName() {
		View card = ((android.widget.ViewAnimator) banner.findViewById(R.id.flipper)).getCurrentView();
		return ((TextView) card.findViewById(R.id.dianjin_banner_app_name)).getText().toString();
	}

	/** Lets refresh intervals pass until the banner shows another card. */
	private String nextName() {
		String before = shownName();
		// Up to five intervals; if the card never changes, the unchanged name comes back and the
		// caller's assertion catches it.
		for (int i = 0; i < 5 && shownName().equals(before); i++) {
			standIn.pass(REFRESH);
		}
		return shownName();
	}

	private static MotionEvent down() {
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
	}

	private View pressInstall() {
		// The first touch on the banner shows the overlay with the install button; the second
		// presses that button.
		banner.onTouchEvent(down());
		View install = banner.findViewById(R.id.dianjin_banner_install);
		install.dispatchTouchEvent(down());
		return install;
	}

	@Test
	public void showsEachOfferInTurnAcrossPagesAndWraps() {
		showBanner();
		List<String> shown = new ArrayList<String>();
		// Thirteen turns over twelve offers: the eleventh onward needs the second page, and the
		// thirteenth wraps to the first.
		for (int i = 0; i < 13; i++) {
			shown.add(nextName());
		}
		assertEquals(Arrays.asList("天气助手", "记事本", "计算器", "闹钟", "相册", "音乐", "地图", "词典", "阅读", "日历", "手电筒",
				"录音机", "天气助手"), shown);
		assertEquals(12, DataModel.appInfoList.size());
	}

	@Test
	public void stopsOnScreenOffAndGoesOnWhenUnlocked() {
		showBanner();
		nextName();
		// After screen-off, three intervals pass with no change; unlocking restarts rotation at
		// the next card.
		host.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		standIn.pass(REFRESH * 3);
		assertEquals("天气助手", shownName());
		host.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		standIn.settle();
		assertEquals("记事本", shownName());
	}

	@Test
	public void detachedBannerStaysStillAndComesBackWhenReattached() {
		showBanner(); // the first page is requested
		ViewGroup parent = (ViewGroup) banner.getParent();
		parent.removeView(banner);
		standIn.pass(REFRESH * 3); // the page arrives while the banner is away
		// The page arrived while the banner was detached, yet no card was filled in.
		assertEquals("", shownName());

		parent.addView(banner);
		assertEquals("天气助手", nextName());
		parent.removeView(banner);
	}

	@Test
	public void builtInCodeSkipsInstalledOffers() {
		// offer02 is installed before the banner exists, so the fresh package cache sees it and
		// the banner goes from the first offer straight to the third.
		StandIn.install("com.example.offer02");
		host = Robolectric.buildActivity(Activity.class).setup().get();
		banner = new OfferBanner(host, 1, "example", REFRESH, OfferBanner.AnimationType.ANIMATION_HYPERSPACE,
				new BannerColorConfig());
		host.setContentView(banner);
		assertEquals("天气助手", nextName());
		assertEquals("计算器", nextName());
	}

	@Test
	public void tapThenInstallDownloadsTheShownAppAndStartsTheInstaller() throws Exception {
		showBanner();
		nextName();
		View install = pressInstall();
		View overlay = (View) install.getParent();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertTrue(((ColorDrawable) overlay.getBackground()).getAlpha() > 100); // about 47% opaque
		assertEquals(host.getString(R.string.dianjin_banner_earn_immediately), ((TextView) install).getText());
		standIn.settle();

		// The download is saved on external storage, which StandIn mounts, under dianjin/ plus the
		// app name; its bytes are what the server sent for offer01.
		File file = new File(Environment.getExternalStorageDirectory(), "dianjin/天气助手");
		assertEquals("stand-in package com.example.offer01.apk", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		Intent installer = StandIn.nextStarted();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(Uri.fromFile(file), installer.getData());
	}

	@Test
	public void cancelButtonAndBackKeyStopTheDownload() {
		showBanner();
		nextName();
		pressInstall();
		// The progress dialog's positive button stops the download, so settling starts no
		// installer.
		AppDownloader.progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		standIn.settle();
		assertNull(StandIn.nextStarted());

		standIn.pass(2000); // the overlay goes
		pressInstall();
		// Back on the progress dialog stops it in the same way.
		AppDownloader.progressDialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		standIn.settle();
		assertNull(StandIn.nextStarted());
	}

	@Test
	public void placeholderCardOpensTheMarket() {
		showBanner();
		nextName();
		// Installing offer01, the card on show, and redispatching window visibility make the
		// banner show its default card.
		StandIn.install("com.example.offer01");
		banner.dispatchWindowVisibilityChanged(View.VISIBLE);
		assertEquals(host.getString(R.string.dianjin_banner_default_app_name), shownName());

		pressInstall();
		Intent market = StandIn.nextStarted();
		assertEquals(Uri.parse("http://market.example/"), market.getData());
		// The default card opens the market address and starts no download, so no progress dialog
		// exists.
		assertNull(AppDownloader.progressDialog);
	}
}
