package com.netease.vopen.beans;

import java.util.ArrayList;

/**
 * A page of comment buildings (hot or latest list). code 1 or 2 means success.
 */
public class CommentBuildingListInfo {

    public int code;

    public ArrayList postsList;
}
