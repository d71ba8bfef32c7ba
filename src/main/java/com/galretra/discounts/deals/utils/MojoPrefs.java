/*
 * Keeps the app's endpoint paths, session values, user figures and flags in three Android
 * SharedPreferences files, and holds fetched data in process-wide static lists that are kept in
 * memory only. The constructor reads two font scale factors from resources, opens the three files
 * and writes a fixed set of relative endpoint paths into the main file, so every new instance
 * resets those paths. Nearly every other method reads or writes one key in one file. Getters
 * return "", 0, false or a resource value when the key is absent, and setters commit at once. A
 * value comes back only when its getter and setter use the same key string, the same file and the
 * same type.
 */
package com.galretra.discounts.deals.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.galretra.discounts.deals.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Instances built from Contexts of the same app open the same named files. A value committed
 * through one instance can therefore be read through another. The static fields are shared by
 * every instance too, but nothing here writes them to disk.
 */
public class MojoPrefs {
    /**
     * An instance field, unlike the statics around it, so a change made on one object is not seen
     * through another.
     */
    public String profileImageBaseUrl = "http://profiles.example/uploads/profile/";
    /**
     * The static lists start empty and last only as long as the process. Every instance and caller
     * shares them, so clearing or refilling one changes what every reader sees.
     */
    public static ArrayList<ContactInfo> appList = new ArrayList<ContactInfo>();
    public static ArrayList<ContactInfo> selectedApps = new ArrayList<ContactInfo>();
    /**
     * Each row maps string field names to string values, and LinkedHashMap keeps the fields in the
     * order they were put.
     */
    public static ArrayList<LinkedHashMap<String, String>> offerRows = new ArrayList<LinkedHashMap<String, String>>();
    public static ArrayList<ListItem> levels = new ArrayList<ListItem>();
    /**
     * Values are lists with an unknown element type, so a reader must cast elements to whatever
     * type the writer stored under that integer key.
     */
    public static LinkedHashMap<Integer, ArrayList<?>> categoryItems = new LinkedHashMap<Integer, ArrayList<?>>();
    public static ArrayList<SocialItem> coupons = new ArrayList<SocialItem>();
    public static ArrayList<AppItem> features = new ArrayList<AppItem>();
    /**
     * Unlike offerRows, these rows map to Object values, so each value must be cast on read.
     */
    public static ArrayList<LinkedHashMap<String, Object>> rechargeRows = new ArrayList<LinkedHashMap<String, Object>>();
    public static ArrayList<LinkedHashMap<String, Object>> retentionRows = new ArrayList<LinkedHashMap<String, Object>>();
    public static ArrayList<Object> miscItems = new ArrayList<Object>();
    /**
     * Three fixed headings indexed 0 to 2; an index of 3 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String[] sectionTitles = new String[]{"Our Selected Apps", "Install apps, Play games and Watch videos", "Watch videos"};
    public static String activeLabel = "Active : ";
    public static String supportUrl = "http://support.example/support";
    /**
     * These three start as null, not "", so readers must check for null before use.
     */
    public static String pendingToken = null;
    public static String pendingUrl = null;
    public static String pendingEmail = null;
    /**
     * Both start at 0.0f and are replaced in the constructor from resource strings. getFontMult
     * and getFontMult2 return them when no stored float exists.
     */
    float fontMultiplier = 0.0f, fontMultiplier2 = 0.0f;
    private Context context;
    /**
     * mojoPrefs opens "MojoData", loginPrefs opens "Login" and loginImpPrefs opens "LoginImp". A
     * key written through one of these files cannot be read through the others, which return their
     * default for it.
     */
    private SharedPreferences mojoPrefs, loginPrefs, loginImpPrefs;
    /**
     * A single editor bound to mojoPrefs, reused by most setters for that file. Each setter
     * commits right after its put, so no change is left pending between calls. initPrefs replaces
     * this editor together with mojoPrefs.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * If either font resource string is not a valid float, Float.parseFloat throws
     * NumberFormatException before any preferences file is opened.
     */
    public MojoPrefs(Context context) {

        // Stored here, but the file handles below are opened from the constructor argument
        // directly.
        this.context = context;

        // For example, a resource string of "1.2" parses to 1.2f, which getFontMult returns until
        // a float is stored under "FontMult".
        fontMultiplier = Float.parseFloat(context.getResources().getString(
                R.string.font_multiplier));
        // Parsed the same way as the line above; it becomes the fallback for getFontMult2.
        fontMultiplier2 = Float.parseFloat(context.getResources().getString(
                R.string.font_multiplier2));

        // Mode 0 is Context.MODE_PRIVATE. Opening the same name again in this process returns the
        // same SharedPreferences object.
        mojoPrefs = context.getSharedPreferences("MojoData", 0);
        loginPrefs = context.getSharedPreferences("Login", 0);
        loginImpPrefs = context.getSharedPreferences("LoginImp", 0);
        // This must follow the mojoPrefs line and come before the setter calls below. Those
        // setters use prefsEditor and would throw NullPointerException if it were still null.
        prefsEditor = mojoPrefs.edit();

        // Default relative endpoint paths
        setEmailStatusUrl("mojo/check_email.json");
        // Each call overwrites the value already stored under its key. A path changed at run time
        // through a setter therefore lasts only until the next MojoPrefs is constructed. Every
        // call commits synchronously, so this block does one disk write per path on the calling
        // thread.
        setBaseToken("mojo/request_token.json");

        setLoginUrl("mojo/login.json");
        setSignUpUrl("mojo/signup.json");
        setChangePicUrl("mojo/change_picture.json");
        setUpdateNameUrl("mojo/update_profile.json");
        setPasswordUpdateUrl("mojo/passwordUpdate.json");
        // Writes the key "offerwallMasterUrl", which getOfferwallMasterUrl reads back.
        setOfferwallMasterUrl("mojo/offerwall_master.json");
        setForgotPwUrl("mojo/forgotPass.json");
        setVersionCheckUrl("mojo/version.json");
        setUserGoalDataUrl("mojo/userData.json");
        setHelpUrl("mojo/faq.json");
        setPackageListUrl("mojo/checkcamp.json");
        // The setter name differs from the other endpoint setters, but it stores a relative path
        // under "mojoClickOfferwall" in the same way.
        setMojoClickOfferwall("mojo/click_app_list.json");
        setRegisterDeviceUrl("mojo/registerDevice.json");
        setCompletedTaskUrl("mojo/changeStatus.json");
        setGetjarUpdate("mojo/getjar.json");
        setOtherApiUpdate("mojo/otherReward.json");
        setCampHistUrl("mojo/complete_details.json");
        setGoalSetUrl("mojo/goalSetting.json");
        setGoalList("mojo/goalData.json");
        setAboutUrl("mojo/about.json");
        setPayoutUrl("mojo/payout.json");
        setPayoutOtpUrl("mojo/payout_otp.json");
        setGiftcardOtpUrl("mojo/giftcard_otp.json");
        setPayoutHistoryUrl("mojo/payout_detail.json");
        setUpdateMobileUrl("mojo/mobile_update.json");
        setUpdateMobileOtpUrl("mojo/mobile_otp.json");
        setUpdateEmailUrl("mojo/paypalEmail_update.json");
        setOfferWallUrl("mojo/offerWallView.json");
        setLeaderboardUrl("mojo/leaderboard.json");
        // setSignout stores the logout path under the key "signout".
        setSignout("mojo/logout.json");
        setSocialEarningUrl("mojo/social_media.json");
        setSocialUserUrl("mojo/user_social.json");
        setSocialShareUrl("mojo/socialPost.json");
        setSocialListUrl("mojo/social_share.json");
        setCouponUrl("mojo/mojoCoupon.json");
        setStartUrl("mojo/appInstallStart.json");
        setClickStartUrl("mojo/click_app.json");
        setSecurePwdUrl("mojo/isSecure.json");
        setFeatureTask("mojo/feature_app.json");
        setGiftPayoutUrl("mojo/dealsPayout.json");
        setPayoutMainUrl("mojo/payout_option.json");
        // The same path string set by setPayoutUrl above is stored here under a separate key,
        // "rechargeMobileUrl", so either can later be changed without affecting the other.
        setRechargeMobileUrl("mojo/payout.json");
        setRechargeOperatorUrl("mojo/rechargePage.json");
        setRechargeAmountUrl("mojo/operator_value.json");
        // These two setters write to the "Login" file through a fresh editor. Their values are
        // untouched by initPrefs, which only reopens "MojoData".
        setAppSecurityUrl("mojo/check_update.json");
        setAppDetailsUrl("mojo/app_details.json");

        // The retention setters, and the three earning setters below, open a fresh editor on
        // mojoPrefs for each call instead of using prefsEditor. Both routes write the same
        // "MojoData" file and commit immediately.
        setCompletedRetentionUrl("mojo/retention_history.json");
        setInProgressRetentionUrl("mojo/retention_pending_camp.json");
        setRetentionCheckListUrl("mojo/retention_camp.json");
        setRetentionUpdateListUrl("mojo/hit_retention.json");
        setRetentionManualUrl("mojo/check_retention.json");

        setEarningPendingUrl("mojo/inProgress.json");
        setEarningCheckUrl("mojo/check_local.json");
        setEarningTryAgainUrl("mojo/delete_camp.json");


        setReferralUrl("mojo/shareReferral.json");
        setMobileConfirmationUrl("mojo/dmob.json");
        setMessageUrl("mojo/messages.json");
        setMissingMojoUrl("mojo/missing_mojo.json");
        setMissingRechargeUrl("mojo/missing_recharge.json");
        // The storage root File is joined to "/profilePic.jpg" by string concatenation, so an
        // absolute file path is stored rather than a URL. For example, a root of
        // /storage/emulated/0 gives /storage/emulated/0/profilePic.jpg.
        setPictureFilePath(Environment.getExternalStorageDirectory()
                + "/profilePic.jpg");

    }

