/*
 * Checks what happens when the system reports that an offer's package was installed. Setup fetches
 * the first offers, leaves a file at the download location and registers a launcher activity for
 * the offer's package. packageAdded() then delivers PACKAGE_ADDED directly to the receivers that
 * the manifest declares. With the static installed id set to 101, the first test expects an
 * install report, a launch of MAIN and the file deleted. With 102, the second test expects no
 * report and no launch.
 */
package com.nd.dianjin.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.nd.dianjin.StandIn;
import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.webservice.RequestAppListGateway;
import com.nd.dianjin.webservice.WebServiceListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PackagedChangedBroadcastReceiverTest {
	private static final String OFFER = "com.example.offer01";
	private static final ComponentName MAIN = new ComponentName(OFFER, OFFER + ".Main");

	@Rule
	public StandIn standIn = new StandIn();

	private final Application app = RuntimeEnvironment.getApplication();
	private File downloaded;

	@Before
	public void offerAppInstalled() throws Exception {
		// Requests offers from index 0, at most 10 of them, before any install event. The listener
		// ignores the reply, so the tests check only what the install path does afterwards.
		RequestAppListGateway.getAppList(app, 0, 10, new WebServiceListener<Integer>() {
			@Override
			public void onResponse(int code, Integer total) {
			}
		});
		standIn.settle();
		// This file sits where a downloaded package is expected. Only the first test checks it,
		// and that test expects the install to delete it.
		downloaded = new File(Environment.getExternalStorageDirectory(), "dianjin/天气助手");
		downloaded.getParentFile().mkdirs();
		downloaded.createNewFile();

		// An activity with a MAIN/LAUNCHER filter lets the package manager resolve a launch intent
		// for OFFER. The first test expects the started intent to name MAIN, which needs this
		// registration.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(MAIN);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(MAIN, launcher);
	}

	/** Delivers PACKAGE_ADDED as the system does, to the receiver that the manifest declares for it. */
	private void packageAdded() throws Exception {
		// The package name travels in a "package:" URI, as it does in the system's own broadcast.
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + OFFER));
		// Robolectric's sendBroadcast drops the manifest filter's data scheme, so the test hands the intent on
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
		}
		standIn.settle();
	}

	@Test
	public void reportsTheInstallThenLaunchesTheApp() throws Exception {
		// installed_App_Id is static, so its value would carry over from one test to the next.
		// Each test therefore sets it before the broadcast.
		OfferAppAdapter.installed_App_Id = 101;
		packageAdded();

		// get(0) throws if no report arrived, so a missing report fails the test here.
		Map<String, String> report = standIn.server.reports.get(0);
		assertEquals("3", report.get("act"));
		assertEquals("101", report.get("appId"));
		assertEquals(OFFER, report.get("package"));
		assertEquals("2", report.get("encryption"));
		assertEquals(MAIN, StandIn.nextStarted().getComponent());
		assertFalse(downloaded.exists());
	}

	@Test
	public void reportsNothingForAnAppNotBeingInstalled() throws Exception {
		OfferAppAdapter.installed_App_Id = 102;
		packageAdded();
		assertTrue(standIn.server.reports.isEmpty());
		assertNull(StandIn.nextStarted());
	}
}
