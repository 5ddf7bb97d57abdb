package com.netease.mint.platform.mvp.rankinfo;

/**
 * The live room's two contribution ranks, each with the code its request names it by.
 */
public enum RankType {
    TOTAL_RANK(0),
    DAY_RANK(1);

    private final int code;

    RankType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
