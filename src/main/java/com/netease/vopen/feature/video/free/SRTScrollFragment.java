package com.netease.vopen.feature.video.free;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.player.subtile.SRT;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The whole subtitle text of the current video as a scrolling list (for reading and sharing lines).
 * Reads the .srt files whose paths FreeVideoActivity puts into the arguments ("path_ch", "path_en").
 */
public class SRTScrollFragment extends BaseFragment {

    /** SRT.getStrBody joins the two languages without a space when set. */
    public static boolean joinWithoutSpace = false;

    private ListView listView;
    private ArrayAdapter<String> adapter;
    private List<SRT> subList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setBackgroundResource(R.color.white); // opaque over the info page it is shown on
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        if (subList.isEmpty() && getArguments() != null) {
            subList = load(getArguments().getString("path_ch"), getArguments().getString("path_en"));
        }
        showList();
        return listView;
    }

    /** Sets the lines to show; null clears them. */
    public void setSubList(List<SRT> list) {
        subList = list == null ? new ArrayList<SRT>() : list;
        showList();
    }

    public List<SRT> getSubList() {
        return subList;
    }

    /** Leaves the list for a new video. */
    public void reset() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    /** Shows the subtitle page (the older video-detail base's setSrtVisible and showSrt). */
    public void showPanel() {
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    public void hidePanel() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    /** Back at the first line, shown. */
    public void resetPanel() {
        reset();
        showPanel();
    }

    private void showList() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (SRT srt : subList) {
            adapter.add(srt.getStrBody());
        }
        adapter.notifyDataSetChanged();
    }

    /** Chinese lines from the first file, joined by begin time with the English lines of the second. */
    static List<SRT> load(String pathCh, String pathEn) {
        List<SRT> ch = parse(pathCh);
        List<SRT> en = parse(pathEn);
        if (ch.isEmpty()) {
            for (SRT srt : en) {
                srt.setSrtBodyEn(srt.getSrtBodyCh());
                srt.setSrtBodyCh(null);
            }
            return en;
        }
        for (SRT srt : ch) {
            for (SRT e : en) {
                if (e.getBeginTime() == srt.getBeginTime()) {
                    srt.setSrtBodyEn(e.getSrtBodyCh());
                    break;
                }
            }
        }
        return ch;
    }

    /** SubRip blocks: index, "00:00:01,000 --> 00:00:02,500", text lines, blank line. */
    static List<SRT> parse(String path) {
        List<SRT> list = new ArrayList<>();
        if (TextUtils.isEmpty(path)) {
            return list;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String line;
            SRT current = null;
            StringBuilder text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.contains("-->")) {
                    String[] times = line.split("-->");
                    current = new SRT(toMillis(times[0]), toMillis(times[1]), null, null);
                    text.setLength(0);
                } else if (line.isEmpty()) {
                    if (current != null) {
                        current.setSrtBodyCh(text.toString());
                        list.add(current);
                        current = null;
                    }
                } else if (current != null) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(line);
                }
            }
            if (current != null) {
                current.setSrtBodyCh(text.toString());
                list.add(current);
            }
        } catch (Exception e) {
            UiLog.logInfo("SRTScrollFragment", "subtitle not read: " + e);
        }
        return list;
    }

    static int toMillis(String time) {
        String[] parts = time.trim().replace('.', ',').split("[:,]");
        return ((Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 60
                + Integer.parseInt(parts[2])) * 1000 + (parts.length > 3 ? Integer.parseInt(parts[3]) : 0);
    }
}
