package com.netease.vopen.feature.miniplayer.listener;

/**
 * Told by the home pages as their lists scroll: the primary action while the list moves,
 * the secondary one once it rests.
 */
public interface HomeScrollListener {
    void onPrimaryAction();

    void onSecondaryAction();
}
