/*
 * Only passes the context and theme resource through to Dialog; subclasses add content and
 * behaviour.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 应用对话框的基类：带主题创建，内容由子类设置。
 */
public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
