package com.woobi;

// Stand-in for Woobi's error.
public class v {
    private final String message;

    public v(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
