/*
 * Handler for the update prompt's negative button. It only dismisses the dialog, so nothing is
 * downloaded and the installed app is left unchanged.
 */
package com.ixlavik.update;

import android.content.DialogInterface;

// Referenced classes of package com.ixlavik.update:
//            UpdateChecker

final class DismissClickListener implements
        android.content.DialogInterface.OnClickListener {

    final UpdateChecker owner;

    DismissClickListener(UpdateChecker checker) {
        super();
        this.owner = checker;
        
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
