package com.sponsorpay;

import android.app.Activity;

// Stand-in for SponsorPay's start call: takes it and keeps nothing.
public final class a_2 {
    public static void a(String appId, String userId, String securityToken, Activity activity) {
    }
}
