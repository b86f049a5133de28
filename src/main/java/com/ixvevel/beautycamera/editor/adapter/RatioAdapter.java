/*
 * Lists camera aspect ratio labels and colors the selected one with the primary color and the rest
 * white. The context must implement OnRatioSelectedListener. A tap reports the row's position to
 * that listener but does not change the highlight. The highlight moves only when the caller calls
 * setSelectedPosition, which rebinds every row.
 */
package com.ixvevel.beautycamera.editor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvevel.beautycamera.editor.Customclasses.CustomTextView;
import com.ixvevel.beautycamera.editor.Model.Cameraratio;
import com.ixvevel.beautycamera.editor.R;

import java.util.ArrayList;

public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioHolder> {

    public RatioAdapter(Context context, ArrayList<Cameraratio> ratios) {
        this.ratios = ratios;
        this.context = context;
        // Throws ClassCastException if the context does not implement OnRatioSelectedListener.
        this.listener = (RatioAdapter.OnRatioSelectedListener) context;
    }

    public class RatioHolder extends RecyclerView.ViewHolder {

        CustomTextView ratioText;
        LinearLayout border;

        public RatioHolder(View itemView) {
            super(itemView);
            ratioText=itemView.findViewById(R.id.imgratio);
            border=itemView.findViewById(R.id.border);

        }
    }
    OnRatioSelectedListener listener;
    Context context;
    ArrayList<Cameraratio> ratios;
    /**
     * The selection is a decimal string starting at "0", so the first ratio is highlighted at
     * first.
     */
    String selectedPosition = "0";
    /**
     * Position of the most recent tap, written just before it is reported.
     */
    int clickedPosition;

    public void setSelectedPosition(int position) {
        selectedPosition = String.valueOf(position);
       notifyDataSetChanged();
    }

    public interface OnRatioSelectedListener {
        void onRatioSelected(int position);
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    @Override
    public void onBindViewHolder(RatioHolder holder, final int position) {

        holder.ratioText.setText(ratios.get(position).getRatio());
        // The empty-string check keeps parseInt from running when there is no selection, so every
        // label then stays white.
        if(!selectedPosition.equals("") && position == Integer.parseInt(selectedPosition))

        holder.ratioText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        else
        holder.ratioText.setTextColor(context.getResources().getColor(R.color.white));

        holder.border.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping does not touch selectedPosition, so the caller decides whether to move
                // the highlight.
                clickedPosition = position;
                {

                    listener.onRatioSelected(clickedPosition);
                    // Logs each tapped position at error level under the tag "pos".
                    Log.e("pos",""+position);
                }
            }
        });
    }

    @Override
    public RatioAdapter.RatioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.camera_adapter_ratio, parent, false);
        return new RatioAdapter.RatioHolder(view);
    }

}
