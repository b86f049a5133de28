/*
 * Carries an image's id, display name, file path and selection flag. All four are public and
 * non-final, so callers change them in place.
 */
package com.ixvevel.beautycamera.editor.Model;

/**
 * One image of the picker's grid. Fields are read and written directly.
 */
public class Image {
    public long id;
    public String name;
    public String path;
    public boolean isSelected;

    public Image(long id, String name, String path, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.isSelected = isSelected;
    }
}
