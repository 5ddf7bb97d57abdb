package com.netease.sdk.editor.img.sticker;

/**
 * One sticker of the list: its drawable and the two labels reported when it is picked.
 */
public class StickerInfo {
    int drawableResId;
    String startText;
    String endText;

    public StickerInfo(int drawableResId, String startText, String endText) {
        this.drawableResId = drawableResId;
        this.startText = startText;
        this.endText = endText;
    }
}
