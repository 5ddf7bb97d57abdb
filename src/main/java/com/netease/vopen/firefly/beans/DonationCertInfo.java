/*
 * Plain data holder for the text fields shown on a book donation certificate.
 */
package com.netease.vopen.firefly.beans;

public class DonationCertInfo {

    public String userName;
    public String userId;
    public String userAvatar;
    public String bookName;
    public String bookNum;
    public String doc;		//捐赠文案
    public String donorObject;	//捐赠对象
}
