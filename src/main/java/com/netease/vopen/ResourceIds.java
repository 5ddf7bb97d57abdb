/*
 * Exposes R.id values and R.styleable arrays as public constants, for static use only. The private
 * constructors keep the outer class and both nested classes from being instantiated. The top-level
 * fields and the nested id class mostly repeat the same names. Some names exist only in one of the
 * two places, so check both when adding or renaming an id.
 */
package com.netease.vopen;

/**
 * 资源 id 别名：按名字取 R.id 与 R.styleable 中的值
 */
public final class ResourceIds {

    /**
     * Each constant equals the R.id entry of the same name, so it matches the nested id constant
     * wherever both exist.
     */
    public static final int image_view = R.id.image_view;
    public static final int item_title = R.id.item_title;
    public static final int item_dot = R.id.item_dot;
    public static final int item_content_count = R.id.item_content_count;
    public static final int item_study_count = R.id.item_study_count;
    public static final int item_sonlist = R.id.item_sonlist;
    public static final int item_episodes = R.id.item_episodes;
    public static final int item_tag_layout = R.id.item_tag_layout;
    public static final int middle_tv = R.id.middle_tv;
    public static final int pay_icon_iv = R.id.pay_icon_iv;
    public static final int study_num_tv = R.id.study_num_tv;
    /**
     * pay_icon_iv and study_num_tv appear only at the top level, not in the nested id class.
     */
    public static final int search_outline_layout = R.id.search_outline_layout;

    private ResourceIds() {
    }

    /**
     * Holds further names, such as the follow, comment, play and subscribe counts, that have no
     * top-level alias.
     */
    public static final class id {
        public static final int image_view = R.id.image_view;
        public static final int item_title = R.id.item_title;
        public static final int item_dot = R.id.item_dot;
        public static final int item_content_count = R.id.item_content_count;
        public static final int item_subscribe_count = R.id.item_subscribe_count;
        public static final int item_sonlist = R.id.item_sonlist;
        public static final int item_add_follow = R.id.item_add_follow;
        public static final int item_has_follow = R.id.item_has_follow;
        public static final int item_cmt_count = R.id.item_cmt_count;
        public static final int item_episodes = R.id.item_episodes;
        public static final int item_play_count = R.id.item_play_count;
        public static final int item_tag_layout = R.id.item_tag_layout;
        public static final int middle_tv = R.id.middle_tv;
        public static final int search_outline_layout = R.id.search_outline_layout;

        private id() {
        }
    }

    /** 自定义控件的属性数组，下标与 R.styleable 中的顺序一致 */
    public static final class StyleableAttrs {
        /**
         * Each field refers to the array object held in R.styleable, so indexes into it follow
         * R.styleable's order.
         */
        public static final int[] CareButton = R.styleable.CareButton;
        public static final int[] CircleImageViewWithIcon = R.styleable.CircleImageViewWithIcon;
        public static final int[] CombinationImageView = R.styleable.CombinationImageView;
        public static final int[] ExpandableLayout = R.styleable.ExpandableLayout;
        public static final int[] MediaPublishGridView = R.styleable.MediaPublishGridView;
        public static final int[] RatioImageView = R.styleable.RatioImageView;
        public static final int[] ShadowLayout = R.styleable.ShadowLayout;
        public static final int[] SlideSwitch = R.styleable.SlideSwitch;
        public static final int[] TouchImageView = R.styleable.TouchImageView;
        public static final int[] XTabLayout = R.styleable.XTabLayout;

        private StyleableAttrs() {
        }
    }
}
