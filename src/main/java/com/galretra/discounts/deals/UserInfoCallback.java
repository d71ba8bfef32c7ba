/*
 * Receives the user fetched by a row's Facebook login button. It always stores that row's share
 * caption and picture and the user on the fragment. The first non-null user seen while
 * shareEnabled is false sets shareEnabled and registers the user's name, email and gender through
 * RegisterTask.
 */
package com.galretra.discounts.deals;

import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.galretra.discounts.deals.utils.AppItem;

import org.json.JSONObject;

class UserInfoCallback implements LoginButton.UserInfoChangedCallback {
    final AppItem selectedApp;
    final DealAdapter adapter;

    UserInfoCallback(DealAdapter adapter, AppItem selectedApp) {
        this.adapter = adapter;
        this.selectedApp = selectedApp;
    }

    public void onUserInfoFetched(GraphUser user) {
        ShareFragment.caption = selectedApp.shareText;
        ShareFragment.pictureUrl = selectedApp.shareImage;
        adapter.fragment.currentUser = user;
        // shareEnabled makes the registration run only once; a null user still overwrites
        // currentUser.
        if (user != null && !adapter.fragment.shareEnabled) {
            adapter.fragment.shareEnabled = true;
            try {
                final JSONObject userInfo = user.getInnerJSONObject();
                RegisterTask rt = new RegisterTask(adapter.fragment);
                // optString returns a default instead of throwing when a field is absent, so a
                // partial profile still registers.
                rt.execute(new String[]{userInfo.optString("name"), "", userInfo.optString("email"), "", userInfo.optString("gender"), ""});
            } catch (Exception e) {
            }
        }
    }
}
