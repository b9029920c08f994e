/*
 * Dialog for editing a name. builder inflates dialog_set_name, keeps the text field and the
 * positive button, and makes the negative button dismiss. setName, setPositiveButton, getMsg, show
 * and dismiss all depend on builder having run first. The positive listener receives only the
 * clicked view, so it reads the text with getMsg and calls dismiss itself.
 */
package com.telrevan.poweremperor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.telrevan.poweremperor.R;

/**
 * Asks for the device name: one text field, a cancel button and a positive button whose listener
 * decides when the dialog closes.
 */
public class SetNameDialog {
    private final Context context;
    private Dialog dialog;
    private EditText etName;
    private TextView btnPos;

    public SetNameDialog(Context context) {
        this.context = context;
    }

    public SetNameDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_set_name, null);
        etName = view.findViewById(R.id.et_name);
        btnPos = view.findViewById(R.id.btn_pos);
        view.findViewById(R.id.btn_neg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without reading the field.
                dismiss();
            }
        });
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public void setName(String name) {
        etName.setText(name);
    }

    public SetNameDialog setPositiveButton(String text, View.OnClickListener listener) {
        btnPos.setText(text);
        // Replaces any earlier listener; nothing here closes the dialog on this click.
        btnPos.setOnClickListener(listener);
        return this;
    }

    public String getMsg() {
        // Returns the text as typed, without trimming; it is empty when nothing was entered.
        return etName.getText().toString();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
