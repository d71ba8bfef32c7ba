package com.woobi;

// Stand-in for Woobi's event listener: initialized, error, offers shown, popup closed.
public interface w {
    void a();

    void a(v error);

    void b();

    void c();
}
