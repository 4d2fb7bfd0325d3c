package com.lormedex.calridex.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lormedex.calridex.R;

/**
 * A message with an optional title and one confirm button, which closes it (built with
 * ConfirmDialogBuilder); or a message with a negative and a positive button, each of which closes it
 * and then calls its listener (built with Builder).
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

    private ConfirmDialog(@NonNull Context context, Builder builder) {
        super(context);
        setContentView(R.layout.dialog_confirm_choice);
        TextView message = findViewById(R.id.tv_confirm_choice_message);
        message.setText(builder.message);
        message.setGravity(builder.gravity);
        bindButton(R.id.tv_confirm_choice_negative, builder.negativeText, builder.negativeListener);
        bindButton(R.id.tv_confirm_choice_positive, builder.positiveText, builder.positiveListener);
    }

    private void bindButton(int id, CharSequence text, View.OnClickListener listener) {
        TextView button = findViewById(id);
        if (text != null) {
            button.setText(text);
        }
        button.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    /** A message with a negative and a positive button. */
    public static class Builder {
        private final Context context;
        private CharSequence message;
        private int gravity = Gravity.START;
        private CharSequence negativeText;
        private CharSequence positiveText;
        private View.OnClickListener negativeListener;
        private View.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(int resId) {
            message = context.getString(resId);
            return this;
        }

        /** The gravity of the message text. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setNegativeText(int resId) {
            negativeText = context.getString(resId);
            return this;
        }

        public Builder setPositiveText(int resId) {
            positiveText = context.getString(resId);
            return this;
        }

        public Builder setNegativeListener(View.OnClickListener listener) {
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public ConfirmDialog build() {
            return new ConfirmDialog(context, this);
        }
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
