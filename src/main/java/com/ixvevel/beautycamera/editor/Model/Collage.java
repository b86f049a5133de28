/*
 * Holds three ints fixed at construction: a layout resource id, a drawable resource id and a type
 * flag, each read through a getter. The fields have package access and no setters.
 */
package com.ixvevel.beautycamera.editor.Model;

/**
 * A collage layout: its layout resource, its thumbnail drawable and its type. Type 1 holds the
 * frames in LinearLayouts (spaced by margins); any other type holds them in RelativeLayouts
 * rel1..N (spaced by padding).
 */
public class Collage {
    int layout;
    int thumb;
    int type;

    public Collage(int layout, int thumb, int type) {
        this.layout = layout;
        this.thumb = thumb;
        this.type = type;
    }

    public int getLayout() {
        return layout;
    }

    public int getThumb() {
        return thumb;
    }

    public int getType() {
        return type;
    }
}
