/*
 * Builds an AlertDialog subclass that shows a caller-supplied view with one positive button. The
 * Builder collects the content view, the button's string resource and its listener, and create()
 * applies them to a new dialog. The constructor is protected, so instances come from the Builder.
 */
package com.lormedex.calridex.fansmedal.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 粉丝勋章的提示框：一块内容和一个确定按钮。
 */
public class FansMedalDialog extends AlertDialog {

    protected FansMedalDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private int positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        /** The button closes the dialog after the listener (which may be null). */
        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            positiveText = textRes;
            positiveListener = listener;
            return this;
        }

        /**
         * positiveText is a string resource id that is resolved only here, so setPositiveButton
         * must be called before create(): the default 0 is not a valid resource and getString
         * would throw.
         */
        public FansMedalDialog create() {
            FansMedalDialog dialog = new FansMedalDialog(context);
            dialog.setView(contentView);
            dialog.setButton(BUTTON_POSITIVE, context.getString(positiveText), positiveListener);
            return dialog;
        }
    }
}
