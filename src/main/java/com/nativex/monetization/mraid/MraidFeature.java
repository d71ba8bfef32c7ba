package com.nativex.monetization.mraid;

import android.app.Activity;

/**
 * This indicates an available MRAID feature which can be supported.
 * The constants here refer to the acceptable values in javascript.
 */
public enum MraidFeature {
	SMS("sms"),
	TEL("tel"),
	CALENDAR("calendar"),
	STORE_PICTURE("storePicture"),
	INLINE_VIDEO("inlineVideo");
	
	private String name;
	
	/**
	 * Null means not checked yet; the first isSupported call fills both this and supportCode.
	 */
	private Boolean supported  = null;
	private int supportCode = 0;
	
	/**
	 * Set the feature and the name which will be used in the JS.
	 * @param featureName
	 */
	MraidFeature(String featureName) {
		name = featureName;
	}
	
	public String getEscapedName() {
		return MraidUtils.escape(name);
	}
	

	/**
	 * Returns whether the feature is supported on the device.
	 */
	public boolean isSupported(Activity activity) {
		//Runtime checks only need to be performed if the test hasn't been run yet
		//otherwise the feature will be already supported or not
		if (supported == null) {
			supported = FeatureChecker.isSupported(activity, this); 
			supportCode = FeatureChecker.getSupportCode(activity, this);
		}
		
		return supported;
	}

	/**
	 * Stays 0 until isSupported has run at least once.
	 */
	public int getSupportCode() {
		return supportCode;
	}
	

}
