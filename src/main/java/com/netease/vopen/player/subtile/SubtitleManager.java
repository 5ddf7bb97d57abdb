package com.netease.vopen.player.subtile;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a downloaded .srt file into cues and finds the cue shown at a play position (ms).
 * Each block's first text line is the Chinese text, a second line the English one.
 * An unreadable file throws (unchecked), so callers can report the failure.
 */
public class SubtitleManager {

    private static final Pattern TIME_LINE = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    private final ArrayList<SRT> srtList = new ArrayList<>();

    public SubtitleManager(String srtPath) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(srtPath), StandardCharsets.UTF_8))) {
            SRT current = null;
            int textLines = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.replace("\uFEFF", "").trim();
                Matcher m = TIME_LINE.matcher(line);
                if (m.find()) {
                    current = new SRT(toMillis(m, 1), toMillis(m, 5), "", null);
                    srtList.add(current);
                    textLines = 0;
                } else if (line.isEmpty()) {
                    current = null;
                } else if (current != null) {
                    if (textLines == 0) {
                        current.setSrtBodyCh(line);
                    } else if (textLines == 1) {
                        current.setSrtBodyEn(line);
                    } else {
                        current.setSrtBodyEn(current.getSrtBodyEn() + " " + line);
                    }
                    textLines++;
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("cannot read subtitle " + srtPath, e);
        }
    }

    private static int toMillis(Matcher m, int group) {
        return ((Integer.parseInt(m.group(group)) * 60 + Integer.parseInt(m.group(group + 1))) * 60
                + Integer.parseInt(m.group(group + 2))) * 1000 + Integer.parseInt(m.group(group + 3));
    }

    public ArrayList<SRT> getSRTList() {
        return srtList;
    }

    /**
     * Index of the cue shown at position (ms), -1 when none is.
     */
    public int getCurrentSubtitlePos(long position) {
        for (int i = 0; i < srtList.size(); i++) {
            SRT srt = srtList.get(i);
            if (position >= srt.getBeginTime() && position < srt.getEndTime()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The cue shown at position (ms), null when none is.
     */
    public SRT getCurrentSubtitle(long position) {
        int index = getCurrentSubtitlePos(position);
        return index < 0 ? null : srtList.get(index);
    }
}
