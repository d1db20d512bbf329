/*
 * Checks the offer list screen against StandIn: ten-row pages with a see-more footer, reuse of
 * loaded rows across screens, the toast on network failure, installed rows, and the
 * confirm-then-download path.
 */
package com.nd.dianjin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.nd.dianjin.StandIn;
import com.nd.dianjin.r.R;
import com.nd.dianjin.utility.AppDownloader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OfferAppActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	private OfferAppActivity open() {
		OfferAppActivity activity = Robolectric
				.buildActivity(OfferAppActivity.class, new Intent().putExtra("oriention", 1)).setup().get();
		// Settling lets the first page request finish and the rows appear.
		standIn.settle();
		return activity;
	}

	private ViewHolder row(OfferAppActivity activity, int position) {
		// A null convertView builds a new row; its tag is the ViewHolder of its views.
		return (ViewHolder) activity.listAppAdapter.getView(position, null, activity.appListView).getTag();
	}

	@Test
	public void showsPagesOfTenWithSeeMoreUntilAllAreShown() {
		OfferAppActivity activity = open();
		assertEquals(10, activity.listAppAdapter.getCount());
		assertEquals(1, activity.appListView.getFooterViewsCount());
		assertEquals("天气助手", row(activity, 0).titleView.getText().toString());
		// The second offer's description carries its version and size, here 1.2 and 1.00M.
		assertTrue(row(activity, 1).descView.getText().toString().contains("1.2 | 1.00M"));

		activity.seeMoreButton.performClick();
		// The footer changes before any network work runs, since tasks wait for settle.
		assertEquals(activity.getString(R.string.dianjin_normal_progress), activity.seeMoreButton.getText());
		assertFalse(activity.seeMoreButton.isEnabled());
		standIn.settle();
		assertEquals(12, activity.listAppAdapter.getCount());
		// Twelve rows match the server's total, so the footer goes.
		assertEquals(0, activity.appListView.getFooterViewsCount());

		ViewHolder icon = row(activity, 11);
		// Getting the row started its icon download; settling delivers it as a BitmapDrawable.
		standIn.settle();
		assertTrue(icon.iconView.getDrawable() instanceof BitmapDrawable);

		activity.findViewById(R.id.dianjin_offerappback).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anotherScreenTakesTheLoadedPageFromMemory() {
		open().finish();
		// With the server gone, the second screen can only show the ten rows already held in
		// DataModel, and no failure toast appears.
		standIn.server.stop();
		OfferAppActivity activity = open();
		assertEquals(10, activity.listAppAdapter.getCount());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void networkFailureShowsAToast() {
		standIn.server.stop();
		OfferAppActivity activity = open();
		assertEquals(activity.getString(R.string.dianjin_exception_network), ShadowToast.getTextOfLatestToast());
		assertEquals(0, activity.listAppAdapter.getCount());
		assertTrue(activity.seeMoreButton.isEnabled());
	}

	@Test
	public void installedAppShowsInstalledAndDisabled() {
		// Installed before the screen opens, so row 0 is drawn as installed.
		StandIn.install("com.example.offer01");
		OfferAppActivity activity = open();
		Button installed = row(activity, 0).installButton;
		assertEquals(activity.getString(R.string.dianjin_offerapp_installed), installed.getText());
		assertFalse(installed.isEnabled());
		assertTrue(row(activity, 1).installButton.isEnabled());
	}

	@Test
	public void installAsksToConfirmThenDownloadsAndStartsTheInstaller() {
		OfferAppActivity activity = open();
		View install = row(activity, 1).installButton;

		install.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Cancel closes the dialog and no download begins.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		standIn.settle();
		assertFalse(dialog.isShowing());
		assertNull(AppDownloader.progressDialog);

		install.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		standIn.settle();
		// 102 is the second offer's id, recorded by the confirm button.
		assertEquals(102, OfferAppAdapter.installed_App_Id);
		File file = new File(Environment.getExternalStorageDirectory(), "dianjin/记事本");
		// The file is named after the app, and the installer Intent points at it.
		assertTrue(file.exists());
		assertEquals(Uri.fromFile(file), StandIn.nextStarted().getData());
	}
}
