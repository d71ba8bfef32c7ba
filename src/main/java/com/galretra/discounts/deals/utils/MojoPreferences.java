/*
 * Seeds the MojoData SharedPreferences file with third-party SDK identifiers taken from string
 * resources, and exposes getters that return an empty string for an absent key. Construction does
 * the seeding: every new instance overwrites each stored value from resources and commits after
 * each setter. It also writes two URLs and a user-specific offer URL through MojoPrefs. Because
 * the getters belong to the same constructed object, any value read through it is the current
 * resource string.
 */
package com.galretra.discounts.deals.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galretra.discounts.deals.R;

public class MojoPreferences {
    /**
     * Handle to the MojoData preferences file that all getters read from.
     */
    private SharedPreferences prefs;
    /**
     * One editor is shared by every setter, and each setter commits at once, so each set is its
     * own synchronous write.
     */
    private SharedPreferences.Editor prefsEditor;

    /* Sponsor pay variables */
    private static final String SPONSOR_APP_ID = "SPONSOR_APP_ID";
    /**
     * These constants are preference key names; the values stored under them come from string
     * resources in the constructor.
     */
    private static final String SPONSOR_SECURITY_TOKEN = "SPONSOR_SECURITY_TOKEN";

    /*Adcolony Variables*/
    private static final String APP_ID = "APP_ID";
    private static final String ZONE_ID = "ZONE_ID";

    /*AppFlyer Variables*/
    private static final String APP_FLYER_KEY = "APP_FLYER_KEY";
    
    private static final String superRewardsAppID = "superRewardsAppID";
    
    private static final String GaltaFenAppId = "GaltaFenAppId";
    private static final String GaltaFenSecretKey = "GaltaFenSecretKey";
    
    private static final String RadiumOneAppId = "RadiumOneAppId";
    
    private static final String aarkiPlacementId = "aarkiPlacementId";
    private static final String aarkiSecretKey = "aarkiSecretKey";
    
    private static final String supersonicAppId = "supersonicAppId";
    private static final String woobiAppId = "woobiAppId";
    private static final String personalHash = "personalHash";
    private static final String nativexAppId = "nativexAppId";

    public MojoPreferences(Context c){
    	
    	// Mode 0 is Context.MODE_PRIVATE. The editor is created once here, before any setter below
    	// runs.
    	prefs=c.getSharedPreferences("MojoData", 0);
    	prefsEditor=prefs.edit();		
    	
    	// MojoPrefs receives the offer, Adworks and Adscend URLs; those never go into the MojoData
    	// file.
    	MojoPrefs mojoPrefs = new MojoPrefs(c);
    
    	 /*App Flyer APP_KEY*/
        setAppFlyerKey(c.getString(R.string.flyer_appkey));
        
        /*Sponsor pay variables*/
        setSponsorAppId(c.getString(R.string.sponsor_appid));
        setSponsorSecurityToken(c.getString(R.string.sponsor_security_token));
        
        /*ADColony Variables to save */
        setAppId(c.getString(R.string.adcolony_appid));
        setZoneId(c.getString(R.string.adcolony_zoneid));
        
        setGaltaFenAppId(c.getString(R.string.galtafen_appid));
        setGaltaFenSecretKey(c.getString(R.string.galtafen_secret_key));
        
        setRadiumOneAppId(c.getString(R.string.radiumone_appid));

        setSuperRewardsAppId(c.getString(R.string.superrewards_appid));
        
        // Replaces every {sub_id} token in the offer URL with the user id, a hyphen and the clone
        // number. For example, user id 42 and clone number 7 give 42-7. If the token is absent,
        // the URL is stored unchanged.
        mojoPrefs.setOfferUrl(c.getString(R.string.everbadge_url).replace("{sub_id}", mojoPrefs.getUserId() + "-" + c.getString(R.string.mojo_clone_number)));

        setAarkiPlacementId(c.getString(R.string.aarki_placementid));
        setAarkiSecretKey(c.getString(R.string.aarki_secretkey));

        setSupersonicAppId(c.getString(R.string.supersonic_appid));

        // These two URLs are copied verbatim, unlike the offer URL, which gets the sub_id
        // substitution.
        mojoPrefs.setAdworksUrl(c.getString(R.string.adworks_url));
        mojoPrefs.setAdscendMediaUrl(c.getString(R.string.adscendmedia_url));

        setPersonalHash(c.getString(R.string.personal_hashkey));
        setWoobiAppId(c.getString(R.string.woobi_appid));
        setNativexAppId(c.getString(R.string.nativex_appid));
    }
    
