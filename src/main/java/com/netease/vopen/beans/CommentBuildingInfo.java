package com.netease.vopen.beans;

import org.json.JSONArray;

/**
 * One comment building of a hot or latest list: its floors, first floor first, and its NON value.
 */
public class CommentBuildingInfo {

    public JSONArray oneCommentJSONArray = new JSONArray();

    public int non;
}
