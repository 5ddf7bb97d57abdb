/*
 * Plain holder for a module id, module type and position.
 */
package com.netease.vopen.feature.newplan.wminutes.beans;

public class HmBaseContent {
    public int moduleId;
    public int moduleType;
    public int position;
}
