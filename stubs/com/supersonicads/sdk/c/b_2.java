package com.supersonicads.sdk.c;

// Stand-in for Supersonic's offer wall listener: status, and failure to show.
public interface b_2 {
    void a(String status);

    void b(String error);
}
