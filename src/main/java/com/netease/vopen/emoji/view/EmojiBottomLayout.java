/*
 * Builds the panel in code as a vertical stack: a row of category tabs plus a delete key, then a
 * grid whose cells show the emoji of the chosen category. The grid adapter holds the emoji strings
 * while the shown list holds the matching Emoji objects at the same positions, so a click position
 * maps straight to its Emoji. The panel opens on the first category and starts hidden;
 * setLayoutVisibility shows or hides it together with its container.
 */
package com.netease.vopen.emoji.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.emoji.Emoji;
import com.netease.vopen.emoji.EmojiPanelConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Emoji panel put into a container view: category tabs, a grid of emoji and a delete key.
 * Clicks are passed to the EmojiPanelListener.
 */
public class EmojiBottomLayout {

    public interface EmojiPanelListener {
        void onEmojiItemClicked(Emoji emoji);

        void onEmojiTabChanged(String categoryName);

        void onEmojiDelete();
    }

    /**
     * A LinkedHashMap keeps insertion order, so tabs appear in the order they are put below and
     * the first key is the tab shown at start.
     */
    private static final Map<String, String[]> CATEGORIES = new LinkedHashMap<>();

    static {
        CATEGORIES.put("表情", new String[]{"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D",
                "\uD83D\uDE18", "\uD83D\uDE0E", "\uD83E\uDD14", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE21",
                "\uD83D\uDE31", "\uD83D\uDE34", "\uD83D\uDE44", "\uD83D\uDE09", "\uD83D\uDE05", "\uD83D\uDE4F"});
        CATEGORIES.put("手势", new String[]{"\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDC4C",
                "\u270C", "\uD83D\uDCAA", "\uD83D\uDC4B", "\u2764", "\uD83C\uDF39", "\uD83C\uDF89",
                "\uD83D\uDD25", "\uD83D\uDCAF"});
    }

    private final ViewGroup container;
    private final EmojiPanelConfig config;
    private final EmojiPanelListener listener;
    private final LinearLayout rootView;
    private final ArrayAdapter<String> gridAdapter;
    /**
     * Kept index-aligned with gridAdapter: both are cleared and filled together in showCategory.
     */
    private final List<Emoji> shown = new ArrayList<>();

    public EmojiBottomLayout(Activity activity, ViewGroup container, EmojiPanelConfig config,
                             EmojiPanelListener listener) {
        this.container = container;
        this.config = config;
        this.listener = listener;

        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);

        LinearLayout tabs = new LinearLayout(activity);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        // Each tab's listener captures its own category through the final loop variable.
        for (final String category : CATEGORIES.keySet()) {
            TextView tab = new TextView(activity);
            tab.setText(category);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 12, 24, 12);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCategory(category);
                }
            });
            tabs.addView(tab);
        }
        TextView delete = new TextView(activity);
        delete.setText("⌫");
        delete.setGravity(Gravity.CENTER);
        delete.setPadding(24, 12, 24, 12);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EmojiBottomLayout.this.listener != null) {
                    EmojiBottomLayout.this.listener.onEmojiDelete();
                }
            }
        });
        tabs.addView(delete);

        GridView grid = new GridView(activity);
        // A null config gives 8 columns, the same as EmojiPanelConfig's default.
        grid.setNumColumns(config == null ? 8 : config.getColumns());
        gridAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        grid.setAdapter(gridAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (EmojiBottomLayout.this.listener != null && position < shown.size()) {
                    EmojiBottomLayout.this.listener.onEmojiItemClicked(shown.get(position));
                }
            }
        });

        rootView.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the grid take whatever height the tab row leaves.
        rootView.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // With no container the panel is built but attached nowhere, and only rootView's
        // visibility changes.
        if (container != null) {
            container.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Runs from the constructor, so the listener gets onEmojiTabChanged for the first category
        // before the constructor returns.
        showCategory(CATEGORIES.keySet().iterator().next());
        // Only VISIBLE can be refused, so the panel starts hidden even when the config is
        // disabled.
        setLayoutVisibility(View.GONE);
    }

    /**
     * Called only with keys of CATEGORIES, so the lookup finds an array.
     */
    private void showCategory(String category) {
        shown.clear();
        gridAdapter.clear();
        for (String text : CATEGORIES.get(category)) {
            shown.add(new Emoji(text, category));
            gridAdapter.add(text);
        }
        if (listener != null) {
            listener.onEmojiTabChanged(category);
        }
    }

    public void setLayoutVisibility(int visibility) {
        // Showing is refused while the config is disabled; a null config counts as enabled, and
        // hiding goes through either way.
        if (visibility == View.VISIBLE && config != null && !config.isEnabled()) {
            return;
        }
        if (container != null) {
            // The container itself is hidden or shown, so any other views inside it go with the
            // panel.
            container.setVisibility(visibility);
        }
        rootView.setVisibility(visibility);
    }
}
