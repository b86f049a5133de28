package com.ixvevel.beautycamera.editor.scrollgalleryview;

import android.content.Context;
import android.widget.ImageView;

/**
 * Contract for filling an ImageView in a given context, either plain or resized, with a
 * LoadCallback whose onComplete signals that loading has finished.
 */
public interface ImageLoader {

    void loadResized(Context context, ImageView imageView, LoadCallback callback);

    void load(Context context, ImageView imageView, LoadCallback callback);

    interface LoadCallback {

        public void onComplete();

    }

}
