/*
 * Serializable user record whose public fields start as 0 or empty strings, not null.
 */
package com.netease.vopen.im.beans;

import java.io.Serializable;

public class User implements Serializable {
    public Long id = 0L;

    public String img = "";

    public String alias = "";

    public String name = "";

    public String account = "";
}
