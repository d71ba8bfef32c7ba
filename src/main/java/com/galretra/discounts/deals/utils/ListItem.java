/*
 * Simple list entry: public url and title, plus a position and subtitle reachable through getters.
 * Strings start empty and position starts at zero.
 */
package com.galretra.discounts.deals.utils;

public class ListItem {
    public String url = "";
    public String title =new String();
    int position=0;
    String subtitle=new String();

    public String getSubtitle() {
        return subtitle;
    }

    public int getPosition() {
        return position;
    }
}
