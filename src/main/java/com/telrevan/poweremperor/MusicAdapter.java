/*
 * Feeds a RecyclerView eight cells labelled A to H, one for each entry of grade, each inflated
 * from item_music. A tap on a label calls the listener's edit with that cell's position and the
 * channel type fixed at construction. setClick can come before or after binding, because the
 * listener field is read only when the tap happens.
 */
package com.telrevan.poweremperor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The row of sound presets A..H of one channel; type tells the channel back to the click.
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {
    private final String[] grade = {"A", "B", "C", "D", "E", "F", "G", "H"};
    private final int type;
    private onClick click;
    private Context context;

    public MusicAdapter(Context mContext, int type) {
        context = mContext;
        this.type = type;
    }

    public void setClick(onClick click) {
        this.click = click;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_music, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // position indexes grade directly, so it runs 0..7, matching the count that getItemCount
        // returns.
        viewHolder.name.setText(grade[position]);
        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (click != null) {
                    // position is the value captured when this cell was bound.
                    click.edit(position, type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return grade.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
        }
    }

    public interface onClick {
        void edit(int position, int type);
    }
}
