/*
 * Shows a row of tabs, each with an icon, a title and a divider, built from a list of TabControl
 * items. The selected tab is tinted with the selected color and the others are white. The hosting
 * context must implement OnTabClickListener, because the constructor casts it. A click records the
 * tapped position and reports it to that listener. The highlight moves only after
 * setSelectedPosition, which rebinds every row.
 */
package com.ixvevel.beautycamera.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvevel.beautycamera.editor.Customclasses.CustomTextView;
import com.ixvevel.beautycamera.editor.Model.TabControl;
import com.ixvevel.beautycamera.editor.R;

import java.util.ArrayList;

public class BottomTabAdapter extends RecyclerView.Adapter<BottomTabAdapter.TabHolder> {

    public BottomTabAdapter(Context context, ArrayList<TabControl> tabs) {
        this.context = context;
        this.tabs = tabs;
        // Throws ClassCastException if the context does not implement OnTabClickListener.
        this.listener = (OnTabClickListener) context;
    }

    public class TabHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        CustomTextView title;
        LinearLayout container;
        View divider;

        public TabHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgtabicon);
            title = itemView.findViewById(R.id.txttabtitle);
            container = itemView.findViewById(R.id.lltab);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public Context context;
    public ArrayList<TabControl> tabs = new ArrayList<>();
    /**
     * A value of -1 matches no row, so no tab is highlighted until a position is set.
     */
    int selectedPosition = -1;
    OnTabClickListener listener;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
       // Rebinds every row, so both the old and the new tab get repainted.
       notifyDataSetChanged();
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public void onBindViewHolder(TabHolder holder, final int position) {

        // The last tab hides its divider so the row has no trailing separator. Both branches set
        // visibility because recycled holders keep their earlier state.
        if (position == getItemCount() - 1)
            holder.divider.setVisibility(View.GONE);
        else
            holder.divider.setVisibility(View.VISIBLE);
        holder.icon.setImageResource(tabs.get(position).getImage());
        holder.title.setText(tabs.get(position).getName());
        // Both colors are set on every bind, because a recycled holder would otherwise keep the
        // previous tab's tint.
        if (selectedPosition == position) {
            holder.icon.setColorFilter(context.getResources().getColor(R.color.editor_footer_btn_selected_color));
            holder.title.setTextColor(context.getResources().getColor(R.color.editor_footer_btn_selected_color));
        } else {
            holder.icon.setColorFilter(context.getResources().getColor(R.color.white));
            holder.title.setTextColor(context.getResources().getColor(R.color.white));
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the click without notifying the adapter, so the visible highlight stays
                // where it was until setSelectedPosition or another rebind.
                selectedPosition = position;
                // Reports the position captured when this row was bound.
                listener.onTabClick(position);
            }
        });
    }

    @Override
    public BottomTabAdapter.TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_bottom_tab_gallery, parent, false);
        return new BottomTabAdapter.TabHolder(view);
    }
}
