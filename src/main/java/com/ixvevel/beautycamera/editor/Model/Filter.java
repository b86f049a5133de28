/*
 * Pairs an int filter ID with a filter name. Both are set by the constructor, ID first, and can be
 * replaced by the setters.
 */
package com.ixvevel.beautycamera.editor.Model;

public class Filter {
    int imgFilterID;

    public Filter(int imgFilterID, String filterName) {
        this.imgFilterID = imgFilterID;
        this.filterName = filterName;
    }

    String filterName;

    public String getFilterName() {
        return filterName;
    }

    public int getImgFilterID() {
        return imgFilterID;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setImgFilterID(int imgFilterID) {
        this.imgFilterID = imgFilterID;
    }

}
