package com.lormedex.calridex.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lormedex.calridex.R;

/**
 * A message with an optional title and one confirm button, which closes it. Built with
 * ConfirmDialogBuilder.
 */
public class ConfirmDialog extends Dialog {

    private ConfirmDialog(@NonNull Context context, ConfirmDialogBuilder builder) {
        super(context);
        setContentView(R.layout.dialog_confirm);
        setCancelable(builder.cancelable);
        TextView title = findViewById(R.id.tv_confirm_title);
        title.setText(builder.title);
        title.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_confirm_message)).setText(builder.message);
        TextView confirm = findViewById(R.id.tv_confirm_ok);
        if (builder.confirmText != null) {
            confirm.setText(builder.confirmText);
        }
        confirm.setOnClickListener(v -> dismiss());
    }

    public static class ConfirmDialogBuilder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence confirmText;
        private boolean cancelable = true;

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

        public ConfirmDialog build() {
            return new ConfirmDialog(context, this);
        }
    }
}
