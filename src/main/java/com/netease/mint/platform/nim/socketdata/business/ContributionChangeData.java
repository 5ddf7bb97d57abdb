package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

/**
 * The live room's message that the audience's contributions changed.
 */
public class ContributionChangeData extends BaseSocketData {
    private long contribution;

    public long getContribution() {
        return contribution;
    }
}
