package com.netease.ad.result;

public class PairResult extends BaseResult{

	private String value;
	private String key;
	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}
	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}
	/**
	 * Result code 6. key and value stay null until set.
	 */
	public PairResult() {
		super(6);
	}
}
