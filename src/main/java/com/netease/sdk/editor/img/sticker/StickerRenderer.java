package com.netease.sdk.editor.img.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

/**
 * Stickers handed over for the output image; they are placed in view pixels and drawn through the
 * view-to-image matrix.
 */
public class StickerRenderer {
    private final List<Sticker> stickers = new ArrayList<>();

    public void addSticker(Sticker sticker) {
        if (!stickers.contains(sticker)) {
            stickers.add(sticker);
        }
    }

    public void draw(Canvas canvas, Matrix viewToImage) {
        canvas.save();
        canvas.concat(viewToImage);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        canvas.restore();
    }

    public void clear() {
        stickers.clear();
    }
}
