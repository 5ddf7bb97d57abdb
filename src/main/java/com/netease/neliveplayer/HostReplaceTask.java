/*
 * Rewrites a URL so that its first match of the domain becomes the resolved IP, a "/" and the
 * domain, and stores the result as the player's mDataSourceIp.
 */
package com.netease.neliveplayer;

final class HostReplaceTask implements Runnable {
    private NEMediaPlayer player;
    private String url;
    private String domainOrigin;

    HostReplaceTask(NEMediaPlayer player, String url, String domainOrigin) {
        this.player = player;
        this.url = url;
        this.domainOrigin = domainOrigin;
    }

    @Override
    public final void run() {
        // replaceFirst treats domainOrigin as a regular expression, so its dots match any
        // character.
        player.mDataSourceIp = url.replaceFirst(domainOrigin, NEMediaPlayer.domainParseDnsIp(domainOrigin) + "/" + domainOrigin);
    }
}
