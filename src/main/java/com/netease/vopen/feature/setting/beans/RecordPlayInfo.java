/*
 * Extends the play-history record with two exposure timestamps, reached through EVTimeTracker.
 * clone copies a PlayHistory's fields into this object, so that record can be shown with timing
 * attached.
 */
package com.netease.vopen.feature.setting.beans;

import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.util.galaxy.EVTimeTracker;

/**
 * A play-history row shown in the history list, with the refresh and exposure-begin times the
 * exposure report reads.
 */
public class RecordPlayInfo extends DownloadDatabase.PlayHistory implements EVTimeTracker {
    private long refreshTime;
    private long evBeginTime;

    /**
     * Copies each listed field from other. refreshTime and evBeginTime are left as they are, so
     * earlier exposure times survive a copy.
     */
    public void clone(DownloadDatabase.PlayHistory other) {
        mCourse_id = other.mCourse_id;
        mImg_path = other.mImg_path;
        mVideo_count = other.mVideo_count;
        mTitle = other.mTitle;
        mVideo_index = other.mVideo_index;
        mVideo_length = other.mVideo_length;
        mPlay_position = other.mPlay_position;
        m_type = other.m_type;
        mPlay_mid = other.mPlay_mid;
        mPlay_date = other.mPlay_date;
        mRec_synced = other.mRec_synced;
        mPay_plid = other.mPay_plid;
        clientCommonType = other.clientCommonType;
    }

    @Override
    public void setEVRefreshTime(long time) {
        refreshTime = time;
    }

    @Override
    public long getEVRefreshTime() {
        return refreshTime;
    }

    @Override
    public void setEVBeginTime(long time) {
        evBeginTime = time;
    }

    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }
}
