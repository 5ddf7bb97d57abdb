/*
 * Gathers the editor screen's layout, view, animation and string resource ids into constants
 * copied from the generated R class. They are grouped in nested classes by resource kind, so
 * callers can refer to one place.
 */
package com.netease.sdk.editor;

/**
 * Resource ids the editor screen reads, gathered in one place.
 */
public final class ResourceIds {
    /**
     * Only static constants live here, so instances are blocked.
     */
    private ResourceIds() {
    }

    public static final class Layout {
        public static final int activity_img_edit = R.layout.activity_img_edit;
    }

    public static final class Id {
        public static final int panel = R.id.panel;
        public static final int paint_btn = R.id.paint_btn;
        public static final int sticker_btn = R.id.sticker_btn;
        public static final int clip_btn = R.id.clip_btn;
        public static final int mosaic_btn = R.id.mosaic_btn;
        public static final int filter_btn = R.id.filter_btn;
    }

    /**
     * Fade animations that the crop screen passes to overridePendingTransition as it closes.
     */
    public static final class Anim {
        public static final int alpha_in = R.anim.alpha_in;
        public static final int alpha_out = R.anim.alpha_out;
    }

    public static final class StringRes {
        public static final int crop_dialog_content = R.string.crop_dialog_content;
        public static final int confirm = R.string.confirm;
        public static final int cancel = R.string.cancel;
        public static final int hint_dialog_content = R.string.hint_dialog_content;
        public static final int hint_dialog_abandon = R.string.hint_dialog_abandon;
    }
}
