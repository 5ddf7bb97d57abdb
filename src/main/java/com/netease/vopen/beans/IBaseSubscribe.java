/*
 * Contract for objects that expose a subscription id and name.
 */
package com.netease.vopen.beans;

public interface IBaseSubscribe {

    String getSubscribeId();

    String getSubscribeName();
}
