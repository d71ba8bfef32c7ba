/*
 * Turns JSON server responses into app state: values stored through a MojoPrefs instance, static
 * collections on MojoPrefs, and fields of the controller and fragment objects passed in. Each
 * method parses the string into a JSONObject, usually records the top-level status and message,
 * then copies fields one by one. On parse errors, many methods store the conn_failed string as the
 * message or on the fragment, so callers read that instead of the server text. parseHomeResponse
 * feeds parseGiftcardGoals and then parseRechargeGoals, which share controller.giftcardMap.
 * parseTipsAndOfferWalls chains into parseOffers and loadOfferList, so those lists are replaced on
 * each such parse.
 */
package com.galretra.discounts.deals.utils;

import android.content.Context;

import com.galretra.discounts.deals.R;
import com.galretra.discounts.deals.RewardFragment;
import com.galretra.discounts.deals.WalletDialogController;
import com.galretra.discounts.deals.RetentionHistoryFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseParser {
	/**
	 * Replaced with a new MojoPrefs at the start of most methods, so it always wraps the Context
	 * of the latest call.
	 */
	MojoPrefs prefs;
	/**
	 * Holds the status string of the last response parsed by a method that writes it. Nested
	 * parses such as parseTipsAndOfferWalls calling parseOffers overwrite it, so read it right
	 * after the call you care about.
	 */
	public String status = "status";
	
	/**
	 * Rebuilds the static MojoPrefs.features list from the "response" array. Any exception is
	 * swallowed, so items added before a failing entry stay in the list.
	 */
	public void loadAppList(Context mContext,String jsonString) {
		prefs = new MojoPrefs(mContext);
		if (jsonString != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				status = jsonObject.optString("status");
				
				prefs.setMessage(jsonObject.optString("message"));
				// Looked up before the list is cleared, so a response without "response" throws
				// here and leaves the previous features untouched.
				JSONArray jsonArray = jsonObject.getJSONArray("response");
				// Removing a collection from itself empties it while keeping the same list object
				// that other code may hold.
				MojoPrefs.features.removeAll(MojoPrefs.features);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					AppItem item = new AppItem();
					item.id = jsonObject2.optInt("id");
					item.description = jsonObject2.optString("appDesc");
					item.name = jsonObject2.optString("appName");
					item.reward = jsonObject2.optString("reward");
					item.shareText=jsonObject2.optString("shareText");
					item.shareImage = jsonObject2.optString("shareImage");
					item.icon = jsonObject2.optString("appIcon");
					MojoPrefs.features.add(item);
				}
			} catch (Exception jsonexp) {
			}
		}
	}
	
	/**
	 * Stores the home screen values and, only when status is "1", rebuilds the giftcard and
	 * recharge goal data on the controller. A missing key makes getString or getInt throw, and
	 * every setter that ran before it keeps its new value.
	 */
	public void parseHomeResponse(Context mContext,String jsonString, WalletDialogController controller){
		prefs = new MojoPrefs(mContext);
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			status = jsonObject.getString("status");
			prefs.setMessage(jsonObject.optString("message"));
			prefs.setSelectedGoalId(jsonObject.getInt("setGoalId"));
			prefs.setCurrentCountry(jsonObject.getString("country"));
			prefs.setUserBalance(jsonObject.getString("amount"));
			prefs.setPayoutSecured(jsonObject.getString("isSecure").equals("1"));
			if (status.equals("1")) {
				// Cleared once here and not inside the two goal parsers, so each parser can append
				// its tag to the entries the other one wrote.
				controller.giftcardMap.clear();
				// Gifts are parsed before recharges, so a country present in both ends with the
				// value "gifts,recharges".
				parseGiftcardGoals(jsonObject.getJSONObject("deals"), mContext, controller,jsonObject.optString("country"));
				parseRechargeGoals(jsonObject.getJSONObject("non_deals"), mContext, controller);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills MojoPrefs.coupons from the array named by key and registers it as category 18. Errors
	 * are swallowed silently.
	 */
	public void loadOfferList(Context mContext,String jsonString,String key) {
		prefs = new MojoPrefs(mContext);
		try {
			if (jsonString != null) {
				JSONObject jsonObject = new JSONObject(jsonString);
				status = jsonObject.optString("status");
				prefs.setMessage(jsonObject.optString("message"));
				// Fetched before the clear, so a missing key keeps the old coupons.
				JSONArray jsonArray = jsonObject.getJSONArray(key);
				MojoPrefs.coupons.removeAll(MojoPrefs.coupons);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					SocialItem item = new SocialItem();
					item.socialId = jsonObject2.optInt("socialId");
					item.typeName=jsonObject2.optString("typeName");
					item.description=jsonObject2.optString("description");
					item.publish = jsonObject2.optInt("publish")==1;
					item.shareText = jsonObject2.optString("shareText");
					item.shareImage = jsonObject2.optString("shareImage");
					// The integer resource picks which image key to read: 0, 1 and 2 map to the
					// mdpi, hdpi and xhdpi URLs. Any other value leaves imageUrl unset. A missing
					// URL key throws and ends the whole loop.
					switch (Integer.parseInt(mContext.getResources().getString(R.string.dpi))) {
						case 0:
							item.imageUrl = jsonObject2.getString("imageurl_mdpi");
							break;
						case 1:
							item.imageUrl = jsonObject2.getString("imageurl_hdpi");
							break;
						case 2:
							item.imageUrl = jsonObject2.getString("imageurl_xhdpi");
							break;
					}
					// Only entries with socialId up to 4 are kept. An entry with socialId 5 is
					// parsed but dropped.
					if(item.socialId<=4){
						MojoPrefs.coupons.add(item);
					}
				}
				// Stores a reference to the coupons list itself, so a later clear of
				// MojoPrefs.coupons also empties category 18.
				MojoPrefs.categoryItems.put(18, MojoPrefs.coupons);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Builds one row per key listed in "toParse" and appends the rows to MojoPrefs.retentionRows.
	 * Both static lists are emptied first, even when jsonObject is null.
	 */
	public void parseRechargeGoals(JSONObject jsonObject,Context mContext,WalletDialogController controller){
		prefs = new MojoPrefs(mContext);
		MojoPrefs.rechargeRows.removeAll(MojoPrefs.rechargeRows);
		MojoPrefs.retentionRows.removeAll(MojoPrefs.retentionRows);
		if (jsonObject != null) {
			try {
				JSONArray toParseArray = jsonObject.getJSONArray("toParse");
				for (int i = 0; i < toParseArray.length(); i++) {
					String key = toParseArray.getString(i);
					String title = "";
					Boolean myGoal = false;
					JSONArray tempArray = jsonObject.getJSONArray(key);
					LinkedHashMap<String, Object> row = new LinkedHashMap<String, Object>();
					ArrayList<GoalItem> items = new ArrayList<GoalItem>();
					String img = "";
					String country="";
					for (int j = 0; j < tempArray.length(); j++) {
						JSONObject tempObject = tempArray.getJSONObject(j);
						GoalItem item = new GoalItem();
						item.goalId = Integer.parseInt(tempObject.getString("goalId"));
						item.goalMoney = tempObject.getString("goalMoney");
						item.goalReward = Integer.parseInt(tempObject.getString("goalReward"));
						item.paymentType = tempObject.getString("paymentType");
						item.icon = tempObject.getString("icon");
						item.goalType = tempObject.getString("goalType");
						item.decData=tempObject.getString("decData");
						item.countryId=tempObject.getString("countryId");
						item.notShow=tempObject.getString("notShow");
						// Example: goalType "Mobile" and paymentType "Recharge" give "Mobile
						// Recharges". Equal values such as "Bank" and "Bank" give "Bank payout".
						title = item.goalType.equals(item.paymentType) ? (item.paymentType + " payout") : (item.goalType + " " + item.paymentType + "s");
						// Overwritten on every item, so the row's name, image and country come
						// from the last goal in the group.
						img = item.icon;
						country=item.countryId;
						// The row is flagged as the user's goal if any item's goalId matches the
						// stored selected goal id.
						if(prefs.getSelectedGoalId() == item.goalId)
							myGoal=true;
						items.add(item);
					}
					row.put("value", items);
					row.put("name", title);
					row.put("imgUrl", img);
					row.put("country", country);
					row.put("MyGoal", myGoal);
					// Tags the country with "recharges", either as a new entry or appended with a
					// comma. The contains check stops the tag being added twice.
					if (!controller.giftcardMap.containsKey(country)) {
						controller.giftcardMap.put(country, "recharges");
					} else {
						if (!controller.giftcardMap.get(country).contains("recharges")) {
							controller.giftcardMap.put(country, controller.giftcardMap.get(country)+","+"recharges");
						}
					}
					MojoPrefs.retentionRows.add(row);
				}
			} catch (Exception e) {
				// Rows added before the failure remain, and parsing of later keys stops.
				prefs.setMessage(mContext.getString(R.string.conn_failed));
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Works like parseRechargeGoals, but for gift cards. Every row goes into controller.giftcards,
	 * and rows matching mExactCountry also go into controller.filteredGiftcards.
	 */
	public void parseGiftcardGoals(JSONObject jsonObject,Context mContext,WalletDialogController controller,String mExactCountry){
		prefs = new MojoPrefs(mContext);
		controller.giftcards.removeAll(controller.giftcards);
		controller.filteredGiftcards.removeAll(controller.filteredGiftcards);
		if (jsonObject != null) {
			try {
				JSONArray toParseArray = jsonObject.getJSONArray("toParse");
				for (int i = 0; i < toParseArray.length(); i++) {
					String key = toParseArray.getString(i);
					String title = "";
					Boolean myGoal = false;
					JSONArray tempArray = jsonObject.getJSONArray(key);
					LinkedHashMap<String, Object> row = new LinkedHashMap<String, Object>();
					ArrayList<GoalItem> items = new ArrayList<GoalItem>();
					String img = "";
					String country="";
					for (int j = 0; j < tempArray.length(); j++) {
						JSONObject tempObject = tempArray.getJSONObject(j);
						GoalItem item = new GoalItem();
						item.goalId = Integer.parseInt(tempObject.getString("goalId"));
						item.goalMoney = tempObject.getString("goalMoney");
						item.goalReward = Integer.parseInt(tempObject.getString("goalReward"));
						item.paymentType = tempObject.getString("paymentType");
						item.icon = tempObject.getString("icon");
						item.goalType = tempObject.getString("goalType");
						item.decData=tempObject.getString("decData");
						item.countryId=tempObject.getString("countryId");
						item.countryCode=tempObject.getString("countryCode");
						item.notShow=tempObject.optString("notShow");
						item.siteUrl=tempObject.optString("siteurl");
						title = item.goalType.equals(item.paymentType) ? (item.paymentType + " payout") : (item.goalType + " " + item.paymentType + "s");
						img = item.icon;
						country=item.countryId;
						if(prefs.getSelectedGoalId() == item.goalId)
							myGoal=true;
						items.add(item);
					}
					row.put("value", items);
					row.put("name", title);
					row.put("imgUrl", img);
					row.put("country", country);
					row.put("MyGoal", myGoal);
					if (!controller.giftcardMap.containsKey(country)) {
						controller.giftcardMap.put(country, "gifts");
					} else {
						if (!controller.giftcardMap.get(country).contains("gifts")) {
							controller.giftcardMap.put(country, controller.giftcardMap.get(country)+","+"gifts");
						}
					}
					// A row qualifies when its first item's countryCode equals mExactCountry, or
					// when its country (taken from the last item) is "Global". It must also not
					// have mExactCountry inside the first item's notShow text.
					if(mExactCountry.equals(items.get(0).countryCode) || row.get("country").equals("Global")){
						if(!items.get(0).notShow.contains(mExactCountry)){
							// Overwritten by each qualifying row, so the page title ends up as the
							// countryId of the last filtered row.
							controller.pageTitle = items.get(0).countryId;
							controller.filteredGiftcards.add(row);
						}
					}
					controller.giftcards.add(row);
				}
			} catch (Exception e) {
				prefs.setMessage(mContext.getString(R.string.conn_failed));
				e.printStackTrace();
			}
		}
	}

	/**
	 * Refills the fragment's history list from the "campaign" and "retention" arrays. Each entry
	 * is handed to the UI thread. Returns true once both arrays are read. The local status shadows
	 * the class field.
	 */
	public boolean parseHistoryResponse(Context mContext,String on_result, RewardFragment mContext2) {
		boolean status = false;
		// When the fragment is present but any other input is missing or empty, its status is set
		// to "0" so the UI can show a failure.
		if (mContext == null || on_result == null || on_result.length() <= 0 || mContext2 == null) {
			if (mContext2 != null)
				mContext2.status = "0";
			return false;
		}
		try {
			JSONObject filterObject = new JSONObject(on_result);
			mContext2.status = filterObject.getString("status");
			mContext2.message = filterObject.getString("message");
			// The list is cleared on this thread, but new entries arrive later through runnables
			// on the UI thread, so the list briefly stays empty.
			mContext2.items.removeAll(mContext2.items);
			if (mContext2.status.equals("1")) {
				JSONArray jsonArrayOne = filterObject.getJSONArray("campaign");

				for (int i = 0; i < jsonArrayOne.length(); i++) {
					final JSONObject jsonObject = (JSONObject) jsonArrayOne.get(i);

					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					map.put("historyType", "0");
					map.put("deviceTracId", jsonObject.getString("deviceTracId"));
					map.put("packageName", jsonObject.getString("packageName"));
					map.put("campaignKey", jsonObject.getString("campaignKey"));
					map.put("imageUrl", jsonObject.getString("imageUrl"));

					map.put("appName", jsonObject.getString("appName"));
					map.put("clientTrackingUrl", jsonObject.getString("clientTrackingUrl"));

					map.put("totalReward", jsonObject.optString("totalReward"));

					String temp = jsonObject.getString("reward");
					// Empty reward, category and timeOpenedApp values become "0", so later integer
					// parsing of these map values does not meet an empty string.
					map.put("reward", temp.length() > 0 ? temp : "0");

					String category = jsonObject.getString("category");
					map.put("category", category.length() > 0 ? category : "0");
					String pr = jsonObject.getString("timeOpenedApp");
					map.put("timeOpenedApp", pr.length() > 0 ? pr : "0");

					// Reformats createDate from the yyyy-MM-dd form to dd MMM yyyy. If the date
					// cannot be parsed, it is stored as an empty string and the entry is still
					// added.
					String date = "";
					try {
						Date d1 = null;
						SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
						String createDate = jsonObject.getString("createDate");

						d1 = (Date) df1.parse(createDate);
						date = new SimpleDateFormat("dd MMM yyyy").format(d1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					map.put("createDate", date);
					map.put("status", jsonObject.getString("status"));
					map.put("postBack", jsonObject.getString("postBack"));
					if (mContext2.getActivity() != null) {
						// Posted only while the fragment is attached to an activity. A detached
						// fragment silently receives no rows.
						mContext2.getActivity().runOnUiThread(new AddMapRunnable(this, mContext2, map));
					}
				}
				// Required even after campaigns are posted. If it is absent, the method returns
				// false, although the campaign runnables are already queued.
				JSONArray retentionArray = filterObject.getJSONArray("retention");

				for (int i = 0; i < retentionArray.length(); i++) {

					JSONObject retentionObject = retentionArray.getJSONObject(i);

					LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<String, Object>();

					linkedHashMap.put("historyType", "1");
					String packageName = retentionObject.getString("packageName");
					JSONArray retentionDataArray = retentionObject.getJSONArray("retention_data");
					String status1 = "";
					int x = 0;
					for (int j = 0; j < retentionDataArray.length(); j++) {
						JSONObject jsonObj = retentionDataArray.getJSONObject(j);
						String status2 = jsonObj.getString("status");

						if (status2.equals("complete")) {
							x = x + jsonObj.getInt("reward");
							status1 = x + "";

						}

					}
					if (status1.length() > 0) {
						status1 = status1 + "/";
					}

					linkedHashMap.put("campId", retentionObject.getString("campId"));
					linkedHashMap.put("maxDay", retentionObject.getString("maxDay"));
					linkedHashMap.put("totalMojo", retentionObject.getString("totalMojo"));
					linkedHashMap.put("leftDay", retentionObject.getString("leftDay"));

					linkedHashMap.put("packageName", packageName);
					linkedHashMap.put("imageUrl", retentionObject.getString("imageUrl"));

					linkedHashMap.put("appName", retentionObject.getString("appName"));

					// The date comes from DateFormatter.getInstallDate for the package, not from
					// the response.
					linkedHashMap.put("createDate", DateFormatter.getInstallDate(packageName, "dd MMM yyyy", mContext));
					linkedHashMap.put("retention_data", retentionDataArray);
					if (mContext2.getActivity() != null) {
						mContext2.getActivity().runOnUiThread(new AddMapTaskRunnable(this, mContext2, linkedHashMap));
					}

				}
			}
			// Queued after all add runnables, so the adapter refresh runs after every queued row
			// on the UI thread.
			if (mContext2 != null && mContext2.getActivity() != null && mContext2.adapter != null) {
				mContext2.getActivity().runOnUiThread(new NotifyChangedRunnable(this, mContext2));
			}
			status = true;
		} catch (Exception e) {
			// The guard above ensures mContext2 is non-null here.
			mContext2.message = mContext.getString(R.string.conn_failed);
			return false;
		}
		return status;
	}

	/**
	 * Replaces the fragment's in-progress retention list with one map per app. Each map combines
	 * the rewards already earned with the total.
	 */
	public boolean parseRetentionResponse(Context mContext,String responseString,RetentionHistoryFragment mContext2){
		boolean status = false;
		if (mContext != null && responseString != null && responseString.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				mContext2.inProgressItems.removeAll(mContext2.inProgressItems);
				mContext2.statusText = jsonObject.getString("status");
				mContext2.sortText = jsonObject.getString("message");

				if (mContext2.statusText.equals("1")) {
				JSONArray jsonArray = jsonObject.getJSONArray("response");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjects = jsonArray.getJSONObject(i);
						String packageName = jsonObjects.getString("packageName");
						JSONArray retentionData = jsonObjects.getJSONArray("retention_data");
						String status2 = "";
						int status3 = 0;
						// Sums reward only for entries whose status is "complete".
						for (int j = 0; j < retentionData.length(); j++) {
							JSONObject obj = retentionData.getJSONObject(j);
							String status4 = obj.getString("status");

							if (status4.equals("complete")) {
								status3 = status3 + obj.getInt("reward");
								status2 = status3 + "";
							}
						}
						if (status2.length() > 0) {
							status2 = status2 + "/";
						}
						LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<String, Object>();
						linkedHashMap.put("campId", jsonObjects.getString("campId"));
						linkedHashMap.put("maxDay", jsonObjects.getString("maxDay"));
						// Example: completed rewards 5 and 10 with totalMojo "40" give "15/40".
						// With nothing complete, the value is just "40".
						linkedHashMap.put("totalMojo", status2 + jsonObjects.getString("totalMojo"));
						linkedHashMap.put("leftDay", jsonObjects.getString("leftDay"));
						linkedHashMap.put("isClaim", jsonObjects.getString("isClaim"));
						linkedHashMap.put("packageName", packageName);
						linkedHashMap.put("imageUrl", jsonObjects.getString("imageUrl"));
						linkedHashMap.put("appName", jsonObjects.getString("appName"));
						linkedHashMap.put("createDate", DateFormatter.getInstallDate(packageName, "dd MMM yyyy", mContext));
						linkedHashMap.put("retention_data", retentionData);
						mContext2.inProgressItems.add(linkedHashMap);

					}
				}
				status = true;


			} catch (Exception e) {
				// On failure the message goes into filterText, and rows added before the error
				// remain.
				mContext2.filterText = mContext.getString(R.string.conn_failed);
				return false;

			}
		
		}else {
			// Invalid input is reported through searchText rather than statusText.
			mContext2.searchText = "0";
			return false;
		}
		return status;
	}

	/**
	 * Parses the offer array under key into an OfferModel list stored as
	 * MojoPrefs.categoryItems[id]. Returns true after a successful parse, even when status is not
	 * "1" and nothing is stored. Returns false on a null string or a caught parse error.
	 */
	public boolean parseOffers(Context mContext,String jsonString,String key,int id){
		boolean status = true;
		ArrayList<OfferModel> items = new ArrayList<OfferModel>();
		if (jsonString != null) {
			try {
				// One object is filled per entry and replaced after each one, so every stored
				// entry is a distinct instance.
				OfferModel item = new OfferModel();
				prefs = new MojoPrefs(mContext);
				JSONObject jsonObject = new JSONObject(jsonString);
				this.status = jsonObject.getString("status");
				prefs.setMessage(jsonObject.optString("message"));
				if (this.status.trim().equals("1")) {
					JSONArray jsonArray = jsonObject.getJSONArray(key);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						item.subtitle = jsonObject2.optString("appName");
						// OfferModel fields are filled from differently named keys, for example
						// rating from category, title from packageName and type from reward. A
						// missing numeric key gives "" from optString, which makes parseInt throw
						// a NumberFormatException that the catch below handles.
						item.rating = Integer.parseInt(jsonObject2.optString("category"));
						item.title = jsonObject2.optString("packageName");
						item.type = Integer.parseInt(jsonObject2.optString("reward"));
						item.imageUrl = jsonObject2.optString("totalReward");
						// Scaled by 1000, so a value of 30 becomes 30000.
						item.views = Integer.parseInt(jsonObject2.optString("timeOpenedApp"))*1000;
						item.thumbUrl = jsonObject2.optString("campaignKey");
						item.code = jsonObject2.optString("pSUrl");
						item.link = jsonObject2.optString("imageUrl");
						item.status = jsonObject2.optString("clientTrackingUrl");
						item.category = jsonObject2.optString("shareText");
						item.featured =jsonObject2.optString("retention").trim().equals("1");
						item.notes =jsonObject2.optString("retention_text");
						// For category 16, imageUrl is replaced with the reward, for example
						// reward 25 becomes "25". These offers are also never filtered by
						// installed state.
						if(id==16)
							item.imageUrl = "" + item.type;
						// Offers whose app is already installed are not listed; their reward is added to the deducted total
						if(DateFormatter.isAppInstalled(item.title, mContext) && id!=16){
							// The total is read, increased and written back. For example, a stored
							// 100 plus reward 20 becomes 120. It is not reset here, so each parse
							// that meets the installed app adds its reward again.
							int total = prefs.getDeductTotalReward();
							int reward = total + item.type;
							prefs.setDeductTotalReward(reward);
						}else
							items.add(item);
						item=new OfferModel();
					}
					// Stored under the caller's id, so parsing "campData" with id 1 fills category
					// 1.
					MojoPrefs.categoryItems.put(id, items);
				}
				// Category 1 always triggers a second parse of "clickOffers" into category 16 from
				// the same string. This happens after success, a caught error or a null string,
				// and the result of that second parse is ignored.
				if(id==1)
					parseOffers(mContext,jsonString, "clickOffers", 16);
			} catch (JSONException | NumberFormatException e) {
				prefs.setMessage(mContext.getString(R.string.conn_failed));
				e.printStackTrace();
				if(id==1)
					parseOffers(mContext,jsonString, "clickOffers", 16);
				return false;
			}
		} else{
			if(id==1)
				parseOffers(mContext,jsonString, "clickOffers", 16);
			return false;
		}
		return status;
	}

	/**
	 * Stores the session and account values when status is 1 and returns true. Any other status,
	 * including 2, returns false with only the message stored.
	 */
	public boolean parseLoginResponse(String jsonString,Context mContext){
		boolean status = false;
		prefs = new MojoPrefs(mContext);
		if (jsonString != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				this.status = jsonObject.getString("status");
				String message = jsonObject.getString("message");
				prefs.setMessage(message);
				// The status must be numeric. parseInt errors are not in the catch list.
				if (Integer.parseInt(this.status) == 1) {
					String userId = jsonObject.getString("userId");
					prefs.setUserId(userId);
					prefs.setReferralCode(jsonObject.getString("referralCode"));

					prefs.setUserName(jsonObject.getString("userName"));
					prefs.setRewards(jsonObject.getInt("reward"));
					prefs.setUserBalance(jsonObject.getString("amount"));
					prefs.setAuthToken(jsonObject.getString("auth_token"));
					prefs.setLoginKey(jsonObject.getString("loginKey"));
					prefs.setRechargeVisible(jsonObject.getString("recharge").equals("1"));
					// The two flags are exclusive: active_api "2" enables one and "3" enables the
					// other, and any other value disables both.
					prefs.setAcharyaRechargeVisible(jsonObject.getString("active_api").equals("2"));
					prefs.setInternationalRechargeVisible(jsonObject.getString("active_api").equals("3"));
					prefs.setPayoutVerificationType(jsonObject.optString("payoutVerificationType"));
					prefs.setReferralReward(jsonObject.optString("referralReward"));
					prefs.setReferalUser(Boolean.valueOf(jsonObject.optString("referalUser").equals("1")));
					prefs.setPayoutSecured(jsonObject.getString("isSecure").equals("1"));
					// The server count is added to the stored one. For example, a stored 3 plus
					// "2" becomes 5, and an empty value adds 0.
					String notifs = jsonObject.getString("notification");
					if(notifs.equals(""))
						notifs="0";
					int count = prefs.getNotificationCount();
					count = count + Integer.parseInt(notifs);
					prefs.setNotificationCount(count);
					status = true;

				} else if (Integer.parseInt(this.status) == 2) {
					status = false;
				} else {
					status = false;
				}

			} catch (JSONException e) {
				prefs.setMessage(mContext.getString(R.string.conn_failed));
				e.printStackTrace();
				return status;
			}
		} else
			return status;
		return status;
	}
	
	/**
	 * Stores the status, message and profile image URL. Any error is swallowed, leaving the values
	 * set before the failure.
	 */
	public void parseProfileImage(String jsonString,Context mContext){
		prefs = new MojoPrefs(mContext);
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			status = jsonObject.getString("status");
			prefs.setMessage(jsonObject.getString("message"));
			prefs.setProfileImage(jsonObject.getString("profileImage"));
		} catch (Exception e) {
		}
	}

	/**
	 * Fills the fragment's completed list from "response". The status is stored in searchText and
	 * the message in filterText.
	 */
	public boolean parseCreditHistory(Context mContext,final String jsonResult, RetentionHistoryFragment mContext2){

		boolean status = false;

		if (mContext != null && jsonResult != null && jsonResult.length() > 0 && mContext2 != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonResult);
				mContext2.completedItems.removeAll(mContext2.completedItems);
				mContext2.searchText = jsonObject.getString("status");
				mContext2.filterText = jsonObject.getString("message");

				if (mContext2.searchText.equals("1")) {
				JSONArray jsonArray = jsonObject.getJSONArray("response");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjects = jsonArray.getJSONObject(i);

						final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
						map.put("appName", jsonObjects.getString("appName"));
						map.put("imageUrl", jsonObjects.getString("imageUrl"));
						map.put("reward", jsonObjects.getString("reward"));
						map.put("status", jsonObjects.getString("status"));
						map.put("day", jsonObjects.getString("day"));
						String date = "";
						try {
							Date d1 = null;
							// Expects date and time such as yyyy-MM-dd hh:mm:ss and keeps only the
							// day, as dd MMM yyyy. If parsing fails, an empty date is stored.
							SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
							String createDate = jsonObjects.getString("createDate");
							d1 = (Date) df1.parse(createDate);
							date = new SimpleDateFormat("dd MMM yyyy").format(d1);

						} catch (Exception e) {
							e.printStackTrace();
						}
						map.put("createDate", date);
						mContext2.completedItems.add(map);
					}
				}
				status = true;

			} catch (Exception e) {
				mContext2.filterText = mContext.getString(R.string.conn_failed);
				return false;
			}
		
		}else if(mContext2 != null) {
			mContext2.searchText = "0";
			return false;
		}
		return status;
	
	}



	/**
	 * Copies the balance, level, referral, goal and profile fields into prefs in order. A missing
	 * key or a non-integer value throws JSONException, which stops the remaining setters and
	 * replaces the message.
	 */
	public void parseBalanceResponse(String JSON_RESULT,Context mContext){
		prefs = new MojoPrefs(mContext);
		if (JSON_RESULT != null) {

			try {
				JSONObject jsonObject = new JSONObject(JSON_RESULT);

				this.status = jsonObject.getString("status");
				prefs.setRewards(jsonObject.getInt("currentBalance"));

				prefs.setUserBalance(jsonObject.getString("amount"));
				prefs.setTotalBalance(jsonObject.getInt("totalRewards"));
				prefs.setNoOfPayouts(jsonObject.getInt("NoOfPayout"));
				prefs.setTotalPayout(jsonObject.getInt("totalPayout"));
				prefs.setLevelId(jsonObject.getInt("level_id"));
				prefs.setProfileImage(jsonObject.getString("profileImage"));
				prefs.setLevelName(jsonObject.getString("lavel_name"));
				prefs.setLevelPoint(jsonObject.getInt("level_point"));
				prefs.setReferralIncome(jsonObject.getInt("referalIncome"));
				prefs.setTotalReferrals(jsonObject.getInt("total_referals"));
				prefs.setActiveReferrals(jsonObject.getInt("active_referals"));
				prefs.setTotalRewards(jsonObject.getInt("total_rewrds"));
				prefs.setPendingBalance(jsonObject.getInt("pandingBalance"));
				prefs.setBonus(jsonObject.getInt("bonusLeft"));
				prefs.setDataUsage(jsonObject.optString("fileSize"));
				prefs.setReferer(jsonObject.getString("referralStatus").equals("1"));
				prefs.setGoalId(jsonObject.getInt("goalId"));
				prefs.setGoalMoney(jsonObject.getInt("goalMoney"));
				prefs.setGoalReward(jsonObject.getInt("goalReward"));
				prefs.setPaymentType(jsonObject.getString("paymentType"));
				prefs.setIconUrl(jsonObject.getString("icon"));
				String number = jsonObject.getString("userMobile");
				// "0" is treated as no mobile number and stored as an empty string.
				prefs.setMRupeeMobNum(number.equals("0") ? "" : number);
				prefs.setPaypalEmail(jsonObject.getString("payPalEmail"));
				prefs.setAge(jsonObject.getString("age"));
				prefs.setUserName(jsonObject.getString("userName"));
				// Reads back the value just stored, so both mobile number settings hold the same
				// string.
				prefs.setUserMobileNum(prefs.getMRupeeMobNum());
				prefs.setPayoutSecured(jsonObject.getString("isSecure").equals("1"));
				prefs.setPasswordSet(jsonObject.getString("checkPassword").equals("1"));
				prefs.setRechargeVisible(jsonObject.getString("recharge").equals("1"));
			} catch (JSONException e) {
				prefs.setMessage(mContext.getString(R.string.conn_failed));

				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Stores the message before the status. A missing status still leaves the new message, while
	 * any JSON error replaces it with conn_failed.
	 */
	public void parseStatusMessage(String json,Context mContext){
		prefs = new MojoPrefs(mContext);
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				prefs.setMessage(jsonObject.getString("message"));
				status = jsonObject.getString("status");
			} catch (JSONException e) {
				prefs.setMessage(mContext.getString(R.string.conn_failed));

				e.printStackTrace();

			}
		}
	}
	
	/**
	 * Refreshes MojoPrefs.levels with offer walls and stores up to two tips. When status is "1",
	 * it also re-parses the same string for offers and social coupons.
	 */
	public void parseTipsAndOfferWalls(String jsonString,Context mContext){
		prefs = new MojoPrefs(mContext);
		if (jsonString != null) {
			try {
				// Created on first use, then emptied on every call before the response is even
				// parsed.
				if (MojoPrefs.levels == null)
					MojoPrefs.levels = new ArrayList<ListItem>();

				MojoPrefs.levels.removeAll(MojoPrefs.levels);
				JSONObject jsonObject = new JSONObject(jsonString);
				status = jsonObject.getString("status");
				prefs.setMessage(jsonObject.getString("message"));
				if (status.trim().equals("1")) {
					JSONArray tipsArray = jsonObject.optJSONArray("tips");
					if(tipsArray!=null){
						// Only the first two tips are kept, in the two tip settings. Further
						// entries are read but ignored.
						for(int tipIndex=0;tipIndex<tipsArray.length();tipIndex++){
							JSONObject obj = tipsArray.getJSONObject(tipIndex);
							if(tipIndex==0)
								prefs.setTips(obj.optString("tip"));

							else if(tipIndex==1)
								prefs.setTips1(obj.optString("tip"));

						}
					}
					// Read before the nested parses, so a response without "response" skips the
					// offers and coupons as well.
					JSONArray jsonArray = jsonObject.getJSONArray("response");
					// These calls overwrite the status field and the stored message with their own
					// results.
					parseOffers(mContext, jsonString, "campData", 1);
					loadOfferList(mContext, jsonString, "social");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						ListItem item = new ListItem();
						item.position = jsonObject2.getInt("offerWallId");
						item.title = jsonObject2.getString("offerwallName");
						item.url = jsonObject2.getString("description");

						switch (Integer.parseInt(mContext.getResources().getString(R.string.dpi))) {
							case 0:
								item.subtitle = jsonObject2.getString("imageurl_mdpi");
								break;
							case 1:
								item.subtitle = jsonObject2.getString("imageurl_hdpi");
								break;
							case 2:
								item.subtitle = jsonObject2.getString("imageurl_xhdpi");
								break;
						}
						// Offer walls with offerWallId above 21 are dropped.
						if(item.position<=21)
							MojoPrefs.levels.add(item);
					}
				}

			} catch (JSONException e) {
				prefs.setMessage(mContext.getString(R.string.conn_failed));
				e.printStackTrace();
			}
		}
	}

	/**
	 * Turns each payout entry into a ContactInfo passed to prefs.addSelectedApp, after clearing
	 * MojoPrefs.selectedApps. Returns true only when the whole array parsed.
	 */
	public boolean parsePayouts(String jsonString,Context mContext){
		boolean status = false;
		prefs = new MojoPrefs(mContext);
		if (jsonString != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				this.status = jsonObject.getString("status");
				JSONArray jsonArray = jsonObject.getJSONArray("Payouts");
				MojoPrefs.selectedApps.removeAll(MojoPrefs.selectedApps);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					ContactInfo item = new ContactInfo();
					// Payout fields reuse the contact setters: pay_id as name, pay_point as
					// address, pay_date as phone, pay_mode as email and pay_amount as website.
					item.setName(jsonObject2.getString("pay_id"));
					item.setAddress(jsonObject2.getString("pay_point"));
					item.setPhone(jsonObject2.getString("pay_date"));
					item.setEmail(jsonObject2.getString("pay_mode"));
					item.setWebsite(jsonObject2.getString("pay_amount"));
					item.setImageUrl(jsonObject2.optString("pay_source"));

					prefs.addSelectedApp(item);
				}
				status = true;

			} catch (JSONException e) {
				prefs.setMessage(mContext.getString(R.string.conn_failed));

				e.printStackTrace();
			}

		}
		return status;
	}
	
	/**
	 * Rebuilds MojoPrefs.appList from "CompleteDetail". Date and time are joined into phone, the
	 * source goes into email and the amount into address.
	 */
	public boolean parseCompletedDetails(String jsonString,Context mContext){
		boolean status = false;
		prefs = new MojoPrefs(mContext);
		if (jsonString != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				this.status = jsonObject.getString("status");
				JSONArray jsonArray = jsonObject.getJSONArray("CompleteDetail");
				MojoPrefs.appList.removeAll(MojoPrefs.appList);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					ContactInfo item = new ContactInfo();
					item.setPhone(jsonObject2.getString("createdDate") + " " + jsonObject2.getString("createTime"));
					item.setEmail(jsonObject2.getString("rewardSource"));
					item.setAddress(jsonObject2.getString("rewardAmount"));
					MojoPrefs.appList.add(item);

					item = new ContactInfo();
				}
				// Reversed after loading, so the last entry in the response appears first.
				Collections.reverse(MojoPrefs.appList);
				status = true;

			} catch (JSONException e) {
				prefs.setMessage(mContext.getString(R.string.conn_failed));
				e.printStackTrace();
			}

		}
		return status;
	}
	
	/**
	 * Stores the about text and the two policy URLs. The status is read last, so a missing status
	 * still leaves these three stored.
	 */
	public void parseAboutInfo(String json,Context mContext){
		prefs = new MojoPrefs(mContext);
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				prefs.setAbout(jsonObject.getString("about"));
				prefs.setPpUrl(jsonObject.getString("privacyPolicyUrl"));
				prefs.setTcUrl(jsonObject.getString("termsconditionsUrl"));
				status = jsonObject.getString("status");
			} catch (JSONException e) {
				prefs.setMessage(mContext.getString(R.string.conn_failed));
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Stores the message, then the status, then the payout verification type. The type defaults to
	 * the empty string when the key is absent.
	 */
	public void parseVerificationType(String json,Context mContext){
		prefs = new MojoPrefs(mContext);
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				prefs.setMessage(jsonObject.getString("message"));
				status = jsonObject.getString("status");
				prefs.setPayoutVerificationType(jsonObject.optString("payoutVerificationType"));
			} catch (JSONException e) {
				prefs.setMessage(mContext.getString(R.string.conn_failed));
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the numeric status, or 0 if the string is null or the JSON fails. When the status is
	 * 1, the selected campaign's details are stored for later use.
	 */
	public int parseCampaignDetail(String jsonString,Context mContext){
		int status = 0;
		prefs = new MojoPrefs(mContext);
		if (jsonString != null) {
			try {

				JSONObject jsonObject = new JSONObject(jsonString);

				this.status = jsonObject.getString("status");
				prefs.setMessage(jsonObject.optString("message"));
				// The status must also parse as an integer. A non-numeric status throws here after
				// the status field and message are already stored.
				if (jsonObject.getInt("status") == 1) {
					prefs.setMessage(jsonObject.getString("message"));
					prefs.setSelCampId(jsonObject.getString("campaignKey"));
					prefs.setSelCampReward(jsonObject.getInt("reward"));
					prefs.setSelPackageCat(jsonObject.getInt("category"));
					prefs.setSelPackageName(jsonObject.getString("packageName"));

					// Scaled by 1000, so 30 is stored as 30000.
					prefs.setSelPackageTime(jsonObject.getInt("timeOpenedApp")*1000);
					prefs.setSelStatus("");
					// Static fields, so they hold the latest campaign until another status 1
					// response replaces them.
					MojoPrefs.pendingUrl = jsonObject.getString("imageUrl");
					MojoPrefs.pendingEmail = jsonObject.getString("pSUrl");
					MojoPrefs.pendingToken = jsonObject.getString("clientTrackingUrl");
				}

				status = jsonObject.getInt("status");
			} catch (JSONException e) {
				prefs.setMessage(mContext.getString(R.string.conn_failed));
				e.printStackTrace();
			}

		}
		return status;
	}	
}
