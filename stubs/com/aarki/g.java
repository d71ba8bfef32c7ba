package com.aarki;

// Stand-in for Aarki's status.
public enum g {
    OK, AppNotRegistered, NoOffers
}
