/*
 * Holds two ints, thumb and image. The constructor takes thumb first and image second, the reverse
 * of the field order.
 */
package com.ixvevel.beautycamera.editor.Model;

public class Mask {
    int image;
    int thumb;

    public Mask(int thumb, int image) {
        this.thumb = thumb;
        this.image = image;
    }

    public int getImage() {
        return this.image;
    }

    public int getThumb() {
        return this.thumb;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setThumb(int thumb) {
        this.thumb = thumb;
    }
}
