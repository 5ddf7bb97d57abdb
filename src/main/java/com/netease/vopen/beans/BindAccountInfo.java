/*
 * Holds an account, signature, nonce and expiry time, all kept as strings.
 */
package com.netease.vopen.beans;

public class BindAccountInfo {

    public String signature;
    public String nonce;
    public String expire_time;
    public String account;

}
