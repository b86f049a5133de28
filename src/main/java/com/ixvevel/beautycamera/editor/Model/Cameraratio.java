/*
 * Holds one ratio label, fixed at construction and read through getRatio; there is no setter.
 */
package com.ixvevel.beautycamera.editor.Model;

/**
 * An aspect ratio choice of the camera, shown as text such as "3:4".
 */
public class Cameraratio {
    String ratio;

    public Cameraratio(String ratio) {
        this.ratio = ratio;
    }

    public String getRatio() {
        return ratio;
    }
}
