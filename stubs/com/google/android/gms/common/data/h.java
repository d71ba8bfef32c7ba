package com.google.android.gms.common.data;

import android.os.Parcel;
import android.os.Parcelable;

// Stand-in for Google Play services' DataBufferSafeParcelable: each row holds a parcelled object in its "data" column.
public class h<T> {
    private final DataHolder holder;
    private final Parcelable.Creator<T> creator;

    public h(DataHolder holder, Parcelable.Creator<T> creator) {
        this.holder = holder;
        this.creator = creator;
    }

    /** get */
    public T b(int position) {
        byte[] bytes = holder.getByteArray("data", position);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
