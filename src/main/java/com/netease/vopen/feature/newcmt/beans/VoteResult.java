/*
 * Holds a single integer vote value with no other state or logic.
 */
package com.netease.vopen.feature.newcmt.beans;

public class VoteResult {

    public int vote;
}
