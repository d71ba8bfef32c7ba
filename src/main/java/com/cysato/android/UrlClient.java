/*
 * Wraps HttpURLConnection for GET, POST and streamed downloads, each sending the stored user agent
 * with 7500 ms connect and read timeouts. The string methods return the body only on status 200
 * and null otherwise. put() writes a raw HTTP/1.1 request over a socket and reports success only
 * when it reads a 200 status line. openStream hands back an open stream that the caller must
 * close.
 */
package com.cysato.android;

import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class UrlClient {
    private String userAgent;
    public UrlClient(String userAgent) {
        this.userAgent = userAgent;
    }
    /**
     * Decodes the stream as UTF-8 and joins lines with no separator, so line breaks in the body
     * are lost. A null stream gives null.
     */
    static String readStream(InputStream is) throws IOException {
        String data = null;
        BufferedReader r = null;
        try {
            if (is != null) {
                r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) sb.append(line);
                data = sb.toString();
            }
        }
        finally {
            if (r != null) {
                try {
                    r.close();
                }
                catch(Throwable t) {}
            }
        }
        return data;
    }
    int download(String u, OutputStream output) throws IOException {
        return downloadWithFormat(u, output, null);
    }
    /**
     * Returns the HTTP status, or 0 if it could not be read. The body is copied and output is
     * closed only on 200. An IOException before a 200 status is read is swallowed; one while
     * copying the body closes output and is rethrown.
     */
    int downloadWithFormat(String u, OutputStream output, JSONObject format) throws IOException {
        HttpURLConnection conn = null;
        int response = 0;
        // make the request.
        URL url = new URL(u);
        conn = (HttpURLConnection)url.openConnection();
        conn.setUseCaches(false);
        conn.setConnectTimeout(7500);
        conn.setReadTimeout(7500);
        // set the user agent
        conn.setRequestProperty("User-Agent", userAgent);
        // set the method
        conn.setRequestMethod("GET");
        // set if output
        conn.setDoOutput(false);
        try {
            // Reading the status code sends the request. Before that point, nothing has gone over
            // the network.
            response = conn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                // When a format object is supplied, it receives the response Content-Type under
                // the key "format".
                if (format != null) {
                    String cType = conn.getHeaderField("Content-Type");
                    if (cType != null) {
                        try {
                            format.put("format", cType);
                        }
                        catch(Exception e) {}
                    }
                }
                InputStream is = conn.getInputStream();
                byte[] buf = new byte[8192];
                int len;
                while ((len = is.read(buf)) > 0) {
                    output.write(buf, 0, len);
                }
                // close the input stream.
                is.close();
                output.flush();
                output.close();
            }
        } catch (IOException ioe) {
            // can ignore this unless the body was being copied.
            if (response == HttpURLConnection.HTTP_OK) {
                close(output);
                throw ioe;
            }
        }
        return response;
    }
    String get(String u) throws IOException {
        return getWithHeaders(u, (HashMap<String, String>)null);
    }
    String post(String u, String body) throws IOException {
        return postWithHeaders(u, body, null);
    }
    String postWithHeaders(String u, String body, HashMap<String, String> headers) throws IOException {
        HttpURLConnection conn = null;
        OutputStream post = null;
        try {
            // need to do something post.
            URL url = new URL(u);
            conn = (HttpURLConnection)url.openConnection();
            conn.setUseCaches(false);
            conn.setConnectTimeout(7500);
            conn.setReadTimeout(7500);
            // apply the headers
            if (headers != null) for(String h : headers.keySet()) conn.setRequestProperty(h, headers.get(h));
            // set the user agent
            conn.setRequestProperty("User-Agent", userAgent);
            // set the method
            conn.setRequestMethod("POST");
            // set if output
            conn.setDoOutput(true);
            conn.connect();

            post = conn.getOutputStream();
            post.write(body.getBytes("UTF-8"));

            InputStream is = null;
            try {
                is = conn.getInputStream();
            } catch (IOException ioe) {
                // can ignore this
            }
            // Any status but 200 returns null. The finally block closes the request stream and
            // disconnects in every case.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return readStream(is);
            }
            return null;
        }
        finally {
            close(post);
            disconnect(conn);
        }
    }
    String getWithHeaders(String u, HashMap<String, String> headers) throws IOException {
        // make the request.
        HttpURLConnection conn = null;
        try {
            URL url = new URL(u);
            conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(7500);
            conn.setReadTimeout(7500);
            // apply the headers
            if (headers != null) for(String h : headers.keySet()) conn.setRequestProperty(h, headers.get(h));
            // set the user agent
            conn.setRequestProperty("User-Agent", userAgent);
            // set the method
            conn.setRequestMethod("GET");
            // set if output
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.connect();

            InputStream is = null;
            try {
                is = conn.getInputStream();
            }
            catch (IOException ioe) {
                // can ignore this
            }
            int responseCode = conn.getResponseCode();
            // Read before the status check. For error replies the stream is null, and readStream
            // returns null.
            String body = readStream(is);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                return body;
            } else {
                return null;
            }
        }
        finally {
            close(null);
            disconnect(conn);
        }
    }
    /**
     * Closing errors of any kind are swallowed, so cleanup in finally blocks cannot hide the main
     * exception.
     */
    void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            }
            catch(Throwable t) {}
        }
    }
    void disconnect(HttpURLConnection conn) {
        if (conn != null) {
            try {
                conn.disconnect();
            }
            catch(Throwable t) {}
        }
    }
    // you know the insertion headers etc so initialise them out of band.  This function
    // just takes the URL, the headers (that's it!) and the stream of data to send in, as
    // well as the Content-Length to PUT
    boolean put(String u, HashMap<String, String> headers, InputStream in, long contentLength) throws IOException {
        Socket socket = null;
        OutputStream out = null;
        InputStream sin = null;
        try {
            URL uri = new URL(u);
            // A URL with no explicit port uses the scheme default, 443 for https and 80 otherwise.
            // The Host header below carries only the host name.
            if ("https".equals(uri.getProtocol()))
                socket = HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(uri.getHost(), uri.getPort() != -1 ? uri.getPort() : uri.getDefaultPort());
            else
                socket = new Socket(uri.getHost(), uri.getPort() != -1 ? uri.getPort() : uri.getDefaultPort());
            // Applies only to reads. The socket constructors above have already connected.
            socket.setSoTimeout(7500);
            out = socket.getOutputStream();
            sin = null;
            // Header text is buffered in the writer and must be flushed before body bytes go to
            // the raw stream. Otherwise the body could reach the server ahead of the headers.
            PrintWriter pout = new PrintWriter(out);
            pout.write("PUT ");
            pout.write(uri.getPath());
            pout.write(" HTTP/1.1\r\n");
            pout.write("Host: ");
            pout.write(uri.getHost());
            pout.write("\r\n");
            pout.write("User-Agent: ");
            pout.write(userAgent);
            pout.write("\r\n");
            // apply the headers
            if (headers != null) for(String h : headers.keySet()) {
                pout.write(h);
                pout.write(": ");
                pout.write(headers.get(h));
                pout.write("\r\n");
            }
            // The caller's contentLength is sent as given and must match the bytes the input
            // stream yields.
            pout.write("Content-Length: ");
            pout.write(String.valueOf(contentLength));
            pout.write("\r\n");
            pout.write("\r\n");
            pout.flush();

            // send the content
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) out.write(buffer, 0, len);
                in.close();
                out.flush();
            }
            catch(IOException ioe) {
                Log.v("URLClient", "Exception ["+ioe.getMessage()+"]", ioe);
            }

            // get the input stream.
            sin = socket.getInputStream();
            // wait for the response (ignore everything except the status code)
            LineNumberReader lnr = new LineNumberReader(new InputStreamReader(sin));
            String line;
            while ((line = lnr.readLine()) != null) {
                // Only a status line starting exactly "HTTP/1.1 200" counts as success. Any other
                // line drains the rest of the reply into the log.
                if (line.startsWith("HTTP/1.1 200")) {
                    // successfully uploaded
                    lnr.close();
                    return true;
                }
                else {
                    // consume the next part
                    Log.v("URLClient", "---->["+readStream(sin)+"]");
                }
            }
            lnr.close();
        }
        finally {
            close(out);
            if (sin != null) try { sin.close(); } catch (Exception e) {}
            if (socket != null) try { socket.close(); } catch (Exception e) {}
        }
        return false;
    }
    /**
     * On status 200, returns the live input stream without disconnecting, and the caller must
     * close it. For other statuses, or when getInputStream throws, it returns null.
     */
    InputStream openStream(String u) throws IOException {
        HttpURLConnection conn = null;
        int response = 0;
        // make the request.
        URL url = new URL(u);
        conn = (HttpURLConnection)url.openConnection();
        conn.setConnectTimeout(7500);
        conn.setReadTimeout(7500);
        // set the user agent
        conn.setRequestProperty("User-Agent", userAgent);
        // set the method
        conn.setRequestMethod("GET");
        // set if output
        conn.setDoOutput(false);
        InputStream is = null;
        try {
            response = conn.getResponseCode();
            is = conn.getInputStream();
            if (response == HttpURLConnection.HTTP_OK) {
                return is;
            }
        } catch (IOException ioe) {
            // can ignore this.
        }
        return null;
    }
}
