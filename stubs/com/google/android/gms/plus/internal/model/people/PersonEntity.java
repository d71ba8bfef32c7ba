package com.google.android.gms.plus.internal.model.people;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.plus.a.a.a_2;

// Stand-in for Google Play services' PersonEntity: a person with a display name and a gender.
public final class PersonEntity implements a_2, Parcelable {
    public static final Parcelable.Creator<PersonEntity> CREATOR = new Parcelable.Creator<PersonEntity>() {
        @Override
        public PersonEntity createFromParcel(Parcel in) {
            return new PersonEntity(in.readString(), in.readInt());
        }

        @Override
        public PersonEntity[] newArray(int size) {
            return new PersonEntity[size];
        }
    };
    private final String displayName;
    private final int gender;

    public PersonEntity(String displayName, int gender) {
        this.displayName = displayName;
        this.gender = gender;
    }

    @Override
    public int e() {
        return gender;
    }

    @Override
    public String f() {
        return displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes only the name and then the gender, the order CREATOR reads them back; the
        // library's PersonEntity parcels its whole profile.
        out.writeString(displayName);
        out.writeInt(gender);
    }
}
