// Stand-in for the app's backend logic: the in-memory state (users, sessions, earnings, payouts) and one method per mojo/*.json endpoint.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

class Backend {

    /** Ends a request early with its reply, e.g. {"status":"0","message":...}. */
    static class Fail extends RuntimeException {
        final JsonObject body;
        Fail(JsonObject body) { super(null, null, false, false); this.body = body; }
    }

    interface Api { JsonObject call(User u, Map<String, String> p); }

    static class Credit {
        final Date at = new Date(); final String source; final int amount;
        Credit(String source, int amount) { this.source = source; this.amount = amount; }
    }

    static class Payout {
        final Date at = new Date(); String id, mode, amount, source; int points;
    }

    /** One offer a user started: status click, start, fail or credited. */
    static class Earning {
        final Date at = new Date(); String id, camp, status, uniqueId, device;
    }

    static class Day {
        String id, status = "start"; int day, reward; Date at;
    }

    /** Retention bonus days of a credited offer, counted from the app's install date. */
    static class Retention {
        String id; JsonObject camp; Date installed = new Date(); boolean present = true; final List<Day> days = new ArrayList<>();
    }

    static class User {
        String id, email, name, code, country, verification, referrer, goalId, loginKey, parseId, mobileCode, activeApi;
        String password = "", age = "", picture = "", paypal = "", mobile = "";
        boolean secure, referalUser, active;
        int balance, earned, picSize, resets;
        long lastLogin;
        String[] otp;
        final List<Credit> credits = new ArrayList<>();
        final List<Payout> payouts = new ArrayList<>();
        final Map<String, Earning> earnings = new LinkedHashMap<>();
        final List<Retention> retentions = new ArrayList<>();
        final Set<String> coupons = new HashSet<>(), shares = new HashSet<>();
        final List<String> wallViews = new ArrayList<>();
        final List<Map<String, String>> reports = new ArrayList<>();
        final Map<String, Map<String, String>> social = new HashMap<>();
        Map<String, String> device = new HashMap<>();
    }

    final JsonObject seed;
    final String base;
    final Map<String, Api> apis = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>(), byId = new HashMap<>();
    final Set<String> accessTokens = new HashSet<>();
    final Map<String, String[]> sessions = new HashMap<>();          // auth_token -> {access token, userId}
    final Map<String, String> googleTokens = new HashMap<>(), googleIds = new HashMap<>();
    final Map<String, byte[]> pictures = new java.util.concurrent.ConcurrentHashMap<>();
    final Map<String, JsonObject> camps = new LinkedHashMap<>(), goals = new LinkedHashMap<>(), operators = new LinkedHashMap<>();
    final SecureRandom random = new SecureRandom();
    int next = 1000;

    Backend(JsonObject seed, String base) {
        this.seed = seed;
        this.base = base;
        for (JsonElement c : seed.getAsJsonArray("campaigns")) camps.put(s(c, "campaignKey"), c.getAsJsonObject());
        for (String section : new String[] {"giftcards", "products"})
            for (Map.Entry<String, JsonElement> row : seed.getAsJsonObject(section).entrySet())
                for (JsonElement g : row.getValue().getAsJsonArray()) goals.put(s(g, "goalId"), g.getAsJsonObject());
        for (JsonElement o : seed.getAsJsonArray("operators")) operators.put(s(o, "id"), o.getAsJsonObject());
        apis.put("request_token", this::requestToken);
        apis.put("login", this::login);
        apis.put("userData", this::userData);
        apis.put("version", this::version);
        apis.put("about", (u, p) -> msg("1", "", "about", str("about"), "privacyPolicyUrl", base + "web/privacy", "termsconditionsUrl", base + "web/terms"));
        apis.put("offerwall_master", this::offerwalls);
        apis.put("offerWallView", (u, p) -> { u.wallViews.add(need(p, "type", "Which offer wall?")); return msg("1", "Recorded"); });
        apis.put("special_camp", this::specialCamp);
        apis.put("app_details", this::appDetails);
        apis.put("click_app", (u, p) -> track(u, p, "click"));
        apis.put("registerDevice", (u, p) -> track(u, p, "start"));
        apis.put("changeStatus", this::changeStatus);
        apis.put("inProgress", this::inProgress);
        apis.put("check_local", this::checkLocal);
        apis.put("delete_camp", this::deleteCamp);
        apis.put("retention_camp", this::retentionCamp);
        apis.put("hit_retention", this::hitRetention);
        apis.put("check_retention", this::checkRetention);
        apis.put("retention_pending_camp", this::retentionPending);
        apis.put("retention_history", this::retentionHistory);
        apis.put("complete_details", this::completeDetails);
        apis.put("payout_detail", this::payoutDetail);
        apis.put("shareReferral", this::shareReferral);
        apis.put("social_share", this::socialShare);
        apis.put("socialPost", this::socialPost);
        apis.put("user_social", this::userSocial);
        apis.put("update_profile", this::updateProfile);
        apis.put("passwordUpdate", this::passwordUpdate);
        apis.put("change_picture", this::changePicture);
        apis.put("paypalEmail_update", this::paypalUpdate);
        apis.put("forgotPass", this::forgotPass);
        apis.put("isSecure", this::isSecure);
        apis.put("missing_mojo", this::missingMojo);
        apis.put("missing_recharge", this::missingRecharge);
        apis.put("mojoCoupon", this::coupon);
        apis.put("dmob", this::mobileVerify);
        apis.put("payout_option", this::payoutOptions);
        apis.put("rechargePage", this::rechargePage);
        apis.put("operator_value", this::operatorValues);
        apis.put("payout", this::payout);
        apis.put("payout_otp", this::otpPayout);
        apis.put("giftcard_otp", this::otpPayout);
    }

