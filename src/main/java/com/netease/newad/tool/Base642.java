/*
 * Encodes bytes to standard Base64 text with '=' padding and decodes such text back to bytes.
 * encode packs each three bytes into 24 bits and emits four alphabet characters, then pads a one-
 * or two-byte tail. decode collects output in a ByteArrayOutputStream through decodeToStream,
 * which reads four-character groups and maps each character with decodeSextet.
 */
package com.netease.newad.tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base642 {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] buf)
    {
        int size = buf.length;
        StringBuffer encoded = new StringBuffer(buf.length * 3 / 2);
        int index = 0;
        int n = 0 + size;

        int pos = index;
        for (; pos <= n - 3;) {
            int i = ((buf[(pos++)] & 0xFF) << 16 | (buf[(pos++)] & 0xFF) << 8 | buf[(pos++)] & 0xFF);

            encoded.append(ALPHABET[(i >> 18 & 0x3F)]);
            encoded.append(ALPHABET[(i >> 12 & 0x3F)]);
            encoded.append(ALPHABET[(i >> 6 & 0x3F)]);
            encoded.append(ALPHABET[(i & 0x3F)]);
        }
        int n2 = 0 + size;
        // Example: bytes 0x4D 0x61 skip the loop and land here, giving 0x4D6100, sextets 19, 22
        // and 4, so the output is "TWE=".
        if (pos == n2 - 2) {
            int i = (buf[(pos++)] & 0xFF) << 16 | (buf[pos] & 0xFF) << 8;

            encoded.append(ALPHABET[(i >> 18 & 0x3F)]);
            encoded.append(ALPHABET[(i >> 12 & 0x3F)]);
            encoded.append(ALPHABET[(i >> 6 & 0x3F)]);
            encoded.append("=");
        } else if (pos == n2 - 1) {
            int i = (buf[pos] & 0xFF) << 16;

            encoded.append(ALPHABET[(i >> 18 & 0x3F)]);
            encoded.append(ALPHABET[(i >> 12 & 0x3F)]);
            encoded.append("==");
        }
        return encoded.toString();
    }

    public static byte[] decode(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeToStream(s, bos);
        } catch (IOException e) {
            // The replacement exception carries neither a message nor the cause.
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException ex) {
            System.err.println("Error while decoding BASE64: " + ex.toString());
        }
        return decodedBytes;
    }

    private static int decodeSextet(char code) {
        if ((code >= 'A') && (code <= 'Z'))
            return code - 'A';
        if ((code >= 'a') && (code <= 'z'))
            return 26 + (code - 'a');
        if ((code >= '0') && (code <= '9'))
            return 52 + (code - '0');
        switch (code) {
            case '+':
                return 62;
            case '/':
                return 63;
            // Padding counts as zero so a padded group still combines; decodeToStream stops right
            // after it.
            case '=':
                return 0;
        }
        throw new RuntimeException("unexpected code: " + code);
    }

    private static void decodeToStream(String str, OutputStream out) throws IOException {
        int i = 0;
        for (int len = str.length(); i < len; ) {
            // Characters up to and including space are skipped only before a group; a group's four
            // characters must be adjacent, and a group cut short by the end of the string makes
            // charAt throw.
            while ((i < len) && (str.charAt(i) <= ' ')) {
                i++;
            }
            if (i == len) {
                break;
            }
            int tri = (decodeSextet(str.charAt(i)) << 18) + (decodeSextet(str
                    .charAt(i + 1)) << 12) + (decodeSextet(str
                    .charAt(i + 2)) << 6) + decodeSextet(str
                    .charAt(i + 3));

            out.write(tri >> 16 & 0xFF);
            // A '=' third character means one byte was encoded and a '=' fourth means two; either
            // ends decoding, so any text after padding is ignored.
            if (str.charAt(i + 2) == '=') {
                break;
            }
            out.write(tri >> 8 & 0xFF);
            if (str.charAt(i + 3) == '=') {
                break;
            }
            out.write(tri & 0xFF);

            i += 4;
        }
    }
}
