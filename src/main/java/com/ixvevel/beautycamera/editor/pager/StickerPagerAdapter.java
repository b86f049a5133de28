/*
 * Splits a list of sticker file paths into fixed-size pages for a ViewPager and builds one grid
 * fragment per page from a copy of its slice. Each fragment keeps its paths in its arguments and
 * shows thumbnails through Glide. On a tap it decodes the full file and passes the drawable to the
 * static addStickerDrawable of the host activity, collage or editor.
 */
package com.ixvevel.beautycamera.editor.pager;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bumptech.glide.Glide;
import com.ixvevel.beautycamera.editor.Collage.CollageActivity;
import com.ixvevel.beautycamera.editor.Editor.EditorActivity;
import com.ixvevel.beautycamera.editor.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages of sticker files, PAGE_SIZE a page. A tap on a sticker adds it to the host screen's
 * sticker view.
 */
public class StickerPagerAdapter extends FragmentStatePagerAdapter {

    private static final int PAGE_SIZE = 8;

    /**
     * Holds the caller's list itself, so pages built later see changes to it, while pages already
     * built keep their copy.
     */
    private final ArrayList<String> paths;

    /**
     * Each page builds its sticker drawables with its own resources.
     */
    public StickerPagerAdapter(FragmentManager fragmentManager, ArrayList<String> paths, Resources resources) {
        super(fragmentManager);
        this.paths = paths;
    }

    @Override
    public int getCount() {
        // Rounds up: 17 paths give (17 + 7) / 8 = 3 pages, and an empty list gives none.
        return (paths.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        int start = position * PAGE_SIZE;
        // On the last page of 17 paths, start 16 and end 17 leave one sticker.
        int end = Math.min(start + PAGE_SIZE, paths.size());
        Bundle args = new Bundle();
        // Copied because subList is only a view and the Bundle needs an ArrayList; the state
        // adapter can rebuild the fragment from these arguments alone.
        args.putStringArrayList(StickerPageFragment.PATHS, new ArrayList<String>(paths.subList(start, end)));
        StickerPageFragment fragment = new StickerPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A grid of sticker files, the absolute paths in its arguments.
     */
    public static class StickerPageFragment extends Fragment {

        static final String PATHS = "paths";

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The arguments are the only source of paths, so a fragment restored by the pager
            // shows the same slice.
            final ArrayList<String> pagePaths = getArguments().getStringArrayList(PATHS);
            GridView grid = (GridView) inflater.inflate(R.layout.sticker_page, container, false);
            grid.setAdapter(new StickerGridAdapter(pagePaths));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Decodes the full-size file on the main thread when tapped; the Glide
                    // thumbnails are not reused.
                    Bitmap bitmap = BitmapFactory.decodeFile(pagePaths.get(position));
                    // A file that cannot be decoded is ignored, and the stickers stay unchanged.
                    if (bitmap == null) {
                        return;
                    }
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    // Any host that is not a CollageActivity is treated as the editor.
                    if (getActivity() instanceof CollageActivity) {
                        CollageActivity.addStickerDrawable(drawable);
                    } else {
                        EditorActivity.addStickerDrawable(drawable);
                    }
                }
            });
            return grid;
        }

        private class StickerGridAdapter extends BaseAdapter {

            private final ArrayList<String> pagePaths;

            StickerGridAdapter(ArrayList<String> pagePaths) {
                this.pagePaths = pagePaths;
            }

            @Override
            public int getCount() {
                return pagePaths.size();
            }

            @Override
            public Object getItem(int position) {
                return pagePaths.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Positions serve as ids, since a page's list never changes.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it is; Glide replaces its image, so no earlier
                // sticker stays in it.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_page_item, parent, false);
                }
                // Tied to this fragment, so loads stop when the page is destroyed.
                Glide.with(StickerPageFragment.this).load(new File(pagePaths.get(position))).into(imageView);
                return imageView;
            }
        }
    }
}
