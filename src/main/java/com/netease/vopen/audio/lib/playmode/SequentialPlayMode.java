/*
 * Advances the index by one and wraps to 0 past the end; for example, range 5 and curPos 4 give 0.
 * getPosition returns 0.
 */
package com.netease.vopen.audio.lib.playmode;

import com.netease.vopen.audio.lib.PositionProvider;

public class SequentialPlayMode implements PositionProvider {

    @Override
    public int getPositionInRange(int range, int curPos) {
        int nextPos = curPos + 1;
        return nextPos >= range ? 0 : nextPos;
    }

    @Override
    public int getPosition() {
        return 0;
    }
}
