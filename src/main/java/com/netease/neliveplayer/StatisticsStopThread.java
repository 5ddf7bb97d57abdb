package com.netease.neliveplayer;

// Stop statistics collection thread and statistics send thread, sending remaining statistics data
final class StatisticsStopThread extends Thread {
    private NEMediaPlayer player;

    StatisticsStopThread(NEMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.stopGetStatisticsTask();
        player.stopSendStatisticsTask();
        player.sendRemainStatisticsData();
    }
}
