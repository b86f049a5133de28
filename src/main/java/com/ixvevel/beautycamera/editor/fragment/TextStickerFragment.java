/*
 * Builds one tab page of the text-sticker styler from its pager position and keeps the chosen
 * style in public statics that every page and instance shares. Each pick writes a static first and
 * then applies it at once to the host's addTxtEditText, so the preview and the statics stay in
 * step. showStatics works the other way: it copies the statics back onto the page's controls after
 * creation and whenever the page becomes visible. The control listeners ignore changes that do not
 * come from the user, so that copying never feeds back into the statics. resetTextInput restores
 * the defaults for a new sticker.
 */
package com.ixvevel.beautycamera.editor.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvevel.beautycamera.editor.R;
import com.ixvevel.beautycamera.editor.Stickerview.FontProvider;
import com.ixvevel.beautycamera.editor.adapter.ColorSwatchAdapter;
import com.ixvevel.beautycamera.editor.adapter.FontAdapter;
import com.ixvevel.beautycamera.editor.adapter.ImageListAdapter;
import com.ixvevel.beautycamera.editor.util.AppUtil;
import com.ixvevel.beautycamera.editor.util.CollageDataUtil;
import com.ixvevel.beautycamera.editor.util.RecyclerItemClickListener;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the text sticker tabs, by its pager position: 0 keyboard (empty), 1 font, 2 text
 * colour, 3 opacity, shadow and background. The pages keep the style in the statics below, which
 * the screens read when they make a sticker, and show it on the host's addTxtEditText as it
 * changes.
 */
public class TextStickerFragment extends Fragment {

    /**
     * Whether showBackground draws a chosen background; false puts the layout's own background
     * back.
     */
    public static boolean hasBackground;
    /**
     * 0: backgroundValue is a colour (tinted stroke_rect); 1: a drawable id, tiled.
     */
    public static int backgroundMode;
    /**
     * Holds a colour or a drawable id, as backgroundMode says; a pattern tap parses the id from
     * the pattern URI.
     */
    public static int backgroundValue;
    /**
     * Percent, 0..100.
     */
    public static int backgroundAlpha;
    /**
     * Null until a font is picked.
     */
    public static Typeface fontTypeface;
    /**
     * 0: the sticker takes textColor. The pages only pick colours, so it stays 0.
     */
    public static int textColorMode;
    /**
     * withAlpha drops any alpha this colour carries and applies textAlpha in its place.
     */
    public static int textColor;
    /**
     * Percent, 0..100.
     */
    public static int textAlpha;
    /**
     * Shadow blur in pixels, set from the shadow seek bar; shadowDx and shadowDy are half of it.
     */
    public static int shadowRadius;
    public static int shadowDx;
    public static int shadowDy;
    public static int shadowColor;
    /**
     * The background pattern list of page 3, over AppUtil.textPatternPaths.
     */
    public static ImageListAdapter itemAdapter;

    private static final int SHADOW_COLOR = Color.DKGRAY;
    private static final int GRID_COLUMNS = 7;
    /**
     * A swatch row: a 44dp item plus 4dp spacing.
     */
    private static final int GRID_ROW_DP = 48;

    static {
        // At class load the text is black; resetTextInput later switches to the Font_Color
        // resource, which needs an Activity to read.
        setDefaults(Color.BLACK);
    }

    private EditText editText;
    private ArrayList<Integer> colors;
    private List<String> fontNames;
    private FontProvider fontProvider;
    private FontAdapter fontAdapter;
    private ColorSwatchAdapter textColorAdapter;
    private ColorSwatchAdapter backgroundColorAdapter;
    private SeekBar textOpacitySeekbar;
    private SeekBar shadowSeekbar;
    private SeekBar backgroundOpacitySeekbar;
    private CheckBox backgroundCheck;
    private GridView backgroundPatternGrid;

    public TextStickerFragment() {
    }

    private static void setDefaults(int color) {
        hasBackground = false;
        backgroundMode = 0;
        backgroundValue = Color.WHITE;
        backgroundAlpha = 100;
        fontTypeface = null;
        textColorMode = 0;
        textColor = color;
        textAlpha = 100;
        shadowRadius = 0;
        shadowDx = 0;
        shadowDy = 0;
        shadowColor = SHADOW_COLOR;
    }

