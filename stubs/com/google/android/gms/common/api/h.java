package com.google.android.gms.common.api;

// Stand-in for Google Play services' Api.ApiOptions.Optional.
public interface h {
}
