package com.netease.neliveplayer;

// Stop statistics collection thread and statistics send thread, sending remaining statistics data
final class StatisticsFlushThread extends Thread {
    private NEMediaPlayer player;

    StatisticsFlushThread(NEMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.stopGetStatisticsTask();
        player.stopSendStatisticsTask();
        player.sendRemainStatisticsData();
    }
}
