/*
 * Static device and formatting helpers: the current date as text, screen size lookups, network
 * state checks, free space on external storage, and byte counts shown as B/KB/MB/GB/TB strings.
 * The size methods share the unit codes and the two sets of constants below. getSizeStr and
 * getSizeStrNoB add the sign and unit suffix to the number from getSize, which scales the value
 * and rounds it through formatDoubleNum. getSize works on the absolute value they pass in.
 */
package com.netease.vopen.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tools {

	/**
	 * @Description: 获取当前日期
	 * @return String 当前日期
	 * @throws
	 * @param format
	 *            日期格式，如YYYY-MM-DD" YYYY/MM/DD
	 */
	public static String getCurrnetDate(String format) {
		// format uses SimpleDateFormat pattern syntax with the default locale and time zone; an
		// invalid pattern throws IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date currtDate = new Date();
		String str = sdf.format(currtDate).toString();
		return str;
	}

	public static int getScreenWidth(Context c) {
		DisplayMetrics dm = new DisplayMetrics();
		// The metrics come from the application context, so the new DisplayMetrics object is
		// replaced immediately and never read.
		dm = c.getApplicationContext().getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 获取当前手机的分辨率
	 * 
	 * @param c
	 * @return
	 */
	public static int getScreenMetrics(Context c) {

		// Returns a code only for these exact width and height pairs in portrait order; a
		// landscape 800x480 reading, or any other size, gives 0.
		int result = 0;
		DisplayMetrics dm = new DisplayMetrics();
		dm = c.getApplicationContext().getResources().getDisplayMetrics();
		int wm = dm.widthPixels; // 获得屏幕宽度
		int rm = dm.heightPixels; // 获得屏幕高度
		if (wm == 240 && rm == 320) { // (240,320)
			result = 1;
		} else if (wm == 320 && rm == 480) { // (320,480)
			result = 2;
		} else if (wm == 480 && rm == 800) { // (480,800)
			result = 3;
		} else if (wm == 480 && rm == 854) { // (480,854)
			result = 4;
		} else if (wm == 640 && rm == 960) { // (640,960)
			result = 5;
		}
		return result;
	}

	public static boolean CheckNetwork(Context context) {
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = false;
		// Returns false when there is no active network, and otherwise reports whether that
		// network is marked available.
		flag = (cwjManager.getActiveNetworkInfo() != null) && cwjManager.getActiveNetworkInfo().isAvailable();
		return flag;

	}

	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Only the active network's type is checked, so a connected but inactive Wi-Fi network
		// gives false.
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	public static boolean isCMWAPMobileNet(Context mContext) {
		if (isWifi(mContext)) {
			return false;
		}
		// Wi-Fi is ruled out first; after that the mobile network's extra info must equal "cmwap"
		// exactly, case included.
		boolean isCMWAP = false;
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			// 检查移动网络
			NetworkInfo networkInfo = manager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkInfo != null) {
				String extra = networkInfo.getExtraInfo();
				isCMWAP = "cmwap".equals(extra);
			}
		}
		return isCMWAP;
	}

	/**
	 * 从sdcard读取剩余空间
	 * 
	 * @return
	 */
	public static long readSDCardRemainSize() {
		// Returns bytes free to the app: available blocks times block size, for example 1000
		// blocks of 4096 bytes gives 4,096,000. Returns 0 when the card is not mounted writable.
		long remain = 0L;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			remain = availCount * blockSize;
		}
		return remain;
	}

	/**
	 * Unit selectors for the size methods; SIZE_UINT_DEFAULT, or any value not listed, lets the
	 * methods pick the unit from the size.
	 */
	public static final int SIZE_UINT_DEFAULT = -1; // 默认
	public static final int SIZE_UINT_B = 0; // 字节
	public static final int SIZE_UINT_KB = 1; // KB
	public static final int SIZE_UINT_MB = 2; // MB
	public static final int SIZE_UINT_GB = 3; // GB
	public static final int SIZE_UINT_TB = 4; // TB

	/**
	 * Binary divisors: one KB is 1024 bytes, and each larger unit is 1024 times the one before.
	 */
	private static final long SIZE_KB = 1024;
	private static final long SIZE_MB = 1024 * SIZE_KB;
	private static final long SIZE_GB = 1024 * SIZE_MB;
	private static final long SIZE_TB = 1024 * SIZE_GB;

	/**
	 * Thresholds for automatic units. The first step is 1000, then each is 1024 times the one
	 * before: 1,024,000; 1,048,576,000; 1,073,741,824,000. A value switches to the next unit a
	 * little below a full binary unit, so 1000 bytes is already reported in KB.
	 */
	private static final long SIZE_KB_X = 1000;
	private static final long SIZE_MB_X = 1024 * SIZE_KB_X;
	private static final long SIZE_GB_X = 1024 * SIZE_MB_X;
	private static final long SIZE_TB_X = 1024 * SIZE_GB_X;

	/**
	 * 根据给定的数量转换为B、KB、MB、GB、TB表示的字符串
	 * 
	 * @param size
	 *            字节大小
	 * @param num
	 *            保留的小数位数
	 * @param unit
	 *            转换成的单位，可以使用SIZE_UINT_DEFAULT，SIZE_UINT_B，SIZE_UINT_KB，
	 *            SIZE_UINT_MB，SIZE_UINT_GB和SIZE_UINT_TB
	 * @return 字节大小数量和单位组成的字符串
	 */
	public static String getSizeStr(long size, int num, int unit) {
		// The sign is written first and the magnitude formatted. B and KB keep only the integer
		// part, truncated, while MB and larger show the rounded float; for example 1,536,000 bytes
		// in automatic mode with num=2 gives "1.46MB".
		StringBuffer sb = new StringBuffer(size < 0 ? "-" : "");
		size = Math.abs(size);
		Float f = getSize(size, num, unit);
		if (unit == SIZE_UINT_B) {
			sb.append(f.intValue()).append("B");
		} else if (unit == SIZE_UINT_KB) {
			sb.append(f.intValue()).append("KB");
		} else if (unit == SIZE_UINT_MB) {
			sb.append(f).append("MB");
		} else if (unit == SIZE_UINT_GB) {
			sb.append(f).append("GB");
		} else if (unit == SIZE_UINT_TB) {
			sb.append(f).append("TB");
		} else {
			// 不明确单位，则动态处理
			if (size < SIZE_KB_X) {
				sb.append(f.intValue()).append("B");
			} else if (size < SIZE_MB_X) {
				sb.append(f.intValue()).append("KB");
			} else if (size < SIZE_GB_X) {
				sb.append(f).append("MB");
			} else if (size < SIZE_TB_X) {
				sb.append(f).append("GB");
			} else {
				sb.append(f).append("TB");
			}
		}
		return sb.toString();
	}

	/**
	 * 根据给定的数量转换为B、KB、MB、GB、TB表示的字符串（不包含B）
	 * 
	 * @param size
	 *            字节大小
	 * @param num
	 *            保留的小数位数
	 * @param unit
	 *            转换成的单位，可以使用SIZE_UINT_DEFAULT，SIZE_UINT_B，SIZE_UINT_KB，
	 *            SIZE_UINT_MB，SIZE_UINT_GB和SIZE_UINT_TB
	 * @return 字节大小数量和单位组成的字符串
	 */
	public static String getSizeStrNoB(long size, int num, int unit) {
		// Same selection as getSizeStr, but the suffix is a single letter such as "K" or "M";
		// bytes keep "B".
		StringBuffer sb = new StringBuffer(size < 0 ? "-" : "");
		size = Math.abs(size);
		Float f = getSize(size, num, unit);
		if (unit == SIZE_UINT_B) {
			sb.append(f.intValue()).append("B");
		} else if (unit == SIZE_UINT_KB) {
			sb.append(f.intValue()).append("K");
		} else if (unit == SIZE_UINT_MB) {
			sb.append(f).append("M");
		} else if (unit == SIZE_UINT_GB) {
			sb.append(f).append("G");
		} else if (unit == SIZE_UINT_TB) {
			sb.append(f).append("T");
		} else {
			// 不明确单位，则动态处理
			if (size < SIZE_KB_X) {
				sb.append(f.intValue()).append("B");
			} else if (size < SIZE_MB_X) {
				sb.append(f.intValue()).append("K");
			} else if (size < SIZE_GB_X) {
				sb.append(f).append("M");
			} else if (size < SIZE_TB_X) {
				sb.append(f).append("G");
			} else {
				sb.append(f).append("T");
			}
		}
		return sb.toString();
	}

	/**
	 * 将字节size转换为unit指定的单位，并返回转换后的数量，单位由getSizeStr()方法确定
	 * 
	 * @param size
	 *            字节大小
	 * @param num
	 *            保留的小数位数
	 * @param unit
	 *            转换成的单位，可以使用SIZE_UINT_DEFAULT，SIZE_UINT_B，SIZE_UINT_KB，
	 *            SIZE_UINT_MB，SIZE_UINT_GB和SIZE_UINT_TB
	 * @return
	 */
	public static float getSize(long size, int num, int unit) {
		// With an explicit unit the value is divided by that binary unit. In automatic mode the
		// thresholds choose it: 1,536,000 falls between SIZE_MB_X and SIZE_GB_X, so it is divided
		// by 1,048,576 to about 1.4648 and rounded to 1.46 when num=2. Bytes are returned without
		// rounding.
		if (unit == SIZE_UINT_B) {
			return size;
		} else if (unit == SIZE_UINT_KB) {
			return formatDoubleNum((double) size / SIZE_KB, num).floatValue();
		} else if (unit == SIZE_UINT_MB) {
			return formatDoubleNum((double) size / SIZE_MB, num).floatValue();
		} else if (unit == SIZE_UINT_GB) {
			return formatDoubleNum((double) size / SIZE_GB, num).floatValue();
		} else if (unit == SIZE_UINT_TB) {
			return formatDoubleNum((double) size / SIZE_TB, num).floatValue();
		} else {
			// 不明确单位，则动态处理
			if (size < SIZE_KB_X) {
				return size;
			} else if (size < SIZE_MB_X) {
				return formatDoubleNum((double) size / SIZE_KB, num)
						.floatValue();
			} else if (size < SIZE_GB_X) {
				return formatDoubleNum((double) size / SIZE_MB, num)
						.floatValue();
			} else if (size < SIZE_TB_X) {
				return formatDoubleNum((double) size / SIZE_GB, num)
						.floatValue();
			} else {
				return formatDoubleNum((double) size / SIZE_TB, num)
						.floatValue();
			}
		}
	}

	/**
	 * 将double按指定小数位四舍五入
	 * 
	 * @param v
	 *            需要格式化的数字
	 * @param d
	 *            小数点后保留几位
	 * @return 格式化后的数字
	 */
	public static Float formatDoubleNum(double v, int d) {
		// new BigDecimal(double) keeps the exact binary value, so 2.675, stored just below that,
		// rounds to 2.67 at d=2 despite HALF_UP. A negative d rounds to tens, hundreds and so on.
		BigDecimal b = new BigDecimal(v);
		return new Float(b.setScale(d, BigDecimal.ROUND_HALF_UP).floatValue());
	}

}
