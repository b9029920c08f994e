/*
 * Builds a one-button message dialog. builder fills the title, renders msg as HTML, wires the
 * button to dismiss and creates the Dialog that show displays, so builder must be called before
 * show.
 */
package com.telrevan.poweremperor.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telrevan.poweremperor.R;

/**
 * A dialog with a title, an HTML text and a button that closes it.
 */
public class IosAlertDialog {
    private final Context context;
    private Dialog dialog;

    public IosAlertDialog(Context context) {
        this.context = context;
    }

    public IosAlertDialog builder(String title, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ios_alert, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_msg)).setText(Html.fromHtml(msg));
        view.findViewById(R.id.btn_pos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog field is read at click time, after builder has assigned it below.
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context);
        // Must come before setContentView, or Android rejects the request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
