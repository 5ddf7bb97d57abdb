/*
 * Gathers the resource ids of the filter preset list as constants copied from the generated R
 * class: the row and widget layouts, the views inside them, and the drawables for each preset and
 * for the switch button.
 */
package com.netease.sdk.editor;

/**
 * Resource ids of the selectable lists (filter presets) and their widget.
 */
public final class SelectableResIds {
    /**
     * Static constants only, so no instances.
     */
    private SelectableResIds() {
    }

    public static final class Layout {
        public static final int item_filter_layout = R.layout.item_filter_layout;
        public static final int widget_filter_layout = R.layout.widget_filter_layout;
    }

    public static final class Id {
        public static final int img = R.id.img;
        public static final int name = R.id.name;
        public static final int filter_list = R.id.filter_list;
        public static final int switch_btn = R.id.switch_btn;
    }

    /**
     * Five selecter_filter_ drawables, one per preset name, plus a normal and a pressed image for
     * the switch button.
     */
    public static final class DrawableRes {
        public static final int selecter_filter_origin = R.drawable.selecter_filter_origin;
        public static final int selecter_filter_japanese = R.drawable.selecter_filter_japanese;
        public static final int selecter_filter_food = R.drawable.selecter_filter_food;
        public static final int selecter_filter_monochrome = R.drawable.selecter_filter_monochrome;
        public static final int selecter_filter_vintage = R.drawable.selecter_filter_vintage;
        public static final int ic_switch = R.drawable.ic_switch;
        public static final int ic_switch_pressed = R.drawable.ic_switch_pressed;
    }
}
