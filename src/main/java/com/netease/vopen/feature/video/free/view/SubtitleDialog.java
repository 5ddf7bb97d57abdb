/*
 * Builds a vertical list of subtitle choices in code. Bilingual comes first when both tracks
 * exist, then each existing track, and an off item is always last. The current choice is derived
 * from which tracks exist and are enabled, and its item gets a check mark and the selected state.
 * Tapping an item reports its type to the listener, if there is one, and closes the dialog.
 */
package com.netease.vopen.feature.video.free.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.type.SubtitleType;

/**
 * Picks the subtitle lines in portrait mode. Only the choices the video has are offered; the
 * current one is marked.
 */
public class SubtitleDialog extends Dialog {

    public interface SubtitleSelectListener {
        void onSelect(SubtitleType type);
    }

    private final SubtitleSelectListener listener;

    public SubtitleDialog(Context context, boolean hasSub1, boolean hasSub2, boolean sub1Enabled,
                          boolean sub2Enabled, SubtitleSelectListener listener) {
        super(context);
        this.listener = listener;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Both tracks present and enabled gives DOUBLE; otherwise the first present and enabled
        // track wins. For example, sub1Enabled false with hasSub2 and sub2Enabled true gives EN,
        // and no enabled track leaves NULL.
        SubtitleType current = SubtitleType.NULL;
        if (hasSub1 && hasSub2 && sub1Enabled && sub2Enabled) {
            current = SubtitleType.DOUBLE;
        } else if (hasSub1 && sub1Enabled) {
            current = SubtitleType.CN;
        } else if (hasSub2 && sub2Enabled) {
            current = SubtitleType.EN;
        }
        if (hasSub1 && hasSub2) {
            addItem(content, "中英双语", SubtitleType.DOUBLE, current);
        }
        if (hasSub1) {
            addItem(content, "中文", SubtitleType.CN, current);
        }
        if (hasSub2) {
            addItem(content, "英文", SubtitleType.EN, current);
        }
        addItem(content, "关闭字幕", SubtitleType.NULL, current);
        setContentView(content);
    }

    private void addItem(LinearLayout parent, String text, final SubtitleType type, SubtitleType current) {
        TextView item = new TextView(getContext());
        // 16 dp in pixels: at density 3.0 this is 48 px, cast down to an int.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setText(type == current ? "✓ " + text : text);
        item.setSelected(type == current);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the dialog still closes.
                if (listener != null) {
                    listener.onSelect(type);
                }
                dismiss();
            }
        });
        parent.addView(item);
    }
}
