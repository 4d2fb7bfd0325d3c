/*
 * Dialog with a PK type choice, up to three duration radios and positive and negative buttons; the
 * caller reads the result through getPkType and getSelectedTime. The constructor inflates the
 * layout and sends radio and button clicks to onClick, which updates the shared selectedDuration
 * and pkType fields. The setters return the dialog so calls can be chained. setTimeOptions and
 * setPkMode both overwrite selectedDuration, so the one called last decides the starting duration.
 * The listener setters replace the click routing set up in the constructor.
 */
package com.lormedex.calridex.live.pk.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.AppConstants;
import com.gj.basemodule.ui.dialog.BaseDialog;

public class PkAffirmDialog extends BaseDialog {
    FrameLayout titleLayout;
    LinearLayout timeLayout;
    TextView sendMsgView;

    RadioGroup timeGroup;
    RadioButton time5Radio;
    RadioButton time10Radio;
    RadioButton time15Radio;

    Button questionButton;

    RadioButton type1Radio;
    RadioButton type2Radio;

    LinearLayout bottomLayout;
    TextView positiveButton;
    TextView negativeButton;

    TextView messageView;

    /**
     * Chosen duration in seconds, copied from timeOptions; stays 0 until a time radio is clicked
     * or setPkMode or setTimeOptions runs.
     */
    public int selectedDuration = 0;
    /**
     * Overwritten with AppConstants values parsed as integers: the type 1 radio uses VALUE_THREE
     * and the type 2 radio uses VALUE_ONE.
     */
    public int pkType = 1;

    /**
     * Durations are in seconds. The default holds one entry per time radio: 5, 10 and 15 minutes.
     */
    private int[] timeOptions = {60 * 5, 60 * 10, 60 * 15};

