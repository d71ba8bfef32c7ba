package com.google.android.gms.common.data;

import android.content.ContentValues;
import android.os.Bundle;

import java.util.List;

// Stand-in for Google Play services' DataHolder: rows of named values, and metadata.
public final class DataHolder {
    private final List<ContentValues> rows;
    private final Bundle metadata;

    public DataHolder(List<ContentValues> rows, Bundle metadata) {
        this.rows = rows;
        this.metadata = metadata;
    }

    /** getMetadata */
    public Bundle f() {
        return metadata;
    }

    public String getString(String column, int row) {
        // A missing column gives null here, where Google Play services' DataHolder throws.
        return rows.get(row).getAsString(column);
    }

    public int getInteger(String column, int row) {
        return rows.get(row).getAsInteger(column);
    }

    public byte[] getByteArray(String column, int row) {
        return rows.get(row).getAsByteArray(column);
    }

    public void close() {
        rows.clear();
    }
}
