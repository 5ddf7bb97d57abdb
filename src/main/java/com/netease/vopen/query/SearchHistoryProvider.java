/*
 * Stores recent search queries and serves them as search suggestions through the platform's
 * recent-suggestions provider.
 */
package com.netease.vopen.query;

import android.content.SearchRecentSuggestionsProvider;
import android.net.Uri;

public class SearchHistoryProvider extends SearchRecentSuggestionsProvider {

	/**
	 * The authority used here is the class's full name, the same one passed to setupSuggestions.
	 */
	public final static Uri CONTENT_URI = Uri.parse("content://" + SearchHistoryProvider.class.getName() + "/search_suggest_query");

	public SearchHistoryProvider() {
		setupSuggestions(SearchHistoryProvider.class.getName(), DATABASE_MODE_QUERIES);
	}
}
