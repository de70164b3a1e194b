/*
 * Runnable that downloads an icon archive from a fixed server address and saves it as icons.zip at
 * the root of external storage, through ResourceDownloader.downloadZip. The target path is rebuilt
 * from the external storage directory on each run.
 */
package com.ixlavik.live.tvplayback.activity;

import android.os.Environment;

import com.ixlavik.live.tvplayback.request.ResourceDownloader;

final class IconDownloadTask implements Runnable {
    final PlayBackActivity activity;

    IconDownloadTask(PlayBackActivity playBackActivity) {
        this.activity = playBackActivity;
    }

    @Override
    public final void run() {
        final String url = "http://download.example:8081/files/tvplayback/icon/icons.zip";
        final String local = Environment.getExternalStorageDirectory().getPath() + "/icons.zip";
        ResourceDownloader.downloadZip(url, local);
    }
}
