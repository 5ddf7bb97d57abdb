// Stand-in for the TV screen-casting (DLNA) layer: the state callbacks of a cast session.
package com.netease.vopen.screencast;

public interface TvScreenListener {

    void onStart();

    void onPause();

    void onStop();

    /** Both in seconds. */
    void onPositionUpdate(long duration, long position);
}
