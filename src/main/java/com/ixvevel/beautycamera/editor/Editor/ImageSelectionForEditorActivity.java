/*
 * Changes only what happens after one photo is picked; the grid, the loading and the selection
 * stay with the collage picker.
 */
package com.ixvevel.beautycamera.editor.Editor;

import android.content.Intent;

import com.ixvevel.beautycamera.editor.Collage.PhotoSelectionForCollageActivity;

/**
 * The collage picker in single-image mode ("noOfImage" = "1"). With "secondarySelection" the pick
 * goes back to EditorActivity as a result; otherwise it opens EditorActivity on the picked photo.
 */
public class ImageSelectionForEditorActivity extends PhotoSelectionForCollageActivity {

    @Override
    protected void onSinglePick(String path) {
        if (getIntent().getBooleanExtra("secondarySelection", false)) {
            // Passes the pick to the parent's own handling, unchanged.
            super.onSinglePick(path);
        } else {
            Intent intent = new Intent(this, EditorActivity.class);
            intent.putExtra("selectedImg", path);
            startActivity(intent);
            // Finishing removes the picker from the back stack, so back from the editor does not
            // return to it.
            finish();
        }
    }
}
