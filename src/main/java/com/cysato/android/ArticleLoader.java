/*
 * Fetches one help-desk article on a background thread and passes the outcome to the main thread
 * through the handler of the supplied HelpDeskView. run builds a URL-encoded query from the view's
 * app id, the article id and an optional context. It adds identifying headers taken from the view,
 * issues a GET to the load endpoint and parses the JSON reply. The message is always sent with
 * what set to 1. Its obj holds the parsed fields only when the reply has a "data" object, and
 * stays null on any failure.
 */
package com.cysato.android;

import android.os.Message;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

class ArticleLoader implements Runnable {
    final HelpDeskView config;
    String articleId;
    String title;
    String context;
    ArticleLoader(HelpDeskView hdv, String titleText, String aid, String ctx) {
        this.config = hdv;
        this.title = titleText;
        this.articleId = aid;
        this.context = ctx;
    }
    @Override
    public void run() {
        Message m = Message.obtain();
        m.what = 1;
        try {
            final StringBuilder sb = new StringBuilder(300);
            sb.append("app=").append(URLEncoder.encode(config.appId));
            sb.append("&id=").append(URLEncoder.encode(this.articleId));
            // Null and empty contexts are both left out, so the server gets no context key rather
            // than an empty one.
            if (context != null && !"".equals(context))
                sb.append("&context=").append(URLEncoder.encode(context));

            final HashMap<String,String> headers = new HashMap<String,String>(10);
            headers.put("X-Cysato-Platform-Version","Android 2.5.0");
            // Each header is added only when its field is non-null.
            if (config.deviceId != null) headers.put("X-Cysato-Device-ID",config.deviceId);
            if (config.userId != null) headers.put("X-Cysato-User-ID",config.userId);
            headers.put("X-Cysato-App-Name",config.appLabel);
            if (config.appVersion != null) headers.put("X-Cysato-App-Version",config.appVersion);
            // get Device Information
            headers.put("X-Cysato-Device-Info", CysatoCore.getDeviceName());

            String response = config.userAgent.getWithHeaders(ServerSetting.get(config.getContext()) + "/lightningdesk/load?"+sb.toString(),headers);
            Object o = new JSONTokener(response).nextValue();
            JSONObject json = (JSONObject)o;
            if (json.has("data")) {
                JSONObject data = json.getJSONObject("data");
                String t = data.getString("title");
                String url = data.getString("url");
                String baseurl = data.getString("baseurl");
                String c = data.getString("content");
                // The receiver must unpack this array by position: title, url, baseurl, content,
                // then the whole parsed reply.
                m.obj = new Object[] {t,url,baseurl,c,json};
            }
        } catch(Exception ex) { }
        // This line is reached from the catch path as well, so the handler always hears back; a
        // null obj marks a failed or data-less load.
        config.handler.sendMessageDelayed(m, 1);
    }
}
