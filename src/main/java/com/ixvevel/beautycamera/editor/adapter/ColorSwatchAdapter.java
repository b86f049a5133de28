/*
 * Supplies one swatch cell per entry of a caller-owned list of integers; the adapter keeps a
 * reference to that list and reads it when each cell is drawn. In mode 1 each integer is used as a
 * color, and otherwise as a drawable resource id. The selected index decides which cell shows its
 * border, and setSelectedPosition redraws every visible cell.
 */
package com.ixvevel.beautycamera.editor.adapter;

import android.app.Activity;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvevel.beautycamera.editor.R;

import java.util.ArrayList;

public class ColorSwatchAdapter extends BaseAdapter {

    private Activity activity;
    ArrayList<Integer> colors;
    int mode = 0;
    /**
     * This is empty until setSelectedPosition is called, so no cell has a border at first; the
     * index is held as text so that the empty string can mean no selection.
     */
    String selectedPosition = "";

    public ColorSwatchAdapter(Activity activity, ArrayList<Integer> colors, int mode) {
        this.activity = activity;
        this.colors = colors;
        this.mode = mode;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = String.valueOf(position);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The count follows the caller's list directly, so entries added to it appear only after
        // the adapter is told to refresh.
        return colors.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new cell is inflated on every call and the passed-in view is never reused, so each
        // cell's border and image are set again from the current state.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.adapter_text_color,null,false);
        ViewHolder holder = new ViewHolder();
        holder.colorView = (ImageView) itemView.findViewById(R.id.imageView);
        holder.borderView = (ImageView) itemView.findViewById(R.id.border);

        // With selection "3", only index 3 fails both tests and shows its border, and every other
        // index hides it.
        if (selectedPosition.equals("")||!selectedPosition.equals(String.valueOf(i)))
        {
            holder.borderView.setVisibility(View.GONE);
        }
        else holder.borderView.setVisibility(View.VISIBLE);

        // Mode 1 tints an outline drawable with the color; otherwise the entry is a drawable resource
        if (mode ==1)
        {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.stroke_rect);
            // The entry serves as both the multiply and the add factor, so for 0xFFFF0000 each
            // pixel's red saturates to full while green and blue drop to zero, turning the outline
            // solid red.
            drawable.setColorFilter(new
                    LightingColorFilter(colors.get(i),colors.get(i)));
            holder.colorView.setImageDrawable(drawable);
        }else holder.colorView.setImageResource(colors.get(i));

        return itemView;
    }

    public class ViewHolder
    {
        ImageView colorView;
        ImageView borderView;
    }
}