    /**
     * Each getter returns an empty string only for a key never written. The constructor writes
     * every key first, so through this object the getter yields the resource value.
     */
    public String getGaltaFenAppId() {
        return prefs.getString(GaltaFenAppId, "");
    }

    public void setGaltaFenAppId(String galtaFenAppId) {
        // commit writes synchronously and returns a success flag that this setter does not pass
        // on.
        prefsEditor.putString(GaltaFenAppId, galtaFenAppId).commit();
    }
    
    public String getGaltaFenSecretKey() {
        return prefs.getString(GaltaFenSecretKey, "");
    }

    public void setGaltaFenSecretKey(String galtaFenSecretKey) {
        prefsEditor.putString(GaltaFenSecretKey, galtaFenSecretKey).commit();
    }
    
    public String getSponsorAppId() {
        return prefs.getString(SPONSOR_APP_ID, "");
    }

    public void setSponsorAppId(String app_id) {
        prefsEditor.putString(SPONSOR_APP_ID, app_id).commit();
    }

    public void setRadiumOneAppId(String RadiumOne_APP_ID) {
        prefsEditor.putString(RadiumOneAppId, RadiumOne_APP_ID).commit();
    }
    
    public String getSponsorSecurityToken() {
        return prefs.getString(SPONSOR_SECURITY_TOKEN, "");
    }

    public void setSponsorSecurityToken(String token) {
        prefsEditor.putString(SPONSOR_SECURITY_TOKEN, token).commit();
    }

    public void setAppId(String appIdd) {
        prefsEditor.putString(APP_ID, appIdd).commit();
    }

    public void setZoneId(String zoneId) {
        prefsEditor.putString(ZONE_ID, zoneId).commit();
    }


    public String getAppFlyerKey() {
        return prefs.getString(APP_FLYER_KEY, "");
    }

    public void setAppFlyerKey(String key){
    	prefsEditor.putString(APP_FLYER_KEY, key).commit();
    }
    
    public String getSuperRewardsAppId() {
        return prefs.getString(superRewardsAppID, "");
    }

    public void setSuperRewardsAppId(String superRewardsAppId) {
        prefsEditor.putString(superRewardsAppID, superRewardsAppId).commit();
    }

    public String getAarkiPlacementId() {
        return prefs.getString(aarkiPlacementId, "");
    }
    public void setAarkiPlacementId(String key) {
        prefsEditor.putString(aarkiPlacementId, key).commit();
    }
    public String getAarkiSecretKey() {
        return prefs.getString(aarkiSecretKey, "");
    }

    public void setAarkiSecretKey(String key) {
        prefsEditor.putString(aarkiSecretKey, key).commit();
    }

    public String getSupersonicAppId() {
        return prefs.getString(supersonicAppId, "");
    }

    public void setSupersonicAppId(String key) {
        prefsEditor.putString(supersonicAppId, key).commit();
    }

    public String getWoobiAppId() {
        return prefs.getString(woobiAppId, "");
    }

    public void setWoobiAppId(String key) {
        prefsEditor.putString(woobiAppId, key).commit();
    }

    public String getPersonalHash() {
        return prefs.getString(personalHash, "");
    }

    public void setPersonalHash(String key) {
        prefsEditor.putString(personalHash, key).commit();
    }

    public String getNativexAppId() {
        return prefs.getString(nativexAppId, "");
    }

    public void setNativexAppId(String key) {
        prefsEditor.putString(nativexAppId, key).commit();
    }

}
