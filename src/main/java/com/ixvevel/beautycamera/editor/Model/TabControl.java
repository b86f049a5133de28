/*
 * Pairs an icon drawable resource id with a tab label. Both are set once in the constructor and
 * read through getters.
 */
package com.ixvevel.beautycamera.editor.Model;

/**
 * A bottom tab: icon drawable id and title.
 */
public class TabControl {
    int image;
    String name;

    public TabControl(int image, String name) {
        this.image = image;
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
