/*
 * Builds and shows two-button alert dialogs with the platform AlertDialog.Builder. The message can
 * be given as a string resource, which the first overload turns into text, or as text. Each method
 * returns the dialog already on screen, so callers can dismiss it later.
 */
package com.lormedex.calridex.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * 常用对话框：带确定、取消两个按钮的提示框。
 */
public class DialogUtils {

    /**
     * 显示提示框：message 为文字资源；按钮文字为 positiveText、negativeText，点了各自回调，提示框随即关闭。
     */
    public static Dialog showDialog(Activity activity, int message, int positiveText, int negativeText,
                                    DialogInterface.OnClickListener positive,
                                    DialogInterface.OnClickListener negative) {
        // Resolves the resource here so both overloads share one builder path.
        return showDialog(activity, activity.getString(message), positiveText, negativeText, positive, negative);
    }

    /** 同上，message 为文字本身 */
    public static Dialog showDialog(Activity activity, String message, int positiveText, int negativeText,
                                    DialogInterface.OnClickListener positive,
                                    DialogInterface.OnClickListener negative) {
        // A null listener still gives a working button that only closes the dialog.
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positiveText, positive)
                .setNegativeButton(negativeText, negative)
                .show();
    }

    /**
     * Shows a message with a confirm and a cancel button and returns the dialog; each button runs
     * its listener and closes the dialog.
     */
    public static AlertDialog showConfirmDialog(Activity activity, int messageRes, int positiveRes, int negativeRes,
                                                DialogInterface.OnClickListener positiveListener,
                                                DialogInterface.OnClickListener negativeListener) {
        // Unlike showDialog, this passes the message resource to the builder directly and returns
        // AlertDialog, so callers can reach getButton without a cast.
        return new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setPositiveButton(positiveRes, positiveListener)
                .setNegativeButton(negativeRes, negativeListener)
                .show();
    }
}
