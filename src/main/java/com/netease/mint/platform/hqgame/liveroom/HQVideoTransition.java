package com.netease.mint.platform.hqgame.liveroom;

import android.os.Handler;
import android.os.Looper;

import com.netease.mint.platform.player.MintVideoView;

import rx.Observable;
import rx.Subscription;

/**
 * Shows an answer game's question or result at its moment in the stream: when the stream's clock is known
 * (HQLiveTimeSync), the show waits until the stream reaches the item's time; otherwise it shows at once.
 * An item shows once.
 */
public final class HQVideoTransition {
    private static final HQVideoTransition INSTANCE = new HQVideoTransition();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Subscription shown;

    private HQVideoTransition() {
    }

    public static HQVideoTransition getInstance() {
        return INSTANCE;
    }

    public void playQuestion(MintVideoView view, ShowableResult question, Observable show) {
        play(question, show);
    }

    public void playResult(MintVideoView view, ShowableResult result, Observable show) {
        play(result, show);
    }

    private void play(final ShowableResult item, final Observable show) {
        if (item.isShowed()) {
            return;
        }
        long delay = 0;
        HQLiveTimeSync sync = HQLiveTimeSync.getInstance();
        if (sync.isStreamAvailable() && item.getTime() > 0) {
            delay = Math.max(0, item.getTime() - sync.getStreamTime());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (item.isShowed()) {
                    return;
                }
                item.setShowed(true);
                shown = show.subscribe();
            }
        }, delay);
    }

    /** The room closed: nothing more shows. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (shown != null) {
            shown.unsubscribe();
            shown = null;
        }
    }
}
