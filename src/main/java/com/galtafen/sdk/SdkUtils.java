/*
 * Static helpers used by the web views: a cached per-install device id, request URL assembly, an
 * HTTP GET with optional backoff retry, alert dialogs, and network and screen-size probes.
 * buildAdUrl builds on buildRequestUrl and relies on its trailing ampersand. fetchWithRetry
 * appends OS, device-type and network parameters from getNetworkType and getDeviceType before
 * sending. checkConnection and the offer client both report problems through showAlert, gated by
 * ErrorReporter.
 */
package com.galtafen.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Random;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

final class SdkUtils {

	private static final Pattern numericPattern = Pattern.compile("[\\x00-\\x20]*"+
            "[+-]?(" + // Optional sign character
            "NaN|" + // "NaN" string
            "Infinity|" + // "Infinity" string
            // A decimal floating-point string representing a finite positive
            // number without a leading sign has at most five basic pieces:
            // Digits . Digits ExponentPart FloatTypeSuffix
            //
            // Since this pattern allows integer-only strings as input
            // in addition to strings of floating-point literals, the
            // two sub-patterns below are simplifications of the
            // floating-point literal grammar.

            // Digits ._opt Digits_opt ExponentPart_opt FloatTypeSuffix_opt
            "((((\\p{Digit}+)(\\.)?((\\p{Digit}+)?)" +
            "([eE][+-]?(\\p{Digit}+))?)|" +
            // . Digits ExponentPart_opt FloatTypeSuffix_opt
            "(\\.((\\p{Digit}+))([eE][+-]?(\\p{Digit}+))?)|" +
            // Hexadecimal strings
            "((" +
            // 0[xX] HexDigits ._opt BinaryExponent FloatTypeSuffix_opt
            "(0[xX](\\p{XDigit}+)(\\.)?)|" +
            // 0[xX] HexDigits_opt . HexDigits BinaryExponent FloatTypeSuffix_opt
            "(0[xX](\\p{XDigit}+)?(\\.)(\\p{XDigit}+)))" +
            "[pP][+-]?(\\p{Digit}+)))" +
            "[fFdD]?))" +
            "[\\x00-\\x20]*");// Optional trailing "whitespace"
	/**
	 * Process-wide cache filled by getAndroidId; once it is set, preferences and settings are not
	 * read again.
	 */
	protected static String androidId;
	
	
	/**
	 * Synchronized so that concurrent first calls resolve and store a single id. The lookup order
	 * is memory cache, saved preference, system ANDROID_ID, then a random value. Whatever the last
	 * two produce is written back, so later launches reuse it.
	 */
	static synchronized String getAndroidId(Context context)
	{
		if (androidId != null)
		{
			return androidId;
		}
		
		SharedPreferences prefs = context.getSharedPreferences(Config.preferencesName
				.get(), Context.MODE_PRIVATE);
		
		String androidIdFromPreferences = prefs.getString("android_id", null);

		if (androidIdFromPreferences != null)
		{
			androidId = androidIdFromPreferences;
			return androidId;
		}
		
		androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		
		// A value equal to this fixed constant is treated the same as a missing id.
		if (androidId == null || "9774d56d682e549c".equals(androidId)) // fall back to a random id when none is usable
		{
			// Long.toHexString gives up to 16 lowercase hex digits with no leading zeros, and
			// negative numbers come out in two's complement.
			androidId = Long.toHexString(new Random().nextLong());
		}

		// commit writes synchronously, so the id is stored before this method returns.
		prefs
				.edit()
				.putString("android_id", androidId)
				.commit();
		
		return androidId;		
	}
	
	/**
	 * Returns Config.requestBaseUrl followed by name=value pairs, each ending in &. For example,
	 * appId a, clientId c, no item and params x=1 give the base plus
	 * app_id=a&client_id=c&UA=2&x=1&.
	 */
	static String buildRequestUrl(Context context, String appId, String clientId, String itemName, String itemId, String params)
	{
		try
		{
			StringBuilder builder = new StringBuilder();
			builder.append(Config.requestBaseUrl);
			builder.append("app_id=").append(appId).append("&");
			builder.append("client_id=").append(clientId).append("&");

			// Null, empty and the literal 0 all mean no item, so the parameter is left out; itemId
			// below follows the same rule.
			if (itemName != null && itemName.length() > 0 && !itemName.equals("0"))
			{
				builder.append("item=").append(URLEncoder.encode(itemName, "UTF-8")).append("&");
			}
			
			if (itemId != null && itemId.length() > 0 && !itemId.equals("0"))
			{
				// Only the item name and uuid are URL-encoded; appId, clientId and params are appended
				// exactly as given.
				builder.append("uuid=").append(URLEncoder.encode(itemId, "UTF-8")).append("&");
			}			
			
			builder.append("UA=2&");
			
			if (params != null && params.length() > 0)
			{
				builder.append(params);
				// Guarantees the trailing & that buildAdUrl and fetchWithRetry depend on when they
				// append more parameters.
				if (!params.endsWith("&"))
				{
					builder.append("&");
				}
			}
			
			return builder.toString();
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is a required charset in Java, so this only turns the checked exception into
			// an unchecked one.
			throw new RuntimeException(e);
		}
	}
	
