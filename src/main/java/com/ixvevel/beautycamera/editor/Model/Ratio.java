/*
 * Pairs a ratio label with a drawable resource id. Both are set once in the constructor and read
 * through getters.
 */
package com.ixvevel.beautycamera.editor.Model;

/**
 * An aspect ratio choice of the collage screen: title such as "4:5" and its icon drawable id.
 */
public class Ratio {
    String title;
    int image;

    public Ratio(String title, int image) {
        this.title = title;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }
}
