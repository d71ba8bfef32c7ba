package com.galtafen.sdk;

// Stand-in for GaltaFen's error.
public class k {
    private final String message;

    public k(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
