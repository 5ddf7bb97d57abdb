package com.netease.vopen.feature.note.bean;

/**
 * A note change posted on the EventBus. type: 1 and 2 after a publish (or its failure), 3 publish
 * from the player's exit dialog, 4 save and close, 5 like and 6 store of note id (state 0 undone,
 * 1 done).
 */
public class NoteEvent {
    private int type;
    private long id;
    private int state;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