    /**
     * Static, so it can be called without an instance. It returns the static field as it stands,
     * and any code may have reassigned that field.
     */
    public static String getSupportUrl() {
        return supportUrl;
    }

    /**
     * Returns the float stored under "FontMult2" in "MojoData", or fontMultiplier2 from resources
     * when the key is absent. If that key holds a value of another type, getFloat throws
     * ClassCastException.
     */
    public float getFontMult2() {
        return mojoPrefs.getFloat("FontMult2", fontMultiplier2);
    }
    /**
     * Like every setter here, this commits synchronously and discards the boolean result of
     * commit, so the caller is not told about a failed write.
     */
    public void setSelPackageName(String name) {
        prefsEditor.putString("Sel_packageName", name).commit();
    }

    /**
     * Works like getFontMult2, but for the key "FontMult", with fontMultiplier as the fallback.
     */
    public float getFontMult() {
        return mojoPrefs.getFloat("FontMult", fontMultiplier);
    }
    public void setPackageListUrl(String url) {
        prefsEditor.putString("PACKAGE_LIST_URL", url).commit();
    }

    /**
     * Returns 0 when absent. As with every typed getter here, reading a key that was stored with a
     * different type throws ClassCastException.
     */
    public int getDeductTotalReward() {
        return mojoPrefs.getInt("deductTotalReward", 0);
    }

