/*
 * Plain holder for a left and right quality-course pair.
 */
package com.netease.vopen.beans.homemodule;

import com.netease.vopen.beans.QualityCourse;

public class HmQualityCourse {
    public QualityCourse leftBean;
    public QualityCourse rightBean;
}
