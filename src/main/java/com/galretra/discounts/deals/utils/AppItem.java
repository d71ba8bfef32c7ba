/*
 * Plain data holder whose fields start as 0 or empty strings, so a key missing from the response
 * never leaves a null.
 */
package com.galretra.discounts.deals.utils;

/**
 * One shareable app of the share screen, as read by ApiResponseParser.loadAppList.
 */
public class AppItem {
    public int id = 0;
    public String description = "";
    public String name = "";
    public String reward = "";
    public String shareText = "";
    public String shareImage = "";
    public String icon = "";
}
