/*
 * Shows a fixed rules layout as a plain Dialog.
 */
package com.lormedex.calridex.social.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lormedex.calridex.R;

/**
 * The play rules of a multi-person (social) live, shown to its host; "I know" closes it.
 */
public class SocialRulesDialog extends Dialog {

    /**
     * All content is set here, so show() may follow construction directly; the ok button does
     * nothing but dismiss.
     */
    public SocialRulesDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_social_rules);
        findViewById(R.id.tv_social_rules_ok).setOnClickListener(v -> dismiss());
    }
}
