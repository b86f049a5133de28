/*
 * Shows a grid of solid color swatches, filling each row's layout with its color, and shows a
 * border only around the selected swatch. The selection is set from outside through
 * setSelectedPosition. Rows have no click handling of their own.
 */
package com.ixvevel.beautycamera.editor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvevel.beautycamera.editor.R;

import java.util.ArrayList;

public class ColorBackgroundAdapter extends RecyclerView.Adapter<ColorBackgroundAdapter.ColorBackgroundHolder> {

    public ColorBackgroundAdapter(Activity activity, ArrayList<Integer> colors) {
        LayoutInflater.from(activity);
        this.activity = activity;
        this.colors = colors;
    }

    public class ColorBackgroundHolder extends RecyclerView.ViewHolder {

        LinearLayout colorView;
        RelativeLayout border;

        public ColorBackgroundHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.colorLayout);
            border = itemView.findViewById(R.id.border);
        }
    }

    Activity activity;
    /**
     * An empty string means nothing is selected. Otherwise it holds a decimal position that
     * onBindViewHolder parses.
     */
    String selectedPosition = "";

    public void setSelectedPosition(int position) {
        selectedPosition = String.valueOf(position);
        // Rebinds every swatch so the border moves to the new position.
        notifyDataSetChanged();
    }

    ArrayList<Integer> colors;

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(ColorBackgroundHolder holder, final int position) {

        // With no selection, every border is hidden. Both branches set visibility because holders
        // are recycled.
        if (selectedPosition.equals("")) {
            holder.border.setVisibility(View.GONE);
        }
        else {
            if (position == Integer.parseInt(selectedPosition))
                holder.border.setVisibility(View.VISIBLE);
            else
                holder.border.setVisibility(View.GONE);
        }

        // The list holds packed ARGB color ints, used directly as the background color.
        holder.colorView.setBackgroundColor(colors.get(position));
    }

    @Override
    public ColorBackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.editor_adapter_color, parent, false);
        return new ColorBackgroundHolder(view);
    }
}
