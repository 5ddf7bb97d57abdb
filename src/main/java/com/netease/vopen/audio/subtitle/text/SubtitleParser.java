/*
 * Reads a text subtitle file into a list of lines with an empty string added at each end.
 * detectEncoding first checks the file's leading bytes for a byte order mark to choose a charset.
 * parseLines then reopens the file with that charset, skips a leading BOM character and collects
 * every line. Any failure returns null rather than a partial list.
 */
package com.netease.vopen.audio.subtitle.text;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SubtitleParser {
    public static List<String> parseLines(String filePath) {
        String encoding = detectEncoding(filePath);
        List<String> lines = null;
        FileInputStream fileInputStream = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = new FileInputStream(filePath);
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, encoding));

            lines = new ArrayList<String>();
            // The list is padded at both ends, so a file holding "a" and "b" yields "", "a", "b",
            // "".
            lines.add("");
            String content = null;
            // mark(1) lets reset undo the one-character read when that character is not the BOM
            // U+FEFF, so the first line keeps its first character.
            bufferedReader.mark(1);
            if (bufferedReader.read() != '\uFEFF') bufferedReader.reset();
            while ((content = bufferedReader.readLine()) != null) {
                lines.add(content);
            }
            lines.add("");
        } catch (Exception e) {
            e.printStackTrace();
            lines = null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
        }
        return lines;
    }

    static String detectEncoding(String fileName) {
        // Stays UTF-8 when the file is empty, cannot be read, or has no recognised mark.
        String charSet = "UTF-8";
        byte[] head = new byte[3];//检测文本文件的前3个字节
        try (BufferedInputStream bin = new BufferedInputStream(new FileInputStream(fileName))) {
            int code = bin.read(head, 0, 3);
            if (code != -1) {
                // Bytes are signed, so -1,-2 is FF FE (UTF-16LE), -2,-1 is FE FF (UTF-16BE) and
                // -17,-69,-65 is EF BB BF (UTF-8).
                if (head[0] == -1 && head[1] == -2)
                    charSet = "UTF-16LE";
                else if (head[0] == -2 && head[1] == -1)
                    charSet = "UTF-16BE";
                else if (head[0] == -17 && head[1] == -69 && head[2] == -65)
                    charSet = "UTF-8";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return charSet;
    }
}
