package com.cysato.android;

import android.text.format.Time;

/**
 * Plain holder for one row of the props table; every field starts null.
 */
class AudioMetadata {
  public AudioMetadata() {
  }
  
  public Long id;
  public String name;
  public String value;
  public Time created;
  public Time modified;

}
