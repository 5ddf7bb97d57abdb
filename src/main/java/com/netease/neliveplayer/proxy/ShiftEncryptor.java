/*
 * Rotates a byte array in place toward higher indexes by shift positions, using three reversals.
 */
package com.netease.neliveplayer.proxy;

import android.util.Log;

public final class ShiftEncryptor {

    /**
     * Swaps inward from both inclusive ends; start >= end changes nothing.
     */
    private static void reverseRange(byte[] bytes, int start, int end) {
        while(start < end) {
            byte tmp = bytes[start];
            bytes[start] = bytes[end];
            bytes[end] = tmp;
            ++start;
            --end;
        }
    }

    // direction - 未使用
    // shift - 移位数
    // srcBytes - 要移位的二进制buffer，移位加密直接在buffer上操作
    public static void shiftBytes(byte[] srcBytes, long shift, boolean direction) {
        int srcLen = srcBytes.length;
        Log.i("NEEncrypt", "shift-srcLen = "+srcLen);
        if (srcLen == 0 || shift <= 0) {
            return;
        }

        // Example: [1,2,3,4,5] with shift 2 gives offset 2 and moveStep 3. The reversals yield
        // [3,2,1,4,5], then [3,2,1,5,4], then [4,5,1,2,3]. A shift that is a multiple of the
        // length leaves the array unchanged.
        int offset = (int)(shift % srcLen);
        int moveStep = srcLen - offset;

        if (moveStep == 0) {
            return;
        }

        // reverse first part
        reverseRange(srcBytes, 0, moveStep - 1);
        // reverse second part
        reverseRange(srcBytes, moveStep, srcLen - 1);
        // reverse whole string
        reverseRange(srcBytes, 0, srcLen - 1);
    }

}
