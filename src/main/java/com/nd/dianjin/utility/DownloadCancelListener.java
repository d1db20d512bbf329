/*
 * Cancel button handler for the download dialog. It only sets the downloader's cancelled flag,
 * which stops the copy loop and skips installation.
 */
package com.nd.dianjin.utility;

import android.content.DialogInterface;

/**
 * 下载取消监听类
 */
final class DownloadCancelListener implements DialogInterface.OnClickListener {
	
	private AppDownloader downloader;
	
	DownloadCancelListener(AppDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		downloader.cancelled = true;
	}
}
