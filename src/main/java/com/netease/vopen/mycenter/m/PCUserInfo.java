/*
 * Holds a user's profile fields and copies them into a new PCHeaderBean for the header view.
 */
package com.netease.vopen.mycenter.m;

public class PCUserInfo {
	public String userId;
	public String photo;
	public String name;
	public Integer gender;
	public String address;
	public String signature;
	public String school;
	public String professionalStatus;
	public int relation;
	public int followerCount;
	public int followeeCount;
	public int provinceId;
	public int cityId;
	public String age;
	public String degree;
	public int status;
	public int subscribeCount;
	public int medalCount;

	public int wxBindStatus;
	public int wbBindStatus;

	public PCUserInfo() {
	}

	/**
	 * Builds a fresh bean on each call, renaming some fields: name goes to nickname, address to
	 * city, photo to header_url and professionalStatus to careerStatus.
	 */
	public PCHeaderBean convert() {
		PCHeaderBean pcHeaderBean = new PCHeaderBean();
		pcHeaderBean.userId = userId;
		pcHeaderBean.nickname = name;
		// Only 0 and 1 pass through; null or any other value, such as 2, becomes -1.
		pcHeaderBean.gender = (gender == null || !(gender == 0 || gender == 1)) ? -1 : gender;
		pcHeaderBean.city = address;
		pcHeaderBean.provinceId = provinceId;
		pcHeaderBean.cityId = cityId;
		pcHeaderBean.age = age;
		pcHeaderBean.degree = degree;
		pcHeaderBean.header_url = photo;
		pcHeaderBean.status = status;
		pcHeaderBean.school = school;
		pcHeaderBean.careerStatus = professionalStatus;
		pcHeaderBean.signature = signature;
		pcHeaderBean.followerCount = followerCount;
		pcHeaderBean.followeeCount = followeeCount;
		pcHeaderBean.subscribeCount = subscribeCount;
		pcHeaderBean.relation = relation;
		pcHeaderBean.medalCount = medalCount;
		pcHeaderBean.wxBindStatus = wxBindStatus;
		pcHeaderBean.wbBindStatus = wbBindStatus;
		return pcHeaderBean;
	}
}
