/*
 * Maps each kind of commented content to a numeric type code. getCmtType scans the constants
 * linearly and returns null when no code matches. The constants are not declared in code order, so
 * ordinal() does not follow the numbers.
 */
package com.netease.vopen.feature.newcmt.beans;

public enum  CmtType {

    FREEVIDEO_ALBUM(1),
    AUDIO_ALBUM(13),
    TIMELINE(210), // 时间轴
    FREEVIDEO(2),
    SPECIAL(3), // 专栏
    ARTICLE(4), // 图文
    MULTI_IMAGE(5),
    FREE_AUDIO(6),
    BIBI(8),
    MARK(9),
    VOTE(10),
    ASK(20),
    MINITES_AUDIO(123), // 微课-听
    MINITES_VIDEO(122), // 微课-视频
    COMMUNITY_IDEA(211), // 数字社区 观点
    SHORTVIDEO(212); // 数字社区 短视频

    private int type;

    private CmtType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the first constant whose code equals type, for example 210 gives TIMELINE. Unknown
     * codes such as 7 give null, so callers must check for it.
     */
    public static CmtType getCmtType(int type) {
        CmtType[] values = CmtType.values();
        for (CmtType cmtType : values) {
            if (type == cmtType.getType()) {
                return cmtType;
            }
        }
        return null;
    }
}
