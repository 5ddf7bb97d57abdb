package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

/**
 * A user's anchor profile, when the user is an anchor (kept with the user).
 */
public class Anchor implements Serializable {
    /** The total the anchor's viewers have given in this room. */
    private long anchorContribution;

    public long getAnchorContribution() {
        return anchorContribution;
    }
}
