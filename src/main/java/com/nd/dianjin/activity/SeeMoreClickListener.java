/*
 * Click handler for the list footer that asks the activity for the next page.
 */
package com.nd.dianjin.activity;

import android.view.View;

import com.nd.dianjin.r.R;

/**
 * 显示更多按钮监听器
 */
final class SeeMoreClickListener implements View.OnClickListener {

	private OfferAppActivity activity;

	SeeMoreClickListener(OfferAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Disabled and showing the progress text before loadMore is called, so taps while the page
		// loads do nothing.
		activity.seeMoreButton.setEnabled(false);
		activity.seeMoreButton.setText(activity.getString(R.string.dianjin_normal_progress));
		activity.loadMore();
	}
}
