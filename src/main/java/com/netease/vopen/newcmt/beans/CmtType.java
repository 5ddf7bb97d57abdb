/*
 * Maps each kind of commented content to its numeric type code, with getCmtType providing the
 * reverse lookup. For example, 212 gives SHORTVIDEO.
 */
package com.netease.vopen.newcmt.beans;

public enum CmtType {
    /**
     * 公开课视频任务
     */
    FREEVIDEO_ALBUM(1),
    AUDIO_ALBUM(13),
    TIMELINE(210),
    /**
     * 公开课视频
     */
    FREEVIDEO(2),
    /**
     * 专题
     */
    SPECIAL(3),
    /**
     * 图文
     */
    ARTICLE(4),
    /**
     * 多图
     */
    MULTI_IMAGE(5),
    /**
     * 音频
     */
    FREE_AUDIO(6),
    /**
     * 泡泡
     */
    BIBI(8),
    /**
     * 打点评论
     */
    MARK(9),
    /**
     * 评选
     */
    VOTE(10),
    /**
     * ask
     */
    ASK(20),
    /**
     * 公开课音频（分钟学）
     */
    MINITES_AUDIO(123),
    /**
     * 公开课视频（分钟学）
     */
    MINITES_VIDEO(122),

    /**
     * 社区点子
     */
    COMMUNITY_IDEA(211),
    /**
     * 短视频
     */
    SHORTVIDEO(212);
    private int type;

    CmtType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static CmtType getCmtType(int type) {
        // Linear scan over every constant. The codes are all distinct, so the first match is the
        // only one.
        for (CmtType cmtType : CmtType.values()) {
            if (type == cmtType.getType()) {
                return cmtType;
            }
        }
        // Any unlisted code, such as 7, returns null, which callers must handle.
        return null;
    }
}
