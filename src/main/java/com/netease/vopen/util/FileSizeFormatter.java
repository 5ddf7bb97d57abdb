/*
 * Turns a byte count into a number in a chosen unit and adds a unit suffix. formatFileSize uses
 * suffixes such as "KB", and formatFileSizeShort uses single letters. Both take the number from
 * convertFileSize and repeat its unit choice, so the value and the suffix always agree. Type codes
 * 0 to 4 fix the unit from B to TB. Code 5 picks between B, KB and MB at 512 B and 512 KB. Any
 * other code steps through B to TB at 1000-based cutoffs. Rounding is half-up to pointNum
 * decimals.
 */
package com.netease.vopen.util;

import java.math.BigDecimal;

public class FileSizeFormatter {


    // 转换文件大小单位时需要用到的单位常量
    private static final int SIZETYPE_B = 0; // 获取文件大小单位为B的float值
    private static final int SIZETYPE_KB = 1; // 获取文件大小单位为KB的float值
    private static final int SIZETYPE_MB = 2; // 获取文件大小单位为MB的float值
    private static final int SIZETYPE_GB = 3; // 获取文件大小单位为GB的float值

    private static final int SIZETYPE_TB = 4; // 获取文件大小单位为TB的float值

    /**
     * The type constants are private, so callers pass the raw ints 0 to 5 or any other value.
     */
    private static final int SIZETYPE_AUTO = 5;

    public static String formatFileSize(long fileSize, int pointNum, int type) {
        String fileSizeString = "";
        // Zero and negative sizes return "0B" for every type and never reach the conversion.
        if (fileSize <= 0) {
            fileSizeString = "0B";
            return fileSizeString;
        }

        StringBuffer returnStringBuffer = new StringBuffer("");

        Float returnValue = convertFileSize(fileSize, pointNum, type);

        // B and KB print the truncated int; MB, GB and TB print the float with its decimals. For
        // example, 1536 bytes as KB with pointNum 1 converts to 1.5 and prints "1KB".
        if (type == SIZETYPE_B)
            returnStringBuffer.append(returnValue.intValue()).append("B");
        else if (type == SIZETYPE_KB)
            returnStringBuffer.append(returnValue.intValue()).append("KB");
        else if (type == SIZETYPE_MB)
            returnStringBuffer.append(returnValue).append("MB");
        else if (type == SIZETYPE_GB)
            returnStringBuffer.append(returnValue).append("GB");
        else if (type == SIZETYPE_TB)
            returnStringBuffer.append(returnValue).append("TB");
        else if (type == SIZETYPE_AUTO) {
            // For example, 300 bytes gives "300B", and 2048 bytes gives 2.0 and so "2.0KB", since
            // Float prints at least one decimal.
            if (fileSize < 512)
                returnStringBuffer.append(returnValue.intValue()).append("B");
            else if (fileSize < 512 * 1024)
                returnStringBuffer.append(returnValue).append("KB");
            else
                returnStringBuffer.append(returnValue).append("MB");
        } else {
            // The cutoffs are 1000-based but the divisors are 1024-based, so 1000 to 1023 bytes
            // land in KB below one. For example, 1000 bytes with pointNum 2 rounds to 0.98, whose
            // int part prints "0KB".
            if (fileSize < 1000)
                returnStringBuffer.append(returnValue.intValue()).append("B");
            else if (fileSize < 1000 * 1024)
                returnStringBuffer.append(returnValue.intValue()).append("KB");
            else if (fileSize < 1000 * 1024 * 1024)
                returnStringBuffer.append(returnValue).append("MB");
            else if (fileSize < 1000L * 1024 * 1024 * 1024)
                returnStringBuffer.append(returnValue).append("GB");
            else {
                returnStringBuffer.append(returnValue).append("TB");

            }
        }

        fileSizeString = returnStringBuffer.toString();
        return fileSizeString;
    }

