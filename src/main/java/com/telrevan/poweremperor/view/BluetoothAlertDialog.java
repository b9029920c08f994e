/*
 * Wraps a title-less Dialog around a RecyclerView that shows the given adapter's rows. builder
 * must run first: it inflates dialog_bluetooth, attaches the adapter with a vertical linear layout
 * and creates the Dialog. setCancelable, show and dismiss all act on that Dialog, so calling them
 * before builder would use a null dialog field.
 */
package com.telrevan.poweremperor.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.telrevan.poweremperor.BluetoothAdapter;
import com.telrevan.poweremperor.R;

/**
 * Lists the devices that the scan finds; the adapter's click handler picks one.
 */
public class BluetoothAlertDialog {
    private final Context context;
    private final BluetoothAdapter adapter;
    private Dialog dialog;

    public BluetoothAlertDialog(Context context, BluetoothAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public BluetoothAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bluetooth, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Row clicks are handled inside the adapter; this class never reads the chosen device.
        recyclerView.setAdapter(adapter);
        dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView; Android rejects it once content
        // has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Returns this so that setCancelable and show can be chained.
        return this;
    }

    public BluetoothAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
