/*
 * Negative button of the install confirmation: it only dismisses the dialog, so no download or
 * progress dialog starts.
 */
package com.nd.dianjin.activity;

import android.content.DialogInterface;

/**
 * 安装取消监听器：关闭确认对话框
 */
final class InstallCancelListener implements DialogInterface.OnClickListener {

	InstallCancelListener(OfferAppAdapter adapter) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
