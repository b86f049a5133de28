/*
 * Builds one thumbnail cell per shared path, loading each image through Glide into a freshly
 * inflated cell. It draws a border around the cell whose index matches the stored selection.
 */
package com.ixvevel.beautycamera.editor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvevel.beautycamera.editor.R;
import com.ixvevel.beautycamera.editor.util.AppUtil;

/**
 * Thumbnails of the paths in the shared AppUtil.textPatternPaths list. The count follows that list,
 * so changes to it show only after notifyDataSetChanged.
 */
public class ImageListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * This is stored as text, and the empty string means nothing is selected, so no border shows
     * until setSelectedPosition runs.
     */
    String selectedPosition = "";
    public ImageListAdapter(Activity activity) {
        this.activity = activity;
    }
    /**
     * Records the index and triggers a redraw so the border moves to the newly chosen cell.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = String.valueOf(position);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return AppUtil.textPatternPaths.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index itself rather than the path, so callers who need the path read it from
        // the shared list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.adapter_text_color,null,false);
        ImageItemHolder holder = new ImageItemHolder();
        holder.imageView = (ImageView) itemView.findViewById(R.id.imageView);
        holder.borderView = (ImageView) itemView.findViewById(R.id.border);

        if (selectedPosition.equals("")||!selectedPosition.equals(String.valueOf(i)))
        {
            holder.borderView.setVisibility(View.GONE);
        }
        else holder.borderView.setVisibility(View.VISIBLE);

        // The path at index i is read at draw time, so the list must still hold at least i+1
        // entries when this runs or get throws IndexOutOfBoundsException.
        Glide.with(activity).load(AppUtil.textPatternPaths.get(i)).into(holder.imageView);

        return itemView;
    }

    public class ImageItemHolder
    {
        ImageView imageView;
        ImageView borderView;
    }
}
