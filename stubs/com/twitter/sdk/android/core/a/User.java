package com.twitter.sdk.android.core.a;

// Stand-in for Twitter kit's User: e-mail, gender, id and name, as the app reads them (null where Twitter tells none).
public class User {
    public final String a;
    public final String b;
    public final String c;
    public final String d;

    public User(String email, String gender, String id, String name) {
        this.a = email;
        this.b = gender;
        this.c = id;
        this.d = name;
    }
}
