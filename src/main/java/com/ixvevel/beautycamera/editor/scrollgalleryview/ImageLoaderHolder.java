/*
 * Wraps one ImageLoader so a gallery item can be passed around and have its loader swapped.
 * setLoader returns the holder for chaining, and create builds one in a single call.
 */
package com.ixvevel.beautycamera.editor.scrollgalleryview;

public class ImageLoaderHolder {

    private ImageLoader loader;

    public static ImageLoaderHolder create(ImageLoader loader) {
        ImageLoaderHolder holder = new ImageLoaderHolder();
        holder.setLoader(loader);

        return holder;
    }

    public ImageLoader getLoader() {
        return loader;
    }

    public ImageLoaderHolder setLoader(ImageLoader loader) {
        this.loader = loader;
        return this;
    }

}
