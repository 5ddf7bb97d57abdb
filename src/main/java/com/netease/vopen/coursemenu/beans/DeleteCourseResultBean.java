/*
 * Holds a single public list of strings in the field result.
 */
package com.netease.vopen.coursemenu.beans;

import java.util.List;

public class DeleteCourseResultBean {

    public List<String> result;
}
