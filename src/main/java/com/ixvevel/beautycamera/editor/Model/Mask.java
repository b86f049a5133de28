package com.ixvevel.beautycamera.editor.Model;

public class Mask {
    int image;
    int thumb;

    /**
     * Arguments come thumb first, then image, which is the reverse of the field order. Swapping
     * them silently exchanges the two resources.
     */
    public Mask(int thumb2, int image2) {
        thumb = thumb2;
        image = image2;
    }

    public int getImage() {
        return this.image;
    }

    public int getThumb() {
        return this.thumb;
    }

    public void setImage(int image2) {
        this.image = image2;
    }

    public void setThumb(int thumb2) {
        this.thumb = thumb2;
    }
}
