package com.aarki;

// Stand-in for Aarki's listener: the status of a call.
public interface d {
    void a(g status);
}
