/*
 * Holds three ints named radius, left and right. The constructor takes them in that order, and
 * each can be read or replaced on its own.
 */
package com.ixvevel.beautycamera.editor.Model;

public class TextShadow {

    int radius;
    int left;
    int right;

    public TextShadow(int radius, int left, int right) {
        this.radius = radius;
        this.left = left;
        this.right = right;
    }

    public int getLeft() {
        return left;
    }

    public int getRadius() {
        return radius;
    }

    public int getRight() {
        return right;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setRight(int right) {
        this.right = right;
    }
}
