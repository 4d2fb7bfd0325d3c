package com.lormedex.calridex.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lormedex.calridex.R;

/**
 * A message with an optional title and a confirm button, which closes it (after its listener, if
 * any). With a negative text, and not set to a single button, a cancel button that closes it stands
 * beside. Built with ConfirmDialogBuilder.
 */
public class ConfirmDialog extends Dialog {

    private ConfirmDialog(@NonNull Context context, ConfirmDialogBuilder builder) {
        super(context);
        setContentView(R.layout.dialog_confirm);
        setCancelable(builder.cancelable);
        TextView title = findViewById(R.id.tv_confirm_title);
        title.setText(builder.title);
        title.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        TextView message = findViewById(R.id.tv_confirm_message);
        message.setText(builder.message);
        if (builder.gravity != 0) {
            message.setGravity(builder.gravity);
        }
        TextView confirm = findViewById(R.id.tv_confirm_ok);
        if (builder.confirmText != null) {
            confirm.setText(builder.confirmText);
        }
        confirm.setOnClickListener(v -> {
            if (builder.positiveListener != null) {
                builder.positiveListener.onClick(v);
            }
            dismiss();
        });
        TextView cancel = findViewById(R.id.tv_confirm_cancel);
        if (builder.negativeText != null && !builder.singleButton) {
            cancel.setText(builder.negativeText);
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(v -> dismiss());
        }
    }

    public static class ConfirmDialogBuilder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence confirmText;
        private boolean cancelable = true;
        private CharSequence negativeText;
        private View.OnClickListener positiveListener;
        private boolean singleButton;
        private int gravity;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialogBuilder setTitle(int resId) {
            title = context.getString(resId);
            return this;
        }

        public ConfirmDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder setMessageRes(int resId) {
            message = context.getString(resId);
            return this;
        }

        public ConfirmDialogBuilder setConfirmText(int resId) {
            confirmText = context.getString(resId);
            return this;
        }

        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ConfirmDialogBuilder setMessage(int resId) {
            return setMessageRes(resId);
        }

        /** Gravity of the message text, e.g. Gravity.CENTER. */
        public ConfirmDialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Same as {@link #setConfirmText(int)}. */
        public ConfirmDialogBuilder setPositiveText(int resId) {
            return setConfirmText(resId);
        }

        /** Runs when the confirm button is tapped, before the dialog closes. */
        public ConfirmDialogBuilder setPositiveListener(View.OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setNegativeText(int resId) {
            negativeText = context.getString(resId);
            return this;
        }

        /** Only the confirm button, even with a negative text. */
        public ConfirmDialogBuilder setSingleButton(boolean singleButton) {
            this.singleButton = singleButton;
            return this;
        }

        public ConfirmDialog build() {
            return new ConfirmDialog(context, this);
        }

        /** Same as {@link #build()}. */
        public ConfirmDialog create() {
            return build();
        }
    }
}
