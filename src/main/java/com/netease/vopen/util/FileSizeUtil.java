/*
 * Turns a byte count into a rounded number with a unit label. convertSize divides by the chosen
 * power of 1024 and rounds through roundToScale. formatSize and formatSizeShort call it, then pick
 * the unit suffix with their own copy of the same threshold ladder, so a threshold changed in one
 * of the three methods must be changed in all of them. The type constants are private, so callers
 * pass a raw int from 0 to 5; any other value selects the decimal-threshold auto mode.
 */
package com.netease.vopen.util;

import java.math.BigDecimal;

public class FileSizeUtil {

    /**
     * Type codes checked by all three conversion methods. Code 5 picks a unit between bytes and
     * megabytes. A value outside 0 to 5 falls through to the last branch, which picks a unit from
     * bytes up to terabytes.
     */
    private static final int TYPE_B = 0;
    private static final int TYPE_KB = 1;
    private static final int TYPE_MB = 2;
    private static final int TYPE_GB = 3;
    private static final int TYPE_TB = 4;
    private static final int TYPE_AUTO = 5;

    public static String formatSize(long byteNum, int scale, int type) {
        // Zero and negative counts return early here, so a negative size never reaches
        // convertSize; formatSizeShort keeps the sign instead.
        if (byteNum <= 0)
            return "0B";
        StringBuffer sb = new StringBuffer("");
        float result = convertSize(byteNum, scale, type);
        if (type == TYPE_B) {
            sb.append((int) result);
            sb.append("B");
        } else if (type == TYPE_KB) {
            // The byte and kilobyte suffixes print the rounded value truncated to an int: 1536
            // bytes with scale 1 converts to 1.5 and prints as 1KB.
            sb.append((int) result);
            sb.append("KB");
        } else if (type == TYPE_MB) {
            sb.append(result);
            sb.append("MB");
        } else if (type == TYPE_GB) {
            sb.append(result);
            sb.append("GB");
        } else if (type == TYPE_TB) {
            sb.append(result);
            sb.append("TB");
        } else if (type == TYPE_AUTO) {
            if (byteNum < 512L) {
                sb.append((int) result);
                sb.append("B");
            } else if (byteNum < 512L * 1024) {
                sb.append(result);
                sb.append("KB");
            } else {
                sb.append(result);
                sb.append("MB");
            }
        } else {
            // Thresholds of 1000 units move to the next unit before a value reaches 1024, so the
            // number shown stays under 1000. For example, 2,000,000 bytes is past 1000 * 1024 but
            // under 1000 * 1024 * 1024, so with scale 1 it prints 1.9MB.
            if (byteNum < 1000L) {
                sb.append((int) result);
                sb.append("B");
            } else if (byteNum < 1000L * 1024) {
                sb.append((int) result);
                sb.append("KB");
            } else if (byteNum < 1000L * 1024 * 1024) {
                sb.append(result);
                sb.append("MB");
            } else if (byteNum < 1000L * 1024 * 1024 * 1024) {
                sb.append(result);
                sb.append("GB");
            } else {
                sb.append(result);
                sb.append("TB");
            }
        }
        return sb.toString();
    }

    public static String formatSizeShort(long byteNum, int scale, int type) {
        // The sign is written first and the magnitude is converted, so -2048 bytes with type 1
        // becomes -2K.
        StringBuffer sb = new StringBuffer(byteNum < 0 ? "-" : "");
        byteNum = Math.abs(byteNum);
        float result = convertSize(byteNum, scale, type);
        if (type == TYPE_B) {
            sb.append((int) result);
            sb.append("B");
        } else if (type == TYPE_KB) {
            sb.append((int) result);
            sb.append("K");
        } else if (type == TYPE_MB) {
            sb.append(result);
            sb.append("M");
        } else if (type == TYPE_GB) {
            sb.append(result);
            sb.append("G");
        } else if (type == TYPE_TB) {
            sb.append(result);
            sb.append("T");
        } else if (type == TYPE_AUTO) {
            if (byteNum < 512L) {
                sb.append((int) result);
                sb.append("B");
            } else if (byteNum < 512L * 1024) {
                sb.append(result);
                sb.append("K");
            } else {
                sb.append(result);
                sb.append("M");
            }
        } else {
            if (byteNum < 1000L) {
                sb.append((int) result);
                sb.append("B");
            } else if (byteNum < 1000L * 1024) {
                sb.append((int) result);
                sb.append("K");
            } else if (byteNum < 1000L * 1024 * 1024) {
                sb.append(result);
                sb.append("M");
            } else if (byteNum < 1000L * 1024 * 1024 * 1024) {
                sb.append(result);
                sb.append("G");
            } else {
                sb.append(result);
                sb.append("T");
            }
        }
        return sb.toString();
    }

    public static float convertSize(long byteNum, int scale, int type) {
        double result = 0f;
        if (type == TYPE_B) {
            // Byte results skip rounding, so scale has no effect on them.
            result = byteNum;
        } else if (type == TYPE_KB) {
            result = byteNum / 1024.0;
            result = roundToScale(result, scale);
        } else if (type == TYPE_MB) {
            result = byteNum / (1024.0 * 1024);
            result = roundToScale(result, scale);
        } else if (type == TYPE_GB) {
            result = byteNum / (1024.0 * 1024 * 1024);
            result = roundToScale(result, scale);
        } else if (type == TYPE_TB) {
            result = byteNum / (1024.0 * 1024 * 1024 * 1024);
            result = roundToScale(result, scale);
        } else if (type == TYPE_AUTO) {
            // Auto mode never goes past megabytes. For example, 600 bytes is at least 512, so with
            // scale 2 it becomes 600 / 1024 = 0.5859, rounded to 0.59 kilobytes.
            if (byteNum < 512L) {
                result = byteNum;
            } else if (byteNum < 512L * 1024) {
                result = byteNum / (1024.0);
                result = roundToScale(result, scale);
            } else {
                result = byteNum / (1024.0 * 1024);
                result = roundToScale(result, scale);
            }
        } else {
            if (byteNum < 1000L) {
                result = byteNum;
            } else if (byteNum < 1000L * 1024) {
                result = byteNum / 1024.0;
                result = roundToScale(result, scale);
            } else if (byteNum < 1000L * 1024 * 1024) {
                result = byteNum / (1024.0 * 1024);
                result = roundToScale(result, scale);
            } else if (byteNum < 1000L * 1024 * 1024 * 1024) {
                result = byteNum / (1024.0 * 1024 * 1024);
                result = roundToScale(result, scale);
            } else {
                result = byteNum / (1024.0 * 1024 * 1024 * 1024);
                result = roundToScale(result, scale);
            }
        }
        return (float) result;
    }

    /**
     * 按指定小数位数四舍五入
     */
    public static Float roundToScale(double num, int scale) {
        // new BigDecimal(double) keeps the exact binary value of num, so HALF_UP works on that
        // value rather than on its shortest decimal text; with scale 2, 0.5859375 becomes 0.59.
        BigDecimal decimal = new BigDecimal(num);
        BigDecimal result = decimal.setScale(scale,
                BigDecimal.ROUND_HALF_UP);
        // The rounded value is narrowed to float and boxed; convertSize unboxes it back into a
        // double.
        return result.floatValue();
    }
}
