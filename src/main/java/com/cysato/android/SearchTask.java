/*
 * One search request, run on the view's executor. It builds a form body from the app id, query,
 * optional context, skipped list and paging, posts it with identifying headers, and has the view
 * parse the reply into the message. The message always carries the task's sequence in arg1 and is
 * always sent to the view's handler. On failure it stays a what-2 reply with no page or, for a
 * first page while the offline page is loaded, becomes a what-4 request to search offline.
 */
package com.cysato.android;

import android.os.Message;

import java.net.URLEncoder;
import java.util.HashMap;

class SearchTask implements Runnable {
    final CysatoSearchView owner;
    String query;
    int sequence;
    String skipped;
    boolean defaultQuery;
    int limit;
    int offset;
    SearchTask(CysatoSearchView hsv, String query, int sequenceId) {
        this.owner = hsv;
        this.query = query;
        this.sequence = sequenceId;
        this.skipped = null;
        this.defaultQuery = false;
        // -1 marks limit and offset as unset; the paging parameters are sent only when both have
        // been set.
        this.limit = -1;
        this.offset = -1;
    }
    String getQuery() { return query; }
    void setSkipped(String skipped) { this.skipped = skipped; }
    @Override
    public void run() {
        Message m = Message.obtain();
        m.what = 2;
        m.arg1 = this.sequence;
        try {
            final StringBuilder sb = new StringBuilder(300);
            sb.append("app=").append(URLEncoder.encode(owner.appId));
            sb.append("&query=").append(URLEncoder.encode(query));
            // The context parameter is left out when the context is null or empty.
            if (owner.searchContext != null && !"".equals(owner.searchContext))
                sb.append("&context=").append(URLEncoder.encode(owner.searchContext));
            if (this.skipped != null)
                sb.append("&skipped=").append(URLEncoder.encode(skipped));
            if (limit != -1 && offset != -1) {
                sb.append("&limit=").append(String.valueOf(limit));
                sb.append("&offset=").append(String.valueOf(offset));
            }
            final HashMap<String,String> headers = new HashMap<String,String>(10);
            headers.put("X-Cysato-Platform-Version","Android 2.5.0");
            headers.put("X-Cysato-Series-ID",owner.seriesId);
            headers.put("X-Cysato-Sequence-ID",String.valueOf(sequence));
            if (defaultQuery) headers.put("X-Cysato-Default-Query","1");
            if (owner.deviceId != null) headers.put("X-Cysato-Device-ID",owner.deviceId);
            if (owner.userId != null) headers.put("X-Cysato-User-ID",owner.userId);
            headers.put("X-Cysato-App-Name",owner.appName);
            if (owner.appVersion != null) headers.put("X-Cysato-App-Version",owner.appVersion);
            // get Device Information
            headers.put("X-Cysato-Device-Info", CysatoCore.getDeviceName());
            String response = owner.httpClient.postWithHeaders(ServerSetting.get(owner.getContext()) + "/lightningdesk/search",sb.toString(),headers);
            // Cleared only after the request has returned, before parsing; a failure in parsing
            // also lands in the catch below.
            owner.offline = false;
            owner.parseResponse(offset,query,response,m);
        } catch(Exception ex) {
            // try for offline results- only if mode is on
            if(owner.pageReady && offset == 0) {
                // Offset 0 limits the fallback to first pages, and the unset offset -1 does not
                // qualify. The query goes in obj for runSequenceSearch.
                m.what = 4;
                m.obj = query;
            }
        }
        owner.handler.sendMessageDelayed(m, 1);
    }
}
