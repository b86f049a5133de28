/*
 * Keeps one Typeface per asset path in a static map, so every caller after the first gets the same
 * instance.
 */
package com.ixvevel.beautycamera.editor.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads typefaces from assets once and keeps them for later calls.
 */
public class FontLoader {
    private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

    public static Typeface getTypeface(String assetPath, Context context) {
        // The lock is held across createFromAsset, so a new font is loaded once even when two
        // threads ask for it at the same time; all lookups wait their turn.
        synchronized (cache) {
            Typeface typeface = cache.get(assetPath);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                cache.put(assetPath, typeface);
            }
            return typeface;
        }
    }
}
