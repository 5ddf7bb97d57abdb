/*
 * Holds a column id and a source type code, both stored as given.
 */
package com.netease.vopen.event;

/**
 * 专栏购买事件，type 0 专栏页，1 音频，3 文章
 */
public class PayOffEvent {
    public int columnId;
    public int type;

    public PayOffEvent(int columnId, int type) {
        this.columnId = columnId;
        this.type = type;
    }
}
