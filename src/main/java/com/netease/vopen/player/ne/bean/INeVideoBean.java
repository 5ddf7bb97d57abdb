/*
 * Gives read-only access to a video's source, encrypt id and type strings.
 */
package com.netease.vopen.player.ne.bean;

public interface INeVideoBean {

    String getSource();

    String getEncryptId();

    String getType();

}
