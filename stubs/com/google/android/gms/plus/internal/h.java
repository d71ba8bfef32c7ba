package com.google.android.gms.plus.internal;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.r;
import com.google.android.gms.common.api.t;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.l;
import com.google.android.gms.plus.a.a.a_2;
import com.google.android.gms.plus.a.a.b_2;
import com.google.android.gms.plus.d;
import com.google.android.gms.plus.internal.model.people.PersonEntity;

import java.util.ArrayList;

// Stand-in for Google Play services' Plus client: signed in as the session's account, or asking for one when there is none.
public class h implements Api.Client {
    private final Context context;
    private final Handler handler;
    private final PlusSession session;
    private final r callbacks;
    private final t failedListener;
    private boolean connected;
    private boolean connecting;

    public h(Context context, Looper looper, l clientSettings, PlusSession session, r callbacks, t failedListener) {
        this.context = context;
        this.handler = new Handler(looper);
        this.session = session;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    @Override
    public void a() {
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                // Any account name counts as signed in; Plus first has Play services authorize it.
                if (session.a() != null) {
                    connected = true;
                    callbacks.a((Bundle) null);
                } else {
                    // The resolution opens the framework's account chooser, not Play services'
                    // sign-in flow.
                    PendingIntent chooser = PendingIntent.getActivity(context, 0, AccountPicker.newChooseAccountIntent(
                            null, null, new String[]{"com.google"}, false, null, null, null, null), 0);
                    failedListener.a(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, chooser));
                }
            }
        });
    }

    @Override
    public void b() {
        if (connected) {
            connected = false;
            callbacks.a();
        }
    }

    @Override
    public boolean c() {
        return connected;
    }

    @Override
    public boolean d() {
        return connecting;
    }

    /** getCurrentPerson: the account's name; an account tells no gender, so OTHER (2). */
    public a_2 e() {
        return connected ? new PersonEntity(session.a(), 2) : null;
    }

    /** loadVisible: no circles are known here, so the buffer is empty. */
    public d f() {
        return new d() {
            @Override
            public Status b() {
                return new Status(0);
            }

            @Override
            public b_2 c() {
                return new b_2(new DataHolder(new ArrayList<ContentValues>(), null));
            }
        };
    }
}
