package com.ixvevel.beautycamera.editor.Stickerview;

/**
 * Events of a StickerView. Each has an empty default, so a listener overrides only what it needs.
 */
public interface OnStickerOperationListener {

    default void onStickerAdded(Sticker sticker) {
    }

    /**
     * A tap on a sticker, without a drag.
     */
    default void onStickerClicked(Sticker sticker) {
    }

    /**
     * The delete icon of a TextSticker was tapped; the listener decides whether to remove it.
     */
    default void onStickerDeleteClicked(Sticker sticker) {
    }

    /**
     * The sticker was removed from the view.
     */
    default void onStickerDeleted(Sticker sticker) {
    }

    default void onStickerDragFinished(Sticker sticker) {
    }

    default void onStickerZoomFinished(Sticker sticker) {
    }

    default void onStickerFlipped(Sticker sticker) {
    }
}
