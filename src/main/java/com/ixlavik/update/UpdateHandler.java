/*
 * Receives the worker threads' results on UpdateChecker's looper and turns them into UI: the
 * update prompt, the installer, toasts and cleanup. Every download outcome cancels the progress
 * dialog.
 */
package com.ixlavik.update;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

// Referenced classes of package com.ixlavik.update:
//            UpdateChecker

final class UpdateHandler extends Handler {

    final UpdateChecker owner;

    UpdateHandler(UpdateChecker checker) {
        super();
        this.owner = checker;
    }

    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {

        case UpdateChecker.HANDLE_SERVER_CHECK_SUC:
            // Sets the target file before any download can start. For example, apkBaseName LiveTV
            // and verName 2.1 give OTT_DIR/LiveTV_2.1.apk, which both DownloadThread and
            // installApk read.
            owner.apkFilePath = (new StringBuilder())
                    .append(AppPaths.OTT_DIR)
                    .append("/")
                    .append(owner.apkBaseName)
                    .append("_")
                    .append(owner.serverVerName)
                    .append(".apk").toString();
            Log.e("UpDateActivity", owner.apkFilePath);
            // Offers the update only for a valid, newer code. For example, server 12 over
            // installed 11 shows the dialog, while -1 or 11 does nothing.
            if (owner.serverVerCode > 0) {
                if (owner.serverVerCode > owner.versionCode) {
                    owner.showUpdateDialog();
                }
            }
            break;

        case UpdateChecker.HANDLE_DOWNLOAD_SUC:
            owner.progressDialog.cancel();

            owner.installApk();
            break;

        case UpdateChecker.HANDLE_SD_NOSPACE: // Not enough space on SD card
            Toast.makeText(owner.context,
                    owner.getString(R.string.lack_sd_card_space),
                    Toast.LENGTH_SHORT).show();
            owner.progressDialog.cancel();
            break;
        case UpdateChecker.HANDLE_SD_NOT_EXIST:
            Toast.makeText(owner.context,
                    owner.getString(R.string.no_sd_card),
                    Toast.LENGTH_SHORT).show();
            owner.progressDialog.cancel();

            break;
        case UpdateChecker.HANDLE_DOWNLOAD_FAILD:
            owner.progressDialog.cancel();
            Toast.makeText(owner.context,
                    owner.getString(R.string.download_faild),
                    Toast.LENGTH_SHORT).show();

            // Removes the partial or rejected file so it is not left on storage.
            File tempFile = new File(owner.apkFilePath);
            if (tempFile.exists())
                tempFile.delete();
            break;

        // HANDLE_SERVER_CHECK_FAILD and any unknown codes are ignored.
        default:
            break;
        }
    }
}