    /**
     * Requests focus first so the keyboard opens for this field.
     */
    public static void showKeyboard(InputMethodManager inputMethodManager, EditText editText) {
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, 0);
    }

    /**
     * Uses only the window token, so editText does not need focus.
     */
    public static void hideKeyboard(InputMethodManager inputMethodManager, EditText editText) {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Clears the text and puts every style back to its default, on the statics and on editText.
     */
    public static void resetTextInput(EditText editText, Activity activity) {
        setDefaults(ContextCompat.getColor(activity, R.color.Font_Color));
        editText.setText("");
        editText.setTypeface(Typeface.DEFAULT);
        // Applies the freshly reset statics the same way the pages do, so the field matches what a
        // new sticker gets.
        editText.setTextColor(withAlpha(textColor, textAlpha));
        editText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        // hasBackground is now false, so this restores the layout's own background.
        showBackground(editText);
    }

    /**
     * Example: 50 percent of an opaque colour gives alpha round(0.5 * 255) = 128.
     */
    private static int withAlpha(int color, int percent) {
        int alpha = Math.round((float) percent / 100 * 255);
        // Only the RGB parts come from color, so any alpha it already has is replaced, not
        // multiplied.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Shows the chosen background behind editText, or its own background when there is none.
     */
    private static void showBackground(EditText editText) {
        // The first call keeps the layout's background, so it can be put back.
        if (editText.getTag(R.id.addTxtEditText) == null) {
            // The background is wrapped in an array so that a null original still counts as saved;
            // a bare null tag would be captured again later and lose the original.
            editText.setTag(R.id.addTxtEditText, new Drawable[]{editText.getBackground()});
        }
        if (!hasBackground) {
            editText.setBackground(((Drawable[]) editText.getTag(R.id.addTxtEditText))[0]);
            return;
        }
        Drawable drawable;
        if (backgroundMode == 0) {
            drawable = new ColorDrawable(backgroundValue);
        } else {
            // Here backgroundValue must be a drawable resource id; it is decoded again on every
            // call.
            Bitmap bitmap = BitmapFactory.decodeResource(editText.getResources(), backgroundValue);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(editText.getResources(), bitmap);
            // Repeating on both axes tiles the pattern over a field of any size instead of
            // stretching it.
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            drawable = bitmapDrawable;
        }
        // Example: backgroundAlpha 40 gives round(0.4 * 255) = 102.
        drawable.setAlpha(Math.round((float) backgroundAlpha / 100 * 255));
        editText.setBackground(drawable);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The text field belongs to the host activity, not to this page, so every page's picks
        // reach the same preview; the host layout must contain addTxtEditText.
        editText = (EditText) getActivity().findViewById(R.id.addTxtEditText);
        // Read for each page so that the swatch grids and their click handlers index the same
        // list.
        colors = CollageDataUtil.getColors();
        // Any position other than 1 to 3, including 0, gets the keyboard page, which has no
        // controls.
        switch (FragmentPagerItem.getPosition(getArguments())) {
            case 1:
                return createFontPage(inflater, container);
            case 2:
                return createColorPage(inflater, container);
            case 3:
                return createAdjustPage(inflater, container);
            default:
                return inflater.inflate(R.layout.fragment_text_keyboard, container, false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after every page is created; on the keyboard page every adapter is null, so nothing
        // changes.
        showStatics();
    }

    /**
     * resetTextInput changes the statics while the pages live, so a page shows them again each
     * time it is selected.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView is null if the hint arrives before onCreateView; onViewCreated covers that case.
        if (isVisibleToUser && getView() != null) {
            showStatics();
        }
    }

    private View createFontPage(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_text_font, container, false);
        RecyclerView fontList = (RecyclerView) view.findViewById(R.id.fontList);
        fontProvider = new FontProvider(getActivity());
        fontNames = fontProvider.getFontNames();
        fontAdapter = new FontAdapter(getActivity(), fontNames, fontProvider);
        fontList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        fontList.setAdapter(fontAdapter);
        fontList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stored so that a sticker made later uses this font; showStatics finds the
                // position again by comparing against this instance.
                fontTypeface = fontProvider.getTypeface(fontNames.get(position));
                editText.setTypeface(fontTypeface);
                fontAdapter.setSelectedPosition(position);
            }
        }));
        return view;
    }

    private View createColorPage(LayoutInflater inflater, ViewGroup container) {
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_text_color, container, false);
        textColorAdapter = new ColorSwatchAdapter(getActivity(), colors, 1);
        grid.setAdapter(textColorAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sets mode 0 again so the sticker takes the picked swatch colour.
                textColorMode = 0;
                textColor = colors.get(position);
                // Keeps the current textAlpha, so picking a colour after lowering the opacity does
                // not make the text opaque again.
                editText.setTextColor(withAlpha(textColor, textAlpha));
                textColorAdapter.setSelectedPosition(position);
            }
        });
        return grid;
    }

    private View createAdjustPage(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_text_adjust, container, false);
        textOpacitySeekbar = (SeekBar) view.findViewById(R.id.textOpacitySeekbar);
        shadowSeekbar = (SeekBar) view.findViewById(R.id.shadowSeekbar);
        backgroundCheck = (CheckBox) view.findViewById(R.id.backgroundCheck);
        backgroundOpacitySeekbar = (SeekBar) view.findViewById(R.id.backgroundOpacitySeekbar);
        GridView backgroundColorGrid = (GridView) view.findViewById(R.id.backgroundColorGrid);
        backgroundPatternGrid = (GridView) view.findViewById(R.id.backgroundPatternGrid);

        textOpacitySeekbar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser keeps the setProgress calls in showStatics from rewriting the statics
                // and the field.
                if (fromUser) {
                    // Keeps the shown colour, which may come from a sticker being edited.
                    textAlpha = progress;
                    editText.setTextColor(withAlpha(editText.getCurrentTextColor(), textAlpha));
                }
            }
        });
        shadowSeekbar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Example: progress 10 gives radius 10 with the shadow 5 px right and 5 px
                    // down; progress 0 removes the shadow.
                    shadowRadius = progress;
                    shadowDx = progress / 2;
                    shadowDy = progress / 2;
                    shadowColor = SHADOW_COLOR;
                    editText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                }
            }
        });
        backgroundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed tells a tap apart from the setChecked in showStatics, which must not
                // change hasBackground.
                if (buttonView.isPressed()) {
                    hasBackground = isChecked;
                    showBackground(editText);
                }
            }
        });
        backgroundOpacitySeekbar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Uses the same percent scale as textAlpha; showBackground rebuilds the
                    // drawable with it.
                    backgroundAlpha = progress;
                    showBackground(editText);
                }
            }
        });

        backgroundColorAdapter = new ColorSwatchAdapter(getActivity(), colors, 1);
        backgroundColorGrid.setAdapter(backgroundColorAdapter);
        // Sized once, because the colour list does not change while the page lives.
        fitGridHeight(backgroundColorGrid, colors.size());
        backgroundColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A colour tap also turns the background on, so the user does not have to tick the
                // box first.
                hasBackground = true;
                backgroundMode = 0;
                backgroundValue = colors.get(position);
                showBackground(editText);
                // Reads the statics back so the box shows as ticked and any pattern selection is
                // cleared.
                showStatics();
            }
        });

        // The patterns are android.resource URIs that end in the drawable id.
        AppUtil.textPatternPaths = CollageDataUtil.getTextPatternPaths(getActivity());
        itemAdapter = new ImageListAdapter(getActivity());
        backgroundPatternGrid.setAdapter(itemAdapter);
        backgroundPatternGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hasBackground = true;
                backgroundMode = 1;
                // Turns the URI's last segment into the drawable id that showBackground decodes; a
                // segment that is not a number throws NumberFormatException.
                backgroundValue = Integer.parseInt(Uri.parse(AppUtil.textPatternPaths.get(position)).getLastPathSegment());
                showBackground(editText);
                showStatics();
            }
        });
        return view;
    }

    /**
     * Sets each control of this page from the statics.
     */
    private void showStatics() {
        // Each block runs only on the page that built it, because the other pages leave these
        // adapters null.
        if (fontAdapter != null) {
            // -1 selects nothing, so the default typeface marks no font.
            fontAdapter.setSelectedPosition(fontTypeface == null ? -1 : fontPosition());
        }
        if (textColorAdapter != null) {
            // indexOf returns -1 when the colour is not among the swatches, so no swatch is
            // marked.
            textColorAdapter.setSelectedPosition(colors.indexOf(textColor));
        }
        // backgroundColorAdapter marks the adjust page; createAdjustPage sets every control below
        // in the same call.
        if (backgroundColorAdapter != null) {
            // A setProgress call reports fromUser false, so the listeners leave the statics alone.
            textOpacitySeekbar.setProgress(textAlpha);
            shadowSeekbar.setProgress(shadowRadius);
            backgroundCheck.setChecked(hasBackground);
            backgroundOpacitySeekbar.setProgress(backgroundAlpha);
            // Only the grid that matches backgroundMode shows a selection, and neither does when
            // hasBackground is false.
            backgroundColorAdapter.setSelectedPosition(hasBackground && backgroundMode == 0 ? colors.indexOf(backgroundValue) : -1);
            itemAdapter.setSelectedPosition(hasBackground && backgroundMode == 1 ? patternPosition() : -1);
            // Resized on every pass so the grid follows the adapter's current count.
            fitGridHeight(backgroundPatternGrid, itemAdapter.getCount());
        }
    }

    private int fontPosition() {
        for (int i = 0; i < fontNames.size(); i++) {
            // Matches by identity, so it finds the font only when getTypeface returns the instance
            // stored at pick time; otherwise the result is -1 and no font is marked.
            if (fontProvider.getTypeface(fontNames.get(i)) == fontTypeface) {
                return i;
            }
        }
        return -1;
    }

    private int patternPosition() {
        for (int i = 0; i < AppUtil.textPatternPaths.size(); i++) {
            // The leading slash stops an id from matching the tail of a longer one, for example 12
            // against a path ending in /112.
            if (AppUtil.textPatternPaths.get(i).endsWith("/" + backgroundValue)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The grids sit in a ScrollView, so each is made tall enough for all its rows.
     */
    private void fitGridHeight(GridView grid, int count) {
        // Rounds up: 30 items over 7 columns give (30 + 6) / 7 = 5 rows, so at density 2 the grid
        // is 5 * 48 * 2 = 480 px tall; 0 items give height 0.
        int rows = (count + GRID_COLUMNS - 1) / GRID_COLUMNS;
        ViewGroup.LayoutParams params = grid.getLayoutParams();
        params.height = Math.round(rows * GRID_ROW_DP * getResources().getDisplayMetrics().density);
        grid.setLayoutParams(params);
    }

    /**
     * Leaves the touch-start and touch-stop callbacks empty, so each listener above only has to
     * write onProgressChanged.
     */
    private abstract static class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
