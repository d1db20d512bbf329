/*
 * JUnit rule that gives each test its own server and cleared static SDK state, with AsyncTask work
 * that runs only when settle or pass is called.
 */
package com.nd.dianjin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.webservice.DataModel;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import standin.StandInServer;

/**
 * Each test's stand-in server, a fresh offer list, and background work run when the test says so.
 */
public class StandIn extends ExternalResource {
	public StandInServer server;
	private final PausedExecutorService background = new PausedExecutorService();

	@Override
	protected void before() throws Throwable {
		server = StandInServer.start();
		// AsyncTasks queue on a paused executor, so downloads and requests wait until settle runs
		// them.
		ShadowPausedAsyncTask.overrideExecutor(background);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// These statics outlive a test; clearing them keeps a page, the package cache, the
		// installed id or a progress dialog from leaking into the next test.
		DataModel.appInfoList.clear();
		AppManager.packageList = null;
		OfferAppAdapter.installed_App_Id = -1;
		AppDownloader.progressDialog = null;
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Runs the background work and what it hands to the main thread, until none is left. */
	public void settle() {
		// Alternates main-looper idling with background runs, since each side queues work for the
		// other, until a round runs no background task.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Settles, then lets the given time pass on the main thread. */
	public void pass(int millis) {
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	/** The next Intent the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		// Dropping the cache makes the next isAppInstalled call read the new package.
		AppManager.packageList = null;
	}
}
