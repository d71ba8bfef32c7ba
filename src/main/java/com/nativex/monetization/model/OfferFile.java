/*
 * Describes one downloadable offer file. Gson fills size, CDN, hash, relative URL, extension and
 * expiry from JSON, while the timestamp, cached file and load time are set locally. Identity rests
 * on the MD5 alone, so equals and hashCode treat two entries with the same hash as the same file.
 * The cache file name and the download URL are both built by joining these fields.
 */
package com.nativex.monetization.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.nativex.monetization.cache.CachedFile;

import java.util.Arrays;

public class OfferFile {
	@SerializedName("FileSize")
	private long fileSize;
	@SerializedName("CDN")
	private String cdn;
	@SerializedName("MD5")
	private String md5;
	@SerializedName("RelativeUrl")
	private String relativeUrl;
	@SerializedName("Ext")
	private String ext;
	@SerializedName("ExpirationDateUTC")
	private long expirationDateUtc;

	private long timestamp;

	private CachedFile file;

	private long loadTime;

	public long getTimestamp() {
		return timestamp;
	}

	public void setLoadTime(long loadTime) {
		this.loadTime = loadTime;
	}

	public void setFile(CachedFile file) {
		this.file = file;
	}

	public void setRelativeUrl(String relativeUrl) {
		this.relativeUrl = relativeUrl;
	}

	public String getRelativeUrl() {
		return relativeUrl;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setCdn(String cdn) {
		this.cdn = cdn;
	}

	public CachedFile getFile() {
		return file;
	}

	public void setExpirationDateUtc(long expirationDateUtc) {
		this.expirationDateUtc = expirationDateUtc;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getCdn() {
		return cdn;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getMd5() {
		return md5;
	}

	public String getExt() {
		return ext;
	}

	public long getExpirationDateUtc() {
		return expirationDateUtc;
	}

	public long getFileSize() {
		return fileSize;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof OfferFile)) {
			return false;
		}
		if (o == this) {
			return true;
		}
		OfferFile of = (OfferFile) o;

		// Throws a NullPointerException when this instance's md5 is null; a null md5 on the other
		// side just gives false.
		return this.getMd5().equals(of.getMd5());
	}

	public String getCacheFileName() {
		// For example, md5 abc and ext png give abc.png; a null part appears as the text null.
		return md5 + "." + ext;
	}

	public String getFullUrl() {
		// Plain concatenation with no separator added: cdn "c/" and relativeUrl "f.png" give
		// "c/f.png".
		return cdn + relativeUrl;
	}

	public String toJson() {
		// Builds a new Gson on each call. timestamp, loadTime and file are written too, because
		// they are non-transient fields.
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	@Override
	public int hashCode() {
		// Hashes only md5, consistent with equals.
		return Arrays.hashCode(new Object[] { md5 });
	}
}
