/*
 * Serves an in-memory call log to content queries. Each query ignores the uri, projection,
 * selection and sort order, and returns a new MatrixCursor with one row per entry of the static
 * rows list, in list order. Inserts, updates and deletes change nothing. Tests register it under
 * the call-log authority and fill rows before the code under test queries.
 */
package com.zalvabex.os7;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's call log, which Robolectric's device lacks: rows newest first (_id, number, date,
 * duration, type, name), empty unless a test adds some.
 */
public class CallLogProvider extends ContentProvider {
    /**
     * Static, so every instance and test shares it and changes made after registration are seen at
     * the next query. Each entry must hold six values in the cursor's column order, or addRow
     * throws.
     */
    public static List<Object[]> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
                CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME});
        for (Object[] row : rows) {
            c.addRow(row);
        }
        return c;
    }

    public String getType(Uri uri) { return null; }
    public Uri insert(Uri uri, ContentValues values) { return null; }
    public int delete(Uri uri, String s, String[] a) { return 0; }
    public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
