/*
 * Holds a single integer vote field.
 */
package com.netease.vopen.newcmt.beans;

public class VoteResult {
    public int vote;
}
