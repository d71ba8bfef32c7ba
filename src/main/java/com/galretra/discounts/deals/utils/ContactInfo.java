/*
 * Mutable holder of one contact's details as plain string properties, each with a getter and
 * setter and no validation.
 */
package com.galretra.discounts.deals.utils;

public class ContactInfo {
    /**
     * Each field starts as an empty string, so a getter returns non-null until a setter stores
     * null. The setters accept null and any other value unchanged.
     */
    private String name = new String();
    private String address = new String();
    private String phone = new String();
    private String email = new String();
    private String website = new String();
    private String imageUrl = new String();

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
