/*
 * Dialog button listener that runs an optional action and then dismisses the dialog, whichever
 * button was pressed.
 */
package app.util;

import android.content.DialogInterface;

public class RunOnDismissListener implements DialogInterface.OnClickListener {

    public final Runnable dismissAction;

    public RunOnDismissListener(Runnable dismissAction) {
        this.dismissAction = dismissAction;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null action is allowed, and the dialog still closes.
        if (dismissAction != null) {
            dismissAction.run();
        }
        dialog.dismiss();
    }
}
