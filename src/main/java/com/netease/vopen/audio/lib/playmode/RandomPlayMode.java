/*
 * Picks a random next index different from the current one. getPosition returns 1 for this mode.
 */
package com.netease.vopen.audio.lib.playmode;

import com.netease.vopen.audio.lib.PositionProvider;

import java.util.Random;

public class RandomPlayMode implements PositionProvider {

    @Override
    public int getPositionInRange(int range, int curPos) {
        // With one item the current index is returned, because the loop below could never draw a
        // different one.
        if (range == 1) return curPos;
        // Draws until the result differs from curPos. If curPos lies outside 0..range-1, the first
        // draw is kept.
        Random random = new Random();
        int nextPos;
        do {
            nextPos = random.nextInt(range);
        } while (nextPos == curPos);
        return nextPos;
    }

    @Override
    public int getPosition() {
        return 1;
    }
}
