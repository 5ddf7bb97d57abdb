/*
 * Repeats the same item: the next index is curPos whatever the range. getPosition returns 2.
 */
package com.netease.vopen.audio.lib.playmode;

import com.netease.vopen.audio.lib.PositionProvider;

public class SinglePlayMode implements PositionProvider {

    @Override
    public int getPositionInRange(int range, int curPos) {
        return curPos;
    }

    @Override
    public int getPosition() {
        return 2;
    }
}
