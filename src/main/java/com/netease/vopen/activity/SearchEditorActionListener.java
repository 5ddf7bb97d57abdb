/*
 * Runs a search when the keyboard's search action or an Enter key event arrives. A blank query
 * falls back to the activity's hint, tracked with the hint as its keyword. A typed query is
 * tracked as a plain search.
 */
package com.netease.vopen.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.netease.vopen.analytics2.AnalyticsHelper;

import java.util.HashMap;
import java.util.Map;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchActivity activity;

    SearchEditorActionListener(SearchActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String word = activity.searchEdit.getText().toString().trim();
            if (word.length() == 0) {
                word = activity.hint;

                Map<String, String> m = new HashMap<String, String>();
                m.put("keyword", activity.hint);
                AnalyticsHelper.trackEvent(activity, "Recword_search", m);

            } else {
                AnalyticsHelper.trackEvent(activity, "sumsearch", null);
            }

            activity.performSearch(word);
            return true;
        }
        // Other actions return false, so the editor handles them normally.
        return false;
    }
}
