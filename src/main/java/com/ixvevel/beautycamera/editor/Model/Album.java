/*
 * Holds an album's name, cover and count, all strings set by the constructor and replaceable
 * through setters.
 */
package com.ixvevel.beautycamera.editor.Model;

public class Album {

    String albumName;
    String albumCover;
    /**
     * The count is kept as a String, so callers format or parse the number themselves.
     */
    String albumCount;


    public Album(String albumName, String albumCover, String albumCount) {
        this.albumName = albumName;
        this.albumCover = albumCover;
        this.albumCount = albumCount;

    }

    public String getAlbumCount() {
        return albumCount;
    }

    public String getAlbumCover() {
        return albumCover;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumCount(String albumCount) {
        this.albumCount = albumCount;
    }

    public void setAlbumCover(String albumCover) {
        this.albumCover = albumCover;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }


};
