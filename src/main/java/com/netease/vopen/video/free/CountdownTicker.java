/*
 * Self-rescheduling task that shows the seconds left in the current video on adCountDownText. It
 * reposts itself on the fragment handler every second until the remaining time reaches zero, then
 * clears the text.
 */
package com.netease.vopen.video.free;

class CountdownTicker implements Runnable {

    final PlayerFragment fragment;

    CountdownTicker(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // If the view is not in a playback state, the task stops without reposting and leaves the
        // text unchanged.
        if (fragment.videoView.isInPlaybackState()) {
            int currentPosition = fragment.videoView.getDuration()
                    - fragment.videoView.getCurrentPosition();
            if (currentPosition > 0) {
                // Integer division truncates: 4500 ms remaining shows 4.
                currentPosition = currentPosition / 1000;
                fragment.adCountDownText.setText(String.valueOf(currentPosition));
                fragment.handler.postDelayed(this, 1000);
            } else {
                fragment.adCountDownText.setText("");
            }
        }
    }
}
