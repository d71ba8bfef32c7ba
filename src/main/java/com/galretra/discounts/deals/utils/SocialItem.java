/*
 * Plain data holder whose fields start as 0, false or empty strings, so missing response keys
 * leave no nulls.
 */
package com.galretra.discounts.deals.utils;

/**
 * One social share task (socialId 1 to 4 picks the network), as read by
 * ApiResponseParser.loadOfferList.
 */
public class SocialItem {
    public int socialId = 0;
    public String typeName = "";
    public String description = "";
    public boolean publish = false;
    public String shareText = "";
    public String shareImage = "";
    public String imageUrl = "";
}
