/*
 * Lets an item carry a boolean feedback flag that can be set.
 */
package com.netease.vopen.shortvideo.beans;

public interface IShortVideoFeedBack {
    void setFeedBack(boolean isFeedBack);

    boolean isFeedBack();
}
