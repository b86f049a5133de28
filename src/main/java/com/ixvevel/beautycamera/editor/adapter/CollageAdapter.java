/*
 * Lists collage layout thumbnails loaded with Glide and tints the selected one with AppUtil's
 * selected color and the rest with its normal color. The activity must implement
 * OnCollageSelectedListener. A click stores the position, rebinds every row so the tint moves, and
 * then reports the position to the activity.
 */
package com.ixvevel.beautycamera.editor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvevel.beautycamera.editor.Model.Collage;
import com.ixvevel.beautycamera.editor.R;
import com.ixvevel.beautycamera.editor.util.AppUtil;

import java.util.ArrayList;

public class CollageAdapter extends RecyclerView.Adapter<CollageAdapter.CollageHolder> {

    public CollageAdapter(Activity activity, ArrayList<Collage> collageList) {
        this.collages = collageList;
        this.activity = activity;
        // Throws ClassCastException if the activity does not implement OnCollageSelectedListener.
        this.listener = (CollageAdapter.OnCollageSelectedListener) activity;
    }

    public CollageAdapter.OnCollageSelectedListener listener;

    public class CollageHolder extends RecyclerView.ViewHolder {

        ImageView image;
        LinearLayout border;

        public CollageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageView);
            border = itemView.findViewById(R.id.border);
        }
    }

    Activity activity;
    ArrayList<Collage> collages;
    /**
     * The selection is kept as a string and parsed on each bind. Its starting value of "0"
     * highlights the first collage.
     */
    String selectedPosition = "0";

    public interface OnCollageSelectedListener {
        void onCollageSelected(int position);
    }

    @Override
    public int getItemCount() {
        return collages.size();
    }

    @Override
    public void onBindViewHolder(CollageHolder holder, final int position) {

        holder.image.setColorFilter(ContextCompat.getColor(activity, AppUtil.normalColor));
        // Only the row whose position equals the parsed selection gets the selected tint.
        if (position == Integer.parseInt(selectedPosition))
            holder.image.setColorFilter(ContextCompat.getColor(activity, AppUtil.selectedColor));
        else
            holder.image.setColorFilter(ContextCompat.getColor(activity, AppUtil.normalColor));

        // Glide loads the thumbnail asynchronously into this row's image view.
        Glide.with(activity)
                .load(collages.get(position).getThumb()).into(holder.image);
        holder.border.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebinding before calling the listener makes the new highlight show in the same
                // pass that reports the change.
                selectedPosition = String.valueOf(position);
                notifyDataSetChanged();
                listener.onCollageSelected(position);
            }
        });
    }

    @Override
    public CollageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_collage, parent, false);
        return new CollageHolder(view);
    }
}