    /** Answers mojo/NAME.json, or null when there is no such endpoint. */
    synchronized JsonObject call(String name, Map<String, String> p) {
        Api api = apis.get(name);
        if (api == null) return null;
        User u = null;
        if (!name.equals("request_token") && !name.equals("login")) {
            String[] s = sessions.get(p.get("auth_token"));
            String uid = p.containsKey("userId") ? p.get("userId") : p.containsKey("user_id") ? p.get("user_id") : p.get("ciruserId");
            if (s == null || !s[0].equals(p.get("token")) || uid != null && !uid.equals(s[1]))
                return msg("2", "Your session has expired. Please sign in again.");
            u = byId.get(s[1]);
        }
        try {
            return api.call(u, p);
        } catch (Fail f) {
            return f.body;
        }
    }

    // ---- helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    static JsonObject msg(String status, String message, Object... more) {
        JsonObject o = obj("status", status, "message", message);
        obj(more).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    static Fail fail(String status, String message, Object... more) { return new Fail(msg(status, message, more)); }

    static String need(Map<String, String> p, String key, String message) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw fail("0", message);
        return v.trim();
    }

    static String s(JsonElement o, String key) { return o.getAsJsonObject().get(key).getAsString(); }
    /** A field of a request's JSON (rArray), "" when it is missing. */
    static String opt(JsonElement o, String key) {
        JsonElement v = o.isJsonObject() ? o.getAsJsonObject().get(key) : null;
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
    static int n(JsonElement o, String key) { return o.getAsJsonObject().get(key).getAsInt(); }
    String str(String key) { return seed.get(key).getAsString(); }
    int num(String key) { return seed.get(key).getAsInt(); }
    String id() { return String.valueOf(++next); }
    String token() { return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()); }
    String money(int points) { return str("currency") + " " + String.format(Locale.US, "%.2f", points / (double) num("pointsPerUnit")); }
    static String fmt(String pattern, Date d) { return new SimpleDateFormat(pattern, Locale.US).format(d); }
    static int daysSince(Date d) { return (int) ((System.currentTimeMillis() - d.getTime()) / 86400000L); }
    static boolean isEmail(String e) { return e != null && e.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }

    static Date date(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    static JsonArray array(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (Exception e) {
            throw fail("0", "The request was not understood.");
        }
    }

    JsonObject camp(Map<String, String> p, String key) {
        JsonObject c = camps.get(need(p, key, "Which offer?"));
        if (c == null) throw fail("0", "This offer is no longer available.");
        return c;
    }

    void credit(User u, int amount, String source) {
        u.balance += amount;
        u.earned += amount;
        u.credits.add(new Credit(source, amount));
    }

    User byCode(String code) {
        for (User u : users.values()) if (u.code.equalsIgnoreCase(code == null ? "" : code.trim())) return u;
        return null;
    }

    String shareLink() { return base + "web/invite?code=<ReferralCode>"; }

    // ---- sign-in and profile

    JsonObject requestToken(User none, Map<String, String> p) {
        String t = token();
        accessTokens.add(t);
        return obj("status", "1", "access_token", t);
    }

    JsonObject login(User none, Map<String, String> p) {
        String token = p.get("token");
        if (token == null || !accessTokens.contains(token)) return msg("2", "Your session has expired. Please sign in again.");
        String email = need(p, "email", "Please choose an account to sign in.").toLowerCase(Locale.US);
        if (!isEmail(email)) throw fail("0", "Please choose a valid e-mail account.");
        User u = users.get(email);
        boolean created = u == null;
        if (created) {
            u = new User();
            u.id = id();
            u.email = email;
            u.name = email.substring(0, email.indexOf('@'));
            do u.code = Long.toString(random.nextInt(Integer.MAX_VALUE), 36).toUpperCase(Locale.US); while (byCode(u.code) != null);
            String c = p.get("additional_country");
            u.country = c != null && c.trim().matches("[A-Za-z]{2}") ? c.trim().toUpperCase(Locale.US) : str("country");
            u.verification = str("payoutVerificationType");
            u.goalId = goals.keySet().iterator().next();
            User ref = byCode(p.get("referralUser"));
            if (ref != null) {
                u.referrer = ref.id;
                u.referalUser = true;
            }
            users.put(email, u);
            byId.put(u.id, u);
            credit(u, num("signupBonus"), "Sign-up bonus");
            // seeded accounts: their recharge mode, payout verification, mojo password and balance
            JsonObject acc = seed.getAsJsonObject("accounts").getAsJsonObject(email);
            u.activeApi = acc != null ? s(acc, "activeApi") : str("activeApi");
            if (acc != null) {
                u.verification = s(acc, "verification");
                u.password = s(acc, "password");
                u.secure = !u.password.isEmpty();
                credit(u, n(acc, "balance"), "Welcome bonus");
            }
        }
        String uid = u.id;
        sessions.values().removeIf(s -> s[1].equals(uid));
        String auth = token();
        sessions.put(auth, new String[] {token, u.id});
        int news = 0;
        for (Credit c : u.credits) if (!created && c.at.getTime() > u.lastLogin) news++;
        u.lastLogin = System.currentTimeMillis();
        u.loginKey = token();
        u.parseId = p.get("parseid");
        return msg("1", (created ? "Welcome, " : "Welcome back, ") + u.name, "userId", u.id, "referralCode", u.code,
                "userName", u.name, "reward", u.balance, "amount", money(u.balance), "auth_token", auth, "loginKey", u.loginKey,
                "recharge", str("rechargeEnabled"), "active_api", u.activeApi, "isSecure", u.secure ? "1" : "0",
                "notification", String.valueOf(news), "payoutVerificationType", u.verification,
                "referralReward", String.valueOf(num("referralReward")), "referalUser", u.referalUser ? "1" : "0");
    }

    JsonObject userData(User u, Map<String, String> p) {
        JsonObject level = null, nextLevel = null;
        for (JsonElement l : seed.getAsJsonArray("levels")) {
            if (n(l, "points") <= u.earned) level = l.getAsJsonObject();
            else if (nextLevel == null) nextLevel = l.getAsJsonObject();
        }
        int paid = 0, pending = 0, bonus = 0, refIncome = 0, refs = 0, active = 0;
        for (Payout x : u.payouts) paid += x.points;
        for (Earning e : u.earnings.values()) if (!e.status.equals("credited") && !e.status.equals("fail")) pending += n(camps.get(e.camp), "reward");
        for (Retention r : u.retentions) for (Day d : r.days) if (d.status.equals("start") && r.present) bonus += d.reward;
        for (Credit c : u.credits) if (c.source.startsWith("Referral:")) refIncome += c.amount;
        for (User f : users.values()) if (u.id.equals(f.referrer)) { refs++; if (f.active) active++; }
        JsonObject g = goals.get(u.goalId);
        return msg("1", "", "currentBalance", u.balance, "amount", money(u.balance), "totalRewards", u.earned,
                "NoOfPayout", u.payouts.size(), "totalPayout", paid, "level_id", n(level, "id"), "profileImage", u.picture,
                "lavel_name", s(level, "name"), "level_point", n(nextLevel != null ? nextLevel : level, "points"),
                "referalIncome", refIncome, "total_referals", refs, "active_referals", active, "total_rewrds", u.credits.size(),
                "pandingBalance", pending, "bonusLeft", bonus, "fileSize", (u.picSize + 1023) / 1024 + " KB",
                "referralStatus", u.referrer != null ? "1" : "0", "goalId", n(g, "goalId"), "goalMoney", n(g, "goalMoney"),
                "goalReward", n(g, "goalReward"), "paymentType", s(g, "paymentType"), "icon", s(g, "icon"),
                "userMobile", u.mobile.isEmpty() ? "0" : u.mobile, "payPalEmail", u.paypal, "age", u.age, "userName", u.name,
                "isSecure", u.secure ? "1" : "0", "checkPassword", u.password.isEmpty() ? "0" : "1", "recharge", str("rechargeEnabled"));
    }

    JsonObject version(User u, Map<String, String> p) {
        u.device = new HashMap<>(p);
        u.device.keySet().removeAll(Arrays.asList("token", "auth_token", "loginKey"));
        JsonObject v = seed.getAsJsonObject("appVersion");
        return msg("1", "", "version", n(v, "version"), "force", n(v, "force"));
    }

    JsonObject updateProfile(User u, Map<String, String> p) {
        if (p.containsKey("userName")) {
            u.name = need(p, "userName", "Please enter your name.");
            return msg("1", "Your name is saved.");
        }
        String age = need(p, "age", "Please enter your age.");
        if (!age.matches("\\d{1,3}") || Integer.parseInt(age) < 1 || Integer.parseInt(age) > 120) throw fail("0", "Please enter a valid age.");
        u.age = age;
        return msg("1", "Your age is saved.");
    }

    JsonObject passwordUpdate(User u, Map<String, String> p) {
        if (!u.password.isEmpty() && !u.password.equals(p.get("oPass"))) throw fail("0", "Your old password is wrong.");
        String pass = p.getOrDefault("newPass", "");
        if (pass.length() < 4) throw fail("0", "The new password needs at least 4 characters.");
        u.password = pass;
        return msg("1", "Your password is changed.");
    }

    JsonObject changePicture(User u, Map<String, String> p) {
        String file = p.get("uploadedfile");
        if (file == null || file.isEmpty()) throw fail("0", "Please choose a valid image.");
        String name = u.id + "-" + id() + ".jpg";
        pictures.put(name, file.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        u.picSize = file.length();
        u.picture = base + "pic/" + name;
        return msg("1", "Your picture is updated.", "profileImage", u.picture);
    }

    JsonObject paypalUpdate(User u, Map<String, String> p) {
        String mail = need(p, "paypalEmail", "Please enter your PayPal e-mail.");
        if (!isEmail(mail)) throw fail("0", "Please enter a valid PayPal e-mail.");
        if (u.secure && !u.password.equals(p.get("password"))) throw fail("0", "Wrong mojo password.");
        u.paypal = mail;
        return msg("1", "Your PayPal e-mail is saved.", "payoutVerificationType", u.verification);
    }

    JsonObject forgotPass(User u, Map<String, String> p) {
        String mail = need(p, "email", "Please enter your e-mail.").toLowerCase(Locale.US);
        User owner = users.get(mail);
        if (owner == null) throw fail("0", "No account uses this e-mail.");
        // This stub sends no e-mail even though the reply says it did. Its only effect is to raise
        // the owner's resets counter by one.
        owner.resets++;
        return msg("1", "We have sent password reset steps to " + mail + ".");
    }

    JsonObject isSecure(User u, Map<String, String> p) {
        String pass = p.getOrDefault("password", "");
        if (u.secure) {
            if (!pass.isEmpty() && !pass.equals(u.password)) throw fail("0", "Wrong mojo password.");
            u.secure = false;
            return msg("1", "Secure mode is off.");
        }
        if (pass.isEmpty()) throw fail("0", "Please enter a password.");
        if (!u.password.isEmpty() && !u.password.equals(pass)) throw fail("0", "Wrong mojo password.");
        u.password = pass;
        u.secure = true;
        return msg("1", "Secure mode is on: payouts now ask for your password.");
    }

    JsonObject mobileVerify(User u, Map<String, String> p) {
        String mobile = need(p, "mobile_verified", "Mobile verification failed.");
        String code = need(p, "mobile_code", "Mobile verification failed.");
        for (User o : users.values()) if (o != u && o.mobile.equals(mobile)) throw fail("3", "This number is already linked to another account.");
        u.mobile = mobile;
        u.mobileCode = code;
        u.referalUser = false;
        return msg("1", "Your mobile number is verified.");
    }

    // ---- offers

    int retentionTotal(JsonObject c) {
        int t = 0;
        if (c.has("retention")) for (JsonElement d : c.getAsJsonArray("retention")) t += n(d, "mojo");
        return t;
    }

    boolean credited(User u, String camp) {
        Earning e = u.earnings.get(camp);
        return e != null && e.status.equals("credited");
    }

    JsonObject offer(JsonObject c) {
        int extra = retentionTotal(c);
        return obj("appName", s(c, "appName"), "category", s(c, "category"), "packageName", s(c, "packageName"),
                "reward", s(c, "reward"), "totalReward", String.valueOf(n(c, "reward") + extra), "timeOpenedApp", s(c, "timeOpenedApp"),
                "campaignKey", s(c, "campaignKey"), "pSUrl", s(c, "icon"), "imageUrl", s(c, "link"), "clientTrackingUrl", s(c, "link"),
                "shareText", s(c, "shareText"), "retention", extra > 0 ? "1" : "0",
                "retention_text", extra > 0 ? "Keep the app to earn " + extra + " more mojos" : "");
    }

    JsonObject offerwalls(User u, Map<String, String> p) {
        JsonArray walls = new JsonArray(), tips = new JsonArray(), social = new JsonArray(), apps = new JsonArray(), clicks = new JsonArray();
        for (JsonElement w : seed.getAsJsonArray("offerWalls"))
            walls.add(obj("offerWallId", n(w, "offerWallId"), "offerwallName", s(w, "offerwallName"), "description", s(w, "description"),
                    "imageurl_mdpi", s(w, "image"), "imageurl_hdpi", s(w, "image"), "imageurl_xhdpi", s(w, "image")));
        for (JsonElement t : seed.getAsJsonArray("tips")) tips.add(obj("tip", t.getAsString()));
        for (JsonElement x : seed.getAsJsonArray("social"))
            social.add(obj("socialId", n(x, "socialId"), "typeName", s(x, "typeName"), "description", s(x, "description"), "publish", 1,
                    "shareText", s(x, "description"), "shareImage", s(x, "image"),
                    "imageurl_mdpi", s(x, "image"), "imageurl_hdpi", s(x, "image"), "imageurl_xhdpi", s(x, "image")));
        for (JsonObject c : camps.values())
            if (!credited(u, s(c, "campaignKey"))) (n(c, "group") == 16 ? clicks : apps).add(offer(c));
        return msg("1", "", "tips", tips, "response", walls, "campData", apps, "clickOffers", clicks, "social", social);
    }

    JsonObject specialCamp(User u, Map<String, String> p) {
        JsonObject c = camp(p, "campId");
        if (credited(u, s(c, "campaignKey"))) return msg("3", "You have already completed this offer.");
        return msg("1", "Install " + s(c, "appName") + " to earn " + s(c, "reward") + " mojos", "campaignKey", s(c, "campaignKey"),
                "reward", n(c, "reward"), "category", n(c, "category"), "packageName", s(c, "packageName"),
                "timeOpenedApp", n(c, "timeOpenedApp"), "imageUrl", s(c, "icon"), "pSUrl", s(c, "icon"), "clientTrackingUrl", s(c, "link"));
    }

    JsonObject appDetails(User u, Map<String, String> p) {
        JsonObject c = camp(p, "campId");
        JsonArray days = new JsonArray();
        if (c.has("retention")) for (JsonElement d : c.getAsJsonArray("retention")) days.add(obj("day", s(d, "day"), "mojo", s(d, "mojo")));
        return msg("1", "", "detailed_inst", s(c, "detailed_inst"), "appDesc", s(c, "appDesc"), "fileSize", s(c, "fileSize"),
                "retention", days.size() > 0 ? "1" : "0", "dialogText", s(c, "dialogText"), "retention_data", days);
    }

    /** click_app.json and registerDevice.json: the user opened an offer (click) or started its install (start). */
    JsonObject track(User u, Map<String, String> p, String status) {
        JsonObject c = camp(p, "campId");
        String key = s(c, "campaignKey");
        if (credited(u, key)) throw fail("0", "You have already completed this offer.");
        Earning e = u.earnings.get(key);
        if (e == null || e.status.equals("fail")) {
            e = new Earning();
            e.id = id();
            e.camp = key;
            e.status = status;
            u.earnings.put(key, e);
        } else if (status.equals("start")) e.status = status;
        if (p.containsKey("uniqueId")) e.uniqueId = p.get("uniqueId");
        if (p.containsKey("imei")) e.device = p.get("deviceName") + " " + p.get("deviceModel") + " " + p.get("imei") + " " + p.get("location");
        return msg("1", "Offer " + e.status + " recorded", "deviceTracId", e.id);
    }

    /** The app's install tracker reports the offer: "complete" credits it, "fail" marks it failed. */
    JsonObject changeStatus(User u, Map<String, String> p) {
        JsonObject c = camp(p, "campId");
        String key = s(c, "campaignKey"), status = need(p, "status", "Missing offer status.");
        if (credited(u, key)) throw fail("0", "You have already completed this offer.");
        Earning e = u.earnings.get(key);
        if (e == null) {
            track(u, p, "start");
            e = u.earnings.get(key);
        }
        if (status.equals("complete")) {
            complete(u, e);
            return msg("1", "You earned " + s(c, "reward") + " mojos for " + s(c, "appName") + ".");
        }
        if (!status.equals("fail")) throw fail("0", "Unknown offer status.");
        e.status = "fail";
        return msg("1", "The offer is marked as not completed.");
    }

    void complete(User u, Earning e) {
        JsonObject c = camps.get(e.camp);
        e.status = "credited";
        credit(u, n(c, "reward"), s(c, "appName"));
        if (c.has("retention")) {
            Retention r = new Retention();
            r.id = id();
            r.camp = c;
            for (JsonElement x : c.getAsJsonArray("retention")) {
                Day d = new Day();
                d.id = id();
                d.day = n(x, "day");
                d.reward = n(x, "mojo");
                r.days.add(d);
            }
            u.retentions.add(r);
        }
        User ref = byId.get(u.referrer);
        if (ref != null && !u.active) credit(ref, num("referralReward"), "Referral: " + u.name);
        u.active = true;
    }

    JsonObject checkLocal(User u, Map<String, String> p) {
        JsonObject c = camp(p, "campId");
        Earning e = u.earnings.get(s(c, "campaignKey"));
        if (e == null || e.status.equals("credited")) throw fail("0", "No open offer found for " + s(c, "appName") + ".");
        if (!"1".equals(p.get("isAppInstalled"))) {
            e.status = "fail";
            return msg("3", s(c, "appName") + " is not installed, so the offer could not be completed.");
        }
        complete(u, e);
        return msg("1", "Your install of " + s(c, "appName") + " is found: " + s(c, "reward") + " mojos are credited.");
    }

    JsonObject deleteCamp(User u, Map<String, String> p) {
        JsonObject c = camp(p, "campId");
        Earning e = u.earnings.get(s(c, "campaignKey"));
        if (e == null || e.status.equals("credited") || !e.id.equals(p.get("id"))) throw fail("0", "No open offer found for " + s(c, "appName") + ".");
        u.earnings.remove(e.camp);
        return msg("1", "You can try " + s(c, "appName") + " again.");
    }

    JsonObject inProgress(User u, Map<String, String> p) {
        JsonArray camp = new JsonArray(), ret = new JsonArray();
        for (Earning e : u.earnings.values()) {
            if (e.status.equals("credited")) continue;
            JsonObject c = camps.get(e.camp);
            camp.add(obj("deviceTracId", e.id, "packageName", s(c, "packageName"), "campaignKey", e.camp, "imageUrl", s(c, "icon"),
                    "appName", s(c, "appName"), "clientTrackingUrl", s(c, "link"), "totalReward", String.valueOf(n(c, "reward") + retentionTotal(c)),
                    "reward", s(c, "reward"), "category", s(c, "category"), "timeOpenedApp", s(c, "timeOpenedApp"),
                    "createDate", fmt("yyyy-MM-dd", e.at), "status", e.status, "postBack", "0"));
        }
        for (Retention r : u.retentions) if (open(r)) ret.add(retention(r));
        return msg("1", "Offers in progress: " + (camp.size() + ret.size()), "campaign", camp, "retention", ret);
    }

    // ---- retention

    static boolean open(Retention r) {
        for (Day d : r.days) if (d.status.equals("start")) return true;
        return false;
    }

    static boolean claimable(Retention r, Day d, Date installed) {
        return d.status.equals("start") && r.present && installed != null && daysSince(installed) >= d.day;
    }

    JsonObject retention(Retention r) {
        JsonArray days = new JsonArray();
        int total = 0, max = 0;
        boolean claim = false;
        for (Day d : r.days) {
            boolean can = claimable(r, d, r.installed);
            days.add(obj("id", d.id, "day", String.valueOf(d.day), "reward", d.reward, "status", d.status, "isClaim", can ? "1" : "0"));
            total += d.reward;
            max = Math.max(max, d.day);
            claim |= can;
        }
        return obj("packageName", s(r.camp, "packageName"), "campId", s(r.camp, "campaignKey"), "maxDay", String.valueOf(max),
                "totalMojo", String.valueOf(total), "leftDay", String.valueOf(Math.max(0, max - daysSince(r.installed))),
                "isClaim", claim ? "1" : "0", "imageUrl", s(r.camp, "icon"), "appName", s(r.camp, "appName"), "retention_data", days);
    }

    JsonObject retentionCamp(User u, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (Retention r : u.retentions) if (open(r)) list.add(obj("packageName", s(r.camp, "packageName"), "id", r.id));
        return msg("1", "", "response", list);
    }

    /** The app reports, per retention id, whether the offer's app is still installed and since when. */
    JsonObject hitRetention(User u, Map<String, String> p) {
        int seen = 0;
        for (JsonElement x : array(p.get("rArray")))
            for (Retention r : u.retentions) {
                if (!r.id.equals(opt(x, "id"))) continue;
                seen++;
                Date since = date(opt(x, "appInstalledDate"));
                if (opt(x, "isAppInstalled").equals("1") && since != null) r.installed = since;
                else if (!opt(x, "isAppInstalled").equals("1")) {
                    r.present = false;
                    for (Day d : r.days) if (d.status.equals("start")) { d.status = "fail"; d.at = new Date(); }
                }
            }
        return msg("1", "Offers updated: " + seen);
    }

    JsonObject checkRetention(User u, Map<String, String> p) {
        String campId = need(p, "campId", "Which offer?");
        int got = 0;
        for (JsonElement x : array(p.get("rArray")))
            for (Retention r : u.retentions)
                for (Day d : r.days) {
                    if (!d.id.equals(opt(x, "id")) || !s(r.camp, "campaignKey").equals(campId)) continue;
                    Date since = x.isJsonObject() && x.getAsJsonObject().has("lastInstall") ? date(opt(x, "lastInstall")) : r.installed;
                    if (!claimable(r, d, since)) continue;
                    d.status = "complete";
                    d.at = new Date();
                    credit(u, d.reward, s(r.camp, "appName") + " day " + d.day);
                    got += d.reward;
                }
        if (got == 0) throw fail("0", "Nothing to claim yet: keep the app installed for the days shown.");
        return msg("1", "You earned " + got + " mojos for keeping the app.");
    }

    JsonObject retentionPending(User u, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (Retention r : u.retentions) if (open(r)) list.add(retention(r));
        return msg("1", list.size() == 0 ? "No offers in progress." : "", "response", list);
    }

    JsonObject retentionHistory(User u, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (Retention r : u.retentions)
            for (Day d : r.days)
                if (d.at != null)
                    list.add(obj("appName", s(r.camp, "appName"), "imageUrl", s(r.camp, "icon"), "reward", String.valueOf(d.reward),
                            "status", d.status, "day", String.valueOf(d.day), "createDate", fmt("yyyy-MM-dd hh:mm:ss", r.installed)));
        return msg("1", list.size() == 0 ? "No completed offers yet." : "", "response", list);
    }

    // ---- history, referrals, social, reports, coupons

    JsonObject completeDetails(User u, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (Credit c : u.credits)
            list.add(obj("createdDate", fmt("dd-MM-yyyy", c.at), "createTime", fmt("HH:mm:ss", c.at), "rewardSource", c.source, "rewardAmount", String.valueOf(c.amount)));
        return msg("1", "", "CompleteDetail", list);
    }

    JsonObject payoutDetail(User u, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (Payout x : u.payouts)
            list.add(obj("pay_id", x.id, "pay_point", String.valueOf(x.points), "pay_date", fmt("yyyy-MM-dd HH:mm:ss", x.at),
                    "pay_mode", x.mode, "pay_amount", x.amount, "pay_source", x.source));
        return msg("1", "", "Payouts", list);
    }

    /** With "referral": adds the user's referrer; without: the referral stats. */
    JsonObject shareReferral(User u, Map<String, String> p) {
        if (p.containsKey("referral")) {
            User ref = byCode(need(p, "referral", "Please enter a referral code."));
            if (u.referrer != null) throw fail("0", "You already have a referrer.");
            if (ref == null || ref == u || u.id.equals(ref.referrer)) throw fail("0", "This referral code is not valid.");
            u.referrer = ref.id;
            return msg("1", "Your referrer is added.", "referal_updated", "1");
        }
        int refs = 0, active = 0, earned = 0;
        for (User f : users.values()) if (u.id.equals(f.referrer)) { refs++; if (f.active) active++; }
        for (Credit c : u.credits) if (c.source.startsWith("Referral:")) earned += c.amount;
        return msg("1", "", "shareLink", shareLink(), "friendReferred", String.valueOf(refs), "earnedReferrals", String.valueOf(earned),
                "inactiveFriend", String.valueOf(refs - active), "referralReward", String.valueOf(num("referralReward")),
                "shareText", "Invite friends and earn <b>" + num("referralReward") + " mojos</b> when they finish their first offer.");
    }

    JsonObject socialShare(User u, Map<String, String> p) {
        String type = need(p, "type", "Which network?");
        if (!Arrays.asList("facebook", "twitter", "gplus", "share").contains(type)) throw fail("0", "Unknown network.");
        JsonArray list = new JsonArray();
        for (JsonElement t : seed.getAsJsonArray("shareTasks"))
            if (s(t, "type").equals(type) && !u.shares.contains(s(t, "id")))
                list.add(obj("id", n(t, "id"), "appDesc", s(t, "appDesc"), "appName", s(t, "appName"), "reward", s(t, "reward"),
                        "shareText", s(t, "shareText"), "shareImage", s(t, "image"), "appIcon", s(t, "image")));
        return msg("1", list.size() == 0 ? "No share tasks left." : "", "response", list);
    }

    JsonObject socialPost(User u, Map<String, String> p) {
        String id = need(p, "id", "Which share task?"), type = p.get("socialType");
        for (JsonElement t : seed.getAsJsonArray("shareTasks")) {
            if (!s(t, "id").equals(id) || !s(t, "type").equals(type)) continue;
            if (!u.shares.add(id)) throw fail("0", "You have already shared this.");
            credit(u, n(t, "reward"), "Share on " + type);
            return msg("1", "You earned " + s(t, "reward") + " mojos for sharing.", "link", shareLink().replace("<ReferralCode>", u.code), "text", s(t, "shareText"));
        }
        throw fail("0", "This share task is not available.");
    }

    JsonObject userSocial(User u, Map<String, String> p) {
        Map<String, String> profile = new HashMap<>(p);
        profile.keySet().removeAll(Arrays.asList("token", "auth_token", "userId"));
        u.social.put(need(p, "socialType", "Which network?"), profile);
        return msg("1", "Your profile is linked.");
    }

    JsonObject missingMojo(User u, Map<String, String> p) {
        need(p, "app_name", "Please enter the app name.");
        need(p, "mojo", "Please enter the missing mojos.");
        need(p, "missing_date", "Please enter the date.");
        Map<String, String> r = new HashMap<>(p);
        r.keySet().removeAll(Arrays.asList("token", "auth_token"));
        r.put("type", "missing_mojo");
        u.reports.add(r);
        return msg("1", "Thanks, we have your report #" + u.reports.size() + ".");
    }

    JsonObject missingRecharge(User u, Map<String, String> p) {
        String id = need(p, "id", "Which recharge?");
        for (Payout x : u.payouts)
            if (x.id.equals(id) && x.mode.equals("recharge")) {
                Map<String, String> r = new HashMap<>();
                r.put("type", "missing_recharge");
                r.put("id", id);
                u.reports.add(r);
                return msg("1", "Thanks, we will check recharge #" + id + " to " + x.source + ".");
            }
        throw fail("0", "No recharge #" + id + " found.");
    }

    JsonObject coupon(User u, Map<String, String> p) {
        String code = need(p, "code", "Please enter a coupon code.").toUpperCase(Locale.US);
        for (JsonElement c : seed.getAsJsonArray("coupons")) {
            if (!s(c, "code").equals(code)) continue;
            if (!u.coupons.add(code)) throw fail("0", "You have already used this coupon.");
            credit(u, n(c, "reward"), "Coupon " + code);
            return msg("1", "Coupon applied: " + n(c, "reward") + " mojos added.");
        }
        throw fail("0", "This coupon code is not valid.");
    }

    // ---- payouts

    JsonObject section(String key) {
        JsonObject o = seed.getAsJsonObject(key).deepCopy();
        JsonArray keys = new JsonArray();
        for (String k : seed.getAsJsonObject(key).keySet()) keys.add(k);
        o.add("toParse", keys);
        return o;
    }

    JsonObject payoutOptions(User u, Map<String, String> p) {
        return msg("1", "", "setGoalId", Integer.parseInt(u.goalId), "country", u.country, "amount", money(u.balance),
                "isSecure", u.secure ? "1" : "0", "deals", section("products"), "non_deals", section("giftcards"));
    }

    JsonObject rechargePage(User u, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonObject o : operators.values())
            list.add(obj("id", s(o, "id"), "name", s(o, "name"), "country_id", s(o, "country_id"), "check_mobile_accepted", s(o, "check_mobile_accepted")));
        return msg("1", "", "prefix", str("prefix"), "operator_data", obj("response", obj("status", list.size() > 0 ? "ok" : "none", "operators", list)));
    }

    JsonObject operatorValues(User u, Map<String, String> p) {
        JsonObject o = operators.get(need(p, "operator_id", "Please select an operator."));
        if (o == null) throw fail("0", "Please select an operator.");
        JsonArray list = new JsonArray();
        for (JsonElement v : o.getAsJsonArray("values"))
            list.add(obj("operator_id", s(o, "id"), "check_mobile_accepted", s(o, "check_mobile_accepted"), "operator_currency", s(o, "currency"), "operator_value", v.getAsString()));
        return msg("1", "", "recharge_value", obj("response", obj("status", "ok", "values", list)));
    }

    /** Balance, then mojo password (secure mode), then the payout account verification (Google account or mobile). */
    void check(User u, Map<String, String> p, int cost, boolean password) {
        if (u.balance < cost) throw fail("0", "You need " + cost + " mojos for this payout; you have " + u.balance + ".");
        if (password && u.secure && !u.password.equals(p.get("password"))) throw fail("0", "Wrong mojo password.");
        String mail = p.get("emailVerified");
        if (u.verification.equals("1") && (mail == null || !p.getOrDefault("mailVerifedCode", "").equals(googleIds.get(mail.toLowerCase(Locale.US)))))
            throw fail("3", "Please verify your Google account to get a payout.", "payoutVerificationType", u.verification);
        if (u.verification.equals("2") && (p.getOrDefault("mobile_verified", "").isEmpty() || p.getOrDefault("mobile_code", "").isEmpty()))
            throw fail("3", "Please verify your mobile number to get a payout.", "payoutVerificationType", u.verification);
    }

    JsonObject paid(User u, int cost, String mode, String amount, String source, String message) {
        Payout x = new Payout();
        x.id = id();
        x.points = cost;
        x.mode = mode;
        x.amount = amount;
        x.source = source;
        u.balance -= cost;
        u.payouts.add(x);
        return msg("1", message, "payoutVerificationType", u.verification, "amount", money(u.balance));
    }

    JsonObject goal(Map<String, String> p) {
        JsonObject g = goals.get(need(p, "goalId", "Please choose a payout."));
        if (g == null) throw fail("0", "This payout is not available.");
        return g;
    }

    JsonObject payout(User u, Map<String, String> p) {
        if ("recharge".equals(p.get("pay_mode"))) return recharge(u, p);
        JsonObject g = goal(p);
        int cost = n(g, "goalReward");
        String type = s(g, "goalType"), amount = s(g, "currency") + " " + s(g, "goalMoney");
        check(u, p, cost, true);
        if (type.equals("coupon")) {
            String mobile = need(p, "mobile", "Please enter your mobile number.");
            if (!mobile.matches("\\d{10}")) throw fail("0", "Please enter a 10 digit mobile number.");
            u.otp = new String[] {s(g, "goalId"), mobile, String.format(Locale.US, "%06d", random.nextInt(1000000))};
            // This stub sends no SMS. It returns the six-digit OTP (000000 to 999999) in the reply
            // message itself, and keeps it in u.otp along with the goal id and the mobile number
            // for otpPayout.
            return msg("1", "We sent an OTP to " + mobile + ". (No SMS here: the OTP is " + u.otp[2] + ".)", "payoutVerificationType", u.verification);
        }
        String to = u.email;
        if (type.equals("paypal")) {
            to = p.containsKey("paypal_email") ? p.get("paypal_email").trim() : u.paypal;
            if (!isEmail(to)) throw fail("0", "Please enter a valid PayPal e-mail.");
        }
        return paid(u, cost, s(g, "paymentType"), amount, to, "Your " + amount + " " + s(g, "decData") + " will reach " + to + " within 72 hours.");
    }

    JsonObject recharge(User u, Map<String, String> p) {
        String mobile = need(p, "mobile", "Please enter a mobile number.");
        if (mobile.replaceAll("\\D", "").length() < 10) throw fail("0", "Please enter a valid mobile number.");
        String code = need(p, "operator", "Please select an operator."), amount = need(p, "amount", "Please enter a valid amount.");
        JsonObject o = operators.get(code);
        JsonElement local = seed.getAsJsonObject("localOperators").get(code);
        if (o == null && local == null) throw fail("0", "Please select an operator.");
        String name, currency;
        if (o != null) {
            boolean offered = false;
            for (JsonElement v : o.getAsJsonArray("values")) offered |= v.getAsString().equals(amount);
            if (!offered) throw fail("0", s(o, "name") + " has no recharge of " + amount + ".");
            name = s(o, "name");
            currency = s(o, "currency");
        } else {
            // the operator spinners of the default and circle modes: any whole amount from 10 to 1000
            if (!amount.matches("\\d{1,4}") || Integer.parseInt(amount) < 10 || Integer.parseInt(amount) > 1000)
                throw fail("0", "Please enter an amount from 10 to 1000.");
            name = local.getAsString() + (p.getOrDefault("circle", "").isEmpty() ? "" : ", " + p.get("circle"));
            currency = str("currency");
        }
        int cost = Integer.parseInt(amount) * num("pointsPerUnit");
        check(u, p, cost, true);
        return paid(u, cost, "recharge", currency + " " + amount, mobile,
                "Recharge of " + currency + " " + amount + " to " + mobile + " (" + name + ") is on its way.");
    }

    /** payout_otp.json and giftcard_otp.json: the OTP stage of a coupon payout. */
    JsonObject otpPayout(User u, Map<String, String> p) {
        String[] o = u.otp;
        if (o == null || !o[0].equals(p.get("goalId")) || !o[1].equals(p.get("mobile"))) throw fail("0", "Please ask for a new OTP.");
        if (!o[2].equals(p.get("otp"))) throw fail("0", "Wrong OTP. Please check the code and try again.");
        JsonObject g = goals.get(o[0]);
        check(u, p, n(g, "goalReward"), false);
        u.otp = null;
        String amount = s(g, "currency") + " " + s(g, "goalMoney");
        return paid(u, n(g, "goalReward"), s(g, "paymentType"), amount, o[1], "Your " + amount + " coupon is sent to " + o[1] + ".");
    }

    // ---- stand-in for the Google user-info lookup of the payout verification

    synchronized String googleToken(String email) {
        String mail = email.trim().toLowerCase(Locale.US);
        // This stub makes no request to Google. Each address keeps one id for the life of this
        // object, a random number from 100000000 to 999999999, and every call mints a new local
        // "ya29." token that maps to that address.
        googleIds.computeIfAbsent(mail, m -> String.valueOf(100000000L + random.nextInt(900000000)));
        String t = "ya29." + token();
        googleTokens.put(t, mail);
        return t;
    }

    synchronized JsonObject googleUser(String token) {
        String mail = googleTokens.get(token);
        // An unknown token gives null in this stub, whereas Google's user-info endpoint answers
        // such a token with an HTTP 401 error. A known token yields only id, email and
        // verified_email, and verified_email is always true.
        return mail == null ? null : obj("id", googleIds.get(mail), "email", mail, "verified_email", true);
    }
}
