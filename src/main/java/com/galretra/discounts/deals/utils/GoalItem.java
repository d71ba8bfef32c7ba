/*
 * Plain data holder for one goal; every field starts as 0 or an empty string, so keys missing from
 * the response leave no nulls.
 */
package com.galretra.discounts.deals.utils;

/**
 * One payout goal (PayPal, gift card, recharge or coupon) as read by ApiResponseParser.
 */
public class GoalItem {
    public int goalId = 0;
    public String goalMoney = "";
    public int goalReward = 0;
    public String paymentType = "";
    public String icon = "";
    public String goalType = "";
    public String decData = "";
    public String countryId = "";
    public String countryCode = "";
    public String notShow = "";
    public String siteUrl = "";
}
