/*
 * Holds a title, an int image and a downloaded flag. The flag is fixed when the object is built
 * because it has no setter, while title and image can be replaced.
 */
package com.ixvevel.beautycamera.editor.Model;

public class Pattern {
    boolean isDownloaded;
    int image;
    String title;
    public Pattern(String title, int image, boolean isDownloaded) {
        this.title = title;
        this.image = image;
        this.isDownloaded = isDownloaded;
    }

    public int getImage() {
        return this.image;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isDownloaded() {
        return this.isDownloaded;
    }

    public void setImage(int image) {
        this.image = image;
    }


    public void setTitle(String title) {
        this.title = title;
    }
}
