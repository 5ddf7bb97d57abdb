/*
 * Result with code 2 that carries one message string, fixed at construction.
 */
package com.netease.ad.result;

public class MessageResult extends BaseResult {

	private String message;
	
	public MessageResult(String msg) {
		super(2);
		this.message = msg;
	}
	
	public String getMessage() {
		return message;
	}
}