	static String buildAdUrl(Context context, String appId, String clientId, String itemName, String itemId, String params, AdOptions options)
	{		
		String requestUrl = buildRequestUrl(context, appId, clientId, itemName, itemId, params);
        StringBuilder url = new StringBuilder(requestUrl);
        
		// options.focusCategory must be an integral type for %d, otherwise String.format throws;
		// style is formatted from its string form.
		url.append(String.format("style=%s&", options.style));
		url.append(String.format("focus_cat=%d&", options.focusCategory));
		
		return url.toString();
	}
	
	/**
	 * Sends one GET, or, when retry is true, repeats until a 2xx response or an interrupt. Returns
	 * the UTF-8 body, or null when the single attempt failed. URISyntaxException is thrown before
	 * any request is made, and InterruptedException comes from the sleep.
	 */
	static String fetchWithRetry(Context context, String url, boolean debug, boolean retry) throws InterruptedException, URISyntaxException
	{
		int sleep = 500;
		String content = null;
		HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet();
        String lastError = null;
        
        if (!url.endsWith("&"))
        	url += "&";
        
		String sNetwork = getNetworkType(context);
		String sOsVersion = "" + Build.VERSION.SDK_INT;
		String sDeviceType = getDeviceType(context);
		
		// These three parameters are appended last, with no trailing &.
		url += String.format("os=%s&device_type=%s&network_type=%s", sOsVersion, sDeviceType, sNetwork);

		get.setURI(new URI(url));
		
        // The same client and request object are reused on every attempt.
        do
        {
        	if (debug)
        	{
        		Log.v("GaltaFen", "Connecting " + url);
        	}
        	
    		HttpResponse response = null;
    		
    		try
    		{
    			response = client.execute(get);
	    		// Integer division maps 200 to 299 onto 2; any other status falls through to
	    		// logging and retry.
	    		if (response.getStatusLine().getStatusCode()/100 == 2)
	    		{
    				content=EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
    				break;
	    		}
    		}
    		catch (IOException e)
    		{
    			response = null;
    			lastError = e.toString();
    		}
			
    		// A non-2xx response logs its status code, while an IOException logs lastError
    		// instead.
    		if (response != null && debug)
    		{
    			Log.e("GaltaFen", "Connection error: " + response.getStatusLine().getStatusCode());
    		}
    		else if (debug)
    		{
    			Log.e("GaltaFen", "Connection error: " + lastError);
    		}
    		
	        // Without retry the loop body runs once; with retry, only success or an interrupt ends
	        // it.
	        if (retry)
	        {
	            Thread.sleep(sleep);
	            // int *= 1.5f truncates, so the waits are 500, 750, 1125, 1687, 2530, 3795 and
	            // 5692 ms, then 6000 ms from then on.
	            sleep*=1.5f;
	            if (sleep>=6000)
	            {
	                sleep=6000;
	            }
	        }
        } while (retry && !Thread.currentThread().isInterrupted());
        
        return content;
	}

    static void showAlert(Context context, String title, String message)
    {
        showDialog(context, title, message, new DismissListener());
	}
    
    /**
     * Any exception from show is printed rather than thrown, so callers carry on when the dialog
     * cannot be displayed.
     */
    static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener onClickListener)
    {
    	AlertDialog dialog = new AlertDialog.Builder(context)
	        .setTitle(title)
	        .setMessage(message)
	        .setPositiveButton("OK", onClickListener).create();
    	
    	try{
    		dialog.show();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
  /**
   * Returns false only when getNetworkType reports None. The error is logged every time, but the
   * alert appears only while ErrorReporter says this code is unreported.
   */
  public static boolean checkConnection(Context context)
  {
	  String nType = getNetworkType(context);
	  if("None".equalsIgnoreCase(nType))
	  {
		  // check if we haven't reported this error yet
		  if (!ErrorReporter.instance.alreadyReported(ErrorCodes.API_ERROR_NO_INTERNET_CONNECTION))
		  {
              showAlert(context, "Internet connection error", "Please try again later");
		  }
		  
		  Log.e("GaltaFen", "No internet connection");
		  return false; 
	  }
	  return true;
  }
  /**
   * Returns Wifi, Mobile or Other, or None when there is no active network or it is not connected.
   */
  public static String getNetworkType(Context context)
	{
		ConnectivityManager cm =
			(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo netInfo = cm.getActiveNetworkInfo();

			if (netInfo != null && netInfo.isConnected()) {
				if (netInfo != null && netInfo.isConnected() && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					return "Wifi";
				} else if (netInfo != null && netInfo.isConnected() && netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					return "Mobile";
				} else {
					return "Other";
				}
			} else {
				return "None";
			}
	}
  
	public static String getDeviceType(Context context)
	{
		// Masking keeps only the size bits, so LARGE and XLARGE count as tablet, and SMALL, NORMAL
		// and undefined count as phone.
		int nScreenSize = context.getResources().getConfiguration().screenLayout &
			Configuration.SCREENLAYOUT_SIZE_MASK;

			if (nScreenSize  >= Configuration.SCREENLAYOUT_SIZE_LARGE) {				
				return "tablet";
			}
		
		return "phone";
	}
  
}
