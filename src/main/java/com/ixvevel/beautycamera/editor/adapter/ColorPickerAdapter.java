/*
 * Shows color swatches by tinting each row's image with its color, and shows a border only around
 * the selected swatch. The selection comes only from setSelectedPosition, which rebinds every row.
 * Rows do not handle clicks themselves.
 */
package com.ixvevel.beautycamera.editor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvevel.beautycamera.editor.R;

import java.util.ArrayList;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorPickerHolder> {

    public ColorPickerAdapter(Activity activity, ArrayList<Integer> colors) {
        LayoutInflater.from(activity);
        this.activity = activity;
        this.colors = colors;
    }

    public class ColorPickerHolder extends RecyclerView.ViewHolder {

        ImageView colorView;
        RelativeLayout border;

        public ColorPickerHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.colorLayout);
            border = itemView.findViewById(R.id.border);
        }
    }

    Activity activity;
    /**
     * An empty string means nothing is selected. Otherwise it holds a decimal position that is
     * parsed on bind.
     */
    String selectedPosition = "";

    public void setSelectedPosition(int position) {
        selectedPosition = String.valueOf(position);
       notifyDataSetChanged();
    }

    ArrayList<Integer> colors;

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(ColorPickerHolder holder, final int position) {

        // With no selection, every border is hidden. Both branches set visibility because recycled
        // holders keep their last state.
        if (selectedPosition.equals("")) {
            holder.border.setVisibility(View.GONE);
        }
        else {
            if (position == Integer.parseInt(selectedPosition))
                holder.border.setVisibility(View.VISIBLE);
            else
                holder.border.setVisibility(View.GONE);
        }

        // The color is applied as a tint on the image rather than as a background, so the image's
        // shape decides the swatch's outline.
        holder.colorView.setColorFilter(colors.get(position));
    }

    @Override
    public ColorPickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_color, parent, false);
        return new ColorPickerHolder(view);
    }
}
