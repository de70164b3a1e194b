/*
 * Cancel handler for the update prompt. Cancelling the prompt only dismisses it, so no download
 * starts and the installed version stays as it is.
 */
package com.ixlavik.update;

import android.content.DialogInterface;

// Referenced classes of package com.ixlavik.update:
//            UpdateChecker

final class DismissCancelListener implements
        android.content.DialogInterface.OnCancelListener {

    final UpdateChecker owner;

    DismissCancelListener(UpdateChecker checker) {
        super();
        this.owner = checker;
        
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
