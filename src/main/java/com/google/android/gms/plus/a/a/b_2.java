/*
 * Returns the entry at a position in a DataHolder, using a source chosen once in the constructor.
 * When the holder's f() bundle has the IsSafeParcelable flag set to true, b delegates to an h
 * built with PersonEntity.CREATOR; otherwise it creates a new k from field a and the position.
 */
package com.google.android.gms.plus.a.a;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.data.h;
import com.google.android.gms.plus.internal.model.people.PersonEntity;
import com.google.android.gms.plus.internal.model.people.k;

public final class b_2 extends com.google.android.gms.common.data.a_2 {
    private final h<PersonEntity> b;

    public b_2(DataHolder dataHolder) {
        super(dataHolder);
        // A null bundle or an absent flag counts as false, leaving b null.
        if (dataHolder.f() == null || !dataHolder.f().getBoolean("com.google.android.gms.plus.IsSafeParcelable", false)) {
            this.b = null;
        } else {
            this.b = new h(dataHolder, PersonEntity.CREATOR);
        }
    }

    @Override
    public Object a(int position) {
        return b(position);
    }

    public a_2 b(int position) {
        if (this.b != null) {
            return this.b.b(position);
        }
        return new k(this.a, position);
    }
}