    public void setMojoClickOfferwall(String url) {
        prefsEditor.putString("mojoClickOfferwall", url).commit();
    }
    /**
     * Reads from the "LoginImp" file; setNotificationCount writes the same key there.
     */
    public int getNotificationCount() {
        return loginImpPrefs.getInt("notificationCount", 0);
    }
    public void setHelpUrl(String url) {
        prefsEditor.putString("HELP_URL", url).commit();
    }

    /**
     * Key "selectedGoalId", which is separate from "GoalId" written by setGoalId.
     */
    public int getSelectedGoalId() {
        return mojoPrefs.getInt("selectedGoalId", 0);
    }

    public void setLevelName(String name) {
        prefsEditor.putString("Level_name", name).commit();
    }

    public String getUserGoalDataUrl() {
        return mojoPrefs.getString("USER_GOAL_DATA_URL", "");
    }

    /**
     * The reward is stored as a String, so reading this key as an int would throw
     * ClassCastException.
     */
    public void setReferralReward(String reward) {
        prefsEditor.putString("referralReward", reward).commit();
    }
    public String getOfferwallMasterUrl() {
        return mojoPrefs.getString("offerwallMasterUrl", "");
    }

    /**
     * The parameter is named url, but the value is stored under "currentCountry".
     */
    public void setCurrentCountry(String url) {
        prefsEditor.putString("currentCountry", url).commit();
    }

    public String getSocialUserUrl() {
        return mojoPrefs.getString("socialUserUrl", "");
    }

    public void setPaymentType(String type) {
        prefsEditor.putString("PaymentType", type).commit();
    }
    public String getSocialShareUrl() {
        return mojoPrefs.getString("socialShareUrl", "");
    }
    public void setIconUrl(String url) {
        prefsEditor.putString("Icon_url", url).commit();
    }
    public String getSocialListUrl() {
        return mojoPrefs.getString("socialListUrl", "");
    }
    public void setUserGoalDataUrl(String url) {
        prefsEditor.putString("USER_GOAL_DATA_URL", url).commit();
    }
    public String getCouponUrl() {
        return mojoPrefs.getString("couponUrl", "");
    }
    public void setLeaderboardUrl(String url) {
        prefsEditor.putString("LeaderboardUrl", url).commit();
    }
    public String getClickStartUrl() {
        return mojoPrefs.getString("clickStartUrl", "");
    }
    public void setSignout(String url) {
        prefsEditor.putString("signout", url).commit();
    }
    public String getForgotPwUrl() {
        return mojoPrefs.getString("FORGOT_PW_URL", "");
    }
    public void setVersionCheckUrl(String url) {
        prefsEditor.putString("VERSION_CHECK_URL", url).commit();
    }
    /**
     * After a constructor run this holds the default relative path, unless a later setter call has
     * replaced it.
     */
    public String getVersionCheckUrl() {
        return mojoPrefs.getString("VERSION_CHECK_URL", "");
    }
    public String getSecurePwdUrl() {
        return mojoPrefs.getString("securePwdUrl", "");
    }
    public void setOfferwallMasterUrl(String master) {
        prefsEditor.putString("offerwallMasterUrl", master).commit();
    }
    public String getUpdateNameUrl() {
        return mojoPrefs.getString("UPDATE_NAME_URL", "");
    }
    public void setSocialEarningUrl(String url) {
        prefsEditor.putString("socialEarningUrl", url).commit();
    }
    public String getPasswordUpdateUrl() {
        return mojoPrefs.getString("PASSWORD_UPDATE_URL", "");
    }
    public void setSocialUserUrl(String url) {
        prefsEditor.putString("socialUserUrl", url).commit();
    }
    public String getChangePicUrl() {
        return mojoPrefs.getString("CHANGE_PIC_URL", "");
    }
    public void setSocialShareUrl(String url) {
        prefsEditor.putString("socialShareUrl", url).commit();
    }
    /**
     * Holds the absolute path built in the constructor, unless a later setter call has replaced
     * it.
     */
    public String getPictureFilePath() {
        return mojoPrefs.getString("PICTURE_FILE_PATH", "");
    }
    public void setSocialListUrl(String url) {
        prefsEditor.putString("socialListUrl", url).commit();
    }
    public int getRewards() {
        return mojoPrefs.getInt("Rewards", 0);
    }
    public void setCouponUrl(String url) {
        prefsEditor.putString("couponUrl", url).commit();
    }
    /**
     * The String key "UserBalance" is separate from the int key "TotalBalance" written by
     * setTotalBalance; neither method reads the other's key.
     */
    public String getUserBalance() {
        return mojoPrefs.getString("UserBalance", "");
    }
    public void setStartUrl(String url) {
        prefsEditor.putString("startUrl", url).commit();
    }
    public String getUserId() {
        return mojoPrefs.getString("UserId", "");
    }
    public void setClickStartUrl(String url) {
        prefsEditor.putString("clickStartUrl", url).commit();
    }
    /**
     * Returns a boxed Boolean, but the value comes from getBoolean, which yields a primitive with
     * default false, so the result is never null.
     */
    public Boolean getReferalUser() {
        return mojoPrefs.getBoolean("referalUser", false);
    }
    public void setForgotPwUrl(String url) {
        prefsEditor.putString("FORGOT_PW_URL", url).commit();
    }
    /**
     * Read from "LoginImp", while the related PayoutMobileId lives in "MojoData".
     */
    public String getPayoutMobileNum() {
        return loginImpPrefs.getString("payoutMobileNum", "");
    }
    public void setSecurePwdUrl(String url) {
        prefsEditor.putString("securePwdUrl", url).commit();
    }
    public String getPayoutMobileId() {
        return mojoPrefs.getString("PayoutMobileId", "");
    }
    public void setUpdateNameUrl(String url) {
        prefsEditor.putString("UPDATE_NAME_URL", url).commit();
    }
    public String getPayoutEmailId() {
        return mojoPrefs.getString("payoutEmailId", "");
    }
    public void setPasswordUpdateUrl(String url) {
        prefsEditor.putString("PASSWORD_UPDATE_URL", url).commit();
    }
    public String getPayoutEmailUserId() {
        return mojoPrefs.getString("payoutEmailUserId", "");
    }
    public void setChangePicUrl(String url) {
        prefsEditor.putString("CHANGE_PIC_URL", url).commit();
    }
    public void setSelCampReward(int reward) {
        prefsEditor.putInt("Sel_campReward", reward).commit();
    }

