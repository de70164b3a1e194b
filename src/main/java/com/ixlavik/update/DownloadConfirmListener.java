/*
 * Handles the update prompt's confirm button. It swaps the prompt for a progress dialog stored on
 * UpdateChecker. If the network is connected, it starts DownloadThread on downloadUrl followed by
 * apkName, for example a path ending in forHisi/update_vendor/apk/LiveTV.apk. When offline it only
 * shows a toast.
 */
package com.ixlavik.update;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.ixlavik.live.util.callback.NetworkUtil;

// Referenced classes of package com.ixlavik.update:
//            UpdateChecker, DownloadThread

final class DownloadConfirmListener implements
        android.content.DialogInterface.OnClickListener {

    final UpdateChecker owner;

    DownloadConfirmListener(UpdateChecker updateChecker) {
        super();
        this.owner = updateChecker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.progressDialog = new ProgressDialog(owner.context);
        owner.progressDialog.setTitle(owner.getString(R.string.downloading));
        owner.progressDialog.setMessage(owner.getString(R.string.wait_a_moment));
        // Style 1 is ProgressDialog.STYLE_HORIZONTAL, a bar that DownloadThread fills through
        // setMax and setProgress.
        owner.progressDialog.setProgressStyle(1);
        owner.progressDialog
                .setOnCancelListener(new ProgressCancelListener(this));
        if (NetworkUtil.isNetworkConnected(owner.context)) {

            String downloadURL = (new StringBuilder()).append(
                    owner.downloadUrl.toString()).append(owner.apkName)
                    .toString();
            Log.e("downFile", (new StringBuilder()).append("updateapk--->")
                    .append(downloadURL).toString());

            // Shown before the thread starts, because the thread writes max and progress into this
            // dialog and UpdateHandler cancels it on every download outcome.
            owner.progressDialog.show();

            (new DownloadThread(owner, downloadURL)).start();
        } else {
            Toast.makeText(owner.context,
                    owner.getString(R.string.download_network_exception),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