    // 格式化单位的简要版，只用BKMG
    public static String formatFileSizeShort(long fileSize, int pointNum, int type) {

        // The sign is written first and the absolute value is converted. Zero is not
        // special-cased, so 0 with type MB gives "0.0M".
        StringBuffer returnStringBuffer = new StringBuffer(fileSize < 0 ? "-" : "");
        fileSize = Math.abs(fileSize);

        Float returnValue = convertFileSize(fileSize, pointNum, type);

        if (type == SIZETYPE_B)
            returnStringBuffer.append(returnValue.intValue()).append("B");
        else if (type == SIZETYPE_KB)
            returnStringBuffer.append(returnValue.intValue()).append("K");
        else if (type == SIZETYPE_MB)
            returnStringBuffer.append(returnValue).append("M");
        else if (type == SIZETYPE_GB)
            returnStringBuffer.append(returnValue).append("G");
        else if (type == SIZETYPE_TB)
            returnStringBuffer.append(returnValue).append("T");
        else if (type == SIZETYPE_AUTO) {
            // As in formatFileSize, MB keeps its decimals, so 1,500,000 bytes gives "1.43M".
            if (fileSize < 512)
                returnStringBuffer.append(returnValue.intValue()).append("B");
            else if (fileSize < 512 * 1024)
                returnStringBuffer.append(returnValue).append("K");
            else
                returnStringBuffer.append(returnValue).append("M");
        } else {
            // Mirrors formatFileSize's 1000-based branch, including the int-truncated B and K
            // values.
            if (fileSize < 1000)
                returnStringBuffer.append(returnValue.intValue()).append("B");
            else if (fileSize < 1000 * 1024)
                returnStringBuffer.append(returnValue.intValue()).append("K");
            else if (fileSize < 1000 * 1024 * 1024)
                returnStringBuffer.append(returnValue).append("M");
            else if (fileSize < 1000L * 1024 * 1024 * 1024)
                returnStringBuffer.append(returnValue).append("G");
            else
                returnStringBuffer.append(returnValue).append("T");
        }

        return returnStringBuffer.toString();
    }

    /**
     * 转换文件大小
     */
    public static float convertFileSize(long fileSize, int pointNum,
                                         int sizeType) {

        // The divisors are 1024, 1024², 1024³ and 1024⁴. The B unit returns the raw count without
        // rounding, as a float.
        float fileSizeTemp = 0;

        if (sizeType == SIZETYPE_B)
            fileSizeTemp = fileSize;
        else if (sizeType == SIZETYPE_KB)
            fileSizeTemp = roundToScale(fileSize / 1024.0, pointNum);
        else if (sizeType == SIZETYPE_MB)
            fileSizeTemp = roundToScale(fileSize / 1048576.0, pointNum);
        else if (sizeType == SIZETYPE_GB)
            fileSizeTemp = roundToScale(fileSize / 1073741824.0, pointNum);
        else if (sizeType == SIZETYPE_TB)
            fileSizeTemp = roundToScale(fileSize / 1099511627776.0, pointNum);
        else if (sizeType == SIZETYPE_AUTO) {
            // These cutoffs must match the formatters' auto branches, or the suffix would not fit
            // the value.
            if (fileSize < 512)
                fileSizeTemp = fileSize;
            else if (fileSize < 512 * 1024)
                fileSizeTemp = roundToScale(fileSize / 1024.0, pointNum);
            else
                fileSizeTemp = roundToScale(fileSize / 1048576.0, pointNum);
        } else {
            // The last cutoff is multiplied as long because 1000·1024³ exceeds int; 1000·1024·1024
            // still fits.
            if (fileSize < 1000)
                fileSizeTemp = fileSize;
            else if (fileSize < 1000 * 1024)
                fileSizeTemp = roundToScale(fileSize / 1024.0, pointNum);
            else if (fileSize < 1000 * 1024 * 1024)
                fileSizeTemp = roundToScale(fileSize / 1048576.0, pointNum);
            else if (fileSize < 1000L * 1024 * 1024 * 1024)
                fileSizeTemp = roundToScale(fileSize / 1073741824.0, pointNum);
            else {
                fileSizeTemp = roundToScale(fileSize / 1099511627776.0, pointNum);
            }
        }

        return fileSizeTemp;
    }

    /**
     * new BigDecimal(double) keeps the exact binary value before rounding. So 1.005, stored as
     * 1.00499…, rounds to 1.0 at two places.
     */
    public static Float roundToScale(double input, int pointNum) {
        return new BigDecimal(input).setScale(pointNum, BigDecimal.ROUND_HALF_UP).floatValue();

    }
}