    /**
     * Reopens only "MojoData" from the given context and replaces both mojoPrefs and the shared
     * editor. loginPrefs and loginImpPrefs keep their handles from construction, and no endpoint
     * defaults are written again.
     */
    public void initPrefs(Context context) {
        mojoPrefs = context.getSharedPreferences("MojoData", 0);
        prefsEditor = mojoPrefs.edit();
    }

    /**
     * Appends to the static selectedApps list shared by every instance. ArrayList accepts both
     * null and duplicate entries.
     */
    public void addSelectedApp(ContactInfo appInfo) {
        selectedApps.add(appInfo);
    }
    /**
     * putBoolean takes a primitive, so the Boolean argument is unboxed, and a null argument throws
     * NullPointerException.
     */
    public void setReferalUser(Boolean referalUser) {
        prefsEditor.putBoolean("referalUser", referalUser).commit();
    }
    public void setLoginKey(String loginKey) {
        prefsEditor.putString("loginKey", loginKey).commit();
    }
    public void setTracking(boolean tracking) {
        prefsEditor.putBoolean("Tracking", tracking).commit();
    }
    public String getAppSecurityUrl() {
        return loginPrefs.getString("AppSecurityUrl", "");
    }
    /**
     * Not among the constructor defaults. The "BASE_URL" key in the "Login" file holds only what
     * calls to this method have stored.
     */
    public void setBaseUrl(String baseUrl) {
        loginPrefs.edit().putString("BASE_URL", baseUrl).commit();
    }
    public String getAppDetailsUrl() {
        return loginPrefs.getString("AppDetailsUrl", "");
    }
    public void setReferralUrl(String url) {
        prefsEditor.putString("referralUrl", url).commit();
    }
    public String getCompletedRetentionUrl() {
        return mojoPrefs.getString("completedRetentionUrl", "");
    }
    /**
     * Written to "Login" through a fresh editor; getUserMobileNum reads it from the same file.
     */
    public void setUserMobileNum(String num) {
        loginPrefs.edit().putString("userMobileNum", num).commit();
    }
    public String getRetentionManualUrl() {
        return mojoPrefs.getString("retentionManualUrl", "");
    }
    public void setAppSecurityUrl(String securePwdUrl) {
        loginPrefs.edit().putString("AppSecurityUrl", securePwdUrl).commit();
    }
    public String getEarningPendingUrl() {
        return mojoPrefs.getString("earningPendingUrl", "");
    }
    public void setAppDetailsUrl(String appDetailsUrl) {
        loginPrefs.edit().putString("AppDetailsUrl", appDetailsUrl).commit();
    }
    public String getEarningCheckUrl() {
        return mojoPrefs.getString("earningCheckUrl", "");
    }
    public void setCompletedRetentionUrl(String url) {
        mojoPrefs.edit().putString("completedRetentionUrl", url).commit();
    }
    public String getEarningTryAgainUrl() {
        return mojoPrefs.getString("earningTryAgainUrl", "");
    }
    public void setRetentionManualUrl(String url) {
        mojoPrefs.edit().putString("retentionManualUrl", url).commit();
    }
    public String getRetentionUpdateListUrl() {
        return mojoPrefs.getString("retentionUpdateListUrl", "");
    }
    public void setEarningPendingUrl(String url) {
        mojoPrefs.edit().putString("earningPendingUrl", url).commit();
    }
    public String getRetentionCheckListUrl() {
        return mojoPrefs.getString("retentionCheckListUrl", "");
    }
    public void setEarningCheckUrl(String url) {
        mojoPrefs.edit().putString("earningCheckUrl", url).commit();
    }
    public String getInProgressRetentionUrl() {
        return mojoPrefs.getString("inProgressRetentionUrl", "");
    }
    public void setEarningTryAgainUrl(String url) {
        mojoPrefs.edit().putString("earningTryAgainUrl", url).commit();
    }
    /**
     * String key "MRupeeMobNum" in "MojoData"; setMRupeeMobNum writes it through the shared
     * editor.
     */
    public String getMRupeeMobNum() {
        return mojoPrefs.getString("MRupeeMobNum", "");
    }
    public void setRetentionUpdateListUrl(String url) {
        mojoPrefs.edit().putString("retentionUpdateListUrl", url).commit();
    }
    public String getPaypalEmail() {
        return mojoPrefs.getString("PaypalEmail", "");
    }
    public void setRetentionCheckListUrl(String url) {
        mojoPrefs.edit().putString("retentionCheckListUrl", url).commit();
    }
    public String getLoginUrl() {
        return mojoPrefs.getString("LOGIN_URL", "");
    }
    public void setInProgressRetentionUrl(String url) {
        mojoPrefs.edit().putString("inProgressRetentionUrl", url).commit();
    }
    /**
     * The key "BaseToken" holds the relative path that setBaseToken stores in the constructor.
     */
    public String getBaseToken() {
        return mojoPrefs.getString("BaseToken", "");
    }
    public void setMRupeeMobNum(String MRupeeMobNum) {
        prefsEditor.putString("MRupeeMobNum", MRupeeMobNum).commit();
    }
    public String getOfferUrl() {
        return mojoPrefs.getString("OfferUrl", "");
    }
    public void setPaypalEmail(String PaypalEmail) {
        prefsEditor.putString("PaypalEmail", PaypalEmail).commit();
    }
    public String getAccessToken() {
        return mojoPrefs.getString("AccessToken", "");
    }
    public void setEmailStatusUrl(String emailUrl) {
        prefsEditor.putString("emailStatusUrl", emailUrl).commit();
    }
    public String getAuthToken() {
        return mojoPrefs.getString("AuthToken", "");
    }
    public void setLoginUrl(String url) {
        prefsEditor.putString("LOGIN_URL", url).commit();
    }
    /**
     * The default is "0", not "", so callers that test for an empty value never see one for an
     * absent key.
     */
    public String getPayoutVerificationType() {
        return loginPrefs.getString("payoutVerificationType", "0");
    }
    public void setBaseToken(String url) {
        prefsEditor.putString("BaseToken", url).commit();
    }
    public String getAdditionalCountry() {
        return loginPrefs.getString("additionalCountry", "");
    }
    public void setOfferUrl(String OfferUrl) {
        prefsEditor.putString("OfferUrl", OfferUrl).commit();
    }
    public String getLocalCountry() {
        return mojoPrefs.getString("localCountry", "");
    }
    public void setAccessToken(String AccessToken) {
        prefsEditor.putString("AccessToken", AccessToken).commit();
    }
    public String getAdworksUrl() {
        return mojoPrefs.getString("adworksUrl", "");
    }
    public void setAuthToken(String AuthToken) {
        prefsEditor.putString("AuthToken", AuthToken).commit();
    }
    public String getAdscendMediaUrl() {
        return mojoPrefs.getString("adscendMediaUrl", "");
    }
    /**
     * Null and whitespace-only values are ignored, so the stored value stays as it was. For
     * example, "  " trims to length 0 and is skipped, while "2" is committed to "Login".
     */
    public void setPayoutVerificationType(String verificationType) {
        if (null != verificationType && verificationType.trim().length() > 0)
            loginPrefs.edit().putString("payoutVerificationType", verificationType).commit();
    }
    public String getTips() {
        return loginImpPrefs.getString("tips", "");
    }
    public void setAdditionalCountry(String additionalCountry) {
        loginPrefs.edit().putString("additionalCountry", additionalCountry).commit();
    }
    /**
     * Stored as an int in "LoginImp" by setServerVersion; returns 0 when absent.
     */
    public int getServerVersion() {
        return loginImpPrefs.getInt("ServerVersion", 0);
    }
    public void setLocalCountry(String localCountry) {
        prefsEditor.putString("localCountry", localCountry).commit();
    }
    public void setAdworksUrl(String adworksUrl) {
        prefsEditor.putString("adworksUrl", adworksUrl).commit();
    }
    /**
     * Stored in "LoginImp" by setForceUpdate; returns false when absent.
     */
    public boolean isForceUpdate() {
        return loginImpPrefs.getBoolean("isForceUpdate", false);
    }
    public String getNotification() {
        return loginImpPrefs.getString("notification", "");
    }
    public void setAdscendMediaUrl(String adscendMediaUrl) {
        prefsEditor.putString("adscendMediaUrl", adscendMediaUrl).commit();
    }
    public String getUserName() {
        return mojoPrefs.getString("UserName", "");
    }
    public void setPictureFilePath(String pathName) {
        prefsEditor.putString("PICTURE_FILE_PATH", pathName).commit();
    }
    public String getAge() {
        return mojoPrefs.getString("age", "");
    }
    public void setUserBalance(String balance) {
        prefsEditor.putString("UserBalance", balance).commit();
    }
    public void setUserId(String userId) {
        prefsEditor.putString("UserId", userId).commit();
    }
    /**
     * The key "referer" is separate from "referalUser", which getReferalUser reads.
     */
    public boolean isReferer() {
        return mojoPrefs.getBoolean("referer", false);
    }
    public void setPayoutMobileNum(String payoutMobileNum) {
        loginImpPrefs.edit().putString("payoutMobileNum", payoutMobileNum).commit();
    }
    public boolean isPayoutSecured() {
        return mojoPrefs.getBoolean("payoutSecured", false);
    }
    public void setPayoutMobileId(String payoutMobileId) {
        prefsEditor.putString("PayoutMobileId", payoutMobileId).commit();
    }
    public boolean isPasswordSet() {
        return mojoPrefs.getBoolean("passwordSet", false);
    }
    public void setPayoutEmailId(String payoutEmailId) {
        prefsEditor.putString("payoutEmailId", payoutEmailId).commit();
    }
    public boolean isRechargeVisible() {
        return mojoPrefs.getBoolean("isRechargeVisible", false);
    }
    public void setPayoutEmailUserId(String payoutEmailUserId) {
        prefsEditor.putString("payoutEmailUserId", payoutEmailUserId).commit();
    }
    public boolean isAcharyaRechargeVisible() {
        return mojoPrefs.getBoolean("isAcharyaRechargeVisible", false);
    }
    public void setUserName(String userName) {
        prefsEditor.putString("UserName", userName).commit();
    }
    /**
     * The key is spelled "internationalRechageVisible", exactly as setInternationalRechargeVisible
     * writes it. Both places must keep the same spelling, or the flag will always read false.
     */
    public boolean isInternationalRechageVisible() {
        return mojoPrefs.getBoolean("internationalRechageVisible", false);
    }
    public void setAge(String age) {
        prefsEditor.putString("age", age).commit();
    }
    public boolean isReviewGiven() {
        return loginImpPrefs.getBoolean("isReviewGiven", false);
    }
    public String getDataUsage() {
        return mojoPrefs.getString("DataUsage", "");
    }
    public void setDataUsage(String dataUsage) {
        prefsEditor.putString("DataUsage", dataUsage).commit();
    }
    public String getShareUrl() {
        return mojoPrefs.getString("ShareUrl", "");
    }
    public void setShareUrl(String ShareUrl) {
        prefsEditor.putString("ShareUrl", ShareUrl).commit();
    }
    public String getShareText() {
        return mojoPrefs.getString("ShareText", "");
    }
    public void setShareText(String ShareText) {
        prefsEditor.putString("ShareText", ShareText).commit();
    }
    public String getFriendReferred() {
        return mojoPrefs.getString("friendReferred", "");
    }
    public void setFriendReferred(String friendReferred) {
        prefsEditor.putString("friendReferred", friendReferred).commit();
    }
    public String getEarnedReferrals() {
        return mojoPrefs.getString("earnedReferrals", "");
    }
    public void setEarnedReferrals(String ReferralEarning) {
        prefsEditor.putString("earnedReferrals", ReferralEarning).commit();
    }
    public String getInactiveFriend() {
        return mojoPrefs.getString("inactiveFriend", "");
    }
    public void setInactiveFriend(String inactiveFriend) {
        prefsEditor.putString("inactiveFriend", inactiveFriend).commit();
    }
    public String getProfileImage() {
        return mojoPrefs.getString("ProfileImage", "");
    }
    public void setProfileImage(String profileImage) {
        prefsEditor.putString("ProfileImage", profileImage).commit();
    }
    public String getMessage() {
        return mojoPrefs.getString("Message", "");
    }
    public void setMessage(String message) {
        prefsEditor.putString("Message", message).commit();
    }
    public String getPayoutMainUrl() {
        return mojoPrefs.getString("payoutMainUrl", "");
    }
    public void setSignUpUrl(String signupUrl) {
        prefsEditor.putString("SIGN_UP_URL", signupUrl).commit();
    }
    public String getRechargeMobileUrl() {
        return mojoPrefs.getString("rechargeMobileUrl", "");
    }
    public void setFeatureTask(String featureTask) {
        prefsEditor.putString("featureTask", featureTask).commit();
    }
    public String getRechargeOperatorUrl() {
        return mojoPrefs.getString("rechargeOperatorUrl", "");
    }
    public void setGiftPayoutUrl(String giftPayoutUrl) {
        prefsEditor.putString("giftPayoutUrl", giftPayoutUrl).commit();
    }
    public String getRechargeAmountUrl() {
        return mojoPrefs.getString("rechargeAmountUrl", "");
    }
    public void setPayoutMainUrl(String payoutMainUrl) {
        prefsEditor.putString("payoutMainUrl", payoutMainUrl).commit();
    }
    public String getMobileConfirmationUrl() {
        return mojoPrefs.getString("mobileConfirmationUrl", "");
    }
    public void setRechargeMobileUrl(String rechargeMobileUrl) {
        prefsEditor.putString("rechargeMobileUrl", rechargeMobileUrl).commit();
    }
    /**
     * Reads "BASE_URL" from "Login". It returns "" until setBaseUrl has stored a value.
     */
    public String getBaseUrl() {
        return loginPrefs.getString("BASE_URL", "");
    }
    public void setRechargeOperatorUrl(String rechargeOperatorUrl) {
        prefsEditor.putString("rechargeOperatorUrl", rechargeOperatorUrl).commit();
    }
    public String getReferralUrl() {
        return mojoPrefs.getString("referralUrl", "");
    }
    public void setRechargeAmountUrl(String rechargeAmountUrl) {
        prefsEditor.putString("rechargeAmountUrl", rechargeAmountUrl).commit();
    }
    /**
     * Reads "email" from the "Login" file; returns "" when absent.
     */
    public String getEmail() {
        return loginPrefs.getString("email", "");
    }
    public void setMobileConfirmationUrl(String mobileConfirmationUrl) {
        prefsEditor.putString("mobileConfirmationUrl", mobileConfirmationUrl).commit();
    }
    public String getUserMobileNum() {
        return loginPrefs.getString("userMobileNum", "");
    }
    public void setMessageUrl(String messageUrl) {
        prefsEditor.putString("messageUrl", messageUrl).commit();
    }
    public String getLoginKey() {
        return mojoPrefs.getString("loginKey", "");
    }
    public void setSelPackageCat(int cat) {
        prefsEditor.putInt("Sel_packageCat", cat).commit();
    }
    public void setReferralCode(String code) {
        prefsEditor.putString("ReferralCode", code).commit();
    }
    public void setReferer(boolean referer) {
        prefsEditor.putBoolean("referer", referer).commit();
    }
    public String getSavedUserId() {
        return loginImpPrefs.getString("savedUserId", "");
    }
    /**
     * Writes "tips" in "LoginImp", the key that getTips reads.
     */
    public void setTips(String tip) {
        loginImpPrefs.edit().putString("tips", tip).commit();
    }
    /**
     * Writes the key "tips1", so values stored here are not returned by getTips, which reads
     * "tips".
     */
    public void setTips1(String tip) {
        loginImpPrefs.edit().putString("tips1", tip).commit();
    }
    public void setNotification(String notification) {
        loginImpPrefs.edit().putString("notification", notification).commit();
    }
    /**
     * The key "savedUserId" in "LoginImp" is separate from "UserId" in "MojoData".
     */
    public void setSavedUserId(String savedUserId) {
        loginImpPrefs.edit().putString("savedUserId", savedUserId).commit();
    }
    public String getReferralCode() {
        return mojoPrefs.getString("ReferralCode", "");
    }
    public void setSelPackageTime(int time) {
        prefsEditor.putInt("Sel_packageTime", time).commit();
    }
    public void setPayoutUrl(String url) {
        prefsEditor.putString("PAYOUT_URL", url).commit();
    }
    public void setPayoutSecured(boolean secured) {
        prefsEditor.putBoolean("payoutSecured", secured).commit();
    }
    public String getPayoutUrl() {
        return mojoPrefs.getString("PAYOUT_URL", "");
    }
    public void setPayoutOtpUrl(String paypoutOtpUrl) {
        prefsEditor.putString("PayoutOtpUrl", paypoutOtpUrl).commit();
    }
    public void setPasswordSet(boolean passwordSet) {
        prefsEditor.putBoolean("passwordSet", passwordSet).commit();
    }
    /**
     * Stored as an int under "PendingBalance", separate from the String "UserBalance" and the int
     * "TotalBalance".
     */
    public void setPendingBalance(int pendingRewards) {
        prefsEditor.putInt("PendingBalance", pendingRewards).commit();
    }
    public String getPayoutOtpUrl() {
        return mojoPrefs.getString("PayoutOtpUrl", "");
    }
    public void setGiftcardOtpUrl(String giftcardOtpUrl) {
        prefsEditor.putString("GiftcardOtpUrl", giftcardOtpUrl).commit();
    }
    public void setRechargeVisible(boolean recharge) {
        prefsEditor.putBoolean("isRechargeVisible", recharge).commit();
    }
    public void setBonus(int bonus) {
        prefsEditor.putInt("Bonus", bonus).commit();
    }
    public String getGiftcardOtpUrl() {
        return mojoPrefs.getString("GiftcardOtpUrl", "");
    }
    public void setMissingMojoUrl(String url) {
        prefsEditor.putString("missingMojoUrl", url).commit();
    }
    public void setAcharyaRechargeVisible(boolean recharge) {
        prefsEditor.putBoolean("isAcharyaRechargeVisible", recharge).commit();
    }
    /**
     * The key "TotalRewards" is separate from "Rewards", so getRewards does not return this value.
     */
    public void setTotalRewards(int reward) {
        prefsEditor.putInt("TotalRewards", reward).commit();
    }
    public String getMissingMojoUrl() {
        return mojoPrefs.getString("missingMojoUrl", "");
    }
    public void setMissingRechargeUrl(String url) {
        prefsEditor.putString("missingRechargeUrl", url).commit();
    }
    public void setInternationalRechargeVisible(boolean recharge) {
        prefsEditor.putBoolean("internationalRechageVisible", recharge).commit();
    }
    /**
     * getDeductTotalReward reads this int back and returns 0 when it is absent.
     */
    public void setDeductTotalReward(int reward) {
        prefsEditor.putInt("deductTotalReward", reward).commit();
    }
    public String getMissingRechargeUrl() {
        return mojoPrefs.getString("missingRechargeUrl", "");
    }
    public void setPayoutHistoryUrl(String payoutHistoryUrl) {
        prefsEditor.putString("PAYOUT_HISTORY_URL", payoutHistoryUrl).commit();
    }
    /**
     * Written to "LoginImp" through a fresh editor; isReviewGiven reads it from there.
     */
    public void setReviewGiven(boolean isReviewGiven) {
        loginImpPrefs.edit().putBoolean("isReviewGiven", isReviewGiven).commit();
    }
    public void setTotalBalance(int userBal) {
        prefsEditor.putInt("TotalBalance", userBal).commit();
    }
    public String getPayoutHistoryUrl() {
        return mojoPrefs.getString("PAYOUT_HISTORY_URL", "");
    }
    public void setUpdateMobileUrl(String url) {
        prefsEditor.putString("UpdateMobileUrl", url).commit();
    }
    /**
     * Written to "LoginImp"; isForceUpdate reads it from there.
     */
    public void setForceUpdate(boolean isForceUpdate) {
        loginImpPrefs.edit().putBoolean("isForceUpdate", isForceUpdate).commit();
    }
    public void setTotalPayout(int payout) {
        prefsEditor.putInt("TotalPayout", payout).commit();
    }
    public String getUpdateEmailUrl() {
        return mojoPrefs.getString("UpdateEmailURL", "");
    }
    public void setUpdateMobileOtpUrl(String url) {
        prefsEditor.putString("UpdateMobileOtpUrl", url).commit();
    }
    public void setNoOfPayouts(int payouts) {
        prefsEditor.putInt("NoOfPayouts", payouts).commit();
    }
    public String getAbout() {
        return mojoPrefs.getString("About", "");
    }
    /**
     * The key uses a capitalised suffix, "UpdateEmailURL", and getUpdateEmailUrl uses the same
     * spelling.
     */
    public void setUpdateEmailUrl(String url) {
        prefsEditor.putString("UpdateEmailURL", url).commit();
    }
    public void setLevelId(int id) {
        prefsEditor.putInt("Level_id", id).commit();
    }
    public String getPpUrl() {
        return mojoPrefs.getString("PpUrl", "");
    }
    public void setAbout(String about) {
        prefsEditor.putString("About", about).commit();
    }
    public void setLevelPoint(int point) {
        prefsEditor.putInt("Level_point", point).commit();
    }
    public String getTcUrl() {
        return mojoPrefs.getString("TcUrl", "");
    }
    public void setPpUrl(String ppUrl) {
        prefsEditor.putString("PpUrl", ppUrl).commit();
    }
    public void setReferralIncome(int earning) {
        prefsEditor.putInt("ReferralIncome", earning).commit();
    }
    public String getAboutUrl() {
        return mojoPrefs.getString("ABOUT_URL", "");
    }
    public void setTcUrl(String tcUrl) {
        prefsEditor.putString("TcUrl", tcUrl).commit();
    }
    /**
     * Written to "LoginImp"; getNotificationCount returns 0 until this is called.
     */
    public void setNotificationCount(int count) {
        loginImpPrefs.edit().putInt("notificationCount", count).commit();
    }
    public String getCampHistUrl() {
        return mojoPrefs.getString("CAMP_HIST_URL", "");
    }
    public void setAboutUrl(String url) {
        prefsEditor.putString("ABOUT_URL", url).commit();
    }
    public void setTotalReferrals(int referrals) {
        prefsEditor.putInt("Total_referrals", referrals).commit();
    }
    public int getSelCampReward() {
        return mojoPrefs.getInt("Sel_campReward", 0);
    }
    public void setGoalList(String url) {
        prefsEditor.putString("GOAL_LIST", url).commit();
    }
    public void setActiveReferrals(int referrals) {
        prefsEditor.putInt("Active_referrals", referrals).commit();
    }
    public String getSelTrackingUrl() {
        return mojoPrefs.getString("Sel_trackingUrl", "");
    }
    public void setGoalSetUrl(String url) {
        prefsEditor.putString("GOAL_SET_URL", url).commit();
    }
    /**
     * The key "GoalId" is separate from "selectedGoalId", so getSelectedGoalId does not return
     * this value.
     */
    public void setGoalId(int goalId) {
        prefsEditor.putInt("GoalId", goalId).commit();
    }
    public String getSelCampId() {
        return mojoPrefs.getString("Sel_campId", "");
    }
    public void setCampHistUrl(String url) {
        prefsEditor.putString("CAMP_HIST_URL", url).commit();
    }
    public void setGoalMoney(int goalMoney) {
        prefsEditor.putInt("GoalMoney", goalMoney).commit();
    }
    public String getRegisterDeviceUrl() {
        return mojoPrefs.getString("REGISTER_DEVICE_URL", "");
    }
    public void setOtherApiUpdate(String url) {
        prefsEditor.putString("OTHER_API_UPDATE", url).commit();
    }
    public void setGoalReward(int reward) {
        prefsEditor.putInt("GoalReward", reward).commit();
    }
    public String getCompletedTaskUrl() {
        return mojoPrefs.getString("COMPLETED_TASK_URL", "");
    }
    public void setGetjarUpdate(String url) {
        prefsEditor.putString("GETJAR_UPDATE", url).commit();
    }
    /**
     * getSelectedGoalId reads this key back and returns 0 when it is absent.
     */
    public void setSelectedGoalId(int goalId) {
        prefsEditor.putInt("selectedGoalId", goalId).commit();
    }
    public String getOfferWallUrl() {
        return mojoPrefs.getString("OfferWallUrl", "");
    }
    public void setSelTrackingUrl(String url) {
        prefsEditor.putString("Sel_trackingUrl", url).commit();
    }
    public void setRewards(int rewards) {
        prefsEditor.putInt("Rewards", rewards).commit();
    }
    public String getSelStatus() {
        return mojoPrefs.getString("Sel_status", "");
    }
    public void setSelCampId(String campId) {
        prefsEditor.putString("Sel_campId", campId).commit();
    }
    /**
     * Written to "LoginImp" through a fresh editor, not the shared one.
     */
    public void setServerVersion(int serverVersion) {
        loginImpPrefs.edit().putInt("ServerVersion", serverVersion).commit();
    }
    /**
     * Returns 0 when no category has been stored with setSelPackageCat.
     */
    public int getSelPackageCat() {
        return mojoPrefs.getInt("Sel_packageCat", 0);
    }
    public void setRegisterDeviceUrl(String url) {
        prefsEditor.putString("REGISTER_DEVICE_URL", url).commit();
    }
    public void setCompletedTaskUrl(String url) {
        prefsEditor.putString("COMPLETED_TASK_URL", url).commit();
    }
    /**
     * Returns false until setTracking stores true under "Tracking".
     */
    public boolean isTracking() {
        return mojoPrefs.getBoolean("Tracking", false);
    }
    public String getSelPackageName() {
        return mojoPrefs.getString("Sel_packageName", "");
    }
    public void setOfferWallUrl(String url) {
        prefsEditor.putString("OfferWallUrl", url).commit();
    }
    /**
     * Returns 0 when no time has been stored with setSelPackageTime.
     */
    public int getSelPackageTime() {
        return mojoPrefs.getInt("Sel_packageTime", 0);
    }
    /**
     * The String stored under "Sel_status" is returned by getSelStatus, which gives "" when the
     * key is absent.
     */
    public void setSelStatus(String status) {
        prefsEditor.putString("Sel_status", status).commit();
    }
}
