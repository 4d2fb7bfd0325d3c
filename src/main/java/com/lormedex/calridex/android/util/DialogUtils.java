package com.lormedex.calridex.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 常用对话框。
 */
public class DialogUtils {

    /**
     * Shows a message with a confirm and a cancel button and returns the dialog; each button runs
     * its listener and closes the dialog.
     */
    public static AlertDialog showConfirmDialog(Activity activity, int messageRes, int positiveRes, int negativeRes,
                                                DialogInterface.OnClickListener positiveListener,
                                                DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setPositiveButton(positiveRes, positiveListener)
                .setNegativeButton(negativeRes, negativeListener)
                .show();
    }
}
