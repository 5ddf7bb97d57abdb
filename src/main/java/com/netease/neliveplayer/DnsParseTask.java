/*
 * Resolves gslbHost and stores the result in the player's static gslbParseDnsIp field.
 */
package com.netease.neliveplayer;

import com.netease.neliveplayer.proxy.GslbRequester;

final class DnsParseTask implements Runnable {
    @Override
    public final void run() {
        NEMediaPlayer.gslbParseDnsIp = NEMediaPlayer.domainParseDnsIp(GslbRequester.gslbHost);
    }
}
