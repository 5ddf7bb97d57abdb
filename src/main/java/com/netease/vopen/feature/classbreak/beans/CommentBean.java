package com.netease.vopen.feature.classbreak.beans;

import java.io.Serializable;

/**
 * A reply under a question.
 */
public class CommentBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;

    public int getId() {
        return id;
    }
}
