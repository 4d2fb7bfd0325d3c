/*
 * Shows a dialog for entering and sending a command string, using the year layout or the standard
 * one depending on isYear. The send button runs sendCommand, which checks the input, hands the
 * text to the CommandListener and dismisses the dialog.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lormedex.calridex.R;
import com.gj.basemodule.ui.dialog.BaseDialog;
import tv.zenlemex.core.util.AppUtil;

public class SendChestDialog extends BaseDialog {
    private Context context;
    boolean yearMode;
    EditText commandInput;

    Button sendButton;
    private CommandListener listener;
    TextView titleText;

    public SendChestDialog(@NonNull Context context, boolean isYear, CommandListener listener) {
        super(context, R.style.base_dialog);
        this.context = context;
        this.yearMode = isYear;
        this.listener = listener;

        // The layout is fixed at construction, and both layouts must contain the title, input and
        // button ids looked up below.
        if (yearMode) {
            setContentView(R.layout.dialog_send_box_year);
        } else {
            setContentView(R.layout.dialog_send_box);
        }
        titleText = findViewById(R.id.tv_send_chest_title);
        commandInput = findViewById(R.id.et_chest_command);
        sendButton = findViewById(R.id.btn_send_chest);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCommand();
            }
        });
    }

    public void sendCommand() {
        // Input that is non-empty but only whitespace is rejected with a toast. Otherwise an empty
        // input sends the hint, and any other input is sent untrimmed: "  " shows the toast, ""
        // sends the hint, and " ab" sends " ab".
        if (!commandInput.getText().toString().isEmpty() &&
                commandInput.getText().toString().trim().isEmpty()) {
            AppUtil.showToast(R.string.live_send_chest_empliy);
            return;
        }
        listener.onCommandSent(commandInput.getText().toString().trim().equals("") ?
                commandInput.getHint().toString()
                : commandInput.getText().toString());
        // Resets the input to a preset string before closing, so reopening the dialog shows that
        // text.
        commandInput.setText(R.string.live_chest_sent_command_hind);
        dismiss();
    }

    public boolean isYearMode() {
        return yearMode;
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
        // Moves the cursor to the end of the current text on every call, even when the dialog was
        // already showing.
        commandInput.setSelection(commandInput.getText().toString().length());
    }

    public interface CommandListener {
        void onCommandSent(String command);
    }
}
