/*
 * Handles a dialog button press by a numeric action code fixed at construction. Every code,
 * including any not listed, dismisses the dialog, except 18 and 26, which end the app's own
 * process instead of dismissing. The dialog and button index passed in are used only for the
 * dismiss call, so one class serves many dialogs that differ only in the code they pass, such as
 * 13 from the resources screen.
 */
package app.ui3;

import android.content.DialogInterface;
import android.os.Process;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    /**
     * Chosen by the creator; only 18 and 26 change what happens.
     */
    public final int action;

    public DialogDismissListener(int action) {
        this.action = action;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index i is ignored, so the same action runs for a positive, negative or
        // neutral button.
        switch (this.action) {
            case 0: {
                dialogInterface.dismiss();
                return;
            }
            case 1: {
                dialogInterface.dismiss();
                return;
            }
            case 2: {
                dialogInterface.dismiss();
                return;
            }
            case 3: {
                dialogInterface.dismiss();
                return;
            }
            case 4: {
                dialogInterface.dismiss();
                return;
            }
            case 5: {
                dialogInterface.dismiss();
                return;
            }
            case 6: {
                dialogInterface.dismiss();
                return;
            }
            case 7:
                dialogInterface.dismiss();
                return;
            case 8:
                dialogInterface.dismiss();
                return;
            case 9:
                dialogInterface.dismiss();
                return;
            case 10: {
                dialogInterface.dismiss();
                return;
            }
            case 11:
                dialogInterface.dismiss();
                return;
            case 12: {
                dialogInterface.dismiss();
                return;
            }
            case 13: {
                dialogInterface.dismiss();
                return;
            }
            case 14:
                dialogInterface.dismiss();
                return;
            case 15:
                dialogInterface.dismiss();
                return;
            case 16:
                dialogInterface.dismiss();
                return;
            case 17: {
                dialogInterface.dismiss();
                return;
            }
            case 18: {
                // Kills this app's own process by its pid rather than dismissing; the dialog goes
                // away with the process.
                Process.killProcess(Process.myPid());
                return;
            }
            case 19: {
                dialogInterface.dismiss();
                return;
            }
            case 20: {
                dialogInterface.dismiss();
                return;
            }
            case 21: {
                dialogInterface.dismiss();
                return;
            }
            case 22: {
                dialogInterface.dismiss();
                return;
            }
            case 23:
                dialogInterface.dismiss();
                return;
            case 24: {
                dialogInterface.dismiss();
                return;
            }
            case 25: {
                dialogInterface.dismiss();
                return;
            }
            case 26: {
                // Same process kill as action 18.
                Process.killProcess(Process.myPid());
                return;
            }
            case 27: {
                dialogInterface.dismiss();
                return;
            }
            case 28: {
                dialogInterface.dismiss();
                return;
            }
            // Unknown codes fall back to a plain dismiss, so a new code needs no case unless it
            // should do something else.
            default: {
                dialogInterface.dismiss();
                return;
            }
        }
    }
}
