package com.galtafen.sdk;

// Stand-in for GaltaFen's event listener: initialized, closed, and error (true when handled).
public abstract class j {
    public abstract void a();

    public abstract void b();

    public abstract boolean a(k error);
}
