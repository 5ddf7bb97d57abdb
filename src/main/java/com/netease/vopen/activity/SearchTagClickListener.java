/*
 * Searches for the text of the clicked tag; the clicked view must be a TextView, or the cast
 * fails.
 */
package com.netease.vopen.activity;

import android.view.View;
import android.widget.TextView;

class SearchTagClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchTagClickListener(SearchActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String word = ((TextView) v).getText().toString();
        activity.performSearch(word);
    }
}
