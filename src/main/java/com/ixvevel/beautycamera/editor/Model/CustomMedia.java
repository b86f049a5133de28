/*
 * Pairs a media path and a title with an int id. Both constructors leave id at 0 until setId is
 * called.
 */
package com.ixvevel.beautycamera.editor.Model;

public class CustomMedia {
    int id;
    String mediaPath;
    String title;
    /**
     * All fields stay null or 0 here until the setters fill them.
     */
    public CustomMedia() {
    }

    public CustomMedia(String path, String title) {
        mediaPath = path;
        this.title = title;
    }

    public int getId() {
        return this.id;
    }

    public String getMediaPath() {
        return this.mediaPath;
    }

    public String getTitle() {
        return this.title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMediaPath(String path) {
        this.mediaPath = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
