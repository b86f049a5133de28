/*
 * Supplies a pager with one photo page per ImageLoaderHolder in the given list, in list order.
 * Each page is a new PhotoPageFragment. It gets its holder, the shared click listener when one was
 * passed, and the zoom flag in its arguments.
 */
package com.ixvevel.beautycamera.editor.scrollgalleryview;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept by reference, so the page count follows later changes to the caller's list.
     */
    private List<ImageLoaderHolder> items;
    private boolean zoomEnabled = false;
    private ScrollGalleryView.PageClickListener clickListener;

    public GalleryPagerAdapter(FragmentManager fm, List<ImageLoaderHolder> items, boolean zoomEnabled, ScrollGalleryView.PageClickListener clickListener) {
        super(fm);
        this.items = items;
        this.zoomEnabled = zoomEnabled;
        this.clickListener = clickListener;
    }

    private Fragment createPage(ImageLoaderHolder loaderHolder) {
        PhotoPageFragment photoPageFragment = new PhotoPageFragment();
        photoPageFragment.setLoaderHolder(loaderHolder);
        if(this.clickListener != null){
            photoPageFragment.setClickListener(this.clickListener);
        }

        // Only this arguments bundle is restored when the framework re-creates the fragment; the
        // holder and listener set above live in plain fields.
        Bundle args = new Bundle();
        args.putBoolean("zoom", this.zoomEnabled);
        photoPageFragment.setArguments(args);
        return photoPageFragment;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Fragment getItem(int position) {

        if (position < this.items.size()) {
            return createPage(this.items.get(position));
        } else {
            return null;
        }

    }

}
