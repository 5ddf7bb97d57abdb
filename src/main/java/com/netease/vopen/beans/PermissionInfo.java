/*
 * Pairs a permission name with a list of brand strings.
 */
package com.netease.vopen.beans;

import java.util.List;

public class PermissionInfo {

    public String name;
    public List<String> brands;
}
