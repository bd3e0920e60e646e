/*
 * Serves search suggestions from the app database. query lowercases the last path segment of the
 * request URI, passes it to SQLliteHeleper.SuggestQuery and returns the resulting cursor. onCreate
 * must run before query, because it creates that helper. getType returns one fixed list MIME type,
 * while insert, update and delete change nothing and return null or 0.
 */
package com.Fenvirix.xd.TbilisiLiveBus.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.Fenvirix.xd.TbilisiLiveBus.SQLliteHeleper;

import java.util.HashMap;

public class ContentProvider extends android.content.ContentProvider {

    static final String PROVIDER_NAME = "com.example.xd.bustime.ContentProvider";
    static final String URL = "content://" + PROVIDER_NAME + "/SUGGEST_URI_PATH_QUERY";
    static final Uri Content_url = Uri.parse(URL);
    static final UriMatcher Uri_Matcher;
    static HashMap<String, String> collums = new HashMap<>();
    static final String _id = "_id";
    static final String NAME_EN = "NAME_EN";
    static final int URI_CODE = 1;
    Context context;

    static {
        // Any URI that matches no registered path yields NO_MATCH; the single registered path maps
        // to URI_CODE.
        Uri_Matcher = new UriMatcher(UriMatcher.NO_MATCH);
        Uri_Matcher.addURI(PROVIDER_NAME, "/SUGGEST_URI_PATH_QUERY/", URI_CODE);
    }

    @Override
    public boolean onCreate() {

        context = getContext();
        sqLliteHeleper = new SQLliteHeleper(context);
        return false;
    }

    SQLliteHeleper sqLliteHeleper;

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // A URI ending in /Bus gives the lookup key "bus". A URI with no path segments makes
        // getLastPathSegment return null, and toLowerCase then throws.
        String query = uri.getLastPathSegment().toLowerCase();

        Cursor cursor = sqLliteHeleper.SuggestQuery(query);
        // The returned cursor is already positioned on its first row, if it has one.
        cursor.moveToFirst();
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {

        // Every URI gets the same directory MIME type, which marks the result as a set of rows.
        return "vnd.android.cursor.dir/SUGGEST_URI_PATH_QUERY";
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // No rows are ever removed, so 0 is always reported.
        return 0;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
