/*
 * Adds nothing to ConfirmDialog.Builder: it only forwards the context, so both names build the
 * same dialog.
 */
package com.lormedex.calridex.ui.dialog;

import android.content.Context;

import com.lormedex.calridex.ui.ConfirmDialog;

/**
 * {@link ConfirmDialog}'s builder under the name the live room uses.
 */
public class ConfirmDialogBuilder extends ConfirmDialog.Builder {

    public ConfirmDialogBuilder(Context context) {
        super(context);
    }
}
