/*
 * Exposes the generated R.styleable arrays of PorterShapeImageView and TintableImageView as public
 * constants.
 */
package com.ixvevel.beautycamera.editor;

/**
 * Attribute sets read by the custom image views.
 */
public class StyleableAttributes {
    public static final int[] PORTER_SHAPE_IMAGE_VIEW = R.styleable.PorterShapeImageView;
    public static final int[] TINTABLE_IMAGE_VIEW = R.styleable.TintableImageView;
}
