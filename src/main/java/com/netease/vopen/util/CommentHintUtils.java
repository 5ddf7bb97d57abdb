/*
 * Picks the int id of a hint or label text for the comment screens from a comment type, one method
 * per piece of text. No method fails on input: a null type gets the same value as that method's
 * default branch. Every method except getHintText sorts the types into three outcomes: ASK, the
 * MARK, VOTE and BIBI group, and all the rest.
 */
package com.netease.vopen.util;

import com.netease.vopen.R;
import com.netease.vopen.feature.newcmt.beans.CmtType;

public class CommentHintUtils {

    /**
     * 根据文章类型获取评论输入框提示文字
     */
    public static int getHintText(CmtType type) {
        // getHintText distinguishes the most types. Audio types give cmt_hint_audio, video types
        // cmt_hint_video, COMMUNITY_IDEA cmt_hint_idea_dtl and SHORTVIDEO dtl_cmt_r. ARTICLE,
        // MULTI_IMAGE and SPECIAL give cmt_hint_article. Null and unlisted types fall back to
        // cmt_hint_timeline, not the article hint.
        if (type == null) {
            return R.string.cmt_hint_timeline;
        }
        switch (type) {
            case ARTICLE:
            case MULTI_IMAGE:
            case SPECIAL:
                return R.string.cmt_hint_article;
            case ASK:
                return R.string.cmt_hint_question;
            case MARK:
            case VOTE:
            case BIBI:
                return R.string.cmt_hint_break;
            case FREE_AUDIO:
            case MINITES_AUDIO:
                return R.string.cmt_hint_audio;
            case FREEVIDEO:
            case MINITES_VIDEO:
                return R.string.cmt_hint_video;
            case COMMUNITY_IDEA:
                return R.string.cmt_hint_idea_dtl;
            case SHORTVIDEO:
                return R.string.dtl_cmt_r;
            default:
                return R.string.cmt_hint_timeline;
        }
    }

    /**
     * 根据文章类型获取评论详情中小标题
     */
    public static int getDetailLabel(CmtType type) {
        // Only ASK and the MARK, VOTE, BIBI group change the label. The listed media and
        // COMMUNITY_IDEA cases return the same id as default, so changing default alone would not
        // change them.
        if (type == null) {
            return R.string.comment_detail_label;
        }
        switch (type) {
            case ARTICLE:
            case MULTI_IMAGE:
            case SPECIAL:
                return R.string.comment_detail_label;
            case ASK:
                return R.string.comment_detail_ask_label;
            case MARK:
            case VOTE:
            case BIBI:
                return R.string.comment_detail_talk_label;
            case FREE_AUDIO:
            case MINITES_AUDIO:
            case FREEVIDEO:
            case MINITES_VIDEO:
                return R.string.comment_detail_label;
            case COMMUNITY_IDEA:
                return R.string.comment_detail_label;
            default:
                return R.string.comment_detail_label;
        }
    }

    /**
     * 根据文章类型获取该页当前评论提示文字
     */
    public static int getCurrentTip(CmtType type) {
        // ASK gives comment_detail_current_ask_tip and MARK, VOTE, BIBI give
        // comment_detail_current_talk_tip. Every other type shares comment_detail_current_cmt_tip.
        if (type == null) {
            return R.string.comment_detail_current_cmt_tip;
        }
        switch (type) {
            case ARTICLE:
            case MULTI_IMAGE:
            case SPECIAL:
                return R.string.comment_detail_current_cmt_tip;
            case ASK:
                return R.string.comment_detail_current_ask_tip;
            case MARK:
            case VOTE:
            case BIBI:
                return R.string.comment_detail_current_talk_tip;
            case FREE_AUDIO:
            case MINITES_AUDIO:
            case FREEVIDEO:
            case MINITES_VIDEO:
                return R.string.comment_detail_current_cmt_tip;
            case COMMUNITY_IDEA:
                return R.string.comment_detail_current_cmt_tip;
            default:
                return R.string.comment_detail_current_cmt_tip;
        }
    }

    /**
     * 根据文章类型获取查看全部评论提示文字
     */
    public static int getAllTip(CmtType type) {
        // Same three-way split as getCurrentTip, using the all_ask, all_talk and all_cmt tips.
        if (type == null) {
            return R.string.comment_detail_all_cmt_tip;
        }
        switch (type) {
            case ARTICLE:
            case MULTI_IMAGE:
            case SPECIAL:
                return R.string.comment_detail_all_cmt_tip;
            case ASK:
                return R.string.comment_detail_all_ask_tip;
            case MARK:
            case VOTE:
            case BIBI:
                return R.string.comment_detail_all_talk_tip;
            case FREE_AUDIO:
            case MINITES_AUDIO:
            case FREEVIDEO:
            case MINITES_VIDEO:
                return R.string.comment_detail_all_cmt_tip;
            case COMMUNITY_IDEA:
                return R.string.comment_detail_all_cmt_tip;
            default:
                return R.string.comment_detail_all_cmt_tip;
        }
    }

    public static int getCurrentLabel(CmtType type) {
        // Returns the same ids as getCurrentTip for ASK and the talk group. It differs only for
        // the rest, which get cmt_current, so ASK yields one id from both methods and ARTICLE does
        // not.
        if (type == null) {
            return R.string.cmt_current;
        }
        switch (type) {
            case ARTICLE:
            case MULTI_IMAGE:
            case SPECIAL:
                return R.string.cmt_current;
            case ASK:
                return R.string.comment_detail_current_ask_tip;
            case MARK:
            case VOTE:
            case BIBI:
                return R.string.comment_detail_current_talk_tip;
            case FREE_AUDIO:
            case MINITES_AUDIO:
            case FREEVIDEO:
            case MINITES_VIDEO:
                return R.string.cmt_current;
            case COMMUNITY_IDEA:
                return R.string.cmt_current;
            default:
                return R.string.cmt_current;
        }
    }

    public static int getAllLabel(CmtType type) {
        // Relates to getAllTip the way getCurrentLabel relates to getCurrentTip: the ASK and talk
        // ids are shared, and everything else gets cmt_all.
        if (type == null) {
            return R.string.cmt_all;
        }
        switch (type) {
            case ARTICLE:
            case MULTI_IMAGE:
            case SPECIAL:
                return R.string.cmt_all;
            case ASK:
                return R.string.comment_detail_all_ask_tip;
            case MARK:
            case VOTE:
            case BIBI:
                return R.string.comment_detail_all_talk_tip;
            case FREE_AUDIO:
            case MINITES_AUDIO:
            case FREEVIDEO:
            case MINITES_VIDEO:
                return R.string.cmt_all;
            case COMMUNITY_IDEA:
                return R.string.cmt_all;
            default:
                return R.string.cmt_all;
        }
    }

    public static int getHotTip(CmtType type) {
        // ASK and the talk group get their own hot tips; every other type, including null, gets
        // cmt_hot.
        if (type == null) {
            return R.string.cmt_hot;
        }
        switch (type) {
            case ARTICLE:
            case MULTI_IMAGE:
            case SPECIAL:
                return R.string.cmt_hot;
            case ASK:
                return R.string.comment_detail_hot_ask_tip;
            case MARK:
            case VOTE:
            case BIBI:
                return R.string.comment_detail_hot_talk_tip;
            case FREE_AUDIO:
            case MINITES_AUDIO:
            case FREEVIDEO:
            case MINITES_VIDEO:
                return R.string.cmt_hot;
            case COMMUNITY_IDEA:
                return R.string.cmt_hot;
            default:
                return R.string.cmt_hot;
        }
    }

}
