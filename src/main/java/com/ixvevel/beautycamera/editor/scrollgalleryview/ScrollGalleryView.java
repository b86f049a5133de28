/*
 * Inflates scroll_gallery_view into a vertical layout that pairs a HackyViewPager with a row of
 * thumbnails, both backed by the items list. setFragmentManager hands that same list object to a
 * new GalleryPagerAdapter, together with the current zoom flag. addItems appends to the list, adds
 * one clickable thumbnail per item, starts its image load and then tells the adapter the data
 * changed. setZoom and setThumbnailSize only matter if they are called before the methods that
 * read them.
 */
package com.ixvevel.beautycamera.editor.scrollgalleryview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.ixvevel.beautycamera.editor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged photo viewer over a strip of thumbnails. Call setZoom before setFragmentManager, which
 * sets the pager's adapter over this view's item list; addItems then fills the list and the strip.
 */
public class ScrollGalleryView extends LinearLayout {

    /**
     * Tap on a page. GalleryPagerAdapter accepts null for none.
     */
    public interface PageClickListener {
        void onPageClick();
    }

    /**
     * The same list object the pager adapter was given; adding through addItems keeps the
     * thumbnail strip and the pages in step.
     */
    private final List<ImageLoaderHolder> items = new ArrayList<>();
    private final HackyViewPager viewPager;
    private final LinearLayout thumbnailContainer;
    /**
     * Side of a square thumbnail, in pixels.
     */
    private int thumbnailSize;
    /**
     * Read only when setFragmentManager builds the adapter, so a later setZoom changes nothing
     * until setFragmentManager runs again.
     */
    private boolean zoom;

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.scroll_gallery_view, this, true);
        viewPager = findViewById(R.id.viewPager);
        thumbnailContainer = findViewById(R.id.thumbnailContainer);
    }

    /**
     * Read by addItems for each new thumbnail and not applied to thumbnails already added; at the
     * default 0, thumbnails get a width and height of 0.
     */
    public void setThumbnailSize(int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }

    public void setZoom(boolean zoom) {
        this.zoom = zoom;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        viewPager.setAdapter(new GalleryPagerAdapter(fragmentManager, items, zoom, null));
    }

    public void addItems(List<ImageLoaderHolder> newItems) {
        for (ImageLoaderHolder holder : newItems) {
            // Taken before the add, so each click listener keeps its own page index: with 3 items
            // already present, the next holder gets position 3.
            final int position = items.size();
            items.add(holder);
            ImageView thumbnail = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
            params.setMargins(2, 2, 2, 2);
            thumbnail.setLayoutParams(params);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A tap on a thumbnail shows its page.
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position, true);
                }
            });
            thumbnailContainer.addView(thumbnail);
            // Fills the thumbnail with a resized image; the completion callback does nothing.
            holder.getLoader().loadResized(getContext(), thumbnail, new ImageLoader.LoadCallback() {
                @Override
                public void onComplete() {
                }
            });
        }
        // Before setFragmentManager there is no adapter to notify; an adapter created later is
        // built over the same list, which then already holds these items.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    public void setCurrentItem(int position) {
        // Jumps without the smooth scroll that a thumbnail tap uses.
        viewPager.setCurrentItem(position, false);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }
}
