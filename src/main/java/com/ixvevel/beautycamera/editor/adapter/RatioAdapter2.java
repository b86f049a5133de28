/*
 * Binds each ratio option to a recycled cell that shows its title and image. Both are tinted with
 * the selected color for the chosen index and with the normal color elsewhere. Selection starts at
 * index 0, and setSelectedPosition only stores the index, so the caller must notify the adapter
 * afterwards for the tint to change.
 */
package com.ixvevel.beautycamera.editor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvevel.beautycamera.editor.Model.Ratio;
import com.ixvevel.beautycamera.editor.R;
import com.ixvevel.beautycamera.editor.util.AppUtil;

import java.util.ArrayList;

public class RatioAdapter2 extends RecyclerView.Adapter<RatioAdapter2.RatioViewHolder> {
    ArrayList<Ratio> ratios;
    Activity activity;
    /**
     * Starts at "0" so the first ratio is highlighted before any choice; it is parsed with
     * Integer.parseInt on each bind, so it must hold digits or be empty.
     */
    String selectedPosition = "0";
    public RatioAdapter2(Activity activity,ArrayList<Ratio> ratios)
    {
        this.ratios = ratios;
        this.activity = activity;
    }
    @Override
    public int getItemCount() {
        return ratios.size();
    }

    @Override
    public void onBindViewHolder(RatioViewHolder holder, int position) {
        // The empty check runs first so parseInt never sees an empty string; with selection "2",
        // position 2 takes the selected branch and all others the normal one.
        if (selectedPosition.equals("")||position!=Integer.parseInt(selectedPosition))
        {

            // Both branches set both the tint and the text color, because holders are recycled and
            // would otherwise keep a previous cell's colors.
            holder.imageView.setColorFilter(ContextCompat.getColor(activity,AppUtil.normalColor));
            holder.titleView.setTextColor(ContextCompat.getColor(activity,AppUtil.normalColor));
        }
        else {
            holder.imageView.setColorFilter(ContextCompat.getColor(activity,AppUtil.selectedColor));
            holder.titleView.setTextColor(ContextCompat.getColor(activity,AppUtil.selectedColor));
        }
        holder.titleView.setText(ratios.get(position).getTitle());

        // The color filter set above stays on the ImageView, so the loaded image is drawn tinted
        // as well.
        Glide.with(activity).load(ratios.get(position).getImage()).into(holder.imageView);
    }

    @Override
    public RatioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the layout's params while
        // leaving attachment to RecyclerView.
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_ratio,parent,false);
        return new RatioViewHolder(view);    }
    public class RatioViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        ImageView imageView;
        public RatioViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textRatio);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
    /**
     * There is no notify call here; without notifyDataSetChanged or an item-change notification,
     * the highlight stays on the old cell.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = String.valueOf(position);
    }
}
