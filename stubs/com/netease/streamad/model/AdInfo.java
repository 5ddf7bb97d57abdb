// Stand-in for the stream-ad SDK's feed ad (com.netease.streamad, in no version; its ad server can't be had): where in the feed it goes.
package com.netease.streamad.model;

public class AdInfo {

    private int position;

    public int getPosition() {
        return position;
    }
}
