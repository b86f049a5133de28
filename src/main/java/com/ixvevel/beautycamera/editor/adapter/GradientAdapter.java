/*
 * Shows gradient preview images loaded with Glide from the app's assets, and marks the selected
 * one with a border. Each list entry is a file name under the gradient asset folder. The selection
 * is set as a string through setSelectedPosition. That method does not notify the adapter, so the
 * caller must trigger a rebind to show the change.
 */
package com.ixvevel.beautycamera.editor.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvevel.beautycamera.editor.R;

import java.util.ArrayList;

public class GradientAdapter extends RecyclerView.Adapter<GradientAdapter.GradientHolder> {

    public GradientAdapter(Activity activity, ArrayList<String> gradients) {

        this.activity = activity;
        this.gradients = gradients;
    }

    public class GradientHolder extends RecyclerView.ViewHolder {

        ImageView image;
        RelativeLayout border;

        public GradientHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageView);
            border = itemView.findViewById(R.id.border);
        }
    }

    Activity activity;
    /**
     * An empty string means nothing is selected. Any other value must parse as an integer, or
     * binding throws NumberFormatException.
     */
    String selectedPosition = "";

    public void setSelectedPosition(String position) {
        // Only stores the value. The border updates on the next bind, which the caller has to
        // trigger.
        selectedPosition = position;
    }

    ArrayList<String> gradients;

    @Override
    public int getItemCount() {
        return gradients.size();
    }

    @Override
    public void onBindViewHolder(GradientHolder holder, final int position) {

        // INVISIBLE keeps the border's space in the layout. Both branches set visibility because
        // holders are recycled.
        if (selectedPosition.equals("")) {
            holder.border.setVisibility(View.INVISIBLE);
        }
        else {
            if (position == Integer.parseInt(selectedPosition))
                holder.border.setVisibility(View.VISIBLE);
            else
                holder.border.setVisibility(View.INVISIBLE);
        }

        String assetUri = "file:///android_asset/gradient/" + gradients.get(position);
        Glide.with(activity).load(Uri.parse(assetUri)).into(holder.image);
    }

    @Override
    public GradientHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_gradient, parent, false);
        return new GradientHolder(view);
    }
}
