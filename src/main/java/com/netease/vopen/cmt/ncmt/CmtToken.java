/*
 * Computes a signature token for the comment API. getCommentToken Base64-encodes the user id
 * joined with a fixed suffix to use as the key. It turns five request fields into a sorted,
 * Base64-encoded base string with getBaseString, and signs that string with HMAC-SHA1, returning
 * the Base64 of the MAC. Any exception along the way is printed and makes getCommentToken return
 * null.
 */
package com.netease.vopen.cmt.ncmt;

import android.content.Context;

import com.netease.vopen.util.codec.Base64Utils;
import com.netease.vopen.util.text.StringUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CmtToken { 
	private static final String HmacSHA1 = "HmacSHA1"; 

	/**
	 * 获取新评论接口token
	 * @param context 上下文
	 * @param userId
	 * @param usrNickName
	 * @param board
	 * @param threadId
	 * @param body
	 * @return
	 */
	public static String getCommentToken(Context context, String userId, String usrNickName, String board, String threadId, String body) {
		String token = null;
		try {
			// A null userId gives the key text "nullNewReplyAPI" before encoding.
			String key = userId + "NewReplyAPI";
			key = getKey(key);
			String baseString = getBaseStr(board, threadId, userId, usrNickName, body);
			token = HMACSHA1Encode(baseString, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	public static String getKey(String etokey) throws Exception {
		return new String(Base64Utils.encode(etokey.getBytes("utf8")));
	}

	private static String getBaseStr(String board, String threadid, String userid, String nickname, String body) {
		String baseString = "";
		try {
			// All five entries are always put, so the map is never empty; a null value is skipped
			// later by getBaseString.
			Map<String, String> params = new HashMap<String, String>();
			params.put("board", board);
			params.put("threadid", threadid);
			params.put("userid", userid);
			params.put("nickname", nickname);
			params.put("body", body);

			baseString = getBaseString(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseString;
	}

	/** 
	 * <li>1.对传入的参数进行升序排序
	 * <li>2.组合成 a%3D1&b%3D2&c%3D3 这样的参数格式，跳过键或值为空的参数
	 * <li>3.对2中组成的内容进行utf8编码，然后对所有字符进行base64
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static String getBaseString(Map<String, String> params) throws Exception {
		if (params == null || params.size() == 0) {
			return null;
		}
		// The TreeMap sorts keys in String order. Example: {b=2, a=1, c=""} becomes "a%3D1&b%3D2"
		// (c is skipped for its empty value) and is then Base64-encoded. Values are appended
		// without URL-encoding; only the "=" sign is written as "%3D".
		Map<String, String> sortParams = new TreeMap<String, String>(params);
		Set<Map.Entry<String, String>> entrys = sortParams.entrySet();
		StringBuilder baseString = new StringBuilder();
		for (Map.Entry<String, String> param : entrys) {
			if (StringUtils.isEmpty(param.getKey()) || StringUtils.isEmpty(param.getValue())) {
				continue;
			}
			baseString.append(param.getKey()).append("%3D").append(param.getValue()).append("&");
		}
		// Removes the trailing "&". If every entry was skipped, the Base64 of an empty string is
		// returned.
		if (baseString.length() > 0) {
			baseString.deleteCharAt(baseString.length() - 1);
		}
		return new String(Base64Utils.encode(baseString.toString().getBytes("utf8")));
	}
 
	/**
	 * The key is the UTF-8 bytes of encryptKey, used as-is. The result is the Base64 of the
	 * 20-byte HMAC-SHA1. Key and algorithm errors are rethrown wrapped in Exception.
	 */
	public static String HMACSHA1Encode(String encryptText, String encryptKey) throws Exception {
		byte[] data;
		try {
			//get an hmac_sha1 key from the raw key bytes
			SecretKeySpec signingKey = new SecretKeySpec(encryptKey.getBytes("utf8"), HmacSHA1);
			//get an hmac_sha1 Mac instance and initialize with the signing key
			Mac mac = Mac.getInstance(HmacSHA1);
			mac.init(signingKey);
			//compute the hmac on input data bytes
			data = mac.doFinal(encryptText.getBytes("utf8"));
		} catch (InvalidKeyException e) {
			throw new Exception(e);
		} catch(NoSuchAlgorithmException e) {
			throw new Exception(e);
		}
		return new String(Base64Utils.encode(data));
	}
}
