/*
 * Connects two tab TextViews to a listener. bindView finds the tabs and registers this object as
 * their click handler. onClick decides which tab was hit by comparing references and forwards the
 * tap. The select methods only restyle the tabs; a tap does not restyle anything by itself. Every
 * tab step skips a null tab, so before bindView the select calls do nothing.
 */
package com.netease.vopen.feature.coursemenu.view;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;

/**
 * The two tabs at the top of the my-stores screen: the stored course lists and the stored short
 * videos. A tap is handed to the listener, which turns the pager; the page then selects its tab.
 */
public class StoreViewController implements View.OnClickListener {

    private TextView storeTab;
    private TextView shortVideoTab;
    private StoreViewListener listener;

    /**
     * Call this before the select methods. An id missing from root leaves its tab null, and that
     * tab is then skipped everywhere.
     */
    public void bindView(View root) {
        storeTab = (TextView) root.findViewById(R.id.store_tab_course_tv);
        shortVideoTab = (TextView) root.findViewById(R.id.store_tab_short_video_tv);
        if (storeTab != null) {
            storeTab.setOnClickListener(this);
        }
        if (shortVideoTab != null) {
            shortVideoTab.setOnClickListener(this);
        }
    }

    public void setListener(StoreViewListener listener) {
        this.listener = listener;
    }

    /**
     * The two select methods mirror each other: selectStoreTab(false) gives the same result as
     * selectShortVideoTab(true).
     */
    public void selectStoreTab(boolean selected) {
        showTab(storeTab, selected);
        showTab(shortVideoTab, !selected);
    }

    public void selectShortVideoTab(boolean selected) {
        showTab(shortVideoTab, selected);
        showTab(storeTab, !selected);
    }

    private void showTab(TextView tab, boolean selected) {
        if (tab == null) {
            return;
        }
        tab.setSelected(selected);
        // The selected color comes from resources; the unselected gray is a fixed value.
        tab.setTextColor(selected ? tab.getResources().getColor(R.color.login_green) : Color.parseColor("#b4b4b4"));
        tab.setBackgroundResource(selected ? R.drawable.bg_course_collect_store_tab
                : R.drawable.bg_course_collect_store_gray_tab);
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap has no effect, since the tabs' look changes only through the
        // select methods.
        if (listener == null) {
            return;
        }
        // Compared by reference with the bound TextViews, so clicks from any other view are
        // ignored.
        if (v == storeTab) {
            listener.onMyStore(v);
        } else if (v == shortVideoTab) {
            listener.onMyShortVideo(v);
        }
    }

    public interface StoreViewListener {
        void onMyStore(View view);

        void onMyShortVideo(View view);
    }
}
