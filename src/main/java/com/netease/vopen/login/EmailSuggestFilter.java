/*
 * Builds email address suggestions for LoginActivity's adapter from the typed text.
 * performFiltering only passes the constraint through. publishResults splits the text at its first
 * '@' into username and a domain that keeps the '@'. It then refills adapter.suggestions with
 * username plus each EMAIL_SUFFIXES entry that starts with domain.
 */
package com.netease.vopen.login;

import android.widget.Filter;

class EmailSuggestFilter extends Filter {

    final LoginActivity.SuggestAdapter adapter;

    /**
     * username and domain hold the split from the latest refreshSuggestions call.
     */
    private String username = "";

    private String domain = "";

    EmailSuggestFilter(LoginActivity.SuggestAdapter adapter) {
        this.adapter = adapter;
    }

    public void refreshSuggestions(String raw) {
        if (null != raw) {
            int index = raw.indexOf("@");
            if (-1 != index) {
                username = raw.substring(0, index);
                domain = raw.substring(index);
            } else {
                username = raw;
                domain = "";
            }
        } else {
            username = "";
            domain = "";
        }
        adapter.suggestions.clear();
        if (username.length() > 0) {
            for (String suffix : LoginActivity.EMAIL_SUFFIXES) {
                if (suffix.startsWith(domain)) {
                    adapter.suggestions.add(username + suffix);
                }
            }
        }
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        String str = (String) constraint;
        FilterResults filterResults = new FilterResults();
        // values carries the constraint; the adapter's list is rebuilt on the UI thread.
        filterResults.values = str;
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        refreshSuggestions((String) results.values);
        // count is set after the rebuild so that it matches the list the adapter will show.
        results.count = adapter.suggestions.size();
        adapter.notifyDataSetChanged();
    }

}
