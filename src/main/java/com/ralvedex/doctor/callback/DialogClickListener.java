/*
 * Callback pair for a dialog's confirm and cancel buttons; each receives the dialog that was
 * clicked.
 */
package com.ralvedex.doctor.callback;

import android.app.Dialog;

public interface DialogClickListener {

     void onOkClick(Dialog dialog);
     void onCancelClick(Dialog dialog);
}
