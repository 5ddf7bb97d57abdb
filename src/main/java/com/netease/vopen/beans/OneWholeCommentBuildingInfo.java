package com.netease.vopen.beans;

import org.json.JSONArray;

/**
 * One whole comment building: its floors as a JSON array and the floor number p. code 1 or 2
 * means success.
 */
public class OneWholeCommentBuildingInfo {

    public int code;

    public int p;

    public JSONArray wholeCommentArray;
}
