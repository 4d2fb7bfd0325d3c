/*
 * Builds a wrap-content popup from popup_audio_tag holding one text that switches between two
 * hints. setFunType picks the text and drops the popup below the anchor, and a touch outside
 * closes it.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.calridex.R;

/**
 * A bubble under the chosen audio type (fun or game) that says what the type is for. It shows
 * when setFunType is called, under the view given to setAnchorView.
 */
public class AudioTagDialog extends PopupWindow {

    private final TextView hintText;
    private View anchor;

    public AudioTagDialog(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_audio_tag, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintText = getContentView().findViewById(R.id.tv_audio_type_hint);
        // A touch outside the popup dismisses it.
        setOutsideTouchable(true);
    }

    public void setAnchorView(View anchor) {
        this.anchor = anchor;
    }

    public void setFunType(boolean isFun) {
        hintText.setText(isFun ? R.string.audio_type_fun_hint : R.string.audio_type_game_hint);
        // Needs an anchor attached to a window; until then only the text changes. If the popup is
        // already showing, showAsDropDown returns at once, so only the text changes.
        if (anchor != null && anchor.getWindowToken() != null) {
            showAsDropDown(anchor);
        }
    }
}
