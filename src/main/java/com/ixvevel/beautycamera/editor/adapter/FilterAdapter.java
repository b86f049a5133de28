/*
 * Lists filters as a preview image and a name, and shows a border around the selected filter. The
 * context must implement OnFilterSelectedListener. Tapping a preview stores its position, rebinds
 * all rows and reports the position to the listener. setSelectedPosition lets the caller move the
 * selection without triggering the listener.
 */
package com.ixvevel.beautycamera.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvevel.beautycamera.editor.Model.Filter;
import com.ixvevel.beautycamera.editor.R;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    public FilterAdapter(Context context, ArrayList<Filter> filters) {
        this.context = context;
        this.filters = filters;
        // Throws ClassCastException if the context does not implement OnFilterSelectedListener.
        this.listener = (FilterAdapter.OnFilterSelectedListener) context;
    }

    public class FilterHolder extends RecyclerView.ViewHolder {

        RelativeLayout border;
        ImageView image;
        TextView name;

        public FilterHolder(View itemView) {
            super(itemView);
            border = itemView.findViewById(R.id.border);
            image = itemView.findViewById(R.id.imgFilter);
            name = itemView.findViewById(R.id.txtName);
        }
    }

    OnFilterSelectedListener listener;
    Context context;
    ArrayList<Filter> filters;
    /**
     * The selection is stored as a decimal string. Its starting value of "0" borders the first
     * filter.
     */
    String selectedPosition = "0";

    public interface OnFilterSelectedListener {
        void onFilterSelected(int position);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = String.valueOf(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, final int position) {

        holder.image.setImageResource(filters.get(position).getImgFilterID());
        holder.name.setText(filters.get(position).getFilterName());

        // INVISIBLE keeps the border's space in the layout, so selecting a row does not shift its
        // size.
        if (position == Integer.parseInt(selectedPosition))
            holder.border.setVisibility(View.VISIBLE);
        else
            holder.border.setVisibility(View.INVISIBLE);

        // The listener is attached to the image, so taps elsewhere in the row do nothing.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = String.valueOf(position);
                // Rebinds before reporting, so the border moves in the same pass that reports the
                // new filter.
                notifyDataSetChanged();
                listener.onFilterSelected(position);
            }
        });
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_filter, parent, false);
        return new FilterHolder(view);
    }
}
