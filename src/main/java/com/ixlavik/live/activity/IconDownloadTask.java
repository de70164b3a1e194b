/*
 * Runnable that fetches an icon zip archive from a fixed server address and saves it as icons.zip
 * in the external storage root, using ResourceDownloader.downloadZip.
 */
package com.ixlavik.live.activity;

import android.os.Environment;

import com.ixlavik.live.tvplayback.request.ResourceDownloader;

final class IconDownloadTask implements Runnable {
	final PlayVideoActivity activity;

	IconDownloadTask(PlayVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ResourceDownloader.downloadZip(
				"http://media.example:8081/app/tvplayback/icon/icons.zip",
				Environment.getExternalStorageDirectory().getPath()
						+ "/icons.zip");
	}
}
