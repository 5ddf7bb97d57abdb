/*
 * Title, description and both button labels for the confirmation dialog ActivityActivity shows on
 * back.
 */
package com.netease.vopen.beans;

public class PageCloseDialogInfo {
    public String title;
    public String desc;
    public String closeButton;
    public String cancelButton;
}
