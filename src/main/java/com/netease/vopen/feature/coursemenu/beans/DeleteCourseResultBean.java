/*
 * Holds a delete result as a list of strings in a public field that starts null.
 */
package com.netease.vopen.feature.coursemenu.beans;

import java.util.List;

public class DeleteCourseResultBean {

    public List<String> result;

}
