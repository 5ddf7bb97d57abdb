package com.netease.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.ad.AdManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class CommonUtil {

	public final static String className = CommonUtil.class.getName();

	public static String md5(String str) {
		try {
			java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
			md.reset();
			// getBytes uses the platform default charset. On any failure the input is returned
			// unchanged.
			md.update(str.getBytes());
			str = toHex(md.digest());
		} catch (Exception e) {

		}
		return str;
	}

	public static String sha1(String str) {
		try {
			// As in md5, the input string is returned unchanged if hashing fails.
			java.security.MessageDigest md = java.security.MessageDigest.getInstance("sha1");
			md.reset();
	        md.update(str.getBytes());       //sha 与 md5的区别，在名字上
	        str=toHex(md.digest());           //加密用到16进制
	        
		} catch (Exception e) {
			
		}
		return str;
	}
	
	
	
	/**
	 * MD5 hex digest of the input; returns the input itself on failure.
	 */
	public static String md5Hash(String input) {
		try {
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(input.getBytes());
			return toHex(digest.digest());
		} catch (Exception e) {
			return input;
		}
	}

	/**
	 * return file extension
	 */
	public static String getFileExtension(String url) {
		if(url == null) {
			return "";
		}
		// Takes the last dot-separated segment and cuts it at '?'. For example, "a/b.png?v=2"
		// gives "png".
		String[] names = url.split("\\.");

		String ext = "";
		if (names != null && names.length > 0) {
			ext = names[names.length-1];
			int q = ext.indexOf("?");
			if (q != -1) {
				ext = ext.substring(0, q);
			}
			// Only 1 to 9 characters are accepted. A URL without a dot returns the whole URL if it
			// is that short.
			if (ext.length() < 10 && ext.length() >= 1) {
				return ext;
			}
			else {
				AdLog.warn("getExt error:" + url);
			}
		}

		return "";
	}


	/**
	 * byte to string function
	 * @param bytes
	 * @return
	 */
	private static String toHex(byte[] bytes) {
		StringBuilder ret = new StringBuilder();
		int i = 0;

		for (byte b: bytes) {
			// Masking makes the byte unsigned. Padding keeps two lowercase digits, so 0x0A becomes
			// "0a".
			i = b & 0xFF;
			String hex = Integer.toHexString(i);
			while (hex.length() < 2) 
				hex = '0' +hex;
			ret.append(hex);
		}

		return ret.toString();
	}

	/**
	 * change dp to px.
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int dipToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;

		// Adding 0.5 rounds to nearest for non-negative values. For example, 3dp at density 1.5
		// gives 4.5 + 0.5, which is 5px.
		return (int)(dp*density + 0.5f);
	}

	/**
	 * force to read all content in stream
	 */
	public static byte[] readStream(InputStream is) {
		byte buf[] = null;
		// A null stream, an IOException or OutOfMemoryError returns null, and any bytes already
		// read are discarded. The stream is not closed here.
		if (is != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte last[] = new byte[512];
			int readed	= 0;
			
			try {
				while((readed = is.read(last, 0, last.length)) > 0) {
					baos.write(last, 0, readed);
				}
				buf = baos.toByteArray();
			} catch (IOException e) {
				;
			} catch (OutOfMemoryError e) {
				;
			}
		}
		
		return buf;
	}

	/**
	 * check if value is empty
	 * 
	 * @param value CharSequence to check
	 * @return true, if value is null or ""
	 */
	public static boolean isEmpty(CharSequence value) {
		return value == null || value.length() == 0;
	}
	
	/**
	 * Stack trace of the throwable, one element per line; null if there is none.
	 */
	public static String getStackTraceString(Throwable t) {
		// Only the frames are listed. The throwable's message and cause are not included.
		if(t == null || t.getStackTrace() == null) {
			return null;
		}
		StringBuilder str = new StringBuilder();
		StackTraceElement[]	s	=	t.getStackTrace();
		for(StackTraceElement n:s){
			str.append(n.toString()+"\n");
		}
		
		return str.toString();
	}

	/**
	 * store the key/value pair
	 * @param prefname
	 * @param key
	 * @param value
	 */
	public static void putInt(String prefname, String key, int value)
	{
		// Stored as text, so getInt parses it back.
		putString(prefname, key, Integer.toString(value));
	}

	/**
	 * store the key/value pair
	 * @param prefname
	 * @param key
	 * @param value
	 */
	public static void putString(String prefname, String key, String value) {
		SharedPreferences sp = AdManager.getInstance().getContext().getSharedPreferences(prefname, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putString(key, value);
		// commit writes synchronously on the calling thread.
		e.commit();
	}

	/**
	 * get the value by key
	 * @param prefname
	 * @param key
	 * @return
	 */
	public static String getString2(String prefname, String key) {
		SharedPreferences sp = AdManager.getInstance().getContext().getSharedPreferences(prefname, Context.MODE_PRIVATE);
		// A missing key yields "".
		return	sp.getString(key, "");
	}

	/**
	 * get the int value by key
	 * @param prefname
	 * @param key
	 * @return
	 */
	public static int getInt(String prefname, String key)
	{
		String ret = getString2(prefname, key);
		int ret2 = 0;
		try {
			// A missing or empty value gives 0. Unparsable text is logged and also gives 0.
			if (isEmpty(ret) == false) {
				ret2	= Integer.parseInt(ret.trim());
			}
		} catch (NumberFormatException excep) {
			AdLog.error("NumberFormatException excep", excep);
		}
		return ret2;
	}
}
