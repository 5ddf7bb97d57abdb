/*
 * Reads a subtitle text file into a list of lines after guessing its charset from the first bytes.
 * readLines first calls detectEncoding, which opens the file on its own stream. It then decodes
 * the file with that charset, drops a leading byte order mark, and adds one blank entry at each
 * end. It returns null when reading fails.
 */
package com.netease.vopen.feature.audio.subtitle.text;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Subtitle File Reader
 */

public class SubtitleFileReader {
    public static List<String> readLines(String filePath) {
        String encoding = detectEncoding(filePath);
        FileInputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream = new FileInputStream(filePath);
            reader = new BufferedReader(new InputStreamReader(inputStream, encoding));
            List<String> lines = new ArrayList<String>();
            lines.add(""); //empty line at first
            String line = null;
            // Java's UTF-8 and UTF-16LE/BE decoders keep a byte order mark as the char U+FEFF, so
            // the first char is read and pushed back unless it is that mark.
            reader.mark(1);
            if (reader.read() != '\uFEFF') reader.reset();
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            lines.add(""); //empty line at last
            return lines;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close has its own try, so a stream left null by a failed open, or a close
            // error, is ignored and the null return below is still reached.
            try {
                inputStream.close();
            } catch (Exception e) {
            }
            try {
                reader.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    //按文件头判断 UTF-8、UTF-16 或 GBK 编码
    static String detectEncoding(String filePath) {
        String ENCODE_DEFAULT = "UTF-8";
        String ENDOCE_UTF16LE = "UTF-16LE";
        String ENDOCE_UTF16BE = "UTF-16BE";
        String ENCODE_GBK = "GBK";
        String encoding = ENCODE_DEFAULT;
        // Only the first three bytes decide the charset.
        byte[] head = new byte[3];
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(filePath));
            int read = in.read(head, 0, 3);
            // An empty file falls back to UTF-8. readLines skips the mark itself.
            if (read == -1) {
                return encoding;
            }
            // Java bytes are signed, so -1 and -2 here stand for 0xFF and 0xFE; for example, a
            // file starting 0xFF 0xFE is read as UTF-16LE.
            if (head[0] == -1 && head[1] == -2) {
                encoding = ENDOCE_UTF16LE;
            } else if (head[0] == -2 && head[1] == -1) {
                encoding = ENDOCE_UTF16BE;
            } else if (head[0] == -17 && head[1] == -69 && head[2] == -65) {
                encoding = ENCODE_DEFAULT;
            } else {
                // Any other start, including plain ASCII text or a file shorter than the checked
                // bytes (unread slots stay 0), is read as GBK.
                encoding = ENCODE_GBK;
            }
        } catch (Exception e) {
            // On an error, the value set so far is returned, which is UTF-8 unless a branch above
            // already ran.
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
        return encoding;
    }
}
