/*
 * Holds a filter title and a drawable resource id, both set in the constructor. The fields have
 * package access and no setters.
 */
package com.ixvevel.beautycamera.editor.Model;

/**
 * A camera filter: title and thumbnail. The thumbnail must be a raster drawable, since it is
 * decoded with BitmapFactory.decodeResource.
 */
public class CameraFilter {
    String title;
    int thumb;

    public CameraFilter(String title, int thumb) {
        this.title = title;
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public int getThumb() {
        return thumb;
    }
}
