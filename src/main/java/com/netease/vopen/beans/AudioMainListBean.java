/*
 * Serializable audio section with an id, title, type, more flag and items.
 */
package com.netease.vopen.beans;

import java.io.Serializable;
import java.util.List;

public class AudioMainListBean implements Serializable {
    public int id;
    public String title;
    public boolean hasMore;           //更多制空
    public int type;
    public List<AudioCollectBean> list;
}
