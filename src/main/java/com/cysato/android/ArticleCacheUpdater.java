/*
 * Keeps an offline copy of help articles for one app key under a fixed subdirectory of the app's
 * cache directory. run() posts the search query to the server and passes each returned suggestion
 * through processArticle. That step rewrites image links, writes the article's own index.json and
 * reports which attachments to fetch. run() then downloads those, mirrors the offline index page
 * and saves the app-level index.json with the server timestamp. refreshCache reuses processArticle
 * to replace one already cached article when a newer copy arrives. run() also updates the caller's
 * attributes map, adding a sequence number and the last timestamp.
 */
package com.cysato.android;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Syncs the article search results into cache/Cysato/<appKey>/. It keeps an index.json there with
 * one subdirectory per article, each holding its own index.json and attachments.
 */
class ArticleCacheUpdater implements Runnable {
    private Context context;
    private String appKey;
    /**
     * Pairs of {absolute target file path, attachment URL path} gathered from every article in
     * run(), then downloaded only after all articles are written.
     */
    private ArrayList<String[]> pendingDownloads;
    /**
     * Owned by the caller and changed in place. run() reads "query" and "series" (both must be
     * present) and writes "sequence", which must hold an Integer when present, and "timestamp".
     */
    private HashMap<String, Object> attributes;
    private UrlClient urlClient;
    private String appName;
    private String appVersion;
    private String deviceId;
    ArticleCacheUpdater(Context context, String appKey, HashMap<String, Object> attributes, String appName, String appVersion, String deviceId) {
        this.context = context;
        this.appKey = appKey;
        this.attributes = attributes;
        this.appName = appName;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.pendingDownloads = new ArrayList<String[]>();
        // One client serves both the search POST and every attachment download in run().
        this.urlClient = createClient();
    }
    /**
     * Static so refreshCache can build its own client without an instance. The agent string joins
     * OS version, build incremental, API level, device, model and product into one line.
     */
    static UrlClient createClient() {
        // create the appropriate user agent string
        StringBuilder buf = new StringBuilder(1024);
        buf.append("Android Cysato 1.1; ");
        buf.append("OS Version: ").append(System.getProperty("os.version")).append("(");
        buf.append(Build.VERSION.INCREMENTAL).append(");");
        buf.append("OS API Level: ").append(Build.VERSION.SDK_INT);
        buf.append(";Device: ").append(Build.DEVICE);
        buf.append("; Model: ").append(Build.MODEL);
        buf.append(" (").append(Build.PRODUCT).append(")");
        return new UrlClient(buf.toString());
    }
    /**
     * The char buffer is sized from the file length in bytes, and a single read() call fills it.
     * The method never returns null, so callers' null checks always pass.
     */
    static String readFile(File f) throws IOException {
        char[] contents = new char[(int)f.length()];
        BufferedReader r = new BufferedReader(new FileReader(f));
        r.read(contents);
        r.close();
        return new String(contents);
    }
    /**
     * Expects article.data.id to be at least 32 characters, because the substrings below throw
     * otherwise. Mutates the article's data object in place, so the index.json written below and
     * the caller's copy both carry the rewritten content, title and baseurl. Returns null when the
     * article lists no attachments, otherwise a possibly empty list of {target path, URL path}
     * pairs.
     */
    static ArrayList<String[]> processArticle(String app, JSONObject article, File cache, String baseUrl) throws IOException, JSONException {
        String search = null;
        ArrayList<String[]> toDownload = null;
        JSONObject data = article.getJSONObject("data");
        String articleId = data.getString("id");
        // Builds the dashed 8-4-4-4-12 form of the id, e.g. "0123456789abcdef0123456789abcdef"
        // becomes "01234567-89ab-cdef-0123-456789abcdef", so links using either spelling are
        // matched below.
        String uuid = String.format("%s-%s-%s-%s-%s", articleId.substring(0, 8), articleId.substring(8, 12), articleId.substring(12, 16), articleId.substring(16, 20), articleId.substring(20, 32));
        // get the article directory
        File aDir = new File(cache, articleId);
        // Canonical-path check, so an id holding ".." or a separator cannot put the directory
        // outside the cache. Throwing stops the article before anything is written.
        if (!isWithin(cache, aDir)) throw new IOException("Invalid article id: " + articleId);
        // create the "aDir" if necessary
        if (!aDir.exists()) {
            aDir.mkdir();
        }
        // at this point, we have the "aDir".  We need
        // to parse the article to see what attachments
        // we need to fetch
        // data.content or data.body
        String content;
        // data.content or data.body (depending on message type)
        if (data.has("body")) content = data.getString("body");
        else content = data.getString("content");
        // find all the src="aHelpdeskURL/[our id]" in the content, and replace with src="
        search = "src=\""+baseUrl+"helpdesk/";
        int index;
        // Only the first search hit sets the span. That span runs from src=" through the id plus
        // one more character (the slash after it), e.g. src="<base>helpdesk/<id>/pic.png" becomes
        // src="pic.png". String.replace then rewrites every identical occurrence.
        if ((index = content.indexOf(search)) != -1) {
            int id;
            if ((id = content.indexOf(articleId, search.length() + index)) != -1) {
                content = content.replace(content.substring(index, (id + articleId.length() + 1)), "src=\"");
            }
        }
        // Second pass for links that use the dashed id form. It searches the already rewritten
        // content.
        if ((index = content.indexOf(search)) != -1) {
            int id;
            if ((id = content.indexOf(uuid, search.length() + index)) != -1) {
                content = content.replace(content.substring(index, (id + uuid.length() + 1)), "src=\"");
            }
        }
        // store that
        data.put("content", content);
        // check data.title -> if that is null, store "article.value"
        if (!data.has("title")) {
            data.put("title", article.getString("value"));
        }
        // store "aDir" as baseurl in "data"
        String aDir_u = aDir.toURI().toString();
        if (!aDir_u.endsWith("/")) aDir_u += "/";
        data.put("baseurl", aDir_u);
        // properties.ATTACHMENTS -> list of URLs -> each attachment is stored.
        JSONObject props = data.getJSONObject("properties");
        File index_f = new File(aDir, "index.json");
        ArrayList<String> prev = null;
        // check if we have a file. if we do, load it and read the attachment list.
        if (index_f.exists()) {
            String contents;
            if ((contents = readFile(index_f)) != null) {
                JSONObject stored = (JSONObject)new JSONTokener(contents).nextValue();
                if (stored.has("data")) {
                    stored = stored.getJSONObject("data");
                    if (stored.has("properties")) {
                        stored = stored.getJSONObject("properties");
                        if (stored.has("attachments")) {
                            JSONArray prevAttachments = stored.getJSONArray("attachments");
                            prev = new ArrayList<String>(prevAttachments.length());
                            for (int i = 0; i < prevAttachments.length(); i++)
                                prev.add(prevAttachments.getString(i));
                        }
                    }
                }
            }
        }
        // store article as "index.json"
        ArticleCacheUpdater.writeFile(article.toString(), index_f);
        JSONArray attachments;
        if (props.has("attachments")) {
            if ((attachments = props.getJSONArray("attachments")).length() > 0) {
                toDownload = new ArrayList<String[]>(attachments.length());
                int l = attachments.length();
                for(int i = 0; i < l; i++) {
                    String u = attachments.getString(i);
                    // Known attachments are removed from prev, so prev ends up holding only URLs
                    // the server no longer lists. They are not downloaded again.
                    if (prev != null && prev.contains(u)) {
                        prev.remove(u);
                        // there is a file that we have that exists
                    } else {
                        // The target keeps only the last URL segment with its leading slash, e.g.
                        // "/files/7/pic.png" gives "<aDir>/pic.png". Names that resolve outside
                        // aDir are dropped.
                        String target = aDir.getAbsolutePath()+u.substring(u.lastIndexOf('/'), u.length());
                        if (isWithin(aDir, new File(target))) toDownload.add(new String[]{target, u});
                    }
                }
            }
        }
        // remove all the old attachments
        if (prev != null && prev.size() > 0) {
            int l = prev.size();
            for(int i = 0; i < l; i++) {
                String oldUrl = prev.get(i);
                // Same last-segment naming as the download target, here without the slash, so the
                // file it wrote is found again.
                File f = new File(aDir, oldUrl.substring(oldUrl.lastIndexOf('/')+1, oldUrl.length()));
                if (isWithin(aDir, f)) f.delete();
            }
        }
        return toDownload;
    }
    /**
     * Canonical paths resolve ".." and symlinks. The added separator stops base "/c/a" from
     * matching "/c/ab", and f equal to base itself returns false.
     */
    private static boolean isWithin(File base, File f) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) basePath += File.separator;
        return f.getCanonicalPath().startsWith(basePath);
    }
    /**
     * Only updates an article that run() already cached. It returns quietly when any directory or
     * its index.json is missing. Timestamps are compared as strings, so "modified" and "created"
     * must use a format that sorts lexically, such as ISO 8601.
     */
    static void refreshCache(Context context, String appKey, String articleId, JSONObject article) {
        UrlClient urlClient;
        // open the cysato directory
        File hcache = new File(context.getCacheDir(), "Cysato");
        if (!hcache.exists()) return;
        hcache = new File(hcache, appKey);
        if (!hcache.exists()) return;
        // open the article directory
        File aDir = new File(hcache, articleId);
        if (!aDir.exists()) return;
        // check if the index.json file exists - the article must be stored there.
        File index_f = new File(aDir, "index.json");
        if (!index_f.exists()) return;
        // read the file, if we can read it
        String contents = null;
        try {
            if ((contents = readFile(index_f)) != null) {
                JSONObject data = (JSONObject)new JSONTokener(contents).nextValue();
                JSONObject newData = article.getJSONObject("data");
                JSONObject oldData = data.getJSONObject("data");
                // check, compare modified and/or created in article and data.
                String modified = newData.has("modified") ? newData.getString("modified") : newData.getString("created");
                String oldModified = oldData.has("modified") ? oldData.getString("modified") : oldData.getString("created");
                // Updates only on a strictly newer stamp. An equal or older copy is ignored.
                if (modified.compareTo(oldModified) > 0) {
                    // need to do an update
                    String baseUrl = article.getString("resourceurl");
                    // The app directory is passed as the cache root, so the article lands in the
                    // same folder run() uses.
                    ArrayList<String[]> toDownload = processArticle(appKey, article, hcache, baseUrl);
                    if (toDownload != null && toDownload.size() > 0) {
                        urlClient = createClient();
                        int l = toDownload.size();
                        for (int i = 0; i < l; i++) {
                            downloadAttachment(urlClient, toDownload.get(i), baseUrl);
                        }
                    }
                }
            }
        }
        catch(Exception ex) {
            // can eat this error, the data was not parsed correctly.
        }
    }
    /**
     * Fetches baseUrl + attachment[1] into the file at attachment[0], overwriting it. The copy
     * loop stops when read returns -1 at end of stream.
     */
    static void downloadAttachment(UrlClient urlClient, String[] attachment, String baseUrl) throws IOException {
        File f = new File(attachment[0]);
        InputStream in = urlClient.openStream(baseUrl+attachment[1]);
        BufferedInputStream is = new BufferedInputStream(in);
        BufferedOutputStream f_os = new BufferedOutputStream(new FileOutputStream(f));
        byte[] buffer = new byte[4096];
        int len = 0;
        while ((len = is.read(buffer)) > 0) f_os.write(buffer, 0, len);
        f_os.close();
        is.close();
    }
    static void writeFile(String s, File f) throws IOException {
        // FileWriter encodes with the platform default charset.
        BufferedWriter fos = new BufferedWriter(new FileWriter(f));
        fos.write(s);
        fos.close();
    }
    @Override
    public void run() {
        String query;
        // open the cysato directory, and create if necessary
        File cysatoDir = new File(context.getCacheDir(), "Cysato");
        if (!cysatoDir.exists()) cysatoDir.mkdir();
        // open myApp directory, and create if necessary
        File myAppDir = new File(cysatoDir, appKey);
        if (!myAppDir.exists()) myAppDir.mkdir();
        // check index.json in that directory
        File index_f = new File(myAppDir, "index.json");
        JSONObject indexContents = null;
        query = attributes.get("query").toString();
        try {
            String contents;
            StringBuilder payload = new StringBuilder(300);
            payload.append("all=true&app=").append(URLEncoder.encode(appKey));
            payload.append("&query=").append(URLEncoder.encode(query));
            // for logging purposes here.
            payload.append("&context=").append(URLEncoder.encode("internal:cacheupdate"));
            // read our index.json and get the timestamp
            if (index_f.exists() && (contents = readFile(index_f)) != null) {
                indexContents = (JSONObject)new JSONTokener(contents).nextValue();
                // Asks the server only for changes after the last saved sync. A fresh index omits
                // it, and all=true is sent on every request.
                if (indexContents.has("timestamp"))
                    payload.append("&since=").append(URLEncoder.encode(indexContents.getString("timestamp")));
            }
            HashMap<String, String> headers = new HashMap<String, String>(10);
            headers.put("X-Cysato-Platform-Version", "Android 2.5.0");
            headers.put("X-Cysato-Series-ID", attributes.get("series").toString());
            // increment the sequence id
            int sequence = attributes.containsKey("sequence") ? (Integer) attributes.get("sequence") : 0;
            sequence += 1;
            attributes.put("sequence", sequence);
            headers.put("X-Cysato-Sequence-ID", String.valueOf(sequence));
            if (deviceId != null) headers.put("X-Cysato-Device-ID", deviceId);
            headers.put("X-Cysato-App-Name", appName);
            if(appVersion != null) headers.put("X-Cysato-App-Version", appVersion);
            headers.put("X-Cysato-Device-Info", CysatoCore.getDeviceName());
            // postWithHeaders returns null on a non-200 reply. Parsing that null then throws into
            // the catch below, so the index stays unchanged.
            contents = urlClient.postWithHeaders(ServerSetting.get(context) + "/desk/search", payload.toString(), headers);
            JSONObject json = (JSONObject)new JSONTokener(contents).nextValue();
            String timestamp = json.getString("timestamp");
            String baseUrl = json.getString("resourceurl");
            JSONArray articles = json.getJSONArray("suggestions");
            JSONObject current;
            int l = articles.length();
            JSONObject output;
            // An existing index is reused, so earlier articles stay cached, and new ones replace
            // entries with the same id. resourceurl and query are recorded only when the index is
            // first created.
            if (indexContents != null) {
                output = indexContents;
                current = indexContents.getJSONObject("articles");
            } else {
                // create a new JSON object
                output = new JSONObject();
                current = new JSONObject();
                output.put("articles", current);
                output.put("resourceurl", baseUrl);
                output.put("query", query);
            }
            JSONObject aJson;
            if (l > 0) {
                for (int i = 0; i < l; i++) {
                    aJson = articles.getJSONObject(i);
                    ArrayList<String[]> toDownload = processArticle(appKey, aJson, myAppDir, baseUrl);
                    if (toDownload != null && toDownload.size() > 0) {
                        pendingDownloads.addAll(toDownload);
                    }
                    // create the items as JSON and
                    // store them
                    aJson.put("timestamp", timestamp);
                    current.put(aJson.getJSONObject("data").getString("id"), aJson);
                }
            }
            // fetch all our pending downloads
            if (pendingDownloads.size() > 0) {
                int pdl = pendingDownloads.size();
                for (int i = 0; i < pdl; i++)
                    downloadAttachment(urlClient, pendingDownloads.get(i), baseUrl);
            }
            // save the offlineindex.html page
            File offlineIndex = new File(myAppDir, "offlineindex.html");
            // Mirrors the server: the page is written when the response has one and deleted when
            // it does not.
            if (json.has("offlineindex")) {
                // write this out.
                writeFile(json.getString("offlineindex"), offlineIndex);
            }
            else {
                if (offlineIndex.exists()) offlineIndex.delete();
            }
            // record the last update timestamp and save the index
            attributes.put("timestamp", timestamp);
            output.put("timestamp", timestamp);
            ArticleCacheUpdater.writeFile(output.toString(), index_f);
        }
        catch(Exception ex) {
            Log.e("Cysato.ArticleCacheUpdater", "Exception caching articles for "+appKey+": "+ex.getMessage(), ex);
        }
    }
}
