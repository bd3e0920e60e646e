/*
 * Recent-search suggestion provider registered under AUTHORITY in query-saving mode. Code that
 * saves searches for it must use the same authority and mode.
 */
package com.Fenvirix.xd.TbilisiLiveBus.Utility;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggesTProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY= "com.example.xd.bustime.SearchSuggesTProvider";
    public final static int MODE=DATABASE_MODE_QUERIES;
    public SearchSuggesTProvider(){
        setupSuggestions(AUTHORITY,MODE);
    }
}
