package com.netease.mint.platform.hqgame.bean;

import com.netease.mint.platform.data.bean.common.SimpleAnchor;

import java.io.Serializable;
import java.util.List;

/**
 * The anchors the answer game's room recommends; change is 0 when no other set can be asked for.
 */
public class Recommend implements Serializable {
    private int change;
    private List<SimpleAnchor> anchorList;

    public int getChange() {
        return change;
    }

    public List<SimpleAnchor> getAnchorList() {
        return anchorList;
    }
}
