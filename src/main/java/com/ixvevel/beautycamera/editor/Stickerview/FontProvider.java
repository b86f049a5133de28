package com.ixvevel.beautycamera.editor.Stickerview;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Typefaces of the font files in assets/fonts/, by file name, loaded once each.
 */
public class FontProvider {

    private static final String FONT_DIR = "fonts";

    private final AssetManager assetManager;
    private final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public FontProvider(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    /**
     * The file names in assets/fonts/, or an empty list when there are none.
     */
    public List<String> getFontNames() {
        List<String> names = new ArrayList<String>();
        try {
            String[] files = assetManager.list(FONT_DIR);
            if (files != null) {
                for (String file : files) {
                    names.add(file);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return names;
    }

    /**
     * A name that is not a readable font file gives Typeface.DEFAULT.
     */
    public Typeface getTypeface(String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(assetManager, FONT_DIR + "/" + name);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
