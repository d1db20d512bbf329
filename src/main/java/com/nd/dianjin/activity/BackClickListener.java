/*
 * Click handler that closes the offer list by finishing the OfferAppActivity it was given; the
 * list's back button uses it.
 */
package com.nd.dianjin.activity;

import android.view.View;

/**
 * 返回按钮监听器：关闭推荐列表
 */
final class BackClickListener implements View.OnClickListener {

	private OfferAppActivity activity;

	BackClickListener(OfferAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
