package com.google.android.gms.plus.internal.model.people;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.plus.a.a.a_2;

// Stand-in for Google Play services' PersonRef: the person in one row of a DataHolder.
public final class k implements a_2 {
    private final DataHolder holder;
    private final int row;

    public k(DataHolder holder, int row) {
        this.holder = holder;
        this.row = row;
    }

    @Override
    public int e() {
        return holder.getInteger("gender", row);
    }

    @Override
    public String f() {
        return holder.getString("displayName", row);
    }
}
