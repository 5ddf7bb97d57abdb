/*
 * Holds a single boolean status flag in a public field, with no logic.
 */
package com.netease.vopen.feature.signtask.bean;

public class SignApplyStatus {

    public boolean status;
}
