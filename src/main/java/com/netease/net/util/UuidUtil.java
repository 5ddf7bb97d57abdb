/*
 * randomUuid returns a random UUID as 32 hex characters without hyphens, and shortUuid returns the
 * first 16 of them; both return an empty string if generation fails.
 */
package com.netease.net.util;

import java.util.UUID;

/**UUID工具
 */
public class UuidUtil {

	public static String randomUuid(){
		String uuid="";
		try {
			uuid = UUID.randomUUID().toString().replace("-", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uuid;
	}
	
	public static String shortUuid(){
		String uuid="";
		try {
			String d = randomUuid();
			uuid = d.substring(0, d.length()/2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uuid;
	}
}
