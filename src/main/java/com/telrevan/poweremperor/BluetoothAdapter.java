/*
 * RecyclerView adapter that lists scanned BluetoothDevice objects. addData appends one device at a
 * time and skips repeats, while setData swaps in a whole list; both refresh the view. Each row
 * shows the device name, or its address when the name is empty. Tapping a row's name passes that
 * row's position to the onClick callback registered with setClick.
 */
package com.telrevan.poweremperor;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BluetoothAdapter extends RecyclerView.Adapter<BluetoothAdapter.ViewHolder> {
    /**
     * setData replaces this reference with the caller's list, so later addData calls add to that
     * same list object.
     */
    private List<BluetoothDevice> data = new ArrayList<>();
    private int currentPosition = 0;
    private onClick click;
    private Context context;

    public BluetoothAdapter(Context mContext) {
        context = mContext;
    }

    public void setClick(onClick click) {
        this.click = click;
    }

    public void setData(List<BluetoothDevice> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(BluetoothDevice data) {
        // Repeats are detected with List.contains, so BluetoothDevice.equals decides what counts
        // as the same device.
        if (!this.data.contains(data)) {
            // Falls back to the address when the name is null or empty; the device is skipped only
            // when that chosen value is null.
            String name = !TextUtils.isEmpty(data.getName()) ? data.getName() : data.getAddress();
            if (name != null) {
                this.data.add(data);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_bluetooth, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Uses the same name-or-address rule as addData, so a device with an empty name shows its
        // address.
        if (!TextUtils.isEmpty(data.get(position).getName())) {
            viewHolder.name.setText(String.format("%s", data.get(position).getName()));
        } else {
            viewHolder.name.setText(String.format("%s", data.get(position).getAddress()));
        }
        // A new listener is set on every bind and captures the bound position, which it hands to
        // edit(); when no callback has been set, taps do nothing.
        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    click.edit(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // The count follows the current list, so it grows as addData appends and changes whenever
        // setData swaps the list.
        return data.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
        }
    }

    public interface onClick {
        void edit(int position);
    }
}
