/*
 * Shows one gallery image in a PhotoView, loading it through the holder's loader as the view is
 * created and forwarding taps to the page click listener. setLoaderHolder and setClickListener
 * must be called before the view is created, since both are read only in onCreateView. The locked
 * state of the activity's pager with id viewPager is saved with the fragment's state and restored
 * when the view is rebuilt.
 */
package com.ixvevel.beautycamera.editor.scrollgalleryview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import uk.co.senab.photoview.PhotoView;
import com.ixvevel.beautycamera.editor.R;

public class PhotoPageFragment extends Fragment {

    private ImageLoaderHolder loaderHolder;
    private PhotoView photoView;

    private ScrollGalleryView.PageClickListener clickListener;

    private HackyViewPager viewPager;

    private boolean hasViewPager(){
        return viewPager != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.image_fragment, container, false);

        photoView = rootView.findViewById(R.id.photoView);

        // The listener is wired only if it was set before this point; setting it later has no
        // effect on this view.
        if(clickListener != null){
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onPageClick();
                }
            });
        }


        viewPager = getActivity().findViewById(R.id.viewPager);

        if(savedInstanceState != null){
            boolean isLocked = savedInstanceState.getBoolean("isLocked", false);
            viewPager.setLocked(isLocked);
        }

        loadImage();

        return rootView;
    }

    private void loadImage() {
        // Without a holder the PhotoView stays empty; the completion callback does nothing.
        if (loaderHolder != null) {
            ImageLoader.LoadCallback callback = new ImageLoader.LoadCallback() {

                @Override
                public void onComplete() {

                }

            };
            loaderHolder.getLoader().load(getActivity(), photoView, callback);
        }
    }

    public void setLoaderHolder(ImageLoaderHolder loaderHolder) {
        this.loaderHolder = loaderHolder;
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        // Before onCreateView has run there is no pager to read, so nothing is saved.
        if(hasViewPager()){
            savedState.putBoolean("isLocked", viewPager.isLocked());
        }
        super.onSaveInstanceState(savedState);
    }

    public void setClickListener(ScrollGalleryView.PageClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
