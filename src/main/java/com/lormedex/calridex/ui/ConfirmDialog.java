/*
 * Builds a confirm dialog from one of two builders. Each builder is passed whole to its own
 * private constructor, which inflates the same layout and copies texts and flags onto its views
 * once. The Builder path reads its listeners from the builder only when a button is clicked.
 */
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
 * A message with an optional title and one confirm button, which closes it. Built with
 * ConfirmDialogBuilder, or with Builder, which adds a cancel button and a confirm listener.
 */
public class ConfirmDialog extends Dialog {

    /**
     * The ConfirmDialogBuilder path: no gravity or cancel listener is applied, and the confirm
     * button only dismisses.
     */
    private ConfirmDialog(@NonNull Context context, ConfirmDialogBuilder builder) {
        super(context);
        setContentView(R.layout.dialog_confirm);
        setCancelable(builder.cancelable);
        TextView title = findViewById(R.id.tv_confirm_title);
        title.setText(builder.title);
        // An empty or null title hides the title view with GONE, so it takes no space.
        title.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_confirm_message)).setText(builder.message);
        TextView confirm = findViewById(R.id.tv_confirm_ok);
        // A null confirmText keeps whatever text the layout gives the button.
        if (builder.confirmText != null) {
            confirm.setText(builder.confirmText);
        }
        confirm.setOnClickListener(v -> dismiss());
    }

    /**
     * The Builder path: same layout, plus message gravity, a cancel button and listeners for both
     * buttons.
     */
    private ConfirmDialog(@NonNull Context context, Builder builder) {
        super(context);
        setContentView(R.layout.dialog_confirm);
        setCancelable(builder.cancelable);
        TextView title = findViewById(R.id.tv_confirm_title);
        title.setText(builder.title);
        title.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        TextView message = findViewById(R.id.tv_confirm_message);
        message.setText(builder.message);
        message.setGravity(builder.gravity);
        TextView cancel = findViewById(R.id.tv_confirm_cancel);
        // One-button mode hides cancel; its text and listener are still set below but it cannot be
        // tapped.
        cancel.setVisibility(builder.singleButton ? View.GONE : View.VISIBLE);
        // 0 is the unset marker for resource ids here, so the layout's own text stays.
        if (builder.negativeText != 0) {
            cancel.setText(builder.negativeText);
        }
        cancel.setOnClickListener(v -> {
            // Dismiss comes before the listener, so a listener that opens another dialog does so
            // after this one has started closing.
            dismiss();
            if (builder.negativeListener != null) {
                builder.negativeListener.onClick(v);
            }
        });
        TextView confirm = findViewById(R.id.tv_confirm_ok);
        // Which text the button gets depends on the mode: singleButtonText in one-button mode,
        // positiveText otherwise, and each is ignored in the other mode. Example:
        // setSingleButton(true) with only setPositiveText set leaves the layout's default text.
        if (builder.singleButton && builder.singleButtonText != null) {
            confirm.setText(builder.singleButtonText);
        } else if (!builder.singleButton && builder.positiveText != 0) {
            confirm.setText(builder.positiveText);
        }
        confirm.setOnClickListener(v -> {
            dismiss();
            // Read from the builder at click time, so a listener set on the builder after build()
            // is still used.
            if (builder.positiveListener != null) {
                builder.positiveListener.onClick(v);
            }
        });
    }

    /**
     * Cancel and confirm buttons (or one button with setSingleButton); each button's listener runs
     * after the dialog closes.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private int negativeText;
        private int positiveText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        /**
         * Applied to the message only; it stays START unless setGravity changes it.
         */
        private int gravity = Gravity.START;
        /**
         * True by default; false stops the back key from closing the dialog.
         */
        private boolean cancelable = true;
        private boolean singleButton;
        private String singleButtonText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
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

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setNegativeListener(View.OnClickListener listener) {
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeText(int resId) {
            negativeText = resId;
            return this;
        }

        public Builder setPositiveText(int resId) {
            positiveText = resId;
            return this;
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder setSingleButton(boolean singleButton) {
            this.singleButton = singleButton;
            return this;
        }

        /**
         * A plain String, not a resource id, unlike the other button texts.
         */
        public Builder setSingleButtonText(String text) {
            singleButtonText = text;
            return this;
        }

        /**
         * Each call makes a new dialog, taking the texts as they are in the builder at this
         * moment.
         */
        public ConfirmDialog build() {
            return new ConfirmDialog(context, this);
        }
    }

    /**
     * Builds the one-button form: title, message, confirm text and cancelable. Its resource
     * setters resolve strings at once through the context.
     */
    public static class ConfirmDialogBuilder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence confirmText;
        private boolean cancelable = true;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Only a resource id is accepted for the title; leaving it unset keeps the title view
         * hidden.
         */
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
