package com.netease.vopen.util.galaxy.bean;

import android.text.TextUtils;

import com.netease.awakening.music.bean.MusicAvxBean;

/**
 * Parameters of one galaxy event; public fields become the event map (see BeanParamConverter).
 */
public class AVXBean {
    public String _pk;
    public String _pt;
    public String auto_type;
    public int cache;
    public String collection_id;
    public String column;
    public String id;
    public String is_10000_mins;
    public String ocsid;
    public String pay_type;
    public float pg;
    public String referer_id;
    public String type;

    /**
     * Copies the page fields the audio player carried; a null bean leaves this one unchanged.
     */
    public AVXBean fromMusicAvxBean(MusicAvxBean music) {
        if (music == null) {
            return this;
        }
        column = music.column;
        type = music.type;
        _pt = music._pt;
        _pk = music._pk;
        return this;
    }

    public boolean isColumnEmpty() {
        return TextUtils.isEmpty(column);
    }
}
