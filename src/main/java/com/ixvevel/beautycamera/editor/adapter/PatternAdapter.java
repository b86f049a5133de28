/*
 * Lists background pattern thumbnails, marking the selected one with a border and showing a
 * download icon on patterns that are not downloaded yet. The activity must implement both listener
 * interfaces, because the constructor casts it to each. Tapping a downloaded pattern reports its
 * title and position as a selection. Tapping the download icon of a missing pattern requests a
 * download when the network is available, and otherwise shows a toast. setSelectedPosition does
 * not notify the adapter, so the caller triggers the rebind.
 */
package com.ixvevel.beautycamera.editor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvevel.beautycamera.editor.Model.Pattern;
import com.ixvevel.beautycamera.editor.R;
import com.ixvevel.beautycamera.editor.util.CollageDataUtil;

import java.util.ArrayList;

public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternHolder> {

    public interface OnPatternSelectedListener {
        /**
         * Receives the title and position of a downloaded pattern the user picked.
         */
        void onPatternSelected(String selectedTitle, int position);
    }

    public interface OnPatternDownloadListener {
        /**
         * Receives the title and position of a pattern the user asked to download.
         */
        void onRequestDownload(String selectedTitle, int position);
    }

    public class PatternHolder extends RecyclerView.ViewHolder {

        ImageView image;
        RelativeLayout border;
        RelativeLayout downloadIcon;

        public PatternHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imgBackground);
            border = (RelativeLayout) itemView.findViewById(R.id.border);
            downloadIcon = (RelativeLayout) itemView.findViewById(R.id.bg_download_icon_layout);
        }
    }

    Activity activity;
    /**
     * An empty string means nothing is selected. Otherwise it holds a decimal position that is
     * parsed on bind.
     */
    String selectedPosition = "";
    /**
     * Title of the pattern most recently picked or requested, updated before each listener call.
     */
    String selectedTitle = "";
    /**
     * Position of the pattern whose download was last requested.
     */
    int clickedPosition;
    ArrayList<Pattern> patterns;
    OnPatternSelectedListener patternSelectedListener;
    OnPatternDownloadListener downloadRequestListener;

    public PatternAdapter(Activity activity, ArrayList<Pattern> patterns) {
        this.activity = activity;
        this.patterns = patterns;
        // Both casts throw ClassCastException if the activity lacks either interface.
        this.patternSelectedListener = (PatternAdapter.OnPatternSelectedListener) activity;
        this.downloadRequestListener = (PatternAdapter.OnPatternDownloadListener) activity;
    }

    public void setSelectedPosition(int position) {
        // Only stores the position. The border changes on the next bind, which the caller has to
        // trigger.
        selectedPosition = String.valueOf(position);
    }

    @Override
    public int getItemCount() {
        return patterns.size();
    }

    @Override
    public void onBindViewHolder(PatternHolder holder, final int position) {
        if (selectedPosition.equals(""))
            holder.border.setVisibility(View.INVISIBLE);
        else {
            if (position == Integer.parseInt(selectedPosition))
                holder.border.setVisibility(View.VISIBLE);
            else
                holder.border.setVisibility(View.INVISIBLE);
        }

        // The icon is INVISIBLE rather than GONE, so downloaded and missing patterns keep the same
        // row size.
        if (patterns.get(position).isDownloaded())
            holder.downloadIcon.setVisibility(View.INVISIBLE);
        else
            holder.downloadIcon.setVisibility(View.VISIBLE);

        Glide.with(activity).load(patterns.get(position).getImage())
                .into(holder.image);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the image of a pattern that is not downloaded does nothing. Only the
                // download icon can start a download.
                if (patterns.get(position).isDownloaded()) {
                    selectedTitle = patterns.get(position).getTitle();
                    patternSelectedListener.onPatternSelected(selectedTitle, position);
                }
            }
        });

        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On a downloaded pattern, the icon acts like the image and reports a selection.
                if (patterns.get(position).isDownloaded()) {
                    selectedTitle = patterns.get(position).getTitle();
                    patternSelectedListener.onPatternSelected(selectedTitle, position);
                }
                else {
                    // The download request goes to the activity only when CollageDataUtil reports
                    // a network connection. Otherwise the user sees a long toast and nothing is
                    // requested.
                    if (CollageDataUtil.isNetworkAvailable(activity)) {
                        selectedTitle = patterns.get(position).getTitle();
                        clickedPosition = position;
                        downloadRequestListener.onRequestDownload(selectedTitle, clickedPosition);
                    }
                    else {
                        Toast.makeText(activity, "Required Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public PatternHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_pattern_images, parent, false);
        return new PatternHolder(view);
    }
}
