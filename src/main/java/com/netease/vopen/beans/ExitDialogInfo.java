/*
 * Public text fields for a dialog's title, description and two button labels.
 */
package com.netease.vopen.beans;

public class ExitDialogInfo {
    public String title;
    public String desc;
    public String cancelButton;
    public String closeButton;
}
