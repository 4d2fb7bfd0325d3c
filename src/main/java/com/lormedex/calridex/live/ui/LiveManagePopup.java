/*
 * Builds a bottom popup of moderation actions with a title entry, a ban or unban entry and a
 * cancel entry. The host configures it through setBanText, setTitleVisible or
 * updateVisibilityByRole, and receives title and ban taps through setClickListener. The popup
 * dismisses itself before forwarding those taps.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.AppConstants;
import com.gj.basemodule.common.AppConfig;

public class LiveManagePopup extends PopupWindow implements View.OnClickListener {
    private View.OnClickListener clickListener;
    private TextView titleText;
    private View divider;
    private TextView banText;

    public LiveManagePopup(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_live_manage, null);
        titleText = view.findViewById(R.id.dialog_tv_ti);
        divider = view.findViewById(R.id.dialog_line_1);
        banText = view.findViewById(R.id.dialog_tv_banned);
        titleText.setOnClickListener(this);
        banText.setOnClickListener(this);
        view.findViewById(R.id.dialog_tv_cancel).setOnClickListener(this);

        setContentView(view);

        // A transparent background is set together with outside-touch dismissal, so a touch
        // outside the content closes the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setAnimationStyle(R.style.popwindow_live_filter);
    }

    public void setBanText(boolean isBaned) {
        if (!isBaned) {
            // banTime from AppConfig is divided by 3600 for the label, e.g. 7200 shows 禁言2小时; when
            // the user is already banned, the entry offers to lift the ban instead.
            banText.setText("禁言" + AppConfig.getInstance().banTime / 3600 + "小时");
        } else {
            banText.setText("取消禁言");
        }
    }

    public void setTitleVisible(boolean visible) {
        if (visible) {
            titleText.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Roles TWO, SIX and SEVEN show the title and divider, and THREE hides them; any other role,
     * including null, leaves their current visibility unchanged.
     */
    public void updateVisibilityByRole(String role) {
        if (!AppConstants.VALUE_TWO.equals(role)
                && !AppConstants.VALUE_SIX.equals(role)
                && !AppConstants.VALUE_SEVEN.equals(role)) {
            if (AppConstants.VALUE_THREE.equals(role)) {
                titleText.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        } else {
            titleText.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dismisses before calling back; the host receives the clicked view and can tell title
        // from ban by its id. Cancel only dismisses.
        if (id == R.id.dialog_tv_ti || id == R.id.dialog_tv_banned) {
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        } else if (id == R.id.dialog_tv_cancel) {
            dismiss();
        }
    }
}
