/*
 * Plain mutable record of one offer with public fields. Strings start empty, numbers at zero and
 * flags false. Status starts as "new", so an offer never given a status still has one.
 */
package com.galretra.discounts.deals.utils;

public class OfferModel {
    public String imageUrl = new String();
    public String title = new String();
    public int rating = 0;
    public int views = 0;
    public int type = 0;
    public String subtitle=new String();
    public String code=new String();
    public String status = "new";
    public String label=new String();
    public String notes=new String();
    public String category=new String();
    public String link = new String();
    public boolean hide=false;
    public String thumbUrl = new String();
    public String extra = new String();
    public boolean featured = false;
}
