package com.cysato.android;

import android.text.format.Time;

/**
 * Plain holder for one audio clip's file and timing; every field starts null.
 */
class AudioMetadata {
  public AudioMetadata() {
  }
  
  public String fileName;
  public String mimeType;
  public Time startTime;
  public Time endTime;
  public Long fileSize;

}
