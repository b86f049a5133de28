/*
 * Lists font names, each drawn in its own typeface from FontProvider, and colors the selected name
 * with the primary color and the others with the normal footer color. The selection is set only
 * through setSelectedPosition, which rebinds all rows. Rows have no click handling here.
 */
package com.ixvevel.beautycamera.editor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvevel.beautycamera.editor.R;
import com.ixvevel.beautycamera.editor.Stickerview.FontProvider;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {

    public FontAdapter(Activity activity, List<String> fonts, FontProvider fontProvider) {
        LayoutInflater.from(activity);
        this.fontProvider = fontProvider;
        this.activity = activity;
        this.fonts = fonts;
    }

    public class FontHolder extends RecyclerView.ViewHolder {

        TextView text;

        public FontHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.textView);
        }
    }

    Activity activity;
    /**
     * An empty string means nothing is selected. Otherwise it holds a decimal position.
     */
    String selectedPosition = "";
    /**
     * These hold color resource IDs, which are resolved to colors through ContextCompat on each
     * bind.
     */
    int selectedColor = R.color.colorPrimary;
    int defaultColor = R.color.editor_footer_btn_normal_color;
    FontProvider fontProvider;

    public void setSelectedPosition(int position) {
        selectedPosition = String.valueOf(position);
        notifyDataSetChanged();
    }

    List<String> fonts;

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public void onBindViewHolder(FontHolder holder, final int position) {

        // With no selection, every row uses the default color. Both branches set a color because
        // holders are recycled.
        if (selectedPosition.equals(""))
            holder.text.setTextColor(ContextCompat.getColor(activity, defaultColor));
        else {
            if (position == Integer.parseInt(selectedPosition))
                holder.text.setTextColor(ContextCompat.getColor(activity, selectedColor));
            else
                holder.text.setTextColor(ContextCompat.getColor(activity, defaultColor));
        }

        // Each row shows its name in the typeface FontProvider returns for that name.
        holder.text.setTypeface(fontProvider.getTypeface(fonts.get(position)));
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_font, parent, false);
        return new FontHolder(view);
    }
}
