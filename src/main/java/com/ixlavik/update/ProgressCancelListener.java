/*
 * Cancel handler for the download progress dialog. It closes the dialog and does nothing else.
 */
package com.ixlavik.update;

import android.content.DialogInterface;

// Referenced classes of package com.ixlavik.update:
//            DownloadConfirmListener, UpdateChecker

final class ProgressCancelListener implements
        android.content.DialogInterface.OnCancelListener {

    /**
     * The listener that created this one. It is only stored.
     */
    final DownloadConfirmListener owner;

    ProgressCancelListener(DownloadConfirmListener downloadconfirmlistener) {
        super();
        owner = downloadconfirmlistener;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