    public PkAffirmDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_pk_affirm);

        messageView = findViewById(R.id.tv_message);

        titleLayout = findViewById(R.id.fy_title);
        time5Radio = findViewById(R.id.rb_time_5);
        time10Radio = findViewById(R.id.rb_time_10);
        time15Radio = findViewById(R.id.rb_time_15);
        timeGroup = findViewById(R.id.rg_time);
        timeLayout = findViewById(R.id.ly_time);

        sendMsgView = findViewById(R.id.tv_send_pk_msg);

        positiveButton = findViewById(R.id.dialog_btn_positive);
        negativeButton = findViewById(R.id.dialog_btn_negative);

        bottomLayout = findViewById(R.id.beauty_dialog_bottom_layout);

        questionButton = findViewById(R.id.btn_team_pk_question);

        type1Radio = findViewById(R.id.rb_type_1);
        type2Radio = findViewById(R.id.rb_type_2);

        // The positive and negative buttons also start on onClick, until setPositiveListener or
        // setNegativeListener replaces their listener.
        time5Radio.setOnClickListener(this::onClick);
        time10Radio.setOnClickListener(this::onClick);
        time15Radio.setOnClickListener(this::onClick);

        positiveButton.setOnClickListener(this::onClick);
        negativeButton.setOnClickListener(this::onClick);

        type1Radio.setOnClickListener(this::onClick);
        type2Radio.setOnClickListener(this::onClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each time radio copies its slot of timeOptions into selectedDuration; the positive button
     * does nothing here, and the negative one dismisses the dialog.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rb_time_5) {
            if (timeOptions != null)
                selectedDuration = timeOptions[0];
        } else if (id == R.id.rb_time_10) {
            if (timeOptions != null)
                selectedDuration = timeOptions[1];
        } else if (id == R.id.rb_time_15) {
            if (timeOptions != null)
                selectedDuration = timeOptions[2];
        } else if (id == R.id.dialog_btn_positive) {
        } else if (id == R.id.dialog_btn_negative) {
            dismiss();
        } else if (id == R.id.rb_type_1) {
            // Type 1 also moves the duration to the second option, by running the second time
            // radio's branch and checking that radio so the UI matches the state.
            pkType = Integer.parseInt(AppConstants.VALUE_THREE);
            if (timeOptions != null && timeOptions.length > 1) {
                onClick(time10Radio);
                time10Radio.setChecked(true);
            }
        } else if (id == R.id.rb_type_2) {
            // Type 2 resets the duration to the first option and checks the first time radio.
            pkType = Integer.parseInt(AppConstants.VALUE_ONE);
            onClick(time5Radio);
            time5Radio.setChecked(true);
        }

    }

    /**
     * Non-blind mode hides the type 1 radio and the question button and leaves type 2 with the
     * first duration. Blind mode keeps both types and picks the second duration, or the first when
     * only one option exists.
     */
    public PkAffirmDialog setPkMode(boolean isBlind) {
        if (!isBlind) {
            type1Radio.setVisibility(View.GONE);
            questionButton.setVisibility(View.GONE);
            type2Radio.setChecked(true);
            time5Radio.setChecked(true);
            pkType = Integer.parseInt(AppConstants.VALUE_ONE);
            if (timeOptions != null && timeOptions.length > 0)
                selectedDuration = timeOptions[0];
        } else {
            pkType = Integer.parseInt(AppConstants.VALUE_THREE);
            if (timeOptions != null) {
                if (timeOptions.length > 1) {
                    selectedDuration = timeOptions[1];
                } else {
                    time5Radio.setChecked(true);
                    selectedDuration = timeOptions[0];
                }
            }
        }
        return this;
    }

    /**
     * Null or empty options keep the current array, but selectedDuration is still reset to its
     * first entry. Labels show whole minutes: for {300, 600} the first two radios read 5 and 10
     * followed by the pk_time string, the third becomes invisible but keeps its space, and
     * selectedDuration is 300. Arrays longer than three leave every label unchanged.
     */
    public PkAffirmDialog setTimeOptions(int[] options) {
        if (options != null && options.length > 0)
            timeOptions = options;
        selectedDuration = timeOptions[0];
        if (timeOptions.length == 1) {
            time5Radio.setText(timeOptions[0] / 60 + getContext().getString(R.string.pk_time));
            time10Radio.setVisibility(View.INVISIBLE);
            time15Radio.setVisibility(View.INVISIBLE);
        } else if (timeOptions.length == 2) {
            time5Radio.setText(timeOptions[0] / 60 + getContext().getString(R.string.pk_time));
            time10Radio.setText(timeOptions[1] / 60 + getContext().getString(R.string.pk_time));
            time15Radio.setVisibility(View.INVISIBLE);
        } else if (timeOptions.length == 3) {
            time5Radio.setText(timeOptions[0] / 60 + getContext().getString(R.string.pk_time));
            time10Radio.setText(timeOptions[1] / 60 + getContext().getString(R.string.pk_time));
            time15Radio.setText(timeOptions[2] / 60 + getContext().getString(R.string.pk_time));
        }
        return this;
    }

    public PkAffirmDialog setSendMessage(String giftName) {
        // The gift name is wrapped in a colored font tag and inserted into the pk_send_pk_msg
        // format string; Html.fromHtml turns the tag into styled text.
        String msg = "<font color = '#ff0071'>" + giftName + "</font>";
        sendMsgView.setText(Html.fromHtml(getContext().getString(R.string.pk_send_pk_msg, msg)));
        return this;
    }

    /**
     * Replaces the listener installed in the constructor, so the dialog's own onClick no longer
     * sees this button.
     */
    public PkAffirmDialog setPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
        return this;
    }

    /**
     * This also replaces the default dismiss, so the new listener must dismiss the dialog itself
     * if that is wanted.
     */
    public PkAffirmDialog setNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
        return this;
    }

    public PkAffirmDialog setQuestionListener(View.OnClickListener listener) {
        questionButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Seconds, in the same unit as the timeOptions entries.
     */
    public int getSelectedTime() {
        return selectedDuration;
    }

    public int getPkType() {
        return pkType;
    }
}
