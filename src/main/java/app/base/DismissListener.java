/*
 * Usable for any dialog button: which is ignored, and dismissing the dialog is the only effect.
 */
package app.base;

import android.content.DialogInterface;

/**
 * The cancel button of a dialog: closes it and stays.
 */
public class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
