/*
 * Uploads a new profile picture as a multipart POST to the base URL plus the change-picture path,
 * alongside the user id and two tokens from sessionPrefs. onPreExecute raises navigationState and
 * shows the host's progress dialog. handleUploadResult runs after the background upload, reports
 * the result and then undoes both.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;

import com.galretra.discounts.deals.utils.ApiResponseParser;
import com.galretra.discounts.deals.utils.DialogHelper;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class UploadImageTask extends AsyncTask<Void, Void, String> {

	/**
	 * Holds the response body, a built JSON error for a missing file, or null for any other
	 * failure.
	 */
	String response;
	private String imagePath;
	ProfileSettingsFragment fragment;

	public UploadImageTask(ProfileSettingsFragment fragment, String fileUri) {
		this.fragment = fragment;
		this.imagePath = fileUri;
	}
	@Override
	protected String doInBackground(Void... params) {
		return uploadImage();
	}

	private String uploadImage() {
		// Reset first, so each path below sets the value returned.
		response=null;
		byte[] imageBytes;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost host =  new HttpPost(fragment.sessionPrefs.getBaseUrl() + fragment.sessionPrefs.getChangePicUrl());
			// Scaling runs here on the background thread, before the multipart body is built.
			imageBytes = fragment.scaleImageToBytes(imagePath);
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// send the original file when no scaled bytes are available
			if(imageBytes==null)
				reqEntity.addPart("uploadedfile", new FileBody(new File(imagePath)));
			else 
				reqEntity.addPart("uploadedfile", new ByteArrayBody(imageBytes, "image"));
			// Besides the image, the server gets userId, token and auth_token as plain text parts,
			// each read from sessionPrefs.
			reqEntity.addPart("userId", new StringBody(fragment.sessionPrefs.getUserId()));
			reqEntity.addPart("token", new StringBody(fragment.sessionPrefs.getAccessToken()));
			reqEntity.addPart("auth_token", new StringBody(fragment.sessionPrefs.getAuthToken()));
			host.setEntity(reqEntity);
			HttpResponse httpResponse = client.execute(host);
			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (FileNotFoundException fnfE) {
			fnfE.printStackTrace(); 
			response = "{\"status\":\"0\",\"message\":\"" + fragment.getString(R.string.valid_image_msg) + "\"}";
		}catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	@Override 
	protected void onPostExecute(String response) {
		handleUploadResult(response);
	}

	protected void handleUploadResult(String response){
		super.onPostExecute(response);
		// With no activity attached, the reply is not parsed and nothing is shown, but the counter
		// and progress dialog are still handled below.
		if(response != null){
			ApiResponseParser model = new ApiResponseParser();
			if(fragment.getActivity() != null){
				model.parseProfileImage(response,fragment.getActivity());
				// Status "2" means the session expired and "0" means an error message. Any other
				// status counts as success and calls refreshViews.
				if(model.status.equals("2"))
					DialogHelper.showSessionExpiredDialog(fragment.getActivity());
				else if(model.status.equals("0"))
					DialogHelper.showMessageDialog(fragment.getActivity(), fragment.sessionPrefs.getMessage(), false);
				else {
					fragment.refreshViews();
				}
			}

		}else {
			try{
				DialogHelper.showNoInternetDialog(fragment.getActivity());
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Undoes both steps of onPreExecute after either branch above.
		MainFragmentActivity.navigationState--;
		fragment.mainActivity.dismissProgressDialog();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		MainFragmentActivity.navigationState++;
		fragment.mainActivity.showProgressDialog();
	}
}
