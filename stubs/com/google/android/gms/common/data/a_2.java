package com.google.android.gms.common.data;

// Stand-in for Google Play services' AbstractDataBuffer: get(position) over a DataHolder, and close.
public abstract class a_2 {
    protected final DataHolder a;

    protected a_2(DataHolder dataHolder) {
        this.a = dataHolder;
    }

    public abstract Object a(int position);

    /** close */
    public void c() {
        if (a != null) {
            a.close();
        }
    }
}
