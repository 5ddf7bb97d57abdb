/*
 * Reports whether sending a news post succeeded or failed.
 */
package com.netease.vopen.mycenter.view;

public interface ISendNewsView {

    void onSendNewsSu();

    void onSendNewsErr(int resultCode, String message);

}
