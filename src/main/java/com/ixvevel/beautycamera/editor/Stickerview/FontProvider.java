/*
 * Lists the entries in the assets fonts folder and turns an entry name into a Typeface through
 * FontLoader, falling back to Typeface.DEFAULT when loading throws. It holds only a Context; the
 * folder name is joined to each entry name to form the asset path.
 */
package com.ixvevel.beautycamera.editor.Stickerview;

import android.content.Context;
import android.graphics.Typeface;

import com.ixvevel.beautycamera.editor.util.FontLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Typefaces of the font files in assets/fonts/, by file name, loaded once each by FontLoader.
 */
public class FontProvider {

    private static final String FONT_DIR = "fonts";

    private final Context context;

    public FontProvider(Context context) {
        this.context = context;
    }

    /**
     * The file names in assets/fonts/, or an empty list when there are none.
     */
    public List<String> getFontNames() {
        List<String> names = new ArrayList<String>();
        try {
            // AssetManager.list returns bare entry names, not full paths, and does not tell files
            // from subfolders, so a subfolder name would appear here too.
            String[] files = context.getAssets().list(FONT_DIR);
            if (files != null) {
                for (String file : files) {
                    names.add(file);
                }
            }
        } catch (IOException e) {
            // An unreadable folder leaves the list empty instead of failing the caller; the error
            // is only printed.
            e.printStackTrace();
        }
        return names;
    }

    /**
     * A name that is not a readable font file gives Typeface.DEFAULT.
     */
    public Typeface getTypeface(String name) {
        try {
            // For example, the name "a.ttf" is loaded from "fonts/a.ttf".
            return FontLoader.getTypeface(FONT_DIR + "/" + name, context);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }
}
